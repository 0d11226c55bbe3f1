/*
 * Passes contact add, get, update and delete calls straight to SingleProfileService as
 * Observables, with no scheduler set here, and loads country flags for phone entry. The flag data
 * source publishes to its own response LiveData, which this view model watches as a mediator
 * source and reposts into countryFlagResponse. getCountryFlags starts a load, and onCleared
 * releases the data source.
 */
package com.zalmelix.android.singleprofile.viewmodel

import android.content.Context

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.singleprofile.api.model.ContactsResponse
import com.zalmelix.android.singleprofile.api.service.SingleProfileService
import com.zalmelix.android.singleprofile.features.login.datasource.GetCountryFlagsDataSource
import com.zalmelix.android.singleprofile.features.login.formatter.PhoneNumberFormatterProvider
import com.zalmelix.android.singleprofile.features.login.model.CountryFlagModel
import com.zalmelix.android.singleprofile.features.login.validator.PhoneNumberValidatorProvider

import io.reactivex.Observable

class ContactViewModel(private val service: SingleProfileService) : ViewModel(), Observer<BaseStateResponse<Array<CountryFlagModel>>> {

    /**
     * Fed from the data source's response through onChanged; this is the LiveData the UI observes.
     */
    val countryFlagResponse = MediatorLiveData<BaseStateResponse<Array<CountryFlagModel>>>()
    val phoneNumberValidatorProvider = PhoneNumberValidatorProvider()
    val phoneNumberFormatter = PhoneNumberFormatterProvider()
    private val provider: ISchedulerProvider = SchedulerProvider()
    val countryFlagsDataSource = GetCountryFlagsDataSource(provider)

    init {
        // Registered in init so the results of any getCountryFlags call are relayed; the mediator
        // forwards them only while it has active observers.
        countryFlagResponse.addSource(countryFlagsDataSource.response, this)
    }


    //add Contact to display on account screens.
    fun addContacts(contacts: ContactsResponse): Observable<ContactsResponse> = service.addContacts(contacts)

    //get Contacts  to display on account screens.

    fun getContacts(profileId: String, contactType: String): Observable<ContactsResponse> = service.getContacts(profileId, contactType)


    //update Contacts.

    fun updateContacts(contacts: ContactsResponse): Observable<ContactsResponse> = service.updateContacts(contacts)


    //delete Contacts.

    fun deleteContacts(profileId: String, contactIds: String): Observable<ContactsResponse> = service.deleteContacts(profileId, contactIds)

    fun getCountryFlags(context: Context) {
        // Results arrive asynchronously through countryFlagsDataSource.response, not as a return
        // value.
        countryFlagsDataSource.execute(context)
    }

    override fun onCleared() {
        countryFlagsDataSource.onCleared()
    }

    override fun onChanged(t: BaseStateResponse<Array<CountryFlagModel>>?) {
        // postValue lets this run off the main thread; values posted in quick succession may be
        // merged, so only the latest reaches observers.
        countryFlagResponse.postValue(t)
    }

}
