/*
 * Holds one CMS configuration block as a flat set of optional settings that Jackson fills from
 * JSON, covering banners, media, product lists, paging, search, facets, recipes and
 * personalisation. Jackson builds the object with the no-argument constructor and then calls each
 * property's setter whose JSON key appears in the payload; any key that is absent leaves the
 * property at its initial value. Callers read whichever properties apply to the component they
 * render and must handle nulls. The Parcelable implementation writes no property data, so an
 * instance that is unparceled comes back with every property at its default.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Ignoring unknown keys lets the server add new fields without making deserialization fail. The
 * "stability" key is also skipped even when it is present.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
class Configs : Parcelable {

    /**
     * Some properties, such as this one, ids, banners and type, name their key only on the getter
     * and setter. Jackson still binds them through those accessor methods.
     */
    @get:JsonProperty("recipes")
    @set:JsonProperty("recipes")
    var recipes: List<RecipeViewResponse.Recipe>? = null

    /**
     * Properties like this one are nullable and start as null, so an absent key or a JSON null
     * stays null. Callers can therefore tell "not configured" apart from an empty string, 0 or
     * false.
     */
    @get:JsonProperty("placement_id")
    @set:JsonProperty("placement_id")
    @JsonProperty("placement_id")
    var placementId: String? = null

    @get:JsonProperty("promotion_types")
    @set:JsonProperty("promotion_types")
    @JsonProperty("promotion_types")
    var promotionTypes: MutableList<String>? = null

    @get:JsonProperty("media_url")
    @set:JsonProperty("media_url")
    @JsonProperty("media_url")
    var mediaUrl: MediaUrl? = null

    @get:JsonProperty("link_destination")
    @set:JsonProperty("link_destination")
    @JsonProperty("link_destination")
    var linkDestination: LinkDestination? = null

    @get:JsonProperty("markup")
    @set:JsonProperty("markup")
    @JsonProperty("markup")
    var markup: String? = null

    /**
     * The quoted string is the key on the wire and must match the server's spelling exactly. The
     * Kotlin property can be renamed freely, but changing the string stops the value from binding.
     */
    @get:JsonProperty("allignment")
    @set:JsonProperty("allignment")
    @JsonProperty("allignment")
    var allignment: String? = null

    @get:JsonProperty("viewports")
    @set:JsonProperty("viewports")
    @JsonProperty("viewports")
    var viewports: List<Viewport>? = null

    @get:JsonProperty("retention_percent")
    @set:JsonProperty("retention_percent")
    @JsonProperty("retention_percent")
    var retentionPercent: Int? = null

    @get:JsonProperty("personalised_items")
    @set:JsonProperty("personalised_items")
    @JsonProperty("personalised_items")
    var personalisedItems: MutableList<PersonalisedItems>? = null

    @get:JsonProperty("is_retention_enabled")
    @set:JsonProperty("is_retention_enabled")
    @JsonProperty("is_retention_enabled")
    var isRetentionEnabled: Boolean? = null

    @get:JsonProperty("banner_type")
    @set:JsonProperty("banner_type")
    @JsonProperty("banner_type")
    var bannerType: String? = null

    @get:JsonProperty("tablet_media_url")
    @set:JsonProperty("tablet_media_url")
    @JsonProperty("tablet_media_url")
    var tabletMediaUrl: MediaUrl? = null

    @get:JsonProperty("mobile_media_url")
    @set:JsonProperty("mobile_media_url")
    @JsonProperty("mobile_media_url")
    var mobileMediaUrl: MediaUrl? = null

    @get:JsonProperty("alt_text")
    @set:JsonProperty("alt_text")
    @JsonProperty("alt_text")
    var altText: String? = null

    /**
     * The Kotlin name differs from the JSON key. This list is filled from "monetized_items", so
     * search for the key string rather than the property name when tracing data.
     */
    @get:JsonProperty("monetized_items")
    @set:JsonProperty("monetized_items")
    @JsonProperty("monetized_items")
    var monetizedItemsSKUs: MutableList<String>? = null

    @get:JsonProperty("is_decibel_enabled")
    @set:JsonProperty("is_decibel_enabled")
    @JsonProperty("is_decibel_enabled")
    var isDecibelEnabled: Boolean? = null

    @get:JsonProperty("monetized_products")
    @set:JsonProperty("monetized_products")
    @JsonProperty("monetized_products")
    var monetizedProducts: Products? = null

    @get:JsonProperty("mobile_view_format")
    @set:JsonProperty("mobile_view_format")
    @JsonProperty("mobile_view_format")
    var mobileViewFormat: String? = null

    @get:JsonProperty("additional_contents")
    @set:JsonProperty("additional_contents")
    @JsonProperty("additional_contents")
    var additionalContents: List<AdditionalContent>? = null

    /**
     * Filled from the short keys "mobile" and "tablet"; the property names add the Artifacts
     * suffix.
     */
    @get:JsonProperty("mobile")
    @set:JsonProperty("mobile")
    @JsonProperty("mobile")
    var mobileArtifacts: List<MobileArtifacts>? = null

    @get:JsonProperty("tablet")
    @set:JsonProperty("tablet")
    @JsonProperty("tablet")
    var tabletArtifacts: List<TabletArtifacts>? = null

    @get:JsonProperty("ids")
    @set:JsonProperty("ids")
    var ids: List<String>? = null

    @get:JsonProperty("keyword")
    @set:JsonProperty("keyword")
    @JsonProperty("keyword")
    var keyword: String? = null
    @get:JsonProperty("banners")
    @set:JsonProperty("banners")
    var banners: List<AdditionalContent>? = null
    @get:JsonProperty("type")
    @set:JsonProperty("type")
    var type: String? = null

    @JsonIgnore
    @JsonProperty("\$ invalid_field \$")
    var rowNumber: Int? = null
    /**
     * With no annotation, Jackson binds this through its bean accessors under the plain key
     * "dept".
     */
    var dept: String? = null

    @get:JsonProperty("total_records")
    @set:JsonProperty("total_records")
    @JsonProperty("total_records")
    var totalRecords: Int? = null

    @get:JsonProperty("include_sponsored_products")
    @set:JsonProperty("include_sponsored_products")
    @JsonProperty("include_sponsored_products")
    var includeSponsoredProducts: Boolean? = null

    @get:JsonProperty("records_per_page")
    @set:JsonProperty("records_per_page")
    @JsonProperty("records_per_page")
    var recordsPerPage: Int? = null

    @get:JsonProperty("position")
    @set:JsonProperty("position")
    @JsonProperty("position")
    var position: Int? = null

    @get:JsonProperty("facet_type")
    @set:JsonProperty("facet_type")
    @JsonProperty("facet_type")
    var facetType: String? = null

    @get:JsonProperty("is_criteo_banner")
    @set:JsonProperty("is_criteo_banner")
    @JsonProperty("is_criteo_banner")
    var isCriteoBanner: Boolean? = null

    @get:JsonProperty("brand_id")
    @set:JsonProperty("brand_id")
    @JsonProperty("brand_id")
    var brandId: String? = null

    @get:JsonProperty("recipe_collections")
    @set:JsonProperty("recipe_collections")
    var recipeCollections: List<RecipeCollection>? = null

    @get:JsonProperty("max_pages")
    @set:JsonProperty("max_pages")
    @JsonProperty("max_pages")
    var maxPages: Int? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    @JsonProperty("title")
    var title: String? = null

    @get:JsonProperty("placement_key")
    @set:JsonProperty("placement_key")
    @JsonProperty("placement_key")
    var placementKey: String? = null

    @get:JsonProperty("products")
    @set:JsonProperty("products")
    @JsonProperty("products")
    var products: Products? = null

    /**
     * Declared as Any?, so Jackson stores whatever JSON shape arrives: a String, a number, a
     * Boolean, a Map for an object or a List for an array. Readers must check the runtime type
     * before using it.
     */
    @get:JsonProperty("custom_title")
    @set:JsonProperty("custom_title")
    @JsonProperty("custom_title")
    var customTitle: Any? = null

    /**
     * Filled from "department_map", not from a key named after the property.
     */
    @get:JsonProperty("department_map")
    @set:JsonProperty("department_map")
    @JsonProperty("department_map")
    var deptMap: List<DepartMent>? = null

    @get:JsonProperty("promo_offer_type_code")
    @set:JsonProperty("promo_offer_type_code")
    var promoOfferTypeCode: Int? = null

    @get:JsonProperty("promo_start_date")
    @set:JsonProperty("promo_start_date")
    var promoStartDate: Long? = null

    @get:JsonProperty("did_you_mean")
    @set:JsonProperty("did_you_mean")
    @JsonProperty("did_you_mean")
    var didYouMean: String? = null

    /**
     * Unlike most properties here, this one is non-null with a default of false. A payload without
     * the key therefore reads as false, and callers never see null.
     */
    @JsonProperty("is_popular_brand")
    var isPopularBrand: Boolean = false

    @get:JsonProperty("promo_display_name")
    @set:JsonProperty("promo_display_name")
    var promoDisplayName: String? = null

    @get:JsonProperty("redirect_url")
    @set:JsonProperty("redirect_url")
    @JsonProperty("redirect_url")
    var redirectUrl: String? = null

    @get:JsonProperty("query_relaxation_strategy")
    @set:JsonProperty("query_relaxation_strategy")
    @JsonProperty("query_relaxation_strategy")
    var queryRelaxationStrategy: String? = null

    @get:JsonProperty("is_hook_logic_insert")
    @set:JsonProperty("is_hook_logic_insert")
    var isHookLogicInsert: Boolean? = null

    @get:JsonProperty("hook_logic_insert_product_count")
    @set:JsonProperty("hook_logic_insert_product_count")
    var hookLogicInsertProductCount: Int? = null

    /**
     * This is also non-null and defaults to false when the key is missing. That keeps the check
     * for the first insert position a plain boolean test.
     */
    @get:JsonProperty("skip_first_hooklogic_insert_position")
    @set:JsonProperty("skip_first_hooklogic_insert_position")
    @JsonProperty("skip_first_hooklogic_insert_position")
    var skipFirstHookLogicPosition: Boolean = false

    /**
     * The elements are untyped: each one is whatever Jackson produces for that JSON value, such as
     * a Map, a List, a scalar or null.
     */
    @get:JsonProperty("refinements")
    @set:JsonProperty("refinements")
    @JsonProperty("refinements")
    var refinements: List<Any?>? = null

    @get:JsonProperty("previously_purchased")
    @set:JsonProperty("previously_purchased")
    @JsonProperty("previously_purchased")
    var previouslyPurchased: MutableList<PreviouslyPurchased>? = null

    @get:JsonProperty("tracking_code")
    @set:JsonProperty("tracking_code")
    @JsonProperty("tracking_code")
    var trackingCode: String? = null

    @get:JsonProperty("facets")
    @set:JsonProperty("facets")
    @JsonProperty("facets")
    var facets: MutableList<Facet>? = null

    @get:JsonProperty("featured_items")
    @set:JsonProperty("featured_items")
    @JsonProperty("featured_items")
    var featuredItems: List<FeaturedItem>? = null

    @get:JsonProperty("current_page")
    @set:JsonProperty("current_page")
    @JsonProperty("current_page")
    var currentPage: Int? = null

    @JsonProperty("rows")
    var rows: List<Row>? = null

    @get:JsonProperty("reranked")
    @set:JsonProperty("reranked")
    @JsonProperty("reranked")
    var reranked: Boolean? = null

    @get:JsonProperty("position_change")
    @set:JsonProperty("position_change")
    @JsonProperty("position_change")
    var positionChange: List<PositionChange>? = null

    @get:JsonProperty("samples_type")
    @set:JsonProperty("samples_type")
    @JsonProperty("samples_type")
    var samplesType: String? = null

    @get:JsonProperty("skus")
    @set:JsonProperty("skus")
    @JsonProperty("skus")
    var skus: MutableList<String>? = null

    @get:JsonProperty("app_selector")
    @set:JsonProperty("app_selector")
    @JsonProperty("app_selector")
    var appSelector: String? = null

    @get:JsonProperty("auto_correct")
    @set:JsonProperty("auto_correct")
    @JsonProperty("auto_correct")
    var autoCorrect: String? = null

    @get:JsonProperty("p13n")
    @set:JsonProperty("p13n")
    @JsonProperty("p13n")
    var p13n: P13N? = null

    @get:JsonProperty("mobile_page_size")
    @set:JsonProperty("mobile_page_size")
    @JsonProperty("mobile_page_size")
    var mobilePageSize: Int? = null

    @get:JsonProperty("name")
    @set:JsonProperty("name")
    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("nav_links")
    var navLinks: List<NavLink>? = null

    /**
     * Starts as an empty list rather than null, so when the key is absent callers can iterate it
     * without a null check.
     */
    @get:JsonProperty("pills")
    @set:JsonProperty("pills")
    @JsonProperty("pills")
    var pills: List<Pills> = emptyList()

    /**
     * Returns 0 because nothing written to the parcel needs special handling, such as a file
     * descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only a single constant int and none of the properties. This one int is the whole
     * parcel contract that createFromParcel below has to mirror.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    /**
     * Naming the companion object CREATOR gives the class the static CREATOR field that Android
     * looks up to rebuild Parcelable instances.
     */
    companion object CREATOR : Parcelable.Creator<Configs> {
        override fun createFromParcel(parcel: Parcel): Configs {
            // Reads the one int that writeToParcel wrote, so the parcel's read position ends where
            // this object's data ends. Without this read, any values written after this object in
            // the same parcel would be read from the wrong offset.
            parcel.readInt()
            // Returns a fresh instance, so every property is back at its declared default and none
            // of the sender's values arrive.
            return Configs()
        }

        /**
         * Android calls this when unparceling arrays; each slot starts as null until it is filled.
         */
        override fun newArray(size: Int): Array<Configs?> {
            return arrayOfNulls(size)
        }
    }
}
