/*
 * Starts the OneTrust headless consent SDK for one activity when the feature is on and a domain
 * identifier exists, and reports progress through one LiveData flag. initializeAndLoadOneTrustUI
 * sets the flag true, registers a consent listener and calls startSDK with a callback built by
 * getInitializationCallback. That callback sends a usable result to handleOneTrustSuccess, which
 * opens the banner or the preference centre, and a failure to handleOneTrustFailure, which logs
 * and may show an alert. Each early return, caught exception and callback outcome posts false.
 * Consent changes reach the listener from getEventListener, which stores three purpose consents in
 * shared preferences through getCookieConsent.
 */
package com.zalmelix.android.admonetization.onetrust

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.helper.OneTrustHelper
import com.zalmelix.android.admonetization.view.Utils
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

class OneTrustHandler {
    /**
     * The same instance is returned by every call on this handler, so repeated calls share one
     * flag. It is true only from the start request until the first outcome.
     */
    private val oneTrustLoadingLiveData = MutableLiveData(false)
    fun initializeAndLoadOneTrustUI(
        activity: AppCompatActivity,
        showErrorPopup: Boolean = false,
        uiType: Int = 0
    ):LiveData<Boolean> {

        // With the feature off, the SDK is never created and the flag is posted false.
        if (!AsdaBaseCoreConfig.featureSettingManager.isOneTrustEnabled(AsdaBaseCoreConfig.application)){
            oneTrustLoadingLiveData.postValue(false)
            return oneTrustLoadingLiveData
        }
        val oneTrustHelper = OneTrustHelper()
        val domainIdentifier = oneTrustHelper.getDomainIdentifier()
        // An empty identifier stops the start here. The whole bootstrap response is logged so the
        // missing value can be traced.
        if (domainIdentifier.isEmpty()){
            AsdaBaseCoreConfig.asdaLogger.log(
                "one_trust_error",
                additionalInfo = mutableMapOf("bootstrap_response" to AsdaRestApiConfig.bootstrapManager.getBootStrapResponse().toString()),
                message = "Empty OneTrust Domain Id from BootStrap call")
            oneTrustLoadingLiveData.postValue(false)
            return oneTrustLoadingLiveData
        }
        // postValue hands the value to the main thread later, and only the last value posted
        // before then is delivered. A very fast outcome can therefore replace this true before
        // observers see it.
        oneTrustLoadingLiveData.postValue(true)
        val otPublishersHeadlessSDK = getOTPublishersHeadlessSDK(activity)
        val params = OTSdkParams.SdkParamsBuilder.newInstance().build()
        // Only the mapped values 0 and 1 lead to a UI in handleOneTrustSuccess.
        val oneTrustUIType = oneTrustHelper.getOneTrustUIType(uiType)
        // The listener is added before startSDK so it is in place when the SDK starts. Each call
        // adds it to a newly created SDK object.
        otPublishersHeadlessSDK.addEventListener(
            OneTrustEventListener(oneTrustUIType, getEventListener(activity, oneTrustUIType, otPublishersHeadlessSDK))
        )

        try {
            // Results arrive asynchronously through the OTCallback. Only exceptions thrown
            // synchronously by this call reach the catch below.
            otPublishersHeadlessSDK.startSDK(
                oneTrustHelper.getOneTrustCdnLocation(),
                domainIdentifier,
                oneTrustHelper.getLanguageCode(),
                params, getInitializationCallback(activity, showErrorPopup, oneTrustUIType, otPublishersHeadlessSDK, domainIdentifier)
            )
        } catch (e: Exception) {
            // This path repeats what handleOneTrustFailure does, for the case where no callback is
            // ever made.
            AsdaBaseCoreConfig.asdaLogger.log(
                "one_trust_error",
                IAsdaLogger.AsdaError(exception = e),
                message = "Exception occurred initialising OneTrust SDK"
            )
            oneTrustLoadingLiveData.postValue(false)
            if (showErrorPopup) {
                Utils().displayErrorAlert(
                    activity,
                    AsdaBaseCoreConfig.application.getString(R.string.ok),
                    AsdaBaseCoreConfig.application.getString(R.string.one_trust_error_message)
                )
            }
        }
        // Returns at once. The outcome comes later as a posted false on this same LiveData.
        return oneTrustLoadingLiveData
    }

    /**
     * A new SDK object is built for each initialisation, and it is passed on to the listener and
     * the callback.
     */
    private fun getOTPublishersHeadlessSDK(activity: AppCompatActivity) =
        OTPublishersHeadlessSDK(activity)

    @VisibleForTesting
    fun getEventListener(activity: AppCompatActivity, oneTrustUIType:Int,
                         otPublishersHeadlessSDK: OTPublishersHeadlessSDK
    ):OnCookiesConsentUpdateListener {

        return object : OnCookiesConsentUpdateListener{
            override fun onCookiesConsentUpdated() {

                // A finishing activity gets no preference writes. The event is logged with
                // LoggerConfig(false) together with the UI type.
                if (activity.isFinishing){
                    AsdaBaseCoreConfig.asdaLogger.log(
                        "one_trust_error",
                        additionalInfo = mutableMapOf("UiType" to oneTrustUIType.toString()),
                        loggerConfig = IAsdaLogger.LoggerConfig(false),
                        message = "Activity finishing while updating cookies consents")
                    return
                }

                // Purpose ids of the OneTrust cookie categories
                SharedPreferencesUtil.setExperienceCookieEnabled(activity, getCookieConsent(otPublishersHeadlessSDK, "2"))
                // Each flag is stored separately, so one purpose can be on while another is off.
                SharedPreferencesUtil.setAsdaAdvertisingCookieEnabled(activity, getCookieConsent(otPublishersHeadlessSDK, "4"))
                SharedPreferencesUtil.setPersonalisedAdsCookieEnabled(activity, getCookieConsent(otPublishersHeadlessSDK, "STACK42"))
            }
        }
    }

    @VisibleForTesting
    fun getInitializationCallback(activity: AppCompatActivity,
                                  showErrorPopup: Boolean,
                                  oneTrustUIType:Int, otPublishersHeadlessSDK: OTPublishersHeadlessSDK,
                                  domainIdentifier:String):OTCallback{
        return object : OTCallback {
            override fun onSuccess(otSuccessResponse: OTResponse) {
                // The domain identifier is logged on both outcomes so that the two logs can be
                // compared.
                AsdaBaseCoreConfig.asdaLogger.log(
                    "one_trust_domain_identifier_log",
                    additionalInfo = mutableMapOf(
                        "onetrust_status" to "onetrust_success",
                        "onetrust_domain_identifier" to domainIdentifier
                    ),
                    message = "domainIdentifier logging on onetrust success"
                )
                // A successful start without banner data is logged and stops here, so no UI is
                // opened and the loading flag is cleared on this path.
                if (otPublishersHeadlessSDK.bannerData == null) {
                    AsdaBaseCoreConfig.asdaLogger.log(
                        "one_trust_error",
                        additionalInfo = mutableMapOf("otSuccessResponse" to otSuccessResponse.toString()),
                        message = "otPublishersHeadlessSDK.bannerData is null")
                    oneTrustLoadingLiveData.postValue(false)
                    return
                }
                // The loading flag is cleared inside handleOneTrustSuccess, not here.
                handleOneTrustSuccess(activity, oneTrustUIType, otPublishersHeadlessSDK)
            }

            override fun onFailure(otErrorResponse: OTResponse) {
                AsdaBaseCoreConfig.asdaLogger.log(
                    "one_trust_domain_identifier_log",
                    additionalInfo = mutableMapOf(
                        "onetrust_status" to "onetrust_failure",
                        "onetrust_domain_identifier" to domainIdentifier
                    ),
                    message = "domainIdentifier logging on onetrust failure"
                )
                // The error popup depends on the showErrorPopup value captured when the callback
                // was built.
                handleOneTrustFailure(otErrorResponse, activity, showErrorPopup, oneTrustUIType)
            }
        }
    }

    @VisibleForTesting
     fun handleOneTrustSuccess(
        activity: AppCompatActivity,
        oneTrustUIType: Int,
        otPublishersHeadlessSDK: OTPublishersHeadlessSDK
    ) {
        // The flag is cleared before the finishing check, so loading ends even when no UI is
        // shown.
        oneTrustLoadingLiveData.postValue(false)

        if (activity.isFinishing) {
            AsdaBaseCoreConfig.asdaLogger.log(
                "one_trust_error",
                additionalInfo = mutableMapOf("UiType" to oneTrustUIType.toString()),
                loggerConfig = IAsdaLogger.LoggerConfig(false),
                message = "Activity finishing for OneTrust UI to load")
            return
        }

        try {
            // Type 0 shows the banner through setupUI, and type 1 opens the preference centre
            // directly. Any other value does nothing, so a type of 2 only clears the flag.
            when (oneTrustUIType) {
                0 -> {
                    otPublishersHeadlessSDK.setupUI(
                        activity,
                        oneTrustUIType
                    )
                }
                1 -> {
                    otPublishersHeadlessSDK.showPreferenceCenterUI(activity)
                }
            }
        } catch (e: Exception) {
            // A failure to launch the UI is only logged. No alert is shown, whatever
            // showErrorPopup was.
            AsdaBaseCoreConfig.asdaLogger.log(
                "one_trust_error",
                IAsdaLogger.AsdaError(exception = e),
                mutableMapOf("UiType" to oneTrustUIType.toString()),
                IAsdaLogger.LoggerConfig(false),
                message = "Exception occurred launching OneTrust UI")
        }
    }

   @VisibleForTesting
   fun handleOneTrustFailure(
        otErrorResponse: OTResponse,
        activity: AppCompatActivity,
        showErrorPopup: Boolean,
        oneTrustUIType: Int
    ) {

        // The flag is cleared first so observers stop loading before any alert appears.
        oneTrustLoadingLiveData.postValue(false)
        // The raw error response is logged as an object along with the UI type.
        AsdaBaseCoreConfig.asdaLogger.log(
            "one_trust_error",
            additionalInfo = mutableMapOf(
                "error" to otErrorResponse,
                "UiType" to oneTrustUIType.toString()),
            loggerConfig = IAsdaLogger.LoggerConfig(false),
            message = "SDK initialization failed for OneTrust"
        )
        // The alert uses the same strings as the synchronous failure path in
        // initializeAndLoadOneTrustUI.
        if (showErrorPopup) {
            Utils().displayErrorAlert(
                activity,
                AsdaBaseCoreConfig.application.getString(R.string.ok),
                AsdaBaseCoreConfig.application.getString(R.string.one_trust_error_message)
            )
        }
    }

    @VisibleForTesting
    fun getCookieConsent(otPublishersHeadlessSDK: OTPublishersHeadlessSDK, purposeId: String): Boolean =
        otPublishersHeadlessSDK.getPurposeConsentLocal(purposeId) == 1

    /**
     * Implemented in getEventListener and wrapped in the OneTrustEventListener that is registered
     * on the SDK.
     */
    interface OnCookiesConsentUpdateListener{
        fun onCookiesConsentUpdated()
    }
}
