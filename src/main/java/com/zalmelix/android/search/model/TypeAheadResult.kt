/*
 * Defines the Jackson-mapped model of a type-ahead search response. A top-level result wraps a
 * Payload, which holds suggested product items, suggested search terms and metadata about the
 * query. Every level ignores unknown JSON properties, so extra fields in a response do not make
 * deserialization fail. Items build their image URLs either from the search core's base URL or
 * from their Scene7 fields. Items also carry mutable state that is set after parsing.
 */
package com.zalmelix.android.search.model

import com.zalmelix.android.search.AsdaSearchCore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Listing "stability" in value makes Jackson ignore that property when reading and writing.
 * ignoreUnknown drops any other field that is not declared here.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class TypeAheadResult(
    @JsonProperty("payload")
    val payload: Payload,
    @JsonProperty("status")
    val status: String?
) {
    /**
     * autoSuggestionItems is a var, so the parsed list can be replaced after deserialization,
     * while the other payload fields stay fixed.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Payload(
        @JsonProperty("autoSuggestionItems")
        var autoSuggestionItems: List<AutoSuggestionItem>?,
        @JsonProperty("autoSuggestionTerms")
        val autoSuggestionTerms: List<AutoSuggestionTerm>?,
        @JsonProperty("keyword")
        val keyword: String?,
        @JsonProperty("maxResults")
        val maxResults: Int?,
        @JsonProperty("shipOnDate")
        val shipOnDate: String?,
        @JsonProperty("storeId")
        val storeId: String?,
        @JsonProperty("totalResult")
        val totalResult: Int?
    ) {
        /**
         * One suggested product. Only salesUnit and skuId are non-null, so an item whose JSON
         * lacks either one cannot be constructed. maxQty is a var and can be changed after
         * parsing.
         */
        @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
        data class AutoSuggestionItem(
            @JsonProperty("availability")
            val availability: String?,
            @JsonProperty("avgWeight")
            val avgWeight: String?,
            @JsonProperty("brand")
            val brand: String?,
            @JsonProperty("deptId")
            val deptId: String?,
            @JsonProperty("deptName")
            val deptName: String?,
            @JsonProperty("extraLargeImageURL")
            public val extraLargeImageURL: String?,
            @JsonProperty("futureItemText")
            val futureItemText: String?,
            @JsonProperty("imageURL")
            public val imageURL: String?,
            @JsonProperty("isBundle")
            val isBundle: Boolean?,
            @JsonProperty("maxQty")
            var maxQty: String?,
            @JsonProperty("price")
            val price: String?,
            @JsonProperty("pricePerUOM")
            val pricePerUOM: String?,
            @JsonProperty("productURL")
            val productURL: String?,
            @JsonProperty("promoDetail")
            public val promoDetail: String?,
            @JsonProperty("promoId")
            val promoId: String?,
            @JsonProperty("promoOfferTypeCode")
            val promoOfferTypeCode: String?,
            @JsonProperty("promoType")
            val promoType: String?,
            @JsonProperty("salesUnit")
            val salesUnit: String,
            @JsonProperty("scene7AssetId")
            public val scene7AssetId: String?,
            @JsonProperty("scene7Host")
            public val scene7Host: String?,
            @JsonProperty("skuId")
            val skuId: String,
            @JsonProperty("skuName")
            val skuName: String?,
            @JsonProperty("superDeptId")
            val superDeptId: String?,
            @JsonProperty("superDeptName")
            val superDeptName: String?,
            @JsonProperty("wasPrice")
            val wasPrice: String?,
            @JsonProperty("weight")
            val weight: String?,
            @JsonProperty("onSale")
            val onSale: Boolean?,
            @JsonProperty("salePrice")
            val salePrice: String?,
            @JsonProperty("cin")
            val cin: String?,
            @JsonProperty("loyaltyInfoStartDate")
            val loyaltyInfoStartDate: String?,
            @JsonProperty("loyaltyInfoEndDate")
            val loyaltyInfoEndDate: String?,
            @JsonProperty("loyaltyPromoType")
            val loyaltyPromoType: String?,
            @JsonProperty("sdrsDepositPrice")
            val sdrsDepositPrice: String?,
            @JsonProperty("isClothingProduct")
            val isClothingProduct: Boolean?,
            @JsonProperty("is_hfss")
            public val isHfss: Boolean? = false,
            @JsonProperty("isSdrs")
            public val isSdrs: Boolean? = false
        ) {
            // Images are served from the "i." subdomain of the base URL
            public fun getImagePath(): String {
                return AsdaSearchCore.getBaseUrl().replace("https://", "https://i.") +
                        "$imageURL"
            }

            public fun getScene7ImagePath(): String {
                // Both the asset id and the host must be non-empty, even though the returned
                // string uses only the asset id.
                if (!scene7AssetId.isNullOrEmpty() && !scene7Host.isNullOrEmpty()) {
                    // Appends fixed query parameters to the asset id: sharp2 resampling, JPEG
                    // format and a constrained fit within 150 by 150 pixels. No host is prepended.
                    return "$scene7AssetId?resMode=sharp2&fmt=jpg&fit=constrain,1&wid=150&hei=150"
                }

                // An empty string means the item has no usable Scene7 image.
                return ""
            }

            // Declared in the class body rather than the constructor, so this field and the two
            // below are left out of equals, hashCode, copy and toString.
            var bpdDescription: String? = null

            var isFreeSample: Boolean = false
            // Stays "Unknown" until other code assigns a sample promotion type.
            var samplePromoType: String = "Unknown"
        }

        /**
         * One suggested search term. Every field is nullable, so any of them may be missing from
         * the response.
         */
        @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
        data class AutoSuggestionTerm(
            @JsonProperty("dimensionId")
            val dimensionId: String?,
            @JsonProperty("hierarchyId")
            val hierarchyId: String?,
            @JsonProperty("id")
            val id: String?,
            @JsonProperty("result")
            val result: String?,
            @JsonProperty("taxonomyType")
            val taxonomyType: String?,
            @JsonProperty("type")
            val type: String?
        )
    }
}
