/*
 * Models an auto-suggest response: a status string and a payload. The payload holds the keyword,
 * store and ship date, result counts, suggested terms and suggested product items. Nearly all item
 * and term fields are nullable strings, even prices, weights and quantities, so callers must
 * null-check and parse them themselves.
 */
package com.zalmelix.android.restapi.service.data

class AutoSuggestResponse {
    var status: String? = null
    /**
     * JvmField makes payload a plain public field for Java callers, with no getter or setter.
     */
    @JvmField
    var payload: Payload? = null

    class AutoSuggestionItems {
        var skuId: String? = null
        var skuName: String? = null
        var availability: String? = null
        var price: String? = null
        var weight: String? = null
        var pricePerUOM: String? = null
        var promoType: String? = null
        var productURL: String? = null
        var promoId: String? = null
        var promoOfferTypeCode: String? = null
        var promoDetail: String? = null
        var extraLargeImageURL: String? = null
        var imageURL: String? = null
        var wasPrice: String? = null
        /**
         * Stays false unless it is set.
         */
        var isBundle:Boolean =false
        var avgWeight: String? = null
        var salesUnit: String? = null
        var deptId: String? = null
        var deptName: String? = null
        var maxQty: String? = null
        var brand: String? = null
        var superDeptName: String? = null
        var futureItemText: String? = null
        var superDeptId: String? = null
    }

    class AutoSuggestionTerms {
        @JvmField
        var result: String? = null
        @JvmField
        var type: String? = null
        var id: String? = null
        var taxonomyType: String? = null
        var dimensionId: String? = null
    }

    class Payload {
        var keyword: String? = null
        var storeId: String? = null
        var shipOnDate: String? = null
        /**
         * Both counts start at zero until they are set.
         */
        var totalResult: Int = 0
        var maxResults: Int = 0
        @JvmField
        var autoSuggestionTerms: Array<AutoSuggestionTerms>? = null
        var autoSuggestionItems: Array<AutoSuggestionItems>? = null
    }
}
