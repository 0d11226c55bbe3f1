/*
 * Wraps a single AdBannerModel, like the Criteo wrapper, but as a distinct type.
 */
package com.zalmelix.android.restapi.service.data.admon

import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

data class TempoBannerForWrapper(
    override var adBannerModel: AdBannerModel
): BannerWrapper()
