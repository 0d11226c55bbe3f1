/*
 * Builds a new Merchandising.Banner from one AdBannerModel by copying its display, tracking and
 * analytics fields, wrapping its link fields in a new Link, and attaching a shelf item for the
 * promoted product. The shelf item is built from the iroItems entry whose itemId equals productId.
 * Without such an entry, a title-only item is made from productName, and if there is no
 * productName either, the banner has no item.
 */
package com.zalmelix.android.admonetization.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.cms.Link
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

/**
 * This formatter is used to transform the AdBannerModel to Merchandising Banner model
 * for updating the Shop Carousel item banner
 */
class AdBannerModelToMerchandisingBannerFormatter :
    IFormatter<AdBannerModel, Merchandising.Banner>{
    override fun format(input: AdBannerModel): Merchandising.Banner {
        val bannerItem = Merchandising.Banner()
        bannerItem.apply {
            this.bannerimage = input.bannerImageURL
            this.placementKey = input.placementKey
            this.displayname = input.altText
            this.trackingCode = input.trackingCode
            this.bannerDisplayType = input.templateType
            this.fullTemplateType = input.fullTemplateType
            this.productid = input.productId
            this.buttonShopNow = input.shopNowbutton
            this.addToCart = input.addToCart
            // The tracking map is copied into a new HashMap, so later changes to the model's map
            // do not reach the banner; a null or empty map gives an empty map, never null.
            this.trackingInformation = getMapData(input.trackingInformation)
            this.isCriteoEnabled = input.isCriteoEnabled
            this.trackingBannerSection = input.trackingBannerSection
            this.trackingBannerTaxonomyName = input.trackingBannerTaxonomyName
            this.trackingBannerTaxonomyLevel = input.trackingBannerTaxonomyLevel
            this.trackingBannerTaxonomyId = input.trackingBannerTaxonomyId
            this.lineItemId = input.lineItemId
            this.bannerTypeForAnalytics = input.bannerTypeForAnalytics
            this.fallbackBannerSource = input.fallbackBannerSource
            this.pageName = input.pageName
            this.searchTerm = input.searchTerm
        }

        val link = Link()
        link.apply {
            this.path = input.linkPath
            this.queryString = input.linkQueryString
            this.linkName = input.linkName
            this.linkType = input.linkType
        }
        bannerItem.link = link

        //convert IroProduct object to Shelf item object
        val itemObj = input.iroItems?.find {
            it.itemId == input.productId
        }
        if (itemObj != null) {
            bannerItem.bannerItem =
                ShelfListItem.buildShelfObject(itemObj, false, false)
        } else if (!input.productName.isNullOrEmpty()) {
            val shelfItem = ShelfListItem()
            shelfItem.title = input.productName
            bannerItem.bannerItem = shelfItem
        }
        // Only a banner built from a matched item gets a basket beacon, and only when its
        // onBasketBeacon property is a String; any other type is dropped by the safe cast.
        if (bannerItem.bannerItem != null && itemObj != null) (itemObj.additionalProperties["onBasketBeacon"] as? String)?.let { bannerItem.bannerItem.onBasketChangeBeacon = it }

        return bannerItem
    }


    private fun getMapData(map : Map<String,String>?) : HashMap<String,String> {
        val stringData = HashMap<String,String>()
        if (map?.isNotEmpty() == true){
            for (item in map.entries) {
                stringData[item.key] = item.value
            }
        }
        return stringData
    }
}
