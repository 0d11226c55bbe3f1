/*
 * Supplies the user-id header value: the single profile id for "allOffers" or "topOffers" types,
 * and otherwise an empty string.
 */
package com.zalmelix.android.cmsprovider.datasource

import com.zalmelix.android.cmsprovider.AsdaCMSConfig

class CMSRepositoryHelper {
    fun getUserId(type: String?): String {
        val uid = if (isValidForHeaderIntercept(type))
            AsdaCMSConfig.interfaceProfileIdEmitter.singleProfileId
        else
            null
        return uid ?: ""
    }

    fun isValidForHeaderIntercept(type: String?) =
        type == "allOffers" || type == "topOffers"
}
