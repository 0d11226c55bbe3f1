package com.zalmelix.android.designlibrary

import android.content.Context
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.utils.RestApiUtil

object DesignConfig {

    val lowPriceImage: Int
        get() = R.drawable.ic_price_locked
    val newPriceLockImage: Int
        get() = RestApiUtil.getPriceDropRes()
    val newPriceLockPromoType: PromoType
        get() = PromoType.PRICE_DROP

    /**
     * Re-evaluated on every read, so a changed feature setting takes effect without a restart.
     */
    val asdaTitleBarLogo: Int
        get() =
            if (AsdaRestApiConfig.featureSettingManager.isAsdaPrideLogoEnabled(AsdaRestApiConfig.context)) {
                R.drawable.asda_pride_logo
            } else if (AsdaRestApiConfig.featureSettingManager.isChristmasLogoEnabled(AsdaRestApiConfig.context)) {
                R.drawable.asda_christmas_logo
            } else if (AsdaRestApiConfig.featureSettingManager.isEasterLogoEnabled(AsdaRestApiConfig.context)) {
                R.drawable.ic_asda_logo_easter
            } else {
                R.drawable.asda_logo
            }

    fun getRollbackPromoText(context: Context): String {
        return context.getString(R.string.great_offers)
    }
}
