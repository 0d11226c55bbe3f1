package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelize only writes primary-constructor properties, and this class has none, so anything held
 * in AsdaResponse does not survive parceling.
 */
@Parcelize
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class IroProductDetailsPlp : AsdaResponse(), Parcelable {

    /**
     * Every nested type ignores a "stability" field and any unknown JSON fields, so extra server
     * fields do not fail parsing.
     */
    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class TaxonomyInfo(
        @JsonProperty("category_id") val categoryId: String?,
        @JsonProperty("category_name") val categoryName: String?,
        @JsonProperty("dept_id") val deptId: String?,
        @JsonProperty("dept_name") val deptName: String?,
        @JsonProperty("aisle_id") val aisleId: String?,
        @JsonProperty("shelf_id") val shelfId: String?,
        @JsonProperty("shelf_name") val shelfName: String?,
        @JsonProperty("primary_shelf") val primaryShelf: String?
    ): Parcelable

    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Images(
        @JsonProperty("scene7_id") val scene7Id: String?,
        @JsonProperty("scene7_host") val scene7Host: String?
    ): Parcelable

    /**
     * Unlike the other nested types, these two values are non-nullable primitives, so they cannot
     * record an absent rating.
     */
    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class RatingReview(
        @JsonProperty("avg_star_rating") val avgStarRating: Float,
        @JsonProperty("total_review_count") val totalReviewCount: Int,
    ): Parcelable

    /**
     * Parcelize needs AvailabilityInfo, ComingSoonInfo and BundledItemsInventory to be Parcelable
     * as well.
     */
    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Inventory(
        @JsonProperty("cin") val cin: String?,
        @JsonProperty("store_number") val storeNumber: String?,
        @JsonProperty("availability_info") val availabilityInfo: AvailabilityInfo?,
        @JsonProperty("coming_soon_info") val comingSoonInfo: ComingSoonInfo?,
        @JsonProperty("bundled_items") val bundledItems: List<BundledItemsInventory>?,
        @JsonProperty("available_replacements") val availableReplacements: List<String>?
    ): Parcelable

}
