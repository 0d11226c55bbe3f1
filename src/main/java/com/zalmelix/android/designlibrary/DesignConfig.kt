/*
 * Gives design resources from one place: drawables, a promo type and promo text. The logo and the
 * price drop flag are worked out on each read from AsdaRestApiConfig's feature setting manager and
 * context. Nothing is cached, so a setting change shows up on the next access.
 */
package com.zalmelix.android.designlibrary

import android.content.Context
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.utils.RestApiUtil

object DesignConfig {

    fun getLowPriceImage(): Int = R.drawable.ic_price_locked
    /**
     * Unlike the fixed drawable above, this resource comes from RestApiUtil.
     */
    fun getNewPriceLockImage(): Int = RestApiUtil.getPriceDropRes()
    fun getNewPriceLockPromoType(): PromoType = PromoType.PRICE_DROP

    /** Whether price drops show as the new (locked) price drop promotion. */
    fun isNewPriceDropEnabled(): Boolean =
        AsdaRestApiConfig.featureSettingManager.isDroppedLockedPromoEnabled(AsdaRestApiConfig.context)

    /**
     * Checks run in order: pride, then Christmas, then Easter, and the first enabled one wins. For
     * example, with pride and Christmas both on you get the pride logo, and with none on you get
     * the default logo.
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

    /**
     * Gives the same localized string for every caller. The context only supplies the resources.
     */
    fun getRollbackPromoText(context: Context): String {
        return context.getString(R.string.great_offers)
    }
}
