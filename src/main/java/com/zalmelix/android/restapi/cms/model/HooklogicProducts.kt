package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * This class represents the Product class
 *
 * @property productId current object product id
 * @property url object url
 * @property onProductViewBeacon view beacon url for this object
 * @property onProductClickBeacon click beacon url for this object
 * @property advertiserId Hooklogic advertiser id
 * @property clientAdvertiserId Hooklogic client advertiser id
 * @property lineItemId Hooklogic line item id
 * @property onProductLoadBeacon load beacon url for this object
 * @property onProductBasketBeacon basket change beacon url for this object
 * @property onProductWishlistBeacon wishlist beacon url for this object
 */

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class HooklogicProducts(

    @JsonProperty("product_id") var productId: String? = null,
    @JsonProperty("url") val url: String? = null,
    @JsonProperty("on_view_beacon") val onProductViewBeacon: String? = null,
    @JsonProperty("on_click_beacon") val onProductClickBeacon: String? = null,
    @JsonProperty("advertiser_id") val advertiserId: String? = null,
    @JsonProperty("client_advertiser_id") val clientAdvertiserId: String? = null,
    @JsonProperty("line_item_id") val lineItemId: String? = null,
    @JsonProperty("on_load_beacon") val onProductLoadBeacon: String? = null,
    @JsonProperty("on_basket_change_beacon") val onProductBasketBeacon: String? = null,
    @JsonProperty("on_wishlist_beacon") val onProductWishlistBeacon: String? = null

) : Parcelable
