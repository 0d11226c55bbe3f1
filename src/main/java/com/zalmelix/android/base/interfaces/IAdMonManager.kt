/*
 * Builds an AdBannerModel directly from an AdditionalConfig, with no type argument or Rx wrapper.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.cms.model.AdditionalConfig
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

interface IAdMonManager {
    fun convertToAdBannerModel(additionalConfig: AdditionalConfig): AdBannerModel
}
