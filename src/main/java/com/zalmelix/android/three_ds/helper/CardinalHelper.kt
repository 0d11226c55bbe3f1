package com.zalmelix.android.three_ds.helper

import android.content.Context
import android.content.Intent

import com.zalmelix.android.payment.threeds.three_ds_1x.ThreeDS1XActivity
import com.cardinalcommerce.cardinalmobilesdk.Cardinal
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters

/**
 * Holds the single Cardinal SDK instance shared by configuration and challenge launching for the
 * whole process.
 */
object CardinalHelper {

    val cardinal: Cardinal = Cardinal.getInstance()

    /**
     * Must run before any Cardinal initialization or continue call, since those use this same
     * configured instance.
     */
    fun load(context: Context, isDev: Boolean) {
        cardinal.configure(
            context,
            CardinalConfigurationParameters().apply {
                if (isDev) {
                    environment = CardinalEnvironment.STAGING
                } else {
                    environment = CardinalEnvironment.PRODUCTION
                }
            })
    }

    /**
     * Launches the WebView for a Version One challenge
     *
     * @param context     context used to start the activity
     * @param acsUrl      ACS url for Version One
     * @param termUrl     term url for Version One
     * @param paReq       PaReq for Version One
     * @param cardType    card type used for Version One
     * @param cxoEnabled  CXO flag for Version One
     */
    fun launchWebView(
        context: Context,
        acsUrl: String?,
        termUrl: String?,
        paReq: String?,
        cardType: String?,
        cxoEnabled: Boolean
    ) {
        // ThreeDS1XActivity reads these extras by their exact keys, so renaming a key here
        // silently passes null there.
        val intent = Intent(context, ThreeDS1XActivity::class.java)
        intent.putExtra("POST_URL", acsUrl)
        intent
            .putExtra("TERM_URL", termUrl)
        intent
            .putExtra("PA_REQ", paReq)
        intent
            .putExtra("CARD_TYPE", cardType)
        intent
            .putExtra("CXO_ENABLED", cxoEnabled)
        // When the context is not an Activity, starting the activity may fail unless a new-task
        // flag is added.
        context.startActivity(intent)
    }
}
