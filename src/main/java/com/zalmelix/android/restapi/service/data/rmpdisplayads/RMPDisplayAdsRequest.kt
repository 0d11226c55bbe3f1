package com.zalmelix.android.restapi.service.data.rmpdisplayads

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The retail media request (banners and sponsored products) for one page: the contract and the
 * variables the pre-processor fills from the page, the user and the store.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RMPDisplayAdsRequest(
    @get:JsonProperty("contract") var contract: String = CONTRACT,
    @get:JsonProperty("variables") var variables: Variables = Variables()
) {
    companion object {
        const val CONTRACT = "mobile/hooklogic/rmp_display_ads"
    }
}
