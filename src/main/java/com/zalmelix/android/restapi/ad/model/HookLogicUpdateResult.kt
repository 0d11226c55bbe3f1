/*
 * Carries products plus the positions to update, empty by default, and an optional taxonomy id.
 */
package com.zalmelix.android.restapi.ad.model

import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.Products

data class HookLogicUpdateResult(
    val products: Products,
    val updatePositions: List<Int> = arrayListOf(),
    val taxonomyId: String? = null
): ProductUpdateType
