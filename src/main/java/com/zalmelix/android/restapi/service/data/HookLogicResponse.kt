/*
 * Jackson-bound model for sponsored product placements. Many page-specific JSON keys are funnelled
 * into three shared slots: inGrid, inGridPm and bottom. This is done through annotated setter
 * methods, so if a response carries several keys for one slot, whichever setter Jackson calls last
 * wins. Every beacon URL passes through ensureHttpUrl on assignment, so stored beacons carry a
 * scheme whenever the incoming value is non-null.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

class HookLogicResponse(
    var inGrid: Placement? = null,
    var inGridPm: Placement? = null,
    var bottom: Placement? = null
) {
    // properties set from JSON
    @JsonProperty("OnLoadBeacon")
    var onLoadBeacon: String? = null
        set(value) {
            // Normalising in the setter covers both Jackson population and direct assignment in
            // code.
            field = ensureHttpUrl(value)
        }

    /**
     * Each of these setters lets a different page's key fill the same inGrid slot, so callers read
     * one property regardless of page.
     */
    @JsonProperty("SearchApp-InGrid")
    fun setSearchInGrid(searchInGrid: Placement) {
        this.inGrid = searchInGrid
    }

    @JsonProperty("RollbackPageApp-InGrid")
    fun setRollbackInGrid(rollbackInGrid: Placement) {
        this.inGrid = rollbackInGrid
    }

    @JsonProperty("SpecialOffersPageApp-InGrid")
    fun setSpecialOffersInGrid(specialOffersInGrid: Placement) {
        this.inGrid = specialOffersInGrid
    }

    @JsonProperty("BeforeYouGoApp-InGrid")
    fun setBeforeYouGoInGrid(beforeYouGoInGrid: Placement){
        this.inGrid = beforeYouGoInGrid
    }

    @JsonProperty("BrowseApp-InGrid")
    fun setBrowseInGrid(browseInGrid: Placement) {
        this.inGrid = browseInGrid
    }

    @JsonProperty("BrowseApp-InGridPM")
    fun setBrowseInGridPm(browseInGridPm: Placement) {
        this.inGridPm = browseInGridPm
    }

    @JsonProperty("BrowseApp-Bottom")
    fun setBrowseBottom(browseBottom: Placement) {
        this.bottom = browseBottom
    }

    @JsonProperty("PDPApp-Bottom")
    fun setPdpBottom(pdpBottom: Placement) {
        this.bottom = pdpBottom
    }

    @JsonProperty("HomepageApp-BelowGrid")
    fun setHomePageBottom(homePageAppBottom: Placement) {
        this.bottom = homePageAppBottom
    }

    @JsonProperty("BeforeYouGoApp-BYG")
    fun setBygPageBottom(beforeYouGoBottom: Placement) {
        this.bottom = beforeYouGoBottom
    }

    /**
     * Holds the list of ads for one slot; the array stays null when the ProductAd key is absent.
     */
    class Placement(@JsonProperty("ProductAd") var productAd: Array<ProductAd>? = null) {

        class ProductAd(
            @JsonProperty("ProductName") var productName: String? = null,
            @JsonProperty("ProductSKU") var productSku: String? = null,
            @JsonProperty("Image") var imageUrl: String? = null,
            @JsonProperty("Price") var price: String? = null,
            @JsonProperty("Rating") var rating: String? = null
        ) {
            @JsonProperty("OnClickBeacon")
            var onClickBeacon: String? = null
                set(value) {
                    field = ensureHttpUrl(value)
                }

            @JsonProperty("OnViewBeacon")
            var onViewBeacon: String? = null
                set(value) {
                    field = ensureHttpUrl(value)
                }
        }

    }

    companion object {
        fun ensureHttpUrl(url: String?): String? = url?.let {
            when {
                it.contains("http:") || it.contains("https:") -> it
                else -> "https:$it"
            }
        }
    }
}
