/*
 * Holds one CMS configuration block as Jackson decodes it. Properties marked @JsonProperty take
 * the snake_case JSON key, and the others take their own names. Unknown keys and the "stability"
 * key are skipped, and a property stays null when its key is absent. The class covers many block
 * shapes, so callers read only the properties their block type fills. Parcelling carries just a
 * marker int, so a copy read back from a parcel has every property null.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Setting ignoreUnknown stops decoding from failing when the payload has keys with no matching
 * property.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class ConfigsPdp() : Parcelable {

    @JsonProperty("redirect_url")
    var redirectUrl: String? = null

    @JsonProperty("auto_correct")
    var autoCorrect: String? = null

    var facets: List<Facet>? = null

    @JsonProperty("did_you_mean")
    var didYouMean: String? = null

    @JsonProperty("custom_title")
    var customTitle: Any? = null

    /**
     * Elements are untyped, so each is bound as a generic Jackson value such as a Map, a List or a
     * String.
     */
    var refinements: List<Any>? = null

    @JsonProperty("current_page")
    var currentPage: Int? = null

    @JsonProperty("records_per_page")
    var recordsPerPage: Int? = null

    @JsonProperty("max_pages")
    var maxPages: Int? = null

    var title: String? = null

    var keyword: String? = null

    @JsonProperty("mobile_view_format")
    var mobileViewFormat: String? = null

    @JsonProperty("placement_key")
    var placementKey: String? = null

    @JsonProperty("tracking_code")
    var trackingCode: String? = null

    @JsonProperty("recipe_collections")
    var recipeCollections: List<RecipeCollection>? = null

    var p13n: P13N? = null

    var type: String? = null

    var name: String? = null

    var rows: List<Row>? = null

    @JsonProperty("media_url")
    var mediaUrl: MediaUrl? = null

    var markup: String? = null

    @JsonProperty("promo_offer_type_code")
    var promoOfferTypeCode: Int? = null

    @JsonProperty("total_records")
    var totalRecords: Int? = null

    @JsonProperty("promo_display_name")
    var promoDisplayName: String? = null

    /**
     * Read into a Long, so numbers beyond the Int range still bind.
     */
    @JsonProperty("promo_start_date")
    var promoStartDate: Long? = null

    @JsonProperty("placement_id")
    var placementId: String? = null

    @JsonProperty("additional_contents")
    var additionalContents: List<AdditionalContent>? = null

    /**
     * Uses the same element type as additionalContents, so both lists can go through the same
     * code.
     */
    var banners: List<AdditionalContent>? = null

    @JsonProperty("mobile_page_size")
    var mobilePageSize: Int? = null

    @JsonProperty("link_destination")
    var linkDestination: LinkDestination? = null

    var viewports: List<Viewport>? = null

    var products: ProductsPdp? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the constant 1 and none of the properties. createFromParcel must read exactly one int
     * back so later reads from the same parcel stay aligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<ConfigsPdp> {
        override fun createFromParcel(parcel: Parcel): ConfigsPdp {
            // Consumes the marker so the next read in the parcel starts at the right offset. The
            // returned instance has every property null.
            parcel.readInt()
            return ConfigsPdp()
        }

        override fun newArray(size: Int): Array<ConfigsPdp?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Declared after the companion object but still an instance property, and Jackson binds it the
     * same way as the ones above.
     */
    @JsonProperty("retention_percent")
    var retentionPercent: Int? = null

    @JsonProperty("is_retention_enabled")
    var isRetentionEnabled: Boolean? = null

    @JsonProperty("is_decibel_enabled")
    var isDecibelEnabled: Boolean? = null

    var recipes: List<RecipeViewResponse.Recipe>? = null

    var skus: List<String>? = null

    @JsonProperty("include_sponsored_products")
    var includeSponsoredProducts: Boolean? = null

    var allignment: String? = null

    @JsonProperty("alt_text")
    var altText: String? = null

    @JsonProperty("is_hook_logic_insert")
    var isHookLogicInsert: Boolean? = null

    @JsonProperty("hook_logic_insert_product_count")
    var hookLogicInsertProductCount: Int? = null

    @JsonProperty("is_criteo_banner")
    var isCriteoBanner: Boolean? = null

    var ids: List<String>? = null


    @JsonProperty("nav_links")
    var navLinks: List<NavLink>? = null


}
