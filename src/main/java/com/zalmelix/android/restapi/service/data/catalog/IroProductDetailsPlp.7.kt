/*
 * Model for one product-listing response, filled from JSON by Jackson through the `@JsonProperty`
 * keys. The same class is used both for the node, carrying its name, id and `Node` detail, and for
 * each entry of its own `products` list, so one parse yields a tree. Every property is nullable
 * and defaults to null, except `appliesRollback`, which defaults to false.
 */
package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped so new server fields don't fail parsing, and the "stability" key is
 * always ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsPlp : AsdaResponse() {

    @JsonProperty(value = "node_name")
    val nodeName: String? = null
    @JsonProperty(value = "node_id")
    val nodeId: String? = null

    @JsonProperty(value = "node")
    val node: Node? = null

    /**
     * Elements are the same type, so per-product fields below are read from these entries, while
     * the outer object also exposes them.
     */
    @JsonProperty(value = "products")
    val products: ArrayList<IroProductDetailsPlp>? = null

    /**
     * Flags such as this, `showROIFlag`, `stockLimit` and `restricted` stay raw strings, so
     * callers must interpret their values.
     */
    @JsonProperty(value = "prodFlag")
    val prodFlag: String? = null
    /**
     * The JSON key is "prodTitle" even though the property is named as a description.
     */
    @JsonProperty(value = "prodTitle")
    val productDescription: String? = null
    @JsonProperty(value = "brand_name")
    val brandName: String? = null
    @JsonProperty(value = "showROIFlag")
    val showROIFlag: String? = null
    @JsonProperty(value = "message")
    val message: String? = null
    @JsonProperty(value = "custom_badges")
    val customBadges: List<BadgeItem>? = null

    @JsonProperty(value = "price_info")
    val priceInfo: PriceInfo? = null

    /**
     * The only `var`, so this message can be replaced after parsing.
     */
    @JsonProperty(value = "markdown_option_message")
    var markdownOptionMessage: String? = null
    @JsonProperty(value = "availability")
    val availability: String? = null

    @JsonProperty(value = "block")
    val block: List<BlockItem>? = null
    @JsonProperty(value = "delivery")
    val delivery: List<Delivery>? = null

    @JsonProperty(value = "has_options")
    val hasOptions: Boolean? = null

    @JsonProperty(value = "has_variants")
    val hasVariants: Boolean? = null

    @JsonProperty(value = "bundle_price")
    val bundlePrice: BundleDiscountInfo? = null

    @JsonProperty(value = "bundled_items_price")
    val bundledItemsPrice: List<BundledItemsPrice>? = null

    @JsonProperty(value = "bundled_items_availability")
    val bundledItemsInventory: List<BundledItemsInventory>? = null
    /**
     * Not nullable: a missing key leaves it false rather than null.
     */
    @JsonProperty(value = "appliesRollback")
    val appliesRollback: Boolean = false
    @JsonProperty(value = "rollback")
    val rollback: Rollback? = null
    @JsonProperty(value = "stockLimit")
    val stockLimit: String? = null
    @JsonProperty(value = "productSubTitle")
    val productSubTitle: String? = null
    @JsonProperty(value = "badges")
    val badges: Badges? = null
    @JsonProperty(value = "restricted")
    val restricted: String? = null
    @JsonProperty(value = "bundle_components_check_required")
    val bundleComponentCheck : Boolean? =null

    @JsonProperty(value="milp")
    val milp: Boolean? = null

    @JsonProperty(value = "disclaimers")
    val disclaimers: List<DisclaimerItem>? = null
}
