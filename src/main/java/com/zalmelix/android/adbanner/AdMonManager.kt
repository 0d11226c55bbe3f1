/*
 * Implements IAdMonManager by handing each AdditionalConfig to MappingBannerModelToMerchandising
 * and returning the AdBannerModel it builds, keeping no state of its own between calls.
 */
package com.zalmelix.android.adbanner

import com.zalmelix.android.admonetization.network.datamapping.MappingBannerModelToMerchandising
import com.zalmelix.android.base.interfaces.IAdMonManager
import com.zalmelix.android.restapi.cms.model.AdditionalConfig
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

class AdMonManager : IAdMonManager {

    /**
     * Mapping is delegated to a fresh mapper on every call.
     */
    override fun convertToAdBannerModel(additionalConfig: AdditionalConfig): AdBannerModel {
        return MappingBannerModelToMerchandising().convertToAdBannerModel(additionalConfig)
    }

}
