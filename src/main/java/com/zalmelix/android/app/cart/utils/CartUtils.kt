/*
 * Reads the trolley personalization and offers settings from SharedPreferencesUtil for a given
 * Context. Each getter simply returns the stored String. The enable check depends on the build:
 * outside dev builds it returns the stored enabled flag, and dev builds read an integer local
 * setting that defers to that flag, forces it on or forces it off.
 */
package com.zalmelix.android.app.cart.utils

import android.content.Context

import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.utils.Utils

fun getP13NTrolleyPlacementId(context: Context): String {
    return SharedPreferencesUtil.getPrefP13nTrolleyPlacementId(context)
}

fun getP13NTrolleyLimit(context: Context): String {
    return SharedPreferencesUtil.getPrefP13nTrolleyLimit(context)
}

fun isP13NForTrolleyEnabled(context: Context): Boolean {

    if (!Utils.isDevBuild()) {
        return SharedPreferencesUtil.getP13nTrolleyEnabledFlag(context)
    }

    // Only reached in dev builds, so the second argument here is always true.
    val localFlagSetting = SharedPreferencesUtil.getP13nTrolleySetting(
        context,
        Utils.isDevBuild()
    )
    // 0 defers to the stored flag, 1 forces it on, any other value turns it off
    return when (localFlagSetting) {
        0 -> SharedPreferencesUtil.getP13nTrolleyEnabledFlag(context)
        1 -> true
        else -> false
    }
}

fun getP13NTCampaignId(context: Context): String {
    return SharedPreferencesUtil.getPrefP13nTrolleyCampaignId(context)
}

fun getP13NTrolleyVariationId(context: Context): String {
    return SharedPreferencesUtil.getPrefP13nTrolleyVariationId(context)
}

fun getOffersTrolleyPlacementId(context: Context): String {
    return SharedPreferencesUtil.getPrefOffersTrolleyPlacementId(context)
}

fun getOffersTrolleyLimit(context: Context): String {
    return SharedPreferencesUtil.getPrefOffersTrolleyLimit(context)
}
