/*
 * Runs the two steps of a 3-D Secure 2 flow on one shared Cardinal instance and passes their
 * results to static listeners held on ThreeDS. initializeCardinal sets the global dev flag and
 * starts setup with the server JWT. Setup completion goes to
 * ThreeDS.cardinalInitCallback.onSuccess, and any validation during setup goes to onFailed; each
 * is tracked with its elapsed time. doCardinalContinue then hands a transaction ID and payload to
 * cca_continue and maps the action code it returns onto ThreeDS.versionTwoCallback. Results are
 * delivered only through those static listeners, so a listener that is null when a result arrives
 * drops that result silently.
 */
package com.zalmelix.android.three_ds.three_ds_2x

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.zalmelix.android.analytics.events.ThreeDsDataCollectionErrorEvent
import com.zalmelix.android.analytics.events.ThreeDsDataCollectionSuccessEvent
import com.zalmelix.android.three_ds.ThreeDsUtils
import com.zalmelix.android.three_ds.helper.CardinalHelper
import com.zalmelix.android.three_ds.helper.ThreeDS
import com.cardinalcommerce.cardinalmobilesdk.Cardinal
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalActionCode
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalValidateReceiver

/**
 * Has no instance state; everything useful lives in the companion object.
 */
class ThreeDS2XImpl {
    /**
     * Adds no-action and error outcomes to the inherited success and failure pair, which covers
     * the four cases doCardinalContinue tells apart.
     */
    interface Callback : CardinalInitCallback {
        fun onNoAction(serverJwt: String?)
        fun onError(errorNumber: Int?, errorDesc: String?)
    }

    /**
     * The error arguments are nullable because they are copied from a validate response that may
     * itself be null.
     */
    interface CardinalInitCallback {
        fun onSuccess(consumerSessionId: String?)
        fun onFailed(errorNumber: Int?, errorDesc: String?)
    }


    companion object {
        const val TAG = "ThreeDS2XImpl"
        const val SCREEN_NAME = "3DS Overlay 2.0"

        /**
         * Setup and cca_continue both act on this one instance, so a continue call relies on setup
         * having been run on it first.
         */
        val cardinal: Cardinal = CardinalHelper.cardinal

        fun initializeCardinal(serverJwt: String, isDev: Boolean) {
            // Assigned before init starts, so the setup listeners below read the new value; this
            // flag is global and also affects other code that reads ThreeDsUtils.isDev.
            ThreeDsUtils.isDev = isDev

            cardinal.init(serverJwt, object : CardinalInitService {
                // Captured when this listener object is created, just before init runs, so a start
                // of 1000 ms and a callback at 1350 ms track 350 ms.
                val start = System.currentTimeMillis()
                override fun onSetupCompleted(consumerSessionId: String?) {
                    if (ThreeDsUtils.isDev) Log.d(TAG, "onSetupCompleted: $consumerSessionId")

                    // The listener is told before the event is tracked.
                    ThreeDS.cardinalInitCallback?.onSuccess(consumerSessionId)

                    ThreeDsUtils.tracker?.trackEvent(
                        ThreeDsDataCollectionSuccessEvent(
                            consumerSessionId,
                            "Cardinal.init() executed in" + (System.currentTimeMillis() - start) + "ms",
                            serverJwt, null
                        )
                    )
                }

                // Any validation during setup is treated as a failure, whatever the response
                // holds; this serverJwt parameter shadows the one passed to initializeCardinal, so
                // the error event records this value.
                override fun onValidated(validateResponse: ValidateResponse?, serverJwt: String?) {
                    if (ThreeDsUtils.isDev) {
                        Log.d(
                            TAG,
                            "errorNumber: ${validateResponse?.errorNumber} errorDescription: ${validateResponse?.errorDescription}"
                        )
                        Log.d(
                            TAG,
                            "onValidated_Response: ${validateResponse?.errorDescription}"
                        )
                    }
                    // A null response is not tracked, but the failure callback below still fires.
                    if (validateResponse != null) {
                        ThreeDsUtils.tracker?.trackEvent(
                            ThreeDsDataCollectionErrorEvent(
                                validateResponse.errorNumber,
                                validateResponse.errorDescription,
                                "Cardinal.init() executed in " + (System.currentTimeMillis() - start) + "ms",
                                serverJwt, null
                            )
                        )

                    }

                    // With a null response, onFailed receives null for both the number and the
                    // description.
                    ThreeDS.cardinalInitCallback?.onFailed(
                        validateResponse?.errorNumber,
                        validateResponse?.errorDescription
                    )
                }
            })
        }


        /**
         * Returns nothing; the outcome arrives later, and only through ThreeDS.versionTwoCallback.
         */
        fun doCardinalContinue(transactionID: String?, payload: String?, activity: Activity) {
            try {
                cardinal.cca_continue(
                    transactionID,
                    payload,
                    activity,
                    object : CardinalValidateReceiver {
                        override fun onValidated(
                            context: Context?,
                            response: ValidateResponse?,
                            serverJwt: String?
                        ) {
                            // Unlisted action codes (cancel, timeout) and a null response are
                            // reported through onError.
                            when (response?.actionCode) {
                                CardinalActionCode.SUCCESS -> {
                                    // A SUCCESS with a null or empty JWT produces no callback at
                                    // all, so the listener never hears back.
                                    if (!TextUtils.isEmpty(serverJwt))
                                        ThreeDS.versionTwoCallback?.onSuccess(serverJwt)
                                }
                                CardinalActionCode.NOACTION -> {
                                    if (!TextUtils.isEmpty(serverJwt))
                                        ThreeDS.versionTwoCallback?.onNoAction(serverJwt)
                                }
                                // This branch can only be reached when response is non-null,
                                // because a null response gives a null action code.
                                CardinalActionCode.FAILURE -> {
                                    ThreeDS.versionTwoCallback?.onFailed(
                                        response.errorNumber, response.errorDescription
                                    )
                                }
                                CardinalActionCode.ERROR -> {
                                    ThreeDS.versionTwoCallback?.onError(
                                        response.errorNumber, response.errorDescription
                                    )
                                }
                                else -> ThreeDS.versionTwoCallback?.onError(
                                    response?.errorNumber, response?.errorDescription
                                )
                            }
                        }
                    })
            } catch (e: Exception) {
                // A thrown exception is logged and reported through onError.
                Log.e(TAG, "Unable to Validate ${e.message}")
                // -1 marks an error thrown locally, as opposed to an error number taken from a
                // validate response.
                ThreeDS.versionTwoCallback?.onError(-1, "Unable to Validate ${e.message}")
            }
        }

    }
}
