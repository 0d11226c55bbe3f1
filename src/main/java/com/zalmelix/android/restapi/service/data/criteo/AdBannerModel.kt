/*
 * Holds the data for one advertising banner as a single mutable value: image and link targets,
 * display text, pricing, attached product lists, placement beacon strings and analytics tracking
 * fields. It has no behaviour of its own, so callers set the properties and read them back, and
 * the class checks no relation between fields.
 */
package com.zalmelix.android.restapi.service.data.criteo

import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import java.util.HashMap

/**
 * Every parameter has a default, so an instance can be built empty and filled in later. Nullable
 * fields start null, the flags start false, and trackingInformation gets a fresh empty map for
 * each instance. As a data class, equals, hashCode and copy use every property. Changing a var
 * after the object is stored in a hash-based collection therefore changes its hash, and copy
 * shares the same lists and map instead of cloning them.
 */
data class AdBannerModel(
    var bannerImageURL: String? = null,
    var clickURL: String? = null,
    var placementKey: String? = null,
    var altText: String? = null,
    var altText2: String? = null,
    var trackingCode: String? = null,
    var templateType: String? = null,
    var fullTemplateType: String? = null,
    var productId: String? = null,
    var products: List<FavouritesBffModel.BannerProduct>? = null,
    var productName : String? = null,
    var promoIcon: String? = null,
    var shopNowbutton: Boolean? = null,
    var wasPrice : String? = null,
    var price : String? = null,
    var avgWeight : String? = null,
    var quantity : String? = null,
    var trackingInformation: HashMap<String, String> ?= HashMap(),
    var isCriteoEnabled: Boolean = false,
    var linkPath : String? = null,
    var linkQueryString : String? = null,
    var linkName : String? = null,
    var linkType : String? = null,
    var addToCart: Boolean? = null,
    var iroItems : List<IroProductDetailsPlp.Items>? = null,
    var isBrandAmplifierAd : Boolean = false,
    var cta : String? = null,
    var sbaShopTheBrand : Boolean = false,
    var dept : String? =null,
    var isFeaturedBrandAd : Boolean  = false,
    var bannerActionType : String? = null,
    var images : List<String>? = null,
    var isAdFlipper : Boolean = false,
    var isBws : Boolean = false,
    var trackingBannerSection :String? = null,
    var trackingBannerTaxonomyName : String? = null,
    var trackingBannerTaxonomyLevel : String? = null,
    var trackingBannerTaxonomyId : String? = null,
    var pageName : String ? = null,
    var searchTerm : String ? = null,
    var bannerTypeForAnalytics : String? = null,
    var fallbackBannerSource : String? =null,
    var onViewPlacementBeacon : String? = null,
    var onLoadPlacementBeacon : String? = null,
    var onClickPlacementBeacon : String? = null,
    var onFileClickPlacementBeacon : String? = null,
    var onBundleBasketChangePlacementBeacon : String? = null,
    var lineItemId : String? = null,
    var bannerRowNumber : Int? = null,
    var type : String? = null,
    var isSdrsItem : Boolean = false,
    var sdrsDepositPrice : String? =null
)
