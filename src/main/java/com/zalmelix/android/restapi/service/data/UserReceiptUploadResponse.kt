/*
 * Models the reply to a receipt upload as an optional array of line items. Every item field is a
 * nullable string, even numeric ones such as price, weight and qty, so callers must null-check and
 * parse them. @JvmField exposes each property to Java as a plain public field with no getter or
 * setter.
 */
package com.zalmelix.android.restapi.service.data

class UserReceiptUploadResponse : AsdaResponse() {
    @JvmField
    var receiptItems: Array<Item>? = null

    /**
     * The no-argument constructor and mutable fields let an item be created empty and then filled
     * in field by field.
     */
    class Item() {
        @JvmField
        var name: String? = null
        @JvmField
        var id: String? = null
        @JvmField
        var avgWeight: String? = null
        @JvmField
        var pricePerUOM: String? = null
        @JvmField
        var price: String? = null
        @JvmField
        var pricePerWt: String? = null
        @JvmField
        var weight: String? = null
        @JvmField
        var qty: String? = null
        @JvmField
        var cin: String? = null
        @JvmField
        var deptId: String? = null
        @JvmField
        var deptName: String? = null
        @JvmField
        var promoType: String? = null
        @JvmField
        var promoId: String? = null
        @JvmField
        var promoValue: String? = null
        @JvmField
        var promoQty: String? = null
        @JvmField
        var maxQty: String? = null
        @JvmField
        var imageURL: String? = null
        @JvmField
        var promoDetailFull: String? = null
        @JvmField
        var availability: String? = null
        @JvmField
        var shelfId: String? = null
        @JvmField
        var promoOfferTypeCode: String? = null
    }

    companion object {
        /**
         * This is an error code value for a receipt that cannot be found, and nothing in this
         * class sets or compares it.
         */
        const val ERROR_RECEIPT_NOT_FOUND_ERROR = "ReceiptUploadError"
    }
}
