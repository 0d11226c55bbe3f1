/*
 * Decides whether P13N offers are enabled. Non-dev builds use the stored enabled flag. Dev builds
 * read a stored setting: 0 defers to that flag, 1 forces the offers on, and any other value turns
 * them off.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.utils

import android.content.Context

import com.zalmelix.android.base.core.Base
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

fun isP13NOffersEnabled(context: Context): Boolean {
    val check = if (!Base.isDevBuild()) {
        SharedPreferencesUtil.getP13NOffersEnabledFlag(context)
    } else {
        when (SharedPreferencesUtil.getP13NOffersSetting(context, Base.isDevBuild())) {
            0 -> SharedPreferencesUtil.getP13NOffersEnabledFlag(context)
            1 -> true
            else -> false
        }
    }

    return check
}
