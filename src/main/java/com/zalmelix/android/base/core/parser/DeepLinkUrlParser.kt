/*
 * Classifies a deep-link click URL into a dimension type string by testing substrings in a fixed
 * order, so the first match wins. When the URL is null or matches nothing, a non-empty product id
 * makes the type "product"; otherwise the result is an empty string.
 */
package com.zalmelix.android.base.core.parser

import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.interfaces.IParser

class DeepLinkUrlParser: IParser<DeepLinkUrlParserInputModel, String> {
    /**
     * These are plain substrings tested with contains, not regular expressions, and each also
     * matches longer paths such as "/category".
     */
    private val regexCategory = "/cat"
    private val regexDepartment = "/dept"
    private val regexAisle = "/aisle"
    private val regexShelf = "/shelf"
    private val regexProduct = "/product"
    private val regexEvent = "/event"
    private val regexList = "/list"
    private val regexSuperDept = "/super_dept"
    private val regexTopOffers = "/top-offer"
    private val regexAllOffers = "/all-offers"
    private val regexEGiftCards = "/asda-egift"
    private val regexOrderDetails = "/order/"
    private val regexOrderList = "/orders"
    private val regexSsrRefund = "/request-refund"
    private val regexDeliveryPass = "/delivery-pass"
    /**
     * Matches query text as well as the path, since contains scans the whole URL.
     */
    private val regexAccountHomePage = "account?request_origin=gi"
    private val regexPromotion = "/promotion"
    private val regexRefundStatus = "/refund/status/"
    private val regexGiftCards = "/gift-cards"
    private val regexRecipes = "/recipes"
    private val regexTrolley = "/trolley"
    private val regexFavourites = "/favourites"
    private val regexBookSlot = "/book-slot"



    override fun parse(input: DeepLinkUrlParserInputModel): String {
        var dimensionType = input.clickURL?.let {
            // Order matters: "/order/5" hits "/order/" and becomes "order_details", while
            // "/orders" lacks the trailing slash and falls through to "order_list"; a URL holding
            // both "/product" and "/promotion" is classed as "product".
            if (it.contains(regexCategory)) {
                "cat"
            } else if (it.contains(regexDepartment)) {
                "dept"
            } else if (it.contains(regexAisle)) {
                "aisle"
            } else if (it.contains(regexShelf)) {
                "shelf"
            } else if (it.contains(regexProduct)) {
                "product"
            } else if (it.contains(regexEvent)) {
                "event"
            } else if (it.contains(regexList)) {
                "list"
            } else if (it.contains(regexSuperDept)) {
                "cat"
            } else if (it.contains(regexTopOffers) || it.contains(regexAllOffers)) {
                "Top Offers"
            } else if (it.contains(regexEGiftCards) || it.contains(regexGiftCards)) {
                "e_gift_cards"
            } else if (it.contains(regexOrderDetails)) {
                "order_details"
            } else if (it.contains(regexOrderList)) {
                "order_list"
            } else if (it.contains(regexSsrRefund)) {
                "ssr_refund"
            } else if (it.contains(regexDeliveryPass)) {
                "delivery_pass"
            } else if (it.contains(regexAccountHomePage)) {
                "account_home"
            } else if (it.contains(regexPromotion)) {
                "link_save"
            } else if (it.contains(regexRefundStatus)) {
                // Unlike the other branches, this one returns the pattern itself,
                // "/refund/status/", as the dimension type.
                regexRefundStatus
            } else if(it.contains(regexRecipes)){
                "recipes"
            } else if(it.contains(regexTrolley)){
                "trolley"
            } else if(it.contains(regexFavourites)){
                "favourites"
            } else if(it.contains(regexBookSlot)){
                "book_slot"
            } else {
                ""
            }
        }

        // Runs both when clickURL is null and when no pattern matched.
        if (dimensionType.isNullOrEmpty()){
            if (!input.productId.isNullOrEmpty()) {
                dimensionType = "product"
            }
        }
        // The value is null only when clickURL is null and there is no product id; that case maps
        // to "".
        return dimensionType ?: ""
    }
}
