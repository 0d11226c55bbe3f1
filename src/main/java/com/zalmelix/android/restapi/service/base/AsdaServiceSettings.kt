/*
 * Holds the mutable endpoint URLs, consumer IDs, service header value and API keys that the REST
 * layer reads, and switches them between environments. The initializers carry production values.
 * setServiceMode overwrites a mode-specific subset of fields, and setBazaarVoiceStagingMode
 * separately switches the four review fields. getServiceMode and getProfileMode only read integers
 * that setValue stored in the "debug_prefs" preferences. Reading a mode does not apply it, so a
 * caller must pass the value from getServiceMode to setServiceMode before these fields reflect the
 * stored choice.
 */
package com.zalmelix.android.restapi.service.base

import android.content.Context
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.restapi.utils.RestApiUtil
import kotlin.jvm.JvmStatic

/**
 * @class to keep url and servers related items
 */
object AsdaServiceSettings {

    /**
     * Default Service mode option to be used.
     */
    @JvmField
    var DEFAULT_SERVICE_MODE = 0
    @JvmField
    var BASE_URL = "https://groceries.shop.example/api/"
    /**
     * Has no JVM annotation, so Java reaches it through getter and setter methods on INSTANCE.
     * Only modes 0 to 5 assign it.
     */
    var baseConfigFileUrlGroceries = "https://groceries.shop.example/mobile/shop-config/"
    @JvmField
    var pageUrl = "https://groceries.shop.example/cmscontent/json"
    @JvmField
    var cmsUrl = "https://groceries.shop.example/cmscontent/"
    /**
     * Every numbered mode assigns this, and the private setter limits changes to code inside this
     * object.
     */
    var baseRecoveryFeedbackUrl = "https://opinion.shop.example/"
        private set
    /**
     * Only modes 0 to 5, 15 and 17 change this. The other modes keep whatever value an earlier
     * call left.
     */
    @JvmStatic
    var consumerId = AsdaServiceSettingsConstants.consumerIdProd
        private set
    /**
     * Only modes 0 to 5 assign this, so mode 15 and mode 17 keep the previous value. Unlike
     * consumerId it has a public setter.
     */
    @JvmField
    var odsConsumerId = AsdaServiceSettingsConstants.odsConsumerIdProd
    /**
     * Only modes 0 to 5, 15 and 17 change this. Mode 15 is the only one that uses the Stg
     * constant.
     */
    @JvmStatic
    var wmSvcNameHeaderValue = AsdaServiceSettingsConstants.wmSvcValueProd
        private set
    /**
     * Only modes 0 to 5 assign this. Modes 2 to 5 all set the same host as mode 1.
     */
    var groceriesBaseUrl = "https://groceries.shop.example/"
    /**
     * Nullable because mode 16 sets it to null. Every other mode assigns a non-null key, so any
     * reader must handle null.
     */
    @JvmStatic
    var apiKey: String? = "<PROD_API_KEY>"
        private set
    /**
     * setServiceMode never changes this or the other three review fields. Only
     * setBazaarVoiceStagingMode does.
     */
    @JvmStatic
    var reviewsBaseUrl = "https://groceries.shop.example/review/reviews.json"
        private set
    /**
     * Starts empty, like submitReviewsApiKey. Both receive keys from RestApiUtil only when
     * setBazaarVoiceStagingMode runs, whichever argument it gets.
     */
    @JvmField
    var getReviewsApiKey = ""
    @JvmField
    var submitReviewsBaseUrl = "https://api.bazaarvoice.com/data/"
    @JvmField
    var submitReviewsApiKey = ""
    /**
     * Only modes 0 to 5 assign this.
     */
    @JvmStatic
    var colleagueDiscountRegistrationUrl = "https://www.shop.example/colleague-discount"
        private set
    /**
     * Only modes 0 to 5, 15 and 17 change this.
     */
    @JvmStatic
    var baseSingleProfileUrl = "https://www.shop.example/api/"
        private set
    /**
     * Only modes 0 to 5 and 17 change this. Mode 17 points it at the qa4 web host, not at the mock
     * host.
     */
    @JvmStatic
    var asdaWebUrl = "https://www.shop.example/"
        private set
    /**
     * Only modes 0 to 5 assign this. The QA modes use plain http here.
     */
    @JvmStatic
    var trackingUrl: String = "https://deliverytracking.retail.example/"

    /**
     * @param mode to type of serve to be used
     */
    @JvmStatic
    fun setServiceMode(mode: Int) {
        // Any mode outside 0 to 17 falls through to the empty else branch and changes nothing.
        // Modes other than 0 to 5 assign only some fields and leave the rest as an earlier call
        // set them, so the result depends on call order. For example, calling setServiceMode(1)
        // and then setServiceMode(7) leaves cmsUrl on the groceries-qa host. Calling 7 directly
        // after start-up keeps the production cmsUrl.
        when (mode) {
            0 -> {
                // Mode 0 assigns every field that any mode touches, using the same values as the
                // initializers. Switching back to 0 therefore fully resets the environment fields.
                BASE_URL = "https://groceries.shop.example/api/"
                baseSingleProfileUrl = "https://www.shop.example/api/"
                consumerId = AsdaServiceSettingsConstants.consumerIdProd
                odsConsumerId = AsdaServiceSettingsConstants.odsConsumerIdProd
                pageUrl = "https://groceries.shop.example/cmscontent/json"
                cmsUrl = "https://groceries.shop.example/cmscontent/"
                apiKey = "<PROD_API_KEY>"
                baseRecoveryFeedbackUrl = "https://opinion.shop.example/"
                asdaWebUrl = "https://www.shop.example/"
                colleagueDiscountRegistrationUrl =
                    "https://www.shop.example/colleague-discount"
                baseConfigFileUrlGroceries =
                    "https://groceries.shop.example/mobile/shop-config/"
                wmSvcNameHeaderValue = AsdaServiceSettingsConstants.wmSvcValueProd
                trackingUrl = "https://deliverytracking.retail.example/"
                groceriesBaseUrl = "https://groceries.shop.example/"
            }
            1 -> {
                // Modes 1 to 5 assign the same fourteen fields as mode 0. They swap hosts for the
                // numbered QA variant and use the QA constants for consumerId, odsConsumerId and
                // wmSvcNameHeaderValue.
                BASE_URL = "https://groceries-qa.shop.example/api/"
                baseSingleProfileUrl = "https://www-qa.shop.example/api/"
                consumerId = AsdaServiceSettingsConstants.consumerIdQa
                odsConsumerId = AsdaServiceSettingsConstants.odsConsumerIdQa
                pageUrl = "https://groceries-qa.shop.example/cmscontent/json"
                cmsUrl = "https://groceries-qa.shop.example/cmscontent/"
                apiKey = "<PROD_API_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
                asdaWebUrl = "https://www-qa.shop.example/"
                colleagueDiscountRegistrationUrl =
                    "https://www-qa.shop.example/colleague-discount"
                baseConfigFileUrlGroceries =
                    "https://groceries-qa.shop.example/mobile/shop-config/"
                wmSvcNameHeaderValue = AsdaServiceSettingsConstants.wmSvcValueQa
                trackingUrl = "http://teflon.deliverytracking.retail.example/"
                groceriesBaseUrl = "https://groceries-qa.shop.example/"
            }
            2 -> {
                BASE_URL = "https://groceries-qa2.shop.example/api/"
                baseSingleProfileUrl = "https://www-qa2.shop.example/api/"
                consumerId = AsdaServiceSettingsConstants.consumerIdQa
                odsConsumerId = AsdaServiceSettingsConstants.odsConsumerIdQa
                pageUrl = "https://groceries-qa2.shop.example/cmscontent/json"
                cmsUrl = "https://groceries-qa2.shop.example/cmscontent/"
                apiKey = "<QA_API_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
                asdaWebUrl = "https://www-qa2.shop.example/"
                colleagueDiscountRegistrationUrl =
                    "https://www-qa2.shop.example/colleague-discount"
                baseConfigFileUrlGroceries =
                    "https://groceries-qa2.shop.example/mobile/shop-config/"
                wmSvcNameHeaderValue = AsdaServiceSettingsConstants.wmSvcValueQa
                trackingUrl = "http://teflon.deliverytracking.retail.example/"
                groceriesBaseUrl = "https://groceries-qa.shop.example/"
            }
            3 -> {
                BASE_URL = "https://groceries-qa3.shop.example/api/"
                baseSingleProfileUrl = "https://www-qa3.shop.example/api/"
                consumerId = AsdaServiceSettingsConstants.consumerIdQa
                odsConsumerId = AsdaServiceSettingsConstants.odsConsumerIdQa
                pageUrl = "https://groceries-qa3.shop.example/cmscontent/json"
                cmsUrl = "https://groceries-qa3.shop.example/cmscontent/"
                apiKey = "<QA_API_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
                asdaWebUrl = "https://www-qa3.shop.example/"
                colleagueDiscountRegistrationUrl =
                    "https://www-qa3.shop.example/colleague-discount"
                baseConfigFileUrlGroceries =
                    "https://groceries-qa3.shop.example/mobile/shop-config/"
                wmSvcNameHeaderValue = AsdaServiceSettingsConstants.wmSvcValueQa
                trackingUrl = "http://teflon.deliverytracking.retail.example/"
                groceriesBaseUrl = "https://groceries-qa.shop.example/"
            }
            4 -> {
                BASE_URL = "https://groceries-qa4.shop.example/api/"
                baseSingleProfileUrl = "https://www-qa4.shop.example/api/"
                consumerId = AsdaServiceSettingsConstants.consumerIdQa
                odsConsumerId = AsdaServiceSettingsConstants.odsConsumerIdQa
                pageUrl = "https://groceries-qa4.shop.example/cmscontent/json"
                cmsUrl = "https://groceries-qa4.shop.example/cmscontent/"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
                apiKey = "<QA_API_KEY>"
                asdaWebUrl = "https://www-qa4.shop.example/"
                colleagueDiscountRegistrationUrl =
                    "https://www-qa4.shop.example/colleague-discount"
                baseConfigFileUrlGroceries =
                    "https://groceries-qa4.shop.example/mobile/shop-config/"
                wmSvcNameHeaderValue = AsdaServiceSettingsConstants.wmSvcValueQa
                trackingUrl = "http://teflon.deliverytracking.retail.example/"
                groceriesBaseUrl = "https://groceries-qa.shop.example/"
            }
            5 -> {
                BASE_URL = "https://groceries-qa5.shop.example/api/"
                baseSingleProfileUrl = "https://www-qa5.shop.example/api/"
                consumerId = AsdaServiceSettingsConstants.consumerIdQa
                odsConsumerId = AsdaServiceSettingsConstants.odsConsumerIdQa
                pageUrl = "https://groceries-qa5.shop.example/cmscontent/json"
                cmsUrl = "https://groceries-qa5.shop.example/cmscontent/"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
                apiKey = "<QA_API_KEY>"
                asdaWebUrl = "https://www-qa5.shop.example/"
                colleagueDiscountRegistrationUrl =
                    "https://www-qa5.shop.example/colleague-discount"
                baseConfigFileUrlGroceries =
                    "https://groceries-qa5.shop.example/mobile/shop-config/"
                wmSvcNameHeaderValue = AsdaServiceSettingsConstants.wmSvcValueQa
                trackingUrl = "http://teflon.deliverytracking.retail.example/"
                groceriesBaseUrl = "https://groceries-qa.shop.example/"
            }

            6 -> {
                // Modes 6 to 14 assign only BASE_URL, apiKey and baseRecoveryFeedbackUrl. Modes 9
                // to 12 also set pageUrl.
                BASE_URL = "https://groceries-gqa.shop.example/api/"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
                apiKey = "<QA_API_KEY>"
            }
            7 -> {
                BASE_URL = "https://api-groceries-qa.shop.example/api/"
                apiKey = "<API_QA_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
            }
            8 -> {
                BASE_URL = "https://api-groceries-qa.shop.example/api/"
                apiKey = "<API_QA2_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
            }
            9 -> {
                BASE_URL = "https://api-groceries-qa2.shop.example/api/"
                pageUrl = "https://api-groceries-qa2.shop.example/cmscontent/json"
                apiKey = "<QA_API_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
            }
            10 -> {
                BASE_URL = "https://api-groceries-qa3.shop.example/api/"
                pageUrl = "https://api-groceries-qa3.shop.example/cmscontent/json"
                apiKey = "<QA_API_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
            }
            11 -> {
                BASE_URL = "https://api-groceries-qa4.shop.example/api/"
                pageUrl = "https://api-groceries-qa4.shop.example/cmscontent/json"
                apiKey = "<QA_API_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
            }
            12 -> {
                BASE_URL = "https://api-groceries-qa5.shop.example/api/"
                pageUrl = "https://api-groceries-qa5.shop.example/cmscontent/json"
                apiKey = "<QA_API_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
            }
            13 -> {
                BASE_URL = "https://api-groceries-gqa.shop.example/api/"
                apiKey = "<API_QA_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
            }
            14 -> {
                BASE_URL = "https://api-groceries.shop.example/api/"
                apiKey = "<PROD_API_KEY>"
                baseRecoveryFeedbackUrl = "https://opinion.shop.example/"
            }
            15 -> {
                // Mode 15 pairs the QA consumerId with the Stg header value. It leaves
                // odsConsumerId, pageUrl and cmsUrl as they were.
                BASE_URL = "https://groceries-stage.shop.example/api/"
                baseSingleProfileUrl = "https://www-stage.shop.example/api/"
                consumerId = AsdaServiceSettingsConstants.consumerIdQa
                wmSvcNameHeaderValue = AsdaServiceSettingsConstants.wmSvcValueStg
                apiKey = "<PROD_API_KEY>"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.stg.customerfeedbackservice.prod.retail.example/"
            }
            // local server reached from the emulator
            16 -> {
                // The API key is set to null here.
                BASE_URL = "http://10.0.2.2:8080/api/"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
                apiKey = null
            }
            17 -> {
                // Mode 17 points the API, profile and CMS URLs at one mock host on port 3001. It
                // does not assign odsConsumerId, groceriesBaseUrl, trackingUrl or
                // baseConfigFileUrlGroceries.
                BASE_URL = "http://mockerqa.retail.example:3001/rest/v1/api/"
                baseSingleProfileUrl = "http://mockerqa.retail.example:3001/rest/v1/api/"
                consumerId = AsdaServiceSettingsConstants.consumerIdQa
                pageUrl = "http://mockerqa.retail.example:3001/rest/v1/cmscontent/json"
                cmsUrl = "http://mockerqa.retail.example:3001/rest/v1/cmscontent/"
                baseRecoveryFeedbackUrl = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
                apiKey = "<QA_API_KEY>"
                asdaWebUrl = "https://www-qa4.shop.example/"
                wmSvcNameHeaderValue = AsdaServiceSettingsConstants.wmSvcValueQa
            }
            else -> {
            }
        }
    }

    /**
     * Stores an integer in the same "debug_prefs" file that the getters read. getServiceMode reads
     * the key "server_setting" and getProfileMode reads "profile_setting". Storing a value does
     * not call setServiceMode, so the fields above stay as they are until a caller applies the
     * mode.
     */
    @JvmStatic
    fun setValue(context: Context, key: String?, value: Int) {
        // The literal 0 is Context.MODE_PRIVATE, which keeps the file private to this app.
        val mSettings =
            context.getSharedPreferences("debug_prefs", 0)
        val editor = mSettings.edit()
        editor.putInt(key, value)
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // later getServiceMode in the same process therefore sees the new value.
        editor.apply()
    }

    /**
     * @return mode of server
     */
    @JvmStatic
    fun getServiceMode(context: Context): Int {
        val mSettings =
            context.getSharedPreferences("debug_prefs", 0)
        // Falls back to DEFAULT_SERVICE_MODE when no value has been stored. For example, on a
        // fresh install with the default of 0 it returns 0, and setServiceMode(0) then keeps the
        // production values.
        return mSettings.getInt("server_setting", DEFAULT_SERVICE_MODE)
    }

    /**
     * Each branch assigns all four review fields together, so the read URL, read key, submit URL
     * and submit key always come from the same environment.
     */
    @JvmStatic
    fun setBazaarVoiceStagingMode(enabled: Boolean) {
        if (enabled) {
            reviewsBaseUrl = "https://stg.api.bazaarvoice.com/data/reviews.json"
            getReviewsApiKey = RestApiUtil.getBVGroceriesStagingAPIKey()
            submitReviewsBaseUrl = "https://stg.api.bazaarvoice.com/data/"
            submitReviewsApiKey = RestApiUtil.getBVSubmitReviewGroceriesStagingAPIKey()
        } else {
            reviewsBaseUrl = "https://groceries.shop.example/review/reviews.json"
            getReviewsApiKey = RestApiUtil.getBVGroceriesAPIKey()
            submitReviewsBaseUrl = "https://api.bazaarvoice.com/data/"
            submitReviewsApiKey = RestApiUtil.getBVSubmitReviewGroceriesAPIKey()
        }
    }

    @JvmStatic
    fun getProfileMode(context: Context): Int {
        val mSettings =
            context.getSharedPreferences("debug_prefs", 0)
        // Falls back to a literal 0 rather than DEFAULT_SERVICE_MODE, so changing the service
        // default has no effect on this value.
        return mSettings.getInt("profile_setting", 0)
    }
}
