/*
 * Binds the second version of the personalization JSON through Jackson, ignoring unknown keys.
 * Then convertToPersonalizedResponse maps it onto the older PersonalizationResponse type for
 * callers that expect that shape.
 */
package com.zalmelix.android.restapi.service.data.direct

import com.zalmelix.android.restapi.service.data.HookLogicResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class PersonalizationResponseV2(
        var errors: Array<PersonalizationResponse.Error>? = null
) {

    @JsonProperty("total_result")
    var totalResult: String? = null

    @JsonProperty("end_index")
    var endIndex: String? = null

    @JsonProperty("placement")
    var placement: String? = null

    @JsonProperty("strategy_id")
    var strategyId: String? = null

    /**
     * Unlike the string fields, the page counters are Ints that stay 0 when their key is absent.
     */
    @JsonProperty("current_page")
    var currentPage: Int = 0

    @JsonProperty("items")
    var items: Array<IroProductDetailsPlp.Items>? = null

    @JsonProperty("max_pages")
    var maxPages: Int = 0

    @JsonProperty("start_index")
    var startIndex: String? = null

    @JsonProperty("strategy_message")
    var strategyMessage: String? = null

    /**
     * This field has no key of its own and is filled through the two setters below.
     */
    var onLoadBeacon: String? = null

    /**
     * Both key casings are accepted, and each is passed through ensureHttpUrl first. If a payload
     * carries both keys, the one Jackson reads last overwrites the other.
     */
    @JsonProperty("OnLoadBeacon")
    fun setLoadBeaconCapital(onLoadBeacon: String?) {
        this.onLoadBeacon = HookLogicResponse.ensureHttpUrl(onLoadBeacon)
    }

    @JsonProperty("onLoadBeacon")
    fun setLoadBeacon(onLoadBeacon: String?) {
        this.onLoadBeacon = HookLogicResponse.ensureHttpUrl(onLoadBeacon)
    }

    /**
     * Adapts this response to the PersonalizationResponse shape and marks it with isFromV2Api. The
     * strategy fields and the total go into a single Results entry. startIndex, endIndex and
     * onLoadBeacon are not carried over.
     */
    fun convertToPersonalizedResponse(): PersonalizationResponse {
        return PersonalizationResponse(errors).apply {
            this.placement = this@PersonalizationResponseV2.placement
            this.items = this@PersonalizationResponseV2.items
            this.maxPages = this@PersonalizationResponseV2.maxPages
            this.currentPage = this@PersonalizationResponseV2.currentPage
            this.isFromV2Api = true

            // A Results entry is always created, so results holds one element even when
            // strategyId, strategyMessage and totalResult are all null.
            val results = PersonalizationResponse.Results()
            results.strategyId = this@PersonalizationResponseV2.strategyId
            results.strategyMessage = this@PersonalizationResponseV2.strategyMessage
            results.totalResults = this@PersonalizationResponseV2.totalResult
            this.results = arrayOf(results)
        }
    }
}
