/*
 * Mutable holders that Jackson fills from a shopping-list items response: paging counters, the
 * list's id and name, and an array of items. Each item carries its text, price, promotion, weight
 * and image fields mostly as strings.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnore

class ListItemsResponse : AsdaResponse() {
    /**
     * The paging counters stay 0 when the response omits them.
     */
    var currentPage = 0
    var maxPages = 0
    var totalResult = 0
    /**
     * Stays null, not empty, when the response has no items array.
     */
    var shoppingListItems: Array<Item>? = null
    var id: String? = null
    var name: String? = null

    class Item {
        var id: String? = null
        var shelfId: String? = null
        var cin: String? = null
        var availability: String? = null
        var name: String? = null
        var futureItemText: String? = null
        var isSdrs = false
        var sdrsDepositPrice: String? = null
        var price: String? = null
        var meatStickerDetails: String? = null
        var promoDetail: String? = null
        var promoId: String? = null
        var promoDetailFull: String? = null
        var promoQty: String? = null
        var promoValue: String? = null
        var imageURL: String? = null
        var extraLargeImageURL: String? = null
        var wasPrice: String? = null
        var bpdDescription: String? = null
        /**
         * Keeps "Unknown" when the JSON lacks the key, but an explicit JSON null replaces it with
         * null.
         */
        var samplePromoType: String? = "Unknown"

        /**
         * Excluded from JSON in both directions, so a freshly parsed item always has false here
         * until code sets it.
         */
        @JsonIgnore
        var isChecked = false
        var quantity: String? = null
        var weight: String? = null
        var avgWeight: String? = null
        var maxQty: String? = null
        var pricePerUOM: String? = null
        var pricePerWt: String? = null
        var deptName: String? = null
        var deptId: String? = null
        var bundleDiscount: String? = null
        var bundledItemCount = 0
        var promoOfferTypeCode: String? = null
        var promoType: String? = null
        var productAttribute: String? = null
    }
}
