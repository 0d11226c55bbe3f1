/*
 * Holds the extra settings of one CMS content block, filled from JSON by Jackson and passed
 * between Android components as a Parcelable. The departmentBanners list nests further
 * AdditionalConfig objects of the same shape, and toConfigs maps the flat fields onto a Configs
 * object.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Jackson skips a "stability" key and any key not mapped below, so new server fields do not fail
 * decoding; every field is nullable and left null when absent.
 */
@Parcelize
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class AdditionalConfig(

        @JsonProperty("is_criteo_banner")
        var isCriteoBanner: Boolean? = null,
        @JsonProperty("placement_key")
        var placementKey: String? = null,
        @JsonProperty("media_url")
        var mediaUrl: MediaUrl? = null,
        @JsonProperty("link_destination")
        var linkDestination: LinkDestination? = null,
        @JsonProperty("mobile_media_url")
        var mobileMediaUrl: MediaUrl? = null,
        @JsonProperty("tablet_media_url")
        var tabletMediaUrl: MediaUrl? = null,
        @JsonProperty("alt_text")
        var altText: String? = null,
        @JsonProperty("tracking_code")
        var trackingCode: String? = null,

        @JsonProperty("name")
        var name: String? = null,

        @JsonProperty("markup")
        var markup: String? = null,

        @JsonProperty("row_number")
        var rowNumber: Int? = null,

        @JsonProperty("dept_banners")
        var departmentBanners: MutableList<AdditionalConfig>? = null,

        @JsonProperty("dept_link")
        var deptLink: LinkDestination? = null,
        @JsonProperty("is_hook_logic_insert")
        var isHookLogicInsert: Boolean? = null,
        @JsonProperty("hook_logic_insert_product_count")
        var hookLogicInsertProductCount: Int? = null


) : Parcelable {

    /**
     * Copies 13 fields by plain assignment, so the MediaUrl and LinkDestination objects are
     * shared, not copied; departmentBanners and deptLink are not carried over.
     */
    fun toConfigs(): Configs {
        // Inside apply, bare this is the new Configs, so each source value needs
        // this@AdditionalConfig, or the line would assign a field to itself.
        return Configs().apply {
            this.isCriteoBanner = this@AdditionalConfig.isCriteoBanner
            this.placementKey = this@AdditionalConfig.placementKey
            this.mediaUrl = this@AdditionalConfig.mediaUrl
            this.linkDestination = this@AdditionalConfig.linkDestination
            this.mobileMediaUrl = this@AdditionalConfig.mobileMediaUrl
            this.tabletMediaUrl = this@AdditionalConfig.tabletMediaUrl
            this.altText = this@AdditionalConfig.altText
            this.trackingCode = this@AdditionalConfig.trackingCode
            this.name = this@AdditionalConfig.name
            this.markup = this@AdditionalConfig.markup
            this.isHookLogicInsert = this@AdditionalConfig.isHookLogicInsert
            this.hookLogicInsertProductCount = this@AdditionalConfig.hookLogicInsertProductCount
            this.rowNumber = this@AdditionalConfig.rowNumber
        }
    }
}
