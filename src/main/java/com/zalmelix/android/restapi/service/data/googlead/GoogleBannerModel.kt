/*
 * Pairs a placement name with an optional ad banner and an optional zone type.
 */
package com.zalmelix.android.restapi.service.data.googlead

import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

data class GoogleBannerModel(
    val placement:String,
    val adBannerModel: AdBannerModel? =null,
    val zoneType:String? = null
)
