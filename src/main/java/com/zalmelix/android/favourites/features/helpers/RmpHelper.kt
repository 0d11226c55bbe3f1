/*
 * Starts the RMP request for one favourites department: its Criteo and HookLogic flags are read
 * from that department's config, and the key is normalised by IroDeptListHelper.format, so "Fruit
 * & Veg" becomes "fruit_veg", before everything goes to the shared rmpManager.
 */
package com.zalmelix.android.favourites.features.helpers

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.restapi.cms.model.AdditionalConfig
import java.util.UUID

class RmpHelper {

    /**
     * Initiates the RMP request for the favourites department identified by [key].
     */
    @Synchronized
    fun initiateRmpRequests(
        pageId: UUID,
        additionalInfo: Map<String, Any>?,
        updatedDeptNameAndConfigMap: Map<String, AdditionalConfig>,
        key: String,
        departmentId: String?
    ) {
        // A key missing from the map, or a null flag, gives false for both flags.
        val isCriteoCall = updatedDeptNameAndConfigMap[key]?.isCriteoBanner.orFalse()
        val isHookLogic = updatedDeptNameAndConfigMap[key]?.isHookLogicInsert.orFalse()

        AsdaFavoritesConfig.rmpManager.initiateRmpRequestForFav(
            pageId,
            IroDeptListHelper().format(key),
            departmentId,
            isHookLogic,
            isCriteoCall,
            additionalInfo
        )
    }
}
