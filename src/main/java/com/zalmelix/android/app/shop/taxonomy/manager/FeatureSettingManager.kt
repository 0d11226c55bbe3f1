/*
 * A singleton implementation of IFeatureSettingManager that passes each flag query, with its
 * Context, straight to FeatureSettings and returns that result unchanged, so code holding the
 * interface can read these flags without calling FeatureSettings itself.
 */
package com.zalmelix.android.app.shop.taxonomy.manager

import android.content.Context
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.interfaces.IFeatureSettingManager

object FeatureSettingManager : IFeatureSettingManager {

    override fun isP13NOffersOnAisleEnabled(context: Context): Boolean {
        return FeatureSettings.isP13NOffersOnAisleEnabled(context)
    }

    override fun isCXOMigrationEnabled(context: Context): Boolean {
        return FeatureSettings.isCXOMigrationEnabled(context)
    }

    override fun isAllOffersP13NEnabled(context: Context): Boolean {
        return FeatureSettings.isAllOffersP13NEnabled(context)
    }

    override fun isRelatedSearchesEnabled(context: Context): Boolean {
        return FeatureSettings.isRelatedSearchesEnabled(context)
    }
}
