/*
 * Configures the shared Cardinal SDK instance for the 3DS 2 flow and launches the 1.x web view
 * activity for the older flow. load picks the environment and UI type and passes them to
 * configure; launchWebView does not depend on it.
 */
package com.zalmelix.android.payment.threeds.helper

import android.content.Context
import android.content.Intent
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.payment.threeds.three_ds_1x.ThreeDS1XActivity
import com.cardinalcommerce.cardinalmobilesdk.Cardinal
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalUiType
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters

object CardinalHelper {

    /**
     * Fetched once when the object is first used, so every caller shares the same SDK instance.
     */
    val cardinal: Cardinal = Cardinal.getInstance()

    fun load(context: Context, isDev: Boolean) {
        val config = CardinalConfigurationParameters()
        if (isDev) {
            config.environment = CardinalEnvironment.STAGING
        } else {
            config.environment = CardinalEnvironment.PRODUCTION
        }
        // The feature flag limits challenges to the HTML UI; otherwise both native and HTML UIs
        // are allowed.
        if (AsdaPaymentServiceConfig.featureSettingsManager.isCardinalSessionUITypeHTMLEnable(context)) {
            config.setUiType(CardinalUiType.HTML)
        } else {
            config.setUiType(CardinalUiType.BOTH)
        }
        cardinal.configure(context, config)
    }

    fun launchWebView(
        context: Context,
        acsUrl: String?,
        termUrl: String?,
        paReq: String?,
        cardType: String?,
        cxoEnabled: Boolean
    ) {
        // Every challenge parameter travels as an intent extra, so null values are passed through
        // as null extras.
        val intent = Intent(context, ThreeDS1XActivity::class.java).apply {
            putExtra("POST_URL", acsUrl)
            putExtra("TERM_URL", termUrl)
            putExtra("PA_REQ", paReq)
            putExtra("CARD_TYPE", cardType)
            putExtra("CXO_ENABLED", cxoEnabled)
        }
        context.startActivity(intent)
    }
}
