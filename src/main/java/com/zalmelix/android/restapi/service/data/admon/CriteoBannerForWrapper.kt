/*
 * Wraps a single AdBannerModel as a BannerWrapper subtype with data-class equality.
 */
package com.zalmelix.android.restapi.service.data.admon

import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

data class CriteoBannerForWrapper(
    override var adBannerModel: AdBannerModel
    ): BannerWrapper()
