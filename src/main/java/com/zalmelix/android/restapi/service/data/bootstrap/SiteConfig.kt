/*
 * Binds the site configuration block of a JSON response: a keys list, sort options for products,
 * recipes and favourites, banners, esb_headers as a raw tree and fto_skus as strings, with
 * "stability" and unknown keys skipped. Jackson fills the mutable nullable fields after the no-arg
 * constructor runs. Parcelling carries only a marker, so the creator rebuilds an instance holding
 * just the initializer defaults.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
open class SiteConfig() : Parcelable {

    @JsonProperty("keys")
    var keys: List<Keys>? = null

    /**
     * Read from colleagueDiscountEnabled or either alias; a missing key leaves false, while an
     * explicit JSON null stores null.
     */
    @JsonAlias("colleague_discount_enabled", "cdEnabled")
    var colleagueDiscountEnabled: Boolean? = false

    @JsonAlias("s7Host", "scene7_host")
    var scene7Host: String? = null

    @JsonProperty("loyalty_stores")
    var loyaltyStores: String? = null

    /**
     * Stays 4565 when the key is absent; only an explicit value or null in the JSON replaces it.
     */
    @JsonProperty("default_store")
    var defaultStore: Int? = 4565

    @JsonProperty("recent_order_within")
    var recentOrderWithin: String? = null

    @JsonProperty("hfss_excluded_pages")
    var hfssExcludedPages: HfssExcludedPages? = null

    @JsonProperty("sort_options")
    var sortOptions: SortOptions? = null

    @JsonProperty("recipe_sort_options")
    var recipeSortOptions: SortOptions? = null

    @JsonProperty("favourite_sort_options")
    var favoriteSortOptions: SortOptions? = null

    @JsonProperty("asda_perks")
    var asdaPerks: AsdaPerks? = null

    @JsonProperty("slot_banner")
    var slotBanner: SlotBanner? = null

    @JsonProperty("pie")
    var pie: PIE? = null

    /**
     * Kept as an untyped tree so an object of any shape passes through without a model class.
     */
    @JsonProperty("esb_headers")
    var esbHeaders: JsonNode? = null

    @JsonProperty("fto_skus")
    var ftoSkus: List<String>? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; field values are not carried across.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    /**
     * slotBanner is printed under the label easterSlotBanner, and ftoSkus and hfssExcludedPages
     * are left out of the text.
     */
    override fun toString(): String {
        return "SiteConfig(scene7Host=$scene7Host, keys=$keys, colleagueDiscountEnabled=$colleagueDiscountEnabled, defaultStore=$defaultStore, sortOptions=$sortOptions, recipeSortOptions=$recipeSortOptions, favoriteSortOptions=$favoriteSortOptions, asdaPerks=$asdaPerks, easterSlotBanner=$slotBanner, pie=$pie, esbHeaders=$esbHeaders, loyaltyStores=$loyaltyStores, recentOrderWithin = $recentOrderWithin)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SiteConfig> {
            override fun createFromParcel(parcel: Parcel): SiteConfig {
                parcel.readInt()
                return SiteConfig()
            }

            override fun newArray(size: Int): Array<SiteConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
