/*
 * Validates the dialog's input, builds a TnCRequest, and either sends it through
 * UpdateTncDataSource or posts a validation error. response is a MediatorLiveData fed from two
 * places: the data source's LiveData, re-posted through onChanged, and execute directly on
 * failure. The profile is fetched from SingleProfile on each call. serviceId must be set before
 * execute, because both the Tnc record and its id lookup use it.
 */
package com.zalmelix.android.singleprofile.features.tnc.viewmodel

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.restapi.singleprofile.Tnc
import com.zalmelix.android.singleprofile.api.utils.getBoolean
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.tnc.datasource.UpdateTncDataSource
import com.zalmelix.android.singleprofile.features.tnc.model.TnCRequest
import com.zalmelix.android.singleprofile.features.tnc.model.TncParserRequest
import com.zalmelix.android.singleprofile.parser.TncParser
import com.zalmelix.android.singleprofile.parser.TncRequestParser
import com.zalmelix.android.singleprofile.parser.UpdateTncErrorMessageParser
import com.zalmelix.android.singleprofile.validator.DefaultPostCodeValidator
import com.zalmelix.android.singleprofile.validator.PostCodeValidator
import com.zalmelix.android.singleprofile.validator.exception.UpdateTnCRequestValidatorException

class TncViewModel :
    ViewModel(),
    Observer<BaseStateResponse<ProfileResponse>> {

    /**
     * The fragment observes this; values from the data source reach it only while it has an active
     * observer.
     */
    val response = MediatorLiveData<BaseStateResponse<ProfileResponse>>()

    private val defaultPostCodeValidator = DefaultPostCodeValidator(
        "DUMMY"
    )

    private val postCodeValidator = PostCodeValidator()
    private val errorMessageParser = UpdateTncErrorMessageParser()
    private val requestParser = TncRequestParser()
    private val tncParser = TncParser()
    private val dataSource: UpdateTncDataSource
    private val provider: ISchedulerProvider
    /**
     * Set by the fragment from its arguments.
     */
    var serviceId: String? = null


    init {
        provider = SchedulerProvider()
        dataSource = UpdateTncDataSource(provider)
        response.addSource(
            dataSource.response,
            this
        )
    }

    override fun onChanged(response: BaseStateResponse<ProfileResponse>?) {
        // postValue applies the value later on the main thread, so reading state right after this
        // call can still see the old value.
        this.response.postValue(response)
    }

    /**
     * Example: a valid postcode with isChecked null makes isTcAccepted false, so the error path
     * runs. Only a checked toggle with a valid postcode reaches the data source.
     */
    fun execute(context: Context, postCode: String?, isChecked: Boolean?) {
        val profileId = getProfileId(getProfileResponse())
        val isTcAccepted = isChecked ?: false
        val IsValidate = validatePostCode(postCode)
        val tnc = Tnc(
            getTncId(getProfileResponse()),
            serviceId,
            getBoolean(isTcAccepted)
        )
        // When validation fails the postcode is left out (null), so the error parser sees only the
        // flag.
        val tcnRequest: TnCRequest =
            if (IsValidate) {
                TnCRequest(
                    context,
                    IsValidate,
                    profileId,
                    postCode,
                    tnc
                )
            } else {
                TnCRequest(
                    context,
                    IsValidate,
                    profileId,
                    null,
                    tnc
                )
            }


        if (isTcAccepted && IsValidate) {
            val request = requestParser.parse(tcnRequest)
            getUpdateTncDataSource().execute(request)
        } else {
            // Wraps the parsed message in an exception so it travels through the same response
            // stream as server results.
            val errorMessage = errorMessageParser.parse(tcnRequest)
            response.postValue(
                BaseStateResponse<ProfileResponse>(
                    UpdateTnCRequestValidatorException(errorMessage)
                )
            )
        }
    }

    /**
     * Releases the data source's work when the view model is destroyed.
     */
    public override fun onCleared() {
        getUpdateTncDataSource().onCleared()
    }

    fun getUpdateTncDataSource(): UpdateTncDataSource {
        return dataSource
    }

    /**
     * Returns 0 until a response has been posted.
     */
    val state: Int
        get() = response.value?.state ?: 0

    // A postcode already on the profile makes the entered one unnecessary
    fun validatePostCode(postCode: String?): Boolean {
        return defaultPostCodeValidator.validate(getProfileResponse()) || (
            postCodeValidator.validate(
                postCode
            )
            )
    }

    /**
     * The inverse of the profile check: the postcode field appears only when the stored profile
     * fails the default validator.
     */
    fun showPostCode(): Boolean {
        return !defaultPostCodeValidator.validate(getProfileResponse())
    }

    fun getProfileResponse(): ProfileResponse? {
        return SingleProfile.getProfileResponse()
    }

    /**
     * Returns an empty string when there is no response, no error, or an error without a message.
     */
    val errorMessage: String
        get() = response.value?.error?.let { it.message ?: "" } ?: ""

    fun getProfileId(profileResponse: ProfileResponse?): String {
        return profileResponse?.profileId ?: ""
    }

    /**
     * Null when the parser finds no entry for this serviceId and profile.
     */
    fun getTncId(profileResponse: ProfileResponse?): String? {
        return tncParser.parse(TncParserRequest(serviceId, profileResponse))?.id
    }
}
