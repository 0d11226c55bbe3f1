/*
 * Runs 3-D Secure authentication for a payment, choosing between an SDK-driven 2.x challenge and a
 * web-view 1.x challenge, and posts the outcome as a ThreeDsResult on a single-event live data.
 * The 2.x path is taken only after ThreeDsUtils reports Cardinal init success, which
 * initializeCardinal records. doThreeDsSecureCheckout handles the four AsdaResponse subtypes
 * through the getter helpers, while doThreeDsSecureCXOCheckout stores a ThreeDsVerification in a
 * field and reads from it. Each call builds one ThreeDsResult that its callback fills with status,
 * JWT or PaRes, or error details before posting it.
 */
package com.zalmelix.android.payment.threeds

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.payment.R
import com.zalmelix.android.payment.threeds.helper.ThreeDS
import com.zalmelix.android.payment.threeds.three_ds_1x.ThreeDS1XActivity
import com.zalmelix.android.payment.threeds.three_ds_2x.ThreeDS2XImpl
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.ConfirmBasketResponse
import com.zalmelix.android.restapi.service.data.ConfirmDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderResponse
import com.zalmelix.android.restapi.service.data.checkout.ThreeDsVerification

class ThreeDsDataSource {

    /**
     * Set on each doThreeDsSecureCXOCheckout call and read by getCXOThreeDsVersion and
     * isSDKChallengeRequiredCXO, so those always reflect the most recent CXO checkout; it stays
     * null until the first one.
     */
    var threeDsVerification: ThreeDsVerification? = null

    companion object{
        /**
         * Shared by every instance: the non-CXO challenge calls pass it as the boolean argument of
         * showChallengeUI, while the CXO calls pass true directly.
         */
        var cxoEnabled: Boolean = false
    }
    /**
     * Compared for equality with the paResStatus field in both SDK-challenge checks; any other
     * status, empty or null, means no challenge.
     */
    private val PARES_CHALLENGE_REQUIRED: String = "C"

    /**
     * status holds the localized threeDsSuccess or threeDsFailed string; the non-CXO 2.x path puts
     * the server JWT in jwt, the CXO 2.x path and both 1.x paths put it in paRes, errorResponse is
     * filled only by 1.x failures and errorNumber/errorDescription only by 2.x errors.
     */
    data class ThreeDsResult(
            var status: String = "",
            var jwt: String? = "",

            var errorNumber: Int? = null,
            var errorDescription: String? = null,

            var errorResponse: AsdaResponse? = null,

            var paRes: String? = null
    )

    /**
     * Creates a new ThreeDS on every call, so no state is carried between calls through this
     * object.
     */
    fun getThreeDs() = ThreeDS()

    private val threedsLiveData = SingleEventMediator<ThreeDsResult>()
    /**
     * Receives true after a successful Cardinal init with a non-empty session id, or false from
     * the failure callback.
     */
    val initCardinalLiveData = MediatorLiveData<Boolean>()

    val threeDsLiveData: SingleEventMediator<ThreeDsResult> get() = threedsLiveData

    fun initializeCardinal(jwt: String, isDev: Boolean, pageName: String) {
             // A success with a null or empty consumerSessionId posts nothing and leaves the
             // ThreeDsUtils flag unchanged.
             getThreeDs().collectData(jwt, isDev, object : ThreeDS2XImpl.CardinalInitCallback {
                override fun onSuccess(consumerSessionId: String?) {
                    if (!consumerSessionId.isNullOrEmpty()) {
                        ThreeDsUtils.setCardinalInitSuccess(true)
                        initCardinalLiveData.postValue(true)
                    }
                }

                override fun onFailed(errorNumber: Int?, errorDesc: String?) {
                    if (errorNumber.toString().isNotEmpty() || !errorDesc.isNullOrEmpty()) {
                        ThreeDsUtils.setCardinalInitSuccess(false)
                        initCardinalLiveData.postValue(false)
                    }
                }
            },pageName)
    }

    /**
     * 2.x needs all of Cardinal init success, a non-empty version that passes isThreeDsSDKVersion,
     * and the enabled flag; for example "2.1.0" with all three goes to 2.x, while "1.0.2" or a
     * failed init falls back to 1.x.
     */
    fun doThreeDsSecureCheckout(context: Context, response: AsdaResponse, cardType: String?, isThreeDsTwoEnabled: Boolean) {
        val threeDsResult = ThreeDsResult()
        val threeDsVersion: String? = getThreeDsVersion(response)
        if (ThreeDsUtils.isCardinalInitSuccess()) {
            if (!threeDsVersion.isNullOrEmpty() && isThreeDsSDKVersion(threeDsVersion) && isThreeDsTwoEnabled) {
                threeDsTwoAuthentication(threeDsVersion, context, response, cardType, threeDsResult)
                return
            }
        }
        threeDsOneAuthentication(threeDsVersion, context, response, cardType, threeDsResult)
    }

    /**
     * isThreeDsTwoEnabled is nullable and only true selects 2.x; null is treated like false. A
     * null verification gives a null version and so goes to the 1.x path, which then does nothing.
     */
    fun doThreeDsSecureCXOCheckout(context: Context, threeDsVerificationCXO: ThreeDsVerification?, cardType: String?, isThreeDsTwoEnabled: Boolean?, orderId: String? = "") {
        val threeDsResult = ThreeDsResult()
        threeDsVerification = threeDsVerificationCXO
        val cxoThreeDsVersion = getCXOThreeDsVersion()
        if (ThreeDsUtils.isCardinalInitSuccess()) {
            if (!cxoThreeDsVersion.isNullOrEmpty() && isThreeDsSDKVersion(cxoThreeDsVersion) && isThreeDsTwoEnabled == true) {
                threeDsTwoCXOAuthentication(cxoThreeDsVersion, context, threeDsVerification, threeDsResult, orderId)
                return
            }
        }
        threeDsOneCXOAuthentication(cxoThreeDsVersion, context, threeDsVerification, cardType, threeDsResult, orderId)
    }

    fun getCXOThreeDsVersion() : String? {
        return threeDsVerification?.version
    }

    /**
     * The server JWT from a successful challenge is stored in paRes, not jwt, so CXO consumers
     * must read that field.
     */
    fun threeDsTwoCXOAuthentication(
            threeDsVersion: String,
            context: Context,
            threeDsVerification: ThreeDsVerification?,
            threeDsResult: ThreeDsResult,
            orderId: String? = ""
    ) {
        val callback = object : ThreeDS2XImpl.Callback {
            override fun onSuccess(serverJwt: String?) {
                threeDsResult.status = context.getString(R.string.threeDsSuccess)
                threeDsResult.paRes = serverJwt
                threedsLiveData.postValue(threeDsResult)
            }

            override fun onError(errorNumber: Int?, errorDesc: String?) {
                threeDsResult.status = context.getString(R.string.threeDsFailed)
                threeDsResult.errorNumber = errorNumber
                threeDsResult.errorDescription = errorDesc
                threedsLiveData.postValue(threeDsResult)
            }

            // A frictionless result with no user action is reported the same as a successful
            // challenge.
            override fun onNoAction(serverJwt: String?) {
                onSuccess(serverJwt)
            }

            // onFailed and onError produce the same failed result.
            override fun onFailed(errorNumber: Int?, errorDesc: String?) {
                onError(errorNumber, errorDesc)
            }
        }

        // context must be an Activity or the cast throws ClassCastException; the four empty
        // strings fill the slots that the 1.x calls use for ACS URL, term URL, PaReq and card
        // type, and the callback goes in the 2.x position.
        getThreeDs().showChallengeUI(threeDsVersion,
                context as Activity,
                threeDsVerification?.threeDsTransId,
                threeDsVerification?.paReq,
                "",
                "",
                "",
                "",
                true,
                null,
                callback,orderId)
    }

    /**
     * Same flow as the CXO variant, except the JWT lands in jwt, the values come from the response
     * getters, the cxoEnabled companion flag is passed and no orderId is sent.
     */
    fun threeDsTwoAuthentication(threeDsVersion: String, context: Context, response: AsdaResponse, cardType: String?, threeDsResult: ThreeDsResult) {
        val callback = object : ThreeDS2XImpl.Callback {
            override fun onSuccess(serverJwt: String?) {
                threeDsResult.status = context.getString(R.string.threeDsSuccess)
                threeDsResult.jwt = serverJwt
                threedsLiveData.postValue(threeDsResult)
            }

            override fun onError(errorNumber: Int?, errorDesc: String?) {
                threeDsResult.status = context.getString(R.string.threeDsFailed)
                threeDsResult.errorNumber = errorNumber
                threeDsResult.errorDescription = errorDesc
                threedsLiveData.postValue(threeDsResult)
            }

            override fun onNoAction(serverJwt: String?) {
                onSuccess(serverJwt)
            }

            override fun onFailed(errorNumber: Int?, errorDesc: String?) {
                onError(errorNumber, errorDesc)
            }
        }

        getThreeDs().showChallengeUI(threeDsVersion,
                context as Activity,
                getThreeDsTransactionId(response),
                getPareq(response),
                "",
                "",
                "",
                "",
                cxoEnabled,
                null,
                callback)
    }

    /**
     * When isWebViewChallengeRequired is false no challenge is shown and no result is ever posted,
     * so observers of threeDsLiveData receive nothing for this call.
     */
    fun threeDsOneAuthentication(threeDsVersion: String?, context: Context, response: AsdaResponse, cardType: String?, threeDsResult: ThreeDsResult) {
        val callback = object : ThreeDS1XActivity.Callback {
            override fun onFailed(asdaResponse: AsdaResponse?) {
                threeDsResult.status = context.getString(R.string.threeDsFailed)
                threeDsResult.errorResponse = asdaResponse
                threedsLiveData.postValue(threeDsResult)
            }

            override fun onPaResReceived(paRes: String?) {
                threeDsResult.status = context.getString(R.string.threeDsSuccess)
                threeDsResult.paRes = paRes
                threedsLiveData.postValue(threeDsResult)
            }
        }

        if (isWebViewChallengeRequired(response)) {
            // The response version is used only when Cardinal init succeeded and the version is
            // non-empty; for example a failed init with version "2.1.0" still launches as "1.0.2".
            getThreeDs().showChallengeUI(
                    if (ThreeDsUtils.isCardinalInitSuccess() && !TextUtils.isEmpty(threeDsVersion) && threeDsVersion != null) threeDsVersion else "1.0.2",
                    context as Activity,
                    "",
                    "",
                    getAcsUrl(response),
                    getTermUrl(response),
                    getPareq(response),
                    cardType,
                    cxoEnabled,
                    callback,
                    null)
        }
    }


    /**
     * Unlike the non-CXO 1.x path, this logs an analytics event on success before posting, and
     * nothing happens when the verification is null or lacks acsUrl or paReq.
     */
    fun threeDsOneCXOAuthentication(
            threeDsVersion: String?,
            context: Context,
            threeDsVerification: ThreeDsVerification?,
            cardType: String?,
            threeDsResult: ThreeDsResult,
            orderId: String? = ""
    ) {
        val callback = object : ThreeDS1XActivity.Callback {
            override fun onFailed(asdaResponse: AsdaResponse?) {
                threeDsResult.status = context.getString(R.string.threeDsFailed)
                threeDsResult.errorResponse = asdaResponse
                threedsLiveData.postValue(threeDsResult)
            }

            override fun onPaResReceived(paRes: String?) {
                threeDsResult.status = context.getString(R.string.threeDsSuccess)
                threeDsResult.paRes = paRes
                cardinalWebViewResponseEvent(threeDsVerification?.threeDsTransId,paRes,orderId)
                threedsLiveData.postValue(threeDsResult)
            }
        }

        if (threeDsVerification!=null && isWebViewChallengeRequired(threeDsVerification)) {
            getThreeDs().showChallengeUI(
                    if (ThreeDsUtils.isCardinalInitSuccess() && !TextUtils.isEmpty(threeDsVersion) && threeDsVersion != null) threeDsVersion else "1.0.2",
                    context as Activity,
                    threeDsVerification.threeDsTransId,
                    "",
                    threeDsVerification.acsUrl,
                    threeDsVerification.termUrl,
                    threeDsVerification.paReq,
                    cardType,
                    true,
                    callback,
                    null,orderId)
        }
    }

    /**
     * isJwtReceived is sent as the string "true" only when paRes is non-empty; the event goes to
     * the tracker held by AsdaPaymentServiceConfig.
     */
    fun cardinalWebViewResponseEvent(transactionId: String?, paRes: String?,orderId: String?) {

        val analyticEvent = AsdaAnalyticsEvent("cardinalWebView.response")
                .putString("transactionId", transactionId)
                .putString("isJwtReceived", (!paRes.isNullOrEmpty()).toString())
                .putString("orderId", orderId)
        AsdaPaymentServiceConfig.tracker.trackEvent(analyticEvent)

    }

    /**
     * Starts as "" but every listed subtype overwrites it, possibly with null; only a response of
     * another type returns "". EditDpResponse reads through threeDsData and yields null when that
     * is absent.
     */
    fun getAcsUrl(asdaResponse: AsdaResponse): String? {
        var acsUrl: String? = "";
        when(asdaResponse) {
            is ConfirmBasketResponse -> acsUrl = asdaResponse.acsUrl
            is EditDpResponse -> acsUrl = asdaResponse.threeDsData?.acsUrl
            is ModifyOrderResponse -> acsUrl = asdaResponse.acsUrl
            is ConfirmDeliveryPassResponse -> acsUrl = asdaResponse.acsUrl
        }

        return acsUrl
    }

    fun getTermUrl(asdaResponse: AsdaResponse): String? {
        var termUrl: String? = "";
        when(asdaResponse) {
            is ConfirmBasketResponse -> termUrl = asdaResponse.termUrl
            is EditDpResponse -> termUrl = asdaResponse.threeDsData?.termUrl
            is ModifyOrderResponse -> termUrl = asdaResponse.termUrl
            is ConfirmDeliveryPassResponse -> termUrl = asdaResponse.termUrl ?: ""
        }

        return termUrl
    }

    fun getPareq(asdaResponse: AsdaResponse): String? {
        var pARes: String? = "";
        when(asdaResponse) {
            is ConfirmBasketResponse -> pARes = asdaResponse.PaReq
            is EditDpResponse -> pARes = asdaResponse.threeDsData?.paReq
            is ModifyOrderResponse -> pARes = asdaResponse.paReq
            is ConfirmDeliveryPassResponse -> pARes = asdaResponse.PaReq
        }

        return pARes
    }

    fun getThreeDsTransactionId(asdaResponse: AsdaResponse): String? {
        var threeDstransactionId: String? = "";
        when(asdaResponse) {
            is ConfirmBasketResponse -> threeDstransactionId = asdaResponse._3dsTransId
            is EditDpResponse -> threeDstransactionId = asdaResponse.threeDsData?.threeDsTransId
            is ModifyOrderResponse -> threeDstransactionId = asdaResponse.threeDsTransId
            is ConfirmDeliveryPassResponse -> threeDstransactionId = asdaResponse.threeDSTransId
        }

        return threeDstransactionId
    }

    /**
     * Only non-null is checked, so empty strings pass; the required fields differ by subtype, with
     * ConfirmBasketResponse also needing a card type and ConfirmDeliveryPassResponse needing only
     * acsUrl and PaReq. Unlisted types return false.
     */
    fun isWebViewChallengeRequired(asdaResponse: AsdaResponse): Boolean {
        var isChallengeRequired = false

        when(asdaResponse) {
            is ConfirmBasketResponse -> {
                isChallengeRequired = asdaResponse.acsUrl != null && asdaResponse.termUrl != null && asdaResponse.PaReq != null && asdaResponse.paymentDetails?.cardType != null
            }
            is EditDpResponse -> {
                val threeDsData = asdaResponse.threeDsData
                isChallengeRequired = threeDsData?.acsUrl != null && threeDsData.termUrl != null && threeDsData.paReq != null
            }
            is ModifyOrderResponse -> {
                isChallengeRequired = asdaResponse.acsUrl != null && asdaResponse.termUrl != null && asdaResponse.paReq != null
            }
            is ConfirmDeliveryPassResponse -> {
                isChallengeRequired = asdaResponse.acsUrl != null && asdaResponse.PaReq != null
            }
        }
        return isChallengeRequired
    }

    /**
     * Stricter than the response version: empty strings fail, and termUrl is not required.
     */
    fun isWebViewChallengeRequired(threeDsVerification: ThreeDsVerification): Boolean {
       return !threeDsVerification.acsUrl.isNullOrEmpty() && !threeDsVerification.paReq.isNullOrEmpty()
    }

    /**
     * True only when the status equals PARES_CHALLENGE_REQUIRED; unlisted response types return
     * false.
     */
    fun isSDKChallengeRequired(asdaResponse: AsdaResponse): Boolean {
        var isChallengeRequired = false

        when(asdaResponse) {
            is ConfirmBasketResponse -> isChallengeRequired = !asdaResponse.PAResStatus.isNullOrEmpty() && asdaResponse.PAResStatus == PARES_CHALLENGE_REQUIRED
            is EditDpResponse -> isChallengeRequired = !asdaResponse.threeDsData?.paResStatus.isNullOrEmpty() && asdaResponse.threeDsData?.paResStatus == PARES_CHALLENGE_REQUIRED
            is ModifyOrderResponse -> isChallengeRequired = !asdaResponse.paResStatus.isNullOrEmpty() && asdaResponse.paResStatus == PARES_CHALLENGE_REQUIRED
            is ConfirmDeliveryPassResponse -> isChallengeRequired = !asdaResponse.PAResStatus.isNullOrEmpty() && asdaResponse.PAResStatus == PARES_CHALLENGE_REQUIRED
        }

        return isChallengeRequired
    }

    fun getThreeDsVersion(asdaResponse: AsdaResponse): String? {
        // Unknown response types fall back to 3DS 1.0.2
        var threeDsVersion: String? = "1.0.2"

        // A listed subtype with no version returns null, which doThreeDsSecureCheckout routes to
        // the 1.x path, where the "1.0.2" default applies again.
        when(asdaResponse) {
            is ConfirmBasketResponse -> threeDsVersion = asdaResponse.threedsversion
            is EditDpResponse -> threeDsVersion = asdaResponse.threeDsData?.threeDsVersion
            is ModifyOrderResponse -> threeDsVersion = asdaResponse.threedsversion
            is ConfirmDeliveryPassResponse -> threeDsVersion = asdaResponse.threedsversion
        }

        return threeDsVersion
    }

    fun isSDKChallengeRequiredCXO(): Boolean {
        var isChallengeRequired = false
        // Reads the stored verification, so it returns false before any CXO checkout has run.
        isChallengeRequired = !threeDsVerification?.paResStatus.isNullOrEmpty() && threeDsVerification?.paResStatus == PARES_CHALLENGE_REQUIRED
        return isChallengeRequired
    }

    fun isThreeDsSDKVersion(version: String?): Boolean {
        // The final check is a lexicographic String comparison, not a numeric one: "2.1.0" and
        // "2.0.0" pass, "1.0.2" fails; ThreeDsUtils.isThreeDsNotVersionOne must also accept the
        // value.
        return !version.isNullOrEmpty() && ThreeDsUtils.isThreeDsNotVersionOne(version) && version >= "2.0.0"
    }
}
