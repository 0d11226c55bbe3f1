/*
 * Carries the site configuration that Jackson builds from JSON: feature flags, experiment
 * settings, an image host and a nested config tree of SiteConfigData, Account and Favourite.
 * Unknown keys and a "stability" key are skipped at every level. @JsonProperty pins the JSON key
 * where it differs from the property name, as with cdEnabled and s7Host. Every class here is also
 * Parcelable. Its writeToParcel puts a single int, and its CREATOR reads that int back and returns
 * a new instance, so a parcel round trip yields the defaults declared here rather than the parsed
 * values.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig
import com.zalmelix.android.restapi.service.data.bootstrap.Experiments
import com.zalmelix.android.restapi.service.data.bootstrap.PIE
import com.zalmelix.android.restapi.service.data.bootstrap.SearchInGridExperiment
import com.zalmelix.android.restapi.service.data.bootstrap.SiteConfig
import com.zalmelix.android.restapi.service.data.bootstrap.SlotsSuggestionOptions
import com.zalmelix.android.restapi.service.data.bootstrap.SortOptions
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class SiteConfigResponse : Parcelable{
    var siteConfig: SiteConfig?=null

    var defaultStore: String? = null

    var experimentConfig: ExperimentConfig? = null

    @JsonProperty("isYourRegularsEnabled")
    var isYourRegularsEnabled: String? = null

    @JsonProperty("cdEnabled")
    var colleagueDiscountEnabled: String? = null

    @JsonProperty("s7Host")
    var scene7ImageHost: String? = null

    /**
     * These non-null Boolean flags stay false when the key is absent from the JSON.
     */
    @JsonProperty("isBottomNavOrderTestEnabled")
    var isBottomNavOrderTestEnabled : Boolean = false

    @JsonProperty("experiments")
    var experiments : Experiments? = null

    @JsonProperty("searchInGridExperiment")
    var searchInGridExperiment : SearchInGridExperiment? = null

    @JsonProperty("p13nSearchExperiment")
    var p13nSearchExperiment : String? = null

    @JsonProperty("p13nTaxonomyExperiment")
    var p13nTaxonomyExperiment : String? = null

    @JsonProperty("slotsSuggestionOptions")
    var slotsSuggestionOptions : SlotsSuggestionOptions? = null

    @JsonProperty("isSbaAdsEnabled")
    var isSbaAdsEnabled : Boolean = false

    /**
     * The nullable flags start at false, but an explicit JSON null stores null, so readers must
     * handle null as well as false.
     */
    @JsonProperty("isNewHomepageEnabled")
    var isNewHomepageEnabled : Boolean? = false

    /**
     * This defaults to "true", so the host is exposed unless the JSON supplies some other value
     * for scene7FeatureEnabled.
     */
    @JsonProperty("scene7FeatureEnabled")
    var scene7Enabled: String? = "true"

    /**
     * Gates scene7ImageHost on scene7Enabled, compared without regard to case. "TRUE" returns the
     * host, while "false", "yes" or null return null; null fails because "true" is not null.
     */
    fun getScene7Host(): String? {
        return if ("true".equals(scene7Enabled, ignoreCase = true)) {
            scene7ImageHost
        } else {
            null
        }
    }

    @JsonProperty("isP13NOffersEnabled")
    var isP13NOffersEnabled : Boolean? = false

    @JsonProperty("isTempoFavorites")
    var isTempoFavorites: Boolean? = false

    var ssWatts: String? = null

    var config : SiteConfigData? = null

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    class SiteConfigData : Parcelable {
        var bygConfig: String? = null

        var sortOptions: SortOptions? = null

        @JsonProperty("account")
        var account: Account? = null

        /**
         * This is kept as a raw Jackson tree, so whatever header names and values the JSON holds
         * are carried without a fixed schema.
         */
        @JsonProperty("esb_headers")
        var esbHeaders: JsonNode? = null

        @JsonProperty("recipe_sort_options")
        var recipeSortOptions : SortOptions? = null

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes only a placeholder int. The CREATOR below reads that int and returns an empty
         * SiteConfigData, so the two must stay in step.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object{
            @JvmField
            val CREATOR: Parcelable.Creator<SiteConfigData> = object : Parcelable.Creator<SiteConfigData> {
                override fun createFromParcel(parcel: Parcel): SiteConfigData {
                    parcel.apply {
                        readInt()
                    }
                    return SiteConfigData()
                }

                override fun newArray(size: Int): Array<SiteConfigData?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Reached through SiteConfigData.account. It parcels the same way as SiteConfigData: one int
     * out and a fresh instance in.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    class Account : Parcelable{
        var favourite: Favourite? = null

        @JsonProperty("pie")
        var pie: PIE? = null

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object{
            @JvmField
            val CREATOR: Parcelable.Creator<Account> = object : Parcelable.Creator<Account> {
                override fun createFromParcel(parcel: Parcel): Account {
                    parcel.apply {
                        readInt()
                    }
                    return Account()
                }
                override fun newArray(size: Int): Array<Account?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Reached through Account.favourite. The showfeatured value arrives as a string, not a
     * Boolean, and is kept as given.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    class Favourite : Parcelable{
        var sort: SortOptions? = null

        @JsonProperty("showfeatured")
        var showFeatured: String? = null

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object{
            @JvmField
            val CREATOR: Parcelable.Creator<Favourite> = object : Parcelable.Creator<Favourite> {
                override fun createFromParcel(parcel: Parcel): Favourite {
                    parcel.apply {
                        readInt()
                    }
                    return Favourite()
                }
                override fun newArray(size: Int): Array<Favourite?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; the fields are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<SiteConfigResponse> = object : Parcelable.Creator<SiteConfigResponse> {
            // Consumes the marker written by writeToParcel and returns a new SiteConfigResponse
            // with every field at its declared default.
            override fun createFromParcel(parcel: Parcel): SiteConfigResponse {
                parcel.apply {
                    readInt()
                }
                return SiteConfigResponse()
            }

            override fun newArray(size: Int): Array<SiteConfigResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
