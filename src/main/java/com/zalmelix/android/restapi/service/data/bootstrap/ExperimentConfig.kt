/*
 * Holds feature flags and experiment settings that Jackson fills from a bootstrap JSON payload.
 * Each property is bound to a fixed JSON key and stays false or null when that key is absent.
 * Nested objects such as Experiments, SearchInGridExperiment, SlotsSuggestionOptions and
 * CriteoSearchExperiments are bound the same way. Parceling writes one marker int, and the creator
 * reads it and returns a freshly constructed instance, so values set by Jackson do not travel
 * through a Parcel.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing the read, and a "stability" key is ignored even
 * when present.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
open class ExperimentConfig() : Parcelable {
    @JsonProperty("isSbaAdsEnabled")
    var isSbaAdsEnabled: Boolean? = false

    @JsonProperty("experiments")
    var experiments: Experiments? = null

    @JsonProperty("isNewHomepageEnabled")
    var isNewHomepageEnabled: Boolean? = false

    @JsonProperty("searchInGridExperiment")
    var searchInGridExperiment: SearchInGridExperiment? = null

    @JsonProperty("isNewCNCEnabled")
    var isNewCNCEnabled: Boolean? = false

    @JsonProperty("isBottomNavOrderTestEnabled")
    var isBottomNavOrderTestEnabled: Boolean? = false

    @JsonProperty("isP13NOffersEnabled")
    var isP13NOffersEnabled: Boolean? = false

    @JsonProperty("isTempoFavorites")
    var isTempoFavorites: Boolean? = false

    @JsonProperty("p13nTaxonomyExperiment")
    var p13nTaxonomyExperiment: String? = null

    @JsonProperty("isBrandPowerDiscountEnabled")
    var isBrandPowerDiscountEnabled: Boolean? = false

    @JsonProperty("isP13NSponsoredProductEnabled")
    var isP13NSponsoredProductEnabled: Boolean? = false

    @JsonProperty("p13nSearchExperiment")
    var p13nSearchExperiment: String? = null

    /**
     * Has no JsonProperty annotation, so Jackson binds it by its property name.
     */
    var ssWatts: String? = null

    /**
     * Bound to the JSON key isUnavailableProductsEnabled and typed as String, so this flag arrives
     * as text rather than as a Boolean.
     */
    @JsonProperty("isUnavailableProductsEnabled")
    var isUnavailableItemsCartridgeEnabled: String? = null

    @JsonProperty("slotsSuggestionOptions")
    var slotsSuggestionOptions: SlotsSuggestionOptions? = null

    @JsonProperty("isBYGScanAndGoEnabled")
    var isBYGScanAndGoEnabled: Boolean? = false

    @JsonProperty("isViewInShelfEnabled")
    var isViewInShelfEnabled: Boolean? = false

    @JsonProperty("isBYGDefaultTabEnabled")
    var isBYGDefaultTabEnabled: Boolean? = false

    @JsonProperty("isPreviouslyPurchasedEnabled")
    var isPreviouslyPurchasedEnabled: Boolean? = false

    @JsonProperty("isEACInventoryCheckEnabled")
    var isEACInventoryCheckEnabled: Boolean? = false

    @JsonProperty("isPDPBannerUser")
    var isPDPBannerUser: Boolean? = false

    @JsonProperty("isFloatingBannerUser")
    var isFloatingBannerUser: Boolean? = false

    @JsonProperty("isNewOrderEnabled")
    var isNewOrderEnabled: Boolean? = false

    @JsonProperty("isSearchEACBannerEnabled")
    var isSearchEACBannerEnabled: Boolean? = false

    /**
     * Reads the JSON key criteoExperiments, which differs from the property name.
     */
    @JsonProperty("criteoExperiments")
    var criteoSearchExperiments: CriteoSearchExperiments? = null

    @JsonProperty("newPaymentStores")
    var newPaymentStores: String? = null

    @JsonProperty("clothingStores")
    var clothingStores: String? = null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This int is the whole parcel payload, so createFromParcel must read exactly one int to
        // stay in step.
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExperimentConfig> = object : Parcelable.Creator<ExperimentConfig> {
            override fun createFromParcel(source: Parcel): ExperimentConfig {
                // Consumes the marker so the parcel position matches what writeToParcel wrote; its
                // value is not checked.
                source.readInt()
                return ExperimentConfig()
            }
            override fun newArray(size: Int): Array<ExperimentConfig?> = arrayOfNulls(size)
        }
    }
}
