/*
 * Every implementer must expose a mutable AdBannerModel property.
 */
package com.zalmelix.android.restapi.service.data.admon

import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

interface BannerWrapperInterface {
    var adBannerModel: AdBannerModel
}
