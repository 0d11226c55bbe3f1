/*
 * Centralizes how the regulars view gets its layout and two home-page settings, reading the limit
 * from shared preferences and the flag from the favourites feature settings, each through the
 * passed Context.
 */
package com.zalmelix.android.favourites.features.regulars.helper

import android.content.Context
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.regulars.view.YRLayout
import com.zalmelix.android.favourites.features.regulars.view.YRLayoutVariant2
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

object YRLayoutFactory {

    /**
     * Always builds YRLayoutVariant2, whatever the settings.
     */
    fun getYRLayout(context:Context): YRLayout {
        return YRLayoutVariant2(context)
    }

    fun getYRHomePageLimit(context: Context): String {
        return SharedPreferencesUtil.getYRItemMaxLimitForHFSS(context)
    }

    fun getRegularsHFSSEnabled(context: Context): Boolean {
        return AsdaFavoritesConfig.featureSettings.isHomeHFSSRegularsEnabled(context)
    }

}
