/*
 * Decides whether the trolley personalization campaign applies. The result is true only when the
 * local enable check in CartUtils passes and FeatureSettings reports the trolley feature on for
 * the stored campaign and variation ids.
 */
package com.zalmelix.android.app.cart.validator

import android.content.Context

import com.zalmelix.android.app.cart.utils.getP13NTCampaignId
import com.zalmelix.android.app.cart.utils.getP13NTrolleyVariationId
import com.zalmelix.android.app.cart.utils.isP13NForTrolleyEnabled
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.validator.Validator

class CartCampaignValidator : Validator<Context>() {

    override fun isValid(context: Context): Boolean {
        // The && short-circuits, so the campaign and variation ids are not read when the local
        // check is false.
        return isP13NForTrolleyEnabled(context) && FeatureSettings.isP13TrolleyFeatureEnabled(
            context,
            getP13NTCampaignId(context),
            getP13NTrolleyVariationId(context)
        )
    }
}
