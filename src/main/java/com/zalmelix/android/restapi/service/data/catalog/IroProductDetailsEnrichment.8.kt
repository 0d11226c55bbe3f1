/*
 * Holds optional product-details enrichment sections that Jackson fills from snake_case JSON keys,
 * and supplies a Parcelable.Creator for Android parceling.
 */
package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys and any "stability" key are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsEnrichment : AsdaResponse() {
    /**
     * Each property starts as null, so a key missing from the JSON leaves it null and callers must
     * null-check.
     */
    @JsonProperty("multipart_products_info")
    var multipartProductsInfo: MultipartProductInfo? = null

    @JsonProperty("taggable_allergy_text")
    var taggableAllergyText: TaggableAllergyText? = null


    @JsonProperty("bundled_products")
    var bundledProducts: List<BundledProducts>? = null

    @JsonProperty("compatible_products")
    var compatibleProducts: List<CompatibleProducts>? = null

    @JsonProperty("included_products")
    var includedProducts: List<IncludedProducts>? = null

    @JsonProperty("substitute_products")
    var substituteProducts: List<SubstituteProducts>? = null

    @JsonProperty("safety_datasheets")
    var safetyDatasheets: List<SafetyDatasheets>? = null

    @JsonProperty("nutritional_values")
    var nutritionalValues: NutritionalValues? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IroProductDetailsEnrichment> = object :
            Parcelable.Creator<IroProductDetailsEnrichment> {
            override fun createFromParcel(parcel: Parcel): IroProductDetailsEnrichment {
                return IroProductDetailsEnrichment()
            }

            override fun newArray(size: Int): Array<IroProductDetailsEnrichment?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }
}
