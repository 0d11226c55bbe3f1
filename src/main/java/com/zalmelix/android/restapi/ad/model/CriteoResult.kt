/*
 * Bundles an ad fetch outcome: optional banners, a failure flag and an optional ad banner model.
 */
package com.zalmelix.android.restapi.ad.model

import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel

data class CriteoResult(
    val banners: List<FavouritesBffModel.CriteoBanner>?,
    val failed: Boolean,
    val adBannerModel: AdBannerModel?
)
