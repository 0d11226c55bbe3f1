/*
 * Describes one shopping-list item as Jackson reads it from JSON, with each constructor property
 * bound to the JSON key named in its annotation. The class only holds data and has no behaviour of
 * its own, so callers simply read its fields after deserialization. The nested images object is
 * bound to the separate Images type.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than causing an error, so extra fields in the input do not
 * break parsing. Every property is nullable, so a key that is absent or null leaves that property
 * null. Quantities, prices, ratings and dates, including the ISO promo dates, are all kept as
 * String, so any numeric or date parsing happens in the reading code. Only hasAlternates and
 * sellbyDateRequired are Boolean, while isBundle and isFavourite stay strings. As a data class,
 * equals and hashCode compare every property, so two items with the same id but different prices
 * are not equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Item(
    @JsonProperty("additionalInformation") val additionalInformation: String?,
    @JsonProperty("aisleId") val aisleId: String?,
    @JsonProperty("aisleName") val aisleName: String?,
    @JsonProperty("asdaSuggest") val asdaSuggest: String?,
    @JsonProperty("availability") val availability: String?,
    @JsonProperty("avgStarRating") val avgStarRating: String?,
    @JsonProperty("avgWeight") val avgWeight: String?,
    @JsonProperty("bid") val bid: String?,
    @JsonProperty("brandName") val brandName: String?,
    @JsonProperty("bundleDiscount") val bundleDiscount: String?,
    @JsonProperty("bundledItemCount") val bundledItemCount: String?,
    @JsonProperty("categoryType") val categoryType: String?,
    @JsonProperty("cin") val cin: String?,
    @JsonProperty("deptId") val deptId: String?,
    @JsonProperty("deptName") val deptName: String?,
    @JsonProperty("description") val description: String?,
    @JsonProperty("extraLargeImageURL") val extraLargeImageURL: String?,
    @JsonProperty("futureItemText") val futureItemText: String?,
    @JsonProperty("hasAlternates") val hasAlternates: Boolean?,
    @JsonProperty("id") val id: String?,
    @JsonProperty("imageURL") val imageURL: String?,
    @JsonProperty("images") val images: Images?,
    @JsonProperty("isBundle") val isBundle: String?,
    @JsonProperty("isFavourite") val isFavourite: String?,
    @JsonProperty("itemName") val itemName: String?,
    @JsonProperty("maxIdealDayValue") val maxIdealDayValue: String?,
    @JsonProperty("maxQty") val maxQty: String?,
    @JsonProperty("meatStickerDetails") val meatStickerDetails: String?,
    @JsonProperty("minIdealDayValue") val minIdealDayValue: String?,
    @JsonProperty("name") val name: String?,
    @JsonProperty("pickerDesc") val pickerDesc: String?,
    @JsonProperty("price") val price: String?,
    @JsonProperty("pricePerUOM") val pricePerUOM: String?,
    @JsonProperty("pricePerWt") val pricePerWt: String?,
    @JsonProperty("primaryShelf") val primaryShelf: String?,
    @JsonProperty("productAttribute") val productAttribute: String?,
    @JsonProperty("productURL") val productURL: String?,
    @JsonProperty("promoDetail") val promoDetail: String?,
    @JsonProperty("promoDetailFull") val promoDetailFull: String?,
    @JsonProperty("promoEndDate") val promoEndDate: String?,
    @JsonProperty("promoEndDateISO") val promoEndDateISO: String?,
    @JsonProperty("promoId") val promoId: String?,
    @JsonProperty("promoOfferTypeCode") val promoOfferTypeCode: String?,
    @JsonProperty("promoStDate") val promoStDate: String?,
    @JsonProperty("promoStartDateISO") val promoStartDateISO: String?,
    @JsonProperty("promoType") val promoType: String?,
    @JsonProperty("quantity") val quantity: String?,
    @JsonProperty("salesuom") val salesuom: String?,
    @JsonProperty("scene7AssetId") val scene7AssetId: String?,
    @JsonProperty("scene7Host") val scene7Host: String?,
    @JsonProperty("sellbyDateRequired") val sellbyDateRequired: Boolean?,
    @JsonProperty("shelfId") val shelfId: String?,
    @JsonProperty("shelfName") val shelfName: String?,
    @JsonProperty("totalReviewCount") val totalReviewCount: String?,
    @JsonProperty("wasPrice") val wasPrice: String?,
    @JsonProperty("weight") val weight: String?
)
