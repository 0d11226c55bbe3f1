/*
 * Runs the two 3-D Secure stages of a shared Cardinal SDK instance: setup with a server JWT, then
 * the cca_continue step that may show a challenge screen. Each stage records analytics events and
 * reports its result to a listener held in ThreeDS. Setup results go to cardinalInitCallback and
 * continue results go to versionTwoCallback. Both listeners are read only when the SDK answers, so
 * they must be set before that moment. A thrown exception on either path becomes a failure report
 * with error number -1 instead of propagating.
 */
package com.zalmelix.android.payment.threeds.three_ds_2x

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.ThreeDsDataCollectionErrorEvent
import com.zalmelix.android.analytics.events.ThreeDsDataCollectionSuccessEvent
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.payment.threeds.helper.CardinalHelper
import com.zalmelix.android.payment.threeds.helper.ThreeDS
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.cardinalcommerce.cardinalmobilesdk.Cardinal
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalActionCode
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService
import java.util.Locale

/**
 * Holds no instance state; all behaviour lives in the companion object, and the nested interfaces
 * define the listener contracts.
 */
class ThreeDS2XImpl {
    companion object {

        const val TAG = "ThreeDS2XImpl"
        /**
         * Error number reported on both paths whenever a call throws rather than answering through
         * its listener.
         */
        const val CARDINAL_ERROR_EXCEPTION_CODE = -1
        const val CARDINAL_INIT_EXCEPTION_DESC = "Cardinal Init exception - "
        const val SCREEN_NAME = "3DS Overlay 2.0"
        /**
         * Read once from CardinalHelper when the companion is first used, so setup and continue
         * act on the same SDK object.
         */
        val cardinal: Cardinal = CardinalHelper.cardinal

        fun initializeCardinal(
            serverJwt: String,
            isDev: Boolean,
            pageName: String
        ) {
            // Assigned before the try block, so the flag is updated even when setup throws.
            ThreeDsUtils.isDev = isDev
            // The try covers both the start event and the init call, so an exception from either
            // ends in the catch block.
            try {
                // Init cardinal
                cardinalInitEvent(serverJwt, pageName)

                // The result arrives later through this listener object rather than as a return
                // value.
                cardinal.init(serverJwt, object : CardinalInitService {
                    // Captured when the listener is built, just before init runs, so both
                    // callbacks can report elapsed setup time in milliseconds.
                    val start = System.currentTimeMillis()

                    /**
                     * You may have your Submit button disabled on page load. Once you have called
                     * Cardinal.init and this function has completed, then you can enable the Submit button.
                     * This is to force the Cardinal.init function to complete before the customer checkout.
                     * This is recommended, but optional.
                     */
                    override fun onSetupCompleted(consumerSessionId: String?) {
                        // A null tracker only skips the event; the success callback below still
                        // runs.
                        ThreeDsUtils.getTracker()?.trackEvent(
                            ThreeDsDataCollectionSuccessEvent(
                                consumerSessionId,
                                "Cardinal.init() executed in${(System.currentTimeMillis() - start)}ms",
                                serverJwt, pageName
                            )
                        )
                        // The session id passes through unchanged and may be null.
                        ThreeDS.cardinalInitCallback?.onSuccess(consumerSessionId)
                    }

                    /**
                     * If Cardinal.init fails, then you should not process a transaction. At this point,
                     * you will need to validate the message attributes.
                     */
                    override fun onValidated(validateResponse: ValidateResponse?, serverJwt: String?) {
                        // The error event is sent only for a non-null response, but onFailed below
                        // is always called, with nulls when there is no response.
                        validateResponse?.let {
                            ThreeDsUtils.getTracker()?.trackEvent(
                                ThreeDsDataCollectionErrorEvent(
                                    it.errorNumber,
                                    it.errorDescription,
                                    "Cardinal.init() executed in ${(System.currentTimeMillis() - start)}ms",
                                    serverJwt, pageName
                                )
                            )
                        }
                        ThreeDS.cardinalInitCallback?.onFailed(
                            validateResponse?.errorNumber,
                            validateResponse?.errorDescription
                        )
                    }
                })
            } catch (e: Exception) {
                // Sends the same error event type as onValidated, with code -1 and the exception
                // text, and an empty string where the timing text would go.
                ThreeDsUtils.getTracker()
                    ?.trackEvent(
                        ThreeDsDataCollectionErrorEvent(
                            CARDINAL_ERROR_EXCEPTION_CODE,
                            "$CARDINAL_INIT_EXCEPTION_DESC $e", "", serverJwt, pageName
                        )
                    )
                ThreeDS.cardinalInitCallback?.onFailed(
                    CARDINAL_ERROR_EXCEPTION_CODE,
                    "$CARDINAL_INIT_EXCEPTION_DESC $e"
                )
                // The exception is also written to the shared logger, which the continue path does
                // not do.
                AsdaBaseCoreConfig.asdaLogger.log(error = IAsdaLogger.AsdaError(exception = e),
                    message = "Cardinal exception: ${e.message ?: ""}")
            }
        }

        /**
         * This function is called to continue the 2.0 flow.
         * It displays a challenge UI to the user if necessary.
         */
        fun doCardinalContinue(
            transactionID: String?,
            payload: String?,
            activity: Activity,
            orderId: String?
        ) {
            try {
                // The request is recorded before the SDK call, including the raw payload, so it is
                // logged even if cca_continue then throws.
                AsdaPaymentServiceConfig.tracker.trackEvent(
                    AsdaAnalyticsEvent("cardinal.request")
                        .putString("transactionId", transactionID)
                        .putString("orderId", orderId)
                        .putString("payload", payload)
                )

                cardinal.cca_continue(
                    transactionID,
                    payload,
                    activity
                ) { context, response, serverJwt ->
                    //handle processor response by getting necessary data from the response you receive from your
                    // processor to be validated
                    cardinalPaymentResponseEvent(response, serverJwt, transactionID, orderId)

                    // SUCCESS maps to onSuccess and NOACTION to onNoAction, FAILURE maps to
                    // onFailed, and ERROR and any other code map to onError.
                    when (response.actionCode) {
                        CardinalActionCode.SUCCESS -> {
                            sendJWTEvent(response, serverJwt, transactionID, orderId)
                            // When serverJwt is null or empty, no callback method is invoked for
                            // this response.
                            if (!TextUtils.isEmpty(serverJwt)) {
                                ThreeDS.versionTwoCallback?.onSuccess(serverJwt)
                            }
                        }

                        CardinalActionCode.NOACTION -> {
                            sendJWTEvent(response, serverJwt, transactionID, orderId)
                            if (!TextUtils.isEmpty(serverJwt)) {
                                ThreeDS.versionTwoCallback?.onNoAction(serverJwt)
                            }
                        }
                        // Uses onFailed, which Callback inherits from CardinalInitCallback.
                        CardinalActionCode.FAILURE -> {
                            ThreeDS.versionTwoCallback?.onFailed(
                                response.errorNumber,
                                response.errorDescription
                            )
                        }
                        CardinalActionCode.ERROR -> {
                            ThreeDS.versionTwoCallback?.onError(
                                response.errorNumber,
                                response.errorDescription
                            )
                        }
                        else -> ThreeDS.versionTwoCallback?.onError(
                            response.errorNumber,
                            response.errorDescription
                        )
                    }
                }
            } catch (e: Exception) {
                // Exceptions from cca_continue are logged and reported to versionTwoCallback,
                // as on the init path.
                Log.e(TAG, "Unable to Validate ${e.message}")
                // Reports -1 with the exception message; this path sends no analytics event.
                ThreeDS.versionTwoCallback?.onError(
                    CARDINAL_ERROR_EXCEPTION_CODE,
                    "Unable to Validate ${e.message}"
                )
            }
        }

        /**
         * Builds a plain string map rather than an AsdaAnalyticsEvent, and sends it through the
         * possibly null ThreeDsUtils tracker, unlike the other events, which go to
         * AsdaPaymentServiceConfig.tracker.
         */
        fun cardinalInitEvent(jwt: String, pageName: String) {
            val params = hashMapOf<String, String>()
            params["event"] = "cardinal.init - start"
            params["jwt"] = jwt
            params["pageName"] = pageName
            ThreeDsUtils.getTracker()?.trackEvent(params)
        }

        /**
         * Called only for SUCCESS and NOACTION responses. For NOACTION isValidated is false,
         * because it is true only for SUCCESS. responseCode is the action code's string lowercased
         * with Locale.ROOT, so the result does not depend on the device language. isJwtReceived is
         * the text "true" or "false".
         */
        fun sendJWTEvent(
            validateResponse: ValidateResponse,
            serverJwt: String?,
            transactionID: String?,
            orderId: String?
        ) {
            AsdaPaymentServiceConfig.tracker.trackEvent(
                AsdaAnalyticsEvent("ConfirmPurchase3dsResponse")
                    .putString("name", "Checkout : ID1 call")
                    .putBoolean("isValidated", (validateResponse.actionCode == CardinalActionCode.SUCCESS))
                    .putString("responseCode", validateResponse.actionCode?.string?.lowercase(Locale.ROOT))
                    .putString("isJwtReceived", (!serverJwt.isNullOrEmpty()).toString())
                    .putString(
                        "transactionId",
                        transactionID
                    )
                    .putString("orderId", orderId)
            )
        }

        /**
         * Unlike sendJWTEvent, this event includes errorNo and errorDescription, because it fires
         * for every response, including failures and errors.
         */
        fun cardinalPaymentResponseEvent(
            validateResponse: ValidateResponse,
            serverJwt: String?,
            transactionID: String?,
            orderId: String?
        ) {
            AsdaPaymentServiceConfig.tracker.trackEvent(
                AsdaAnalyticsEvent("cardinal.response")
                    .putBoolean("isValidated", (validateResponse.actionCode == CardinalActionCode.SUCCESS))
                    .putString("responseCode", validateResponse.actionCode?.string?.lowercase(Locale.ROOT))
                    .putInt("errorNo", validateResponse.errorNumber)
                    .putString("errorDescription", validateResponse.errorDescription)
                    .putString("isJwtReceived", (!serverJwt.isNullOrEmpty()).toString())
                    .putString(
                        "transactionId",
                        transactionID
                    )
                    .putString("orderId", orderId)
            )
        }
    }

    /**
     * Callback for cca continue
     */
    interface Callback : CardinalInitCallback {

        /**
         * Authentication response failed
         */
        fun onError(errorNumber: Int?, errorDesc: String?)

        /**
         * 2.0 Authentication was successful
         * @param serverJwt JWT from the ACS
         */
        fun onNoAction(serverJwt: String?)
    }

    /**
     * Callback extends this interface, so one listener object can receive both setup and continue
     * results.
     */
    interface CardinalInitCallback {
        /**
         * Authentication was successful, no challenge required
         * @param consumerSessionId Cardinal session Id
         */
        fun onSuccess(consumerSessionId: String?)
        /**
         * Both arguments are nullable, because setup failure can be reported without a
         * ValidateResponse.
         */
        fun onFailed(errorNumber: Int?, errorDesc: String?)
    }

}
