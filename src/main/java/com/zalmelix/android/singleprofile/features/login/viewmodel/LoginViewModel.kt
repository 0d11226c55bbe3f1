/*
 * Holds the login screen's state. Country flag results flow from GetCountryFlagsDataSource into
 * countryFlagResponse. format runs LoginInfoFormatter and posts the result to
 * loginInfoFormatterLiveData. The view model observes the data source's response itself and
 * re-posts each value, so the activity receives values on the main thread. loginUser hands the
 * request to SingleProfileImpl.
 */
package com.zalmelix.android.singleprofile.features.login.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.restapi.service.data.LoginResponse
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.login.datasource.GetCountryFlagsDataSource
import com.zalmelix.android.singleprofile.features.login.formatter.LoginInfoFormatter
import com.zalmelix.android.singleprofile.features.login.model.CountryFlagModel
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo
import com.zalmelix.android.singleprofile.features.login.validator.LoginInfoValidator
import io.reactivex.Observable

class LoginViewModel(application: Application) : AndroidViewModel(application), Observer<BaseStateResponse<Array<CountryFlagModel>>> {
    val countryFlagResponse = MediatorLiveData<BaseStateResponse<Array<CountryFlagModel>>>()

    val loginValidator = LoginInfoValidator()
    val loginInfoFormatterLiveData = MediatorLiveData<LoginInfo>()
    private val loginInfoFormatter = LoginInfoFormatter()
    private val provider: ISchedulerProvider = SchedulerProvider()

    val countryFlagsDataSource = GetCountryFlagsDataSource(provider)

    init {
        // As a MediatorLiveData source, the data source's response is observed only while
        // countryFlagResponse has an active observer, so flags are relayed only while the activity
        // is started.
        countryFlagResponse.addSource(countryFlagsDataSource.response, this)
    }

    fun loginUser(loginInfo: LoginInfo): Observable<LoginResponse> {
        return SingleProfileImpl.get().loginUser(loginInfo)
    }

    fun getCountryFlags() {
        countryFlagsDataSource.execute(getApplication())
    }

    fun format(loginInfo: LoginInfo) {
        // postValue delivers later on the main thread, so the activity sees the formatted value
        // after its onTextChanged call has returned.
        loginInfoFormatterLiveData.postValue(loginInfoFormatter.format(loginInfo))
    }

    override fun onCleared() {
        // Lets the data source release its work when the view model is discarded.
        countryFlagsDataSource.onCleared()
    }

    override fun onChanged(response: BaseStateResponse<Array<CountryFlagModel>>?) {
        countryFlagResponse.postValue(response)
    }
}
