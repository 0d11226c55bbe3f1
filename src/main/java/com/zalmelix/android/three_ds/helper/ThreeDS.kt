package com.zalmelix.android.three_ds.helper

import android.app.Activity
import android.content.Context

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.three_ds.ThreeDsUtils
import com.zalmelix.android.payment.threeds.three_ds_1x.ThreeDS1XActivity
import com.zalmelix.android.three_ds.three_ds_2x.ThreeDS2XImpl

class ThreeDS {

    constructor()

    /**
     * Initializes the shared tracker; the no-argument constructor leaves it untouched.
     */
    constructor(tracker: ITracker) {
        ThreeDsUtils.init(tracker)
    }

    /**
     * Configures Cardinal
     *
     * @param context   Application context
     * @param isDev     true for the staging environment, false for production
     */
    fun configure(context: Context, isDev: Boolean) {
        CardinalHelper.load(context, isDev)
    }

    /**
     * Initializes Cardinal with the server JWT
     * Implement [ThreeDS2XImpl.CardinalInitCallback]
     *
     * @param serverJwt   server JWT
     * @param isDev       true for the staging environment, false for production
     */
    fun collectData(
        serverJwt: String,
        isDev: Boolean,
        callback: ThreeDS2XImpl.CardinalInitCallback
    ) {
        // Set before initializing so a result delivered early still finds a callback.
        cardinalInitCallback = callback
        ThreeDS2XImpl.initializeCardinal(serverJwt, isDev)
    }

    /**
     * Continues a Version Two challenge through Cardinal,
     * otherwise launches the Version One WebView
     *
     * @param challengeVersion      Version of 3DS challenge
     * @param activity              Activity showing the challenge
     * @param webViewCallback       WebView Callback
     * @param versionTwoCallback    Version Two Callback
     */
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
        versionTwoCallback: ThreeDS2XImpl.Callback?
    ) {

        // Any version string not recognized as version one takes the Cardinal path, so an empty or
        // unexpected value goes to version two.
        if (ThreeDsUtils.isThreeDsNotVersionOne(challengeVersion)) {
            // The callback is stored in the companion rather than passed along, so the SDK result
            // can reach it after this object is gone.
            ThreeDS.versionTwoCallback = versionTwoCallback

            ThreeDS2XImpl.doCardinalContinue(
                transactionId,
                payload,
                activity
            )
        } else {
            // Only the callback for the chosen version is replaced; the other keeps whatever an
            // earlier challenge left there.
            versionOneCallback = webViewCallback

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

    /**
     * These process-wide slots keep one callback each, so a second concurrent challenge overwrites
     * the first one's callback.
     */
    companion object {

        var versionOneCallback: ThreeDS1XActivity.Callback? = null
        var versionTwoCallback: ThreeDS2XImpl.Callback? = null

        var cardinalInitCallback: ThreeDS2XImpl.CardinalInitCallback? = null
    }
}
