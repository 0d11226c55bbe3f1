/*
 * Checks whether a FavouritesBffModel.CriteoBanner has the data it needs to render. At the first
 * missing piece it logs the reason and returns false. The image rule depends on the template: the
 * dynamic check comes first, then the flipper check, then the single image default. The brand
 * amplifier and static rules apply after the image rule, so a banner can still fail on either of
 * them.
 */
package com.zalmelix.android.admonetization.validator

import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel

class CriteoBannerValidator {

    fun validateCriteoBanner(
        criteoBanner: FavouritesBffModel.CriteoBanner,
        bannerProduct: IroProductDetailsPlp.Items?,
        bampItems: List<IroProductDetailsPlp.Items>?,
        adUtils: AdUtils,
        productImage: String?
    ): Boolean {
        // A dynamic template needs both the matched product and a non-blank product image. If the
        // template is also a flipper, only this image rule applies, because the branches are
        // exclusive.
        if (adUtils.isDynamicAd(criteoBanner.templateType)) {
            if (bannerProduct == null || productImage.isNullOrBlank()) {
                AsdaBaseCoreConfig.asdaLogger.log(
                    "AsdaInAppEvent",
                    message = "Dynamic ad. Not rendering banner as either the banner product or image is not available."
                )
                return false
            }
        } else if (adUtils.isAdFlipper(criteoBanner.templateType, criteoBanner.fullTemplateType)) {
            if (criteoBanner.imgUrl1.isNullOrBlank() || criteoBanner.imgUrl2.isNullOrBlank()) {
                AsdaBaseCoreConfig.asdaLogger.log(
                    "AsdaInAppEvent",
                    message = "Flipper ad. Not rendering banner as the image is not available."
                )
                return false
            }
        } else {
            // Any other template needs a non-blank imgUrl.
            if (criteoBanner.imgUrl.isNullOrBlank()) {
                AsdaBaseCoreConfig.asdaLogger.log(
                    "AsdaInAppEvent",
                    message = "Not rendering criteo banner as the image is not available."
                )
                return false
            }
        }
        // Example: a brand amplifier banner with a valid image but a null or empty bampItems list
        // is rejected here.
        if (criteoBanner.isBrandAmplifierAd && bampItems.isNullOrEmpty()) {
            AsdaBaseCoreConfig.asdaLogger.log(
                "AsdaInAppEvent",
                message = "Brand Amplifier ad. Not rendering banner as the bampItems is not available."
            )
            return false
        }
        // Example: a static banner with imgUrl set but a blank urlRedirection passes the image
        // check above and fails here.
        if (adUtils.isStaticAd(criteoBanner.templateType) && criteoBanner.urlRedirection.isNullOrBlank()) {
            AsdaBaseCoreConfig.asdaLogger.log(
                "AsdaInAppEvent",
                message = "Static ad. Not rendering banner as the redirection url is not available."
            )
            return false
        }
        return true
    }
}
