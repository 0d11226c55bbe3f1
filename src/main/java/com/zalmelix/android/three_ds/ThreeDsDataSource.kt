/*
 * Runs 3-D Secure authentication for checkout responses and reports each outcome through LiveData.
 * SDK initialization records its success in ThreeDsUtils and in a Boolean LiveData, and that flag
 * later steers routing. Each checkout entry point reads the version and challenge fields, either
 * from a response subtype through the when-based getters or from a ThreeDsVerification. It then
 * picks the 2.x SDK path or the 1.x web path and hands a callback to a newly built ThreeDS.
 * Callbacks fill a per-call ThreeDsResult and post it to threedsLiveData for observers.
 */
package com.zalmelix.android.three_ds

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.ConfirmBasketResponse
import com.zalmelix.android.restapi.service.data.ConfirmDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderResponse
import com.zalmelix.android.restapi.service.data.checkout.ThreeDsVerification
import com.zalmelix.android.three_ds.helper.ThreeDS
import com.zalmelix.android.payment.threeds.three_ds_1x.ThreeDS1XActivity
import com.zalmelix.android.three_ds.three_ds_2x.ThreeDS2XImpl

class ThreeDsDataSource {
    /**
     * Only doThreeDsSecureCXOCheckout sets this field. getCXOThreeDsVersion and
     * isSDKChallengeRequiredCXO read it, so they reflect the last CXO checkout and give null or
     * false before one has run.
     */
    @VisibleForTesting
    var threeDsVerification: ThreeDsVerification? = null
    /**
     * isSDKChallengeRequired and isSDKChallengeRequiredCXO compare the status field against this
     * exact value.
     */
    private val PARES_CHALLENGE_REQUIRED = "C"
    /**
     * Receives one ThreeDsResult per completed authentication, from either the 1.x or the 2.x
     * callbacks. postValue lets SDK callbacks post from any thread, and several posts made before
     * the main thread runs can collapse into the last one.
     */
    private val threedsLiveData: MediatorLiveData<ThreeDsResult> = MediatorLiveData()
    /**
     * Posts true when initialization returns a non-empty session id and false from the failure
     * callback.
     */
    private val initCardinalLiveData: MediatorLiveData<Boolean> = MediatorLiveData()

    companion object {
        // Shared by every instance because it lives on the companion. The non-CXO paths forward it
        // to showChallengeUI, while the CXO paths always pass true instead.
        var cxoEnabled = false
    }

    fun getThreeDsLiveData(): MediatorLiveData<ThreeDsResult> {
        return threedsLiveData
    }

    fun getInitCardinalLiveData(): MediatorLiveData<Boolean> {
        return initCardinalLiveData
    }

    /**
     * Set-up that checkout routing depends on. Until onSuccess has stored true in ThreeDsUtils,
     * both checkout methods fall back to the 1.x path.
     */
    fun initializeCardinal(jwt: String, isDev: Boolean) {
        getThreeDs().collectData(
            jwt,
            isDev,
            object : ThreeDS2XImpl.CardinalInitCallback {
                override fun onSuccess(consumerSessionId: String?) {
                    // A null or empty session id posts nothing and leaves the stored flag
                    // unchanged, so observers of the initialization LiveData get no value in that
                    // case.
                    if (consumerSessionId != null && consumerSessionId.isNotEmpty()) {
                        ThreeDsUtils.setCardinalInitSuccess(true)
                        initCardinalLiveData.postValue(true)
                    }
                }

                override fun onFailed(errorNumber: Int?, errorDesc: String?) {
                    if (!errorNumber.toString().isNullOrEmpty() ||
                        (!errorDesc.isNullOrEmpty())
                    ) {
                        ThreeDsUtils.setCardinalInitSuccess(false)
                        initCardinalLiveData.postValue(false)
                    }
                }
            },
        )
    }

    /**
     * Builds a new ThreeDS on every call, so initialization and each challenge run on separate
     * instances. Tests can override this to supply a fake.
     */
    @VisibleForTesting
    fun getThreeDs(): ThreeDS {
        return ThreeDS()
    }

    /**
     * Routing example: with initialization done, version "2.1.0" and the flag true, the call goes
     * to threeDsTwoAuthentication. With the flag false, or with version "1.0.2", it goes to
     * threeDsOneAuthentication. With initialization not done, every version goes to the 1.x path.
     */
    fun doThreeDsSecureCheckout(
        context: Context,
        response: AsdaResponse,
        cardType: String?,
        isThreeDsTwoEnabled: Boolean,
    ) {
        // A fresh result per call, so fields set by an earlier authentication never leak into this
        // one.
        val threeDsResult = ThreeDsResult()
        // For an unrecognised response subtype this is "1.0.2", which fails isThreeDsSDKVersion
        // and lands on the 1.x path.
        val threeDSVersion = getThreeDsVersion(response)
        if (ThreeDsUtils.isCardinalInitSuccess() && !threeDSVersion.isNullOrEmpty() && isThreeDsSDKVersion(
                threeDSVersion,
            )
        ) {
            if (isThreeDsTwoEnabled) {
                threeDsTwoAuthentication(
                    threeDSVersion,
                    context,
                    response,
                    cardType,
                    threeDsResult,
                )
            } else {
                threeDsOneAuthentication(
                    threeDSVersion,
                    context,
                    response,
                    cardType,
                    threeDsResult,
                )
            }
        } else {
            threeDsOneAuthentication(threeDSVersion, context, response, cardType, threeDsResult)
        }
    }

    /**
     * Same routing as doThreeDsSecureCheckout, but the data comes from the supplied verification.
     * It stores that verification first so the version lookup and isSDKChallengeRequiredCXO can
     * read it. A null isThreeDsTwoEnabled counts as false.
     */
    fun doThreeDsSecureCXOCheckout(
        context: Context,
        threeDsVerificationCXO: ThreeDsVerification?,
        cardType: String?,
        isThreeDsTwoEnabled: Boolean?,
    ) {
        val threeDsResult = ThreeDsResult()
        threeDsVerification = threeDsVerificationCXO
        // This must come after the assignment above. Otherwise it would read the previous call's
        // verification.
        val threeDSVersion = getCXOThreeDsVersion()
        if (ThreeDsUtils.isCardinalInitSuccess() && !threeDSVersion.isNullOrEmpty() && isThreeDsSDKVersion(
                threeDSVersion,
            )
        ) {
            if (isThreeDsTwoEnabled == true) {
                threeDsTwoCXOAuthentication(threeDSVersion, context, threeDsVerification, threeDsResult)
            } else {
                threeDsOneCXOAuthentication(
                    threeDSVersion,
                    context,
                    threeDsVerification,
                    cardType,
                    threeDsResult,
                )
            }
        } else {
            threeDsOneCXOAuthentication(
                threeDSVersion,
                context,
                threeDsVerification,
                cardType,
                threeDsResult,
            )
        }
    }

    @VisibleForTesting
    fun getCXOThreeDsVersion(): String? {
        return threeDsVerification?.version
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. On success the
     * server JWT is stored in paRes here, unlike the non-CXO 2.x path, which stores it in jwt.
     */
    @VisibleForTesting
    fun threeDsTwoCXOAuthentication(
        threeDSVersion: String,
        context: Context,
        threeDsVerification: ThreeDsVerification?,
        threeDsResult: ThreeDsResult,
    ) {
        val callback =
            (
                object : ThreeDS2XImpl.Callback {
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

                    // A no-action outcome is reported exactly like a success, so observers see the
                    // success status with the returned JWT.
                    override fun onNoAction(serverJwt: String?) {
                        onSuccess(serverJwt)
                    }

                    // Failure is folded into onError, so both end with the failed status and the
                    // error number and description.
                    override fun onFailed(
                        errorNumber: Int?,
                        errorDescription: String?
                    ) {
                        onError(errorNumber,errorDescription)
                    }
                }
                )
        // The transaction id and payload come from the stored verification, and the four URL/card
        // slots are left empty for the 2.x flow. The 2.x callback takes the last argument, while
        // the 1.x callback slot is null.
        getThreeDs().showChallengeUI(
            threeDSVersion,
            context as Activity,
            threeDsVerification?.threeDsTransId,
            threeDsVerification?.paReq,
            "",
            "",
            "",
            "",
            true,
            null,
            callback as ThreeDS2XImpl.Callback,
        )
    }

    /**
     * Same SDK flow as the CXO variant, but the transaction id and payload are pulled from the
     * response through the getters. On success the server JWT goes into jwt rather than paRes.
     * cardType is accepted but not forwarded.
     */
    @VisibleForTesting
    fun threeDsTwoAuthentication(
        threeDSVersion: String,
        context: Context,
        response: AsdaResponse,
        cardType: String?,
        threeDsResult: ThreeDsResult,
    ) {
        val callback =
            (
                object : ThreeDS2XImpl.Callback {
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

                    override fun onFailed(
                        errorNumber: Int?,
                        errorDescription: String?
                    ) {
                        onError(errorNumber,errorDescription)
                    }
                }
                )
        // The context must be an Activity or the cast throws. cxoEnabled is forwarded from the
        // companion here rather than hard-coded.
        getThreeDs().showChallengeUI(
            threeDSVersion,
            context as Activity,
            getThreeDsTransactionId(response),
            getPareq(response),
            "",
            "",
            "",
            "",
            cxoEnabled,
            null,
            callback as ThreeDS2XImpl.Callback,
        )
    }

    /**
     * Web-based challenge. It posts a result only if showChallengeUI runs and its callback fires.
     * When isWebViewChallengeRequired is false, nothing is posted to threedsLiveData for this
     * checkout.
     */
    @VisibleForTesting
    fun threeDsOneAuthentication(
        threeDSVersion: String?,
        context: Context,
        response: AsdaResponse,
        cardType: String?,
        threeDsResult: ThreeDsResult,
    ) {
        val callback =
            (
                object : ThreeDS1XActivity.Callback {
                    // The failed status carries the whole error response rather than a number and
                    // description.
                    override fun onFailed(response: AsdaResponse?) {
                        threeDsResult.status = context.getString(R.string.threeDsFailed)
                        threeDsResult.errorResponse = response
                        threedsLiveData.postValue(threeDsResult)
                    }

                    override fun onPaResReceived(paRes: String?) {
                        threeDsResult.status = context.getString(R.string.threeDsSuccess)
                        threeDsResult.paRes = paRes
                        threedsLiveData.postValue(threeDsResult)
                    }
                }
                )
        // For ConfirmBasketResponse this also requires paymentDetails.cardType to be non-null. An
        // unrecognised subtype always skips the UI.
        if (isWebViewChallengeRequired(response)) {
            // Version example: with initialization done and threeDSVersion "2.1.0", that version
            // is passed through. With initialization not done, or a null or empty version, "1.0.2"
            // is passed. The first two slots stay empty because only the ACS URL, term URL, PaReq
            // and card type drive this flow.
            getThreeDs().showChallengeUI(
                if (ThreeDsUtils.isCardinalInitSuccess() && !TextUtils.isEmpty(
                        threeDSVersion,
                    ) && threeDSVersion != null
                ) {
                    threeDSVersion
                } else {
                    "1.0.2"
                },
                context as Activity,
                "",
                "",
                getAcsUrl(response),
                getTermUrl(response),
                getPareq(response),
                cardType,
                cxoEnabled,
                callback as ThreeDS1XActivity.Callback,
                null,
            )
        }
    }

    /**
     * Mirrors threeDsOneAuthentication but reads the URLs and payload directly from the
     * verification and passes true for the CXO flag. A null verification skips the UI and posts
     * nothing.
     */
    @VisibleForTesting
    fun threeDsOneCXOAuthentication(
        threeDSVersion: String?,
        context: Context,
        threeDsVerification: ThreeDsVerification?,
        cardType: String?,
        threeDsResult: ThreeDsResult,
    ) {
        val callback =
            (
                object : ThreeDS1XActivity.Callback {
                    override fun onFailed(response: AsdaResponse?) {
                        threeDsResult.status = context.getString(R.string.threeDsFailed)
                        threeDsResult.errorResponse = response
                        threedsLiveData.postValue(threeDsResult)
                    }

                    override fun onPaResReceived(paRes: String?) {
                        threeDsResult.status = context.getString(R.string.threeDsSuccess)
                        threeDsResult.paRes = paRes
                        threedsLiveData.postValue(threeDsResult)
                    }
                }
                )
        // The null check lets the smart cast allow direct property access below. The
        // ThreeDsVerification overload requires non-empty strings, not just non-null ones.
        if (threeDsVerification != null && isWebViewChallengeRequired(threeDsVerification)) {
            getThreeDs().showChallengeUI(
                if (ThreeDsUtils.isCardinalInitSuccess() && !TextUtils.isEmpty(
                        threeDSVersion,
                    ) && threeDSVersion != null
                ) {
                    threeDSVersion
                } else {
                    "1.0.2"
                },
                context as Activity,
                "",
                "",
                threeDsVerification.acsUrl,
                threeDsVerification.termUrl,
                threeDsVerification.paReq,
                cardType,
                true,
                callback as ThreeDS1XActivity.Callback,
                null,
            )
        }
    }

    /**
     * Each getter maps the four supported response subtypes to their own field names.
     * EditDpResponse reads from the nested threeDsData, so a null threeDsData yields null. Any
     * other subtype yields an empty string.
     */
    fun getAcsUrl(response: AsdaResponse): String? {
        return when (response) {
            is ConfirmBasketResponse -> response.acsUrl
            is EditDpResponse -> response.threeDsData?.acsUrl
            is ModifyOrderResponse -> response.acsUrl
            is ConfirmDeliveryPassResponse -> response.acsUrl
            else -> ""
        }
    }

    fun getTermUrl(response: AsdaResponse): String? {
        return when (response) {
            is ConfirmBasketResponse -> response.termUrl
            is EditDpResponse -> response.threeDsData?.termUrl
            is ModifyOrderResponse -> response.termUrl
            is ConfirmDeliveryPassResponse -> response.termUrl
            else -> ""
        }
    }

    fun getPareq(response: AsdaResponse): String? {
        return when (response) {
            is ConfirmBasketResponse -> response.PaReq
            is EditDpResponse -> response.threeDsData?.paReq
            is ModifyOrderResponse -> response.paReq
            is ConfirmDeliveryPassResponse -> response.PaReq
            else -> ""
        }
    }

    fun getThreeDsTransactionId(response: AsdaResponse): String? {
        return when (response) {
            is ConfirmBasketResponse -> response._3dsTransId
            is EditDpResponse -> response.threeDsData?.threeDsTransId
            is ModifyOrderResponse -> response.threeDsTransId
            is ConfirmDeliveryPassResponse -> response.threeDSTransId
            else -> ""
        }
    }

    /**
     * Unlike the ThreeDsVerification overload, this checks only for null, so empty strings still
     * count as present. For example, ConfirmModify-style data with acsUrl "", termUrl "x" and
     * paReq "y" returns true.
     */
    fun isWebViewChallengeRequired(response: AsdaResponse): Boolean {
        return when (response) {
            is ConfirmBasketResponse -> {
                response.acsUrl != null && response.termUrl != null && response.PaReq != null && response.paymentDetails?.cardType != null
            }
            is EditDpResponse -> {
                response.threeDsData?.acsUrl != null && response.threeDsData?.termUrl != null && response.threeDsData?.paReq != null
            }
            is ModifyOrderResponse -> {
                response.acsUrl != null && response.termUrl != null && response.paReq != null
            }
            is ConfirmDeliveryPassResponse -> {
                response.acsUrl != null && response.termUrl != null && response.PaReq != null
            }
            else -> return false
        }
    }

    /**
     * All three fields must be non-null and non-empty. For example, an acsUrl of "" returns false
     * and skips the web challenge.
     */
    fun isWebViewChallengeRequired(response: ThreeDsVerification): Boolean {
        return !response.acsUrl.isNullOrEmpty() &&
            !response.termUrl.isNullOrEmpty() && !response.paReq.isNullOrEmpty()
    }

    /**
     * True only when the subtype's status field is exactly "C". A null or empty value, any other
     * value, or an unrecognised subtype gives false.
     */
    fun isSDKChallengeRequired(response: AsdaResponse): Boolean {
        return when (response) {
            is ConfirmBasketResponse -> {
                !response.PAResStatus.isNullOrEmpty() &&
                    response.PAResStatus == PARES_CHALLENGE_REQUIRED
            }
            is EditDpResponse -> {
                !response.threeDsData?.paResStatus.isNullOrEmpty() &&
                    response.threeDsData?.paResStatus == PARES_CHALLENGE_REQUIRED
            }
            is ModifyOrderResponse -> {
                !response.paResStatus.isNullOrEmpty() &&
                    response.paResStatus == PARES_CHALLENGE_REQUIRED
            }
            is ConfirmDeliveryPassResponse -> {
                !response.PAResStatus.isNullOrEmpty() &&
                    response.PAResStatus == PARES_CHALLENGE_REQUIRED
            }
            else -> return false
        }
    }

    /**
     * Unlike the other getters, the fallback for an unrecognised subtype is "1.0.2" rather than
     * empty, which sends those responses down the 1.x path.
     */
    fun getThreeDsVersion(response: AsdaResponse): String? {
        return when (response) {
            is ConfirmBasketResponse -> response.threedsversion
            is EditDpResponse -> response.threeDsData?.threeDsVersion
            is ModifyOrderResponse -> response.threedsversion
            is ConfirmDeliveryPassResponse -> response.threedsversion
            else -> "1.0.2"
        }
    }

    /**
     * Reads the verification stored by the last doThreeDsSecureCXOCheckout. It returns false if
     * none was stored or its status is not exactly "C".
     */
    @VisibleForTesting
    fun isSDKChallengeRequiredCXO(): Boolean {
        return !threeDsVerification?.paResStatus.isNullOrEmpty() &&
            threeDsVerification?.paResStatus == PARES_CHALLENGE_REQUIRED
    }

    /**
     * The version must be non-empty, pass ThreeDsUtils.isThreeDsNotVersionOne, and compare at or
     * above "2.0.0" as a plain string comparison. For example, "2.1.0".compareTo("2.0.0") is
     * positive, so it passes, while "1.0.2" compares below and fails.
     */
    fun isThreeDsSDKVersion(version: String?): Boolean {
        return !version.isNullOrEmpty() && ThreeDsUtils.isThreeDsNotVersionOne(version) && version.compareTo(
            "2.0.0",
        ) >= 0
    }

    /**
     * Mutable carrier that a single callback fills in before posting. status holds the success or
     * failed string resource. Only the fields for the path taken are set: jwt or paRes on success,
     * the error number and description from SDK failures, or errorResponse from 1.x failures.
     */
    data class ThreeDsResult(
        var status: String = "",
        var jwt: String? = "",
        var errorNumber: Int? = null,
        var errorDescription: String? = null,
        var errorResponse: AsdaResponse? = null,
        var paRes: String? = null,
    )
}
