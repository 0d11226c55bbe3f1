/*
 * Fronts the 3DS flows: it configures Cardinal, starts data collection, and routes a challenge by
 * version to either the Cardinal SDK or the 1.x web view. Callbacks are stored in companion fields
 * shared by every instance before each flow starts, so a later call replaces the earlier listener.
 * Analytics here go through AsdaPaymentServiceConfig.tracker, while the tracker passed to the
 * constructor goes to ThreeDsUtils.
 */
package com.zalmelix.android.payment.threeds.helper

import android.app.Activity
import android.content.Context
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.payment.threeds.three_ds_1x.ThreeDS1XActivity
import com.zalmelix.android.payment.threeds.three_ds_2x.ThreeDS2XImpl

class ThreeDS() {
    companion object {
        var versionOneCallback: ThreeDS1XActivity.Callback? = null
        var versionTwoCallback: ThreeDS2XImpl.Callback? = null
        var cardinalInitCallback: ThreeDS2XImpl.CardinalInitCallback? = null
    }

    /**
     * Only this constructor registers a tracker with ThreeDsUtils; the no-argument one leaves
     * whatever was set before.
     */
    constructor(tracker: ITracker) : this() {
        ThreeDsUtils.init(tracker)
    }

    fun configure(context: Context, isDev: Boolean) {
        CardinalHelper.load(context = context, isDev = isDev)
    }

    /**
     * Java callers get an overload without pageName, which then defaults to empty.
     */
    @JvmOverloads
    fun collectData(
        serverJwt: String,
        isDev: Boolean,
        callback: ThreeDS2XImpl.CardinalInitCallback,
        pageName: String = ""
    ) {
        // Stored first, so the callback is already set when initializeCardinal runs.
        cardinalInitCallback = callback
        ThreeDS2XImpl.initializeCardinal(
            serverJwt = serverJwt, isDev = isDev, pageName = pageName
        )
    }

    fun showChallengeUI(
        challengeVersion: String,
        activity: Activity,
        transactionId: String?,
        payload: String?,
        acsUrl: String?,
        termUrl: String?,
        paReq: String?,
        cardType: String?,
        cxoEnabled: Boolean = false,
        webViewCallback: ThreeDS1XActivity.Callback?,
        sdkCallback: ThreeDS2XImpl.Callback?,
        orderId: String? = ""
    ) {
        AsdaPaymentServiceConfig.tracker.trackEvent(
            AsdaAnalyticsEvent("cardinalThreeDSValidation")
                .putBoolean("isSDK", ThreeDsUtils.isThreeDsNotVersionOne(challengeVersion))
                .putString("cardType", cardType)
                .putString("transactionId", transactionId)
                .putString("paRes", paReq)
                .putString("acsUrl", acsUrl)
                .putString("termUrl", termUrl)
                .putString("orderId", orderId)
        )
        // Uses the same check as the isSDK flag above. Any non-empty version other than "1.0.2"
        // goes to the SDK, while null, empty or "1.0.2" opens the web view. Only the chosen path's
        // callback is replaced; the other keeps its old value.
        if (ThreeDsUtils.isThreeDsNotVersionOne(challengeVersion)) {
            versionTwoCallback = sdkCallback
            ThreeDS2XImpl.doCardinalContinue(
                transactionID = transactionId,
                payload = payload,
                activity = activity,
                orderId = orderId
            )
        } else {
            versionOneCallback = webViewCallback
            // The request event is sent before the activity starts.
            cardinalPaymentRequestEvent(transactionId, acsUrl, orderId)
            CardinalHelper.launchWebView(
                context = activity,
                acsUrl = acsUrl,
                termUrl = termUrl,
                paReq = paReq,
                cardType = cardType,
                cxoEnabled = cxoEnabled
            )
        }

    }

    fun cardinalPaymentRequestEvent(
        transactionID: String?,
        acsUrl: String?,
        orderId: String?
    ) {
        AsdaPaymentServiceConfig.tracker.trackEvent(
            AsdaAnalyticsEvent("cardinalWebView.request")
                .putString("transactionId", transactionID)
                .putString("acsUrl", acsUrl)
                .putString("orderId", orderId)
        )
    }
}
