/*
 * Pairs a GoogleBannerModel with an AdBannerModel, and equality uses both. Only adBannerModel is
 * reachable through the interface.
 */
package com.zalmelix.android.restapi.service.data.admon

import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.googlead.GoogleBannerModel

data class GoogleBannerForWrapper(
    val banner: GoogleBannerModel,
    override var adBannerModel: AdBannerModel
) : BannerWrapper()
