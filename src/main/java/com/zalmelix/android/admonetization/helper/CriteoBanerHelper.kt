/*
 * Checks whether a Criteo banner's module type is the google type, ignoring letter case.
 */
package com.zalmelix.android.admonetization.helper

import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel

class CriteoBanerHelper {
    companion object{
        const val MODULE_TYPE_GOOGLE = "google"
    }
    fun isModuleTypeGoogle(banner: FavouritesBffModel.CriteoBanner): Boolean {
        // A null moduleType becomes an empty string, so it returns false instead of failing.
        return MODULE_TYPE_GOOGLE.equals(banner.moduleType?:"", ignoreCase = true)
    }
}
