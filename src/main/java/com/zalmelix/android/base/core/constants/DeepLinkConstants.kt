/*
 * Holds link type strings. Most are single lowercase words, a few are mixed-case labels with
 * spaces, and one is a path fragment.
 */
package com.zalmelix.android.base.core.constants

object DeepLinkConstants {
    const val NONE = ""
    const val TYPE_PRODUCT = "product"
    /**
     * Contains a space and capitals, as TYPE_TOP_OFFERS and TYPE_OFFERS_FOR_YOU also do, so any
     * comparison must keep both exactly.
     */
    const val TYPE_SUPER_DEPT = "Super Dept"
    const val TYPE_CAT = "cat"
    const val TYPE_SHELF = "shelf"
    const val TYPE_LIST = "list"
    const val TYPE_DEPT = "dept"
    const val TYPE_AISLE = "aisle"
    const val TYPE_LINK_SAVE = "link_save"
    /**
     * Begins and ends with a slash, so it is shaped as a path segment rather than a bare word.
     */
    const val TYPE_REFUND_STATUS = "/refund/status/"
    const val TYPE_ORDER_LIST = "order_list"
    const val TYPE_ORDER_DETAILS = "order_details"
    const val TYPE_TROLLEY = "trolley"
    const val TYPE_SHOPPING_LISTS = "shoppinglists"
    /**
     * Same text as BottomNavConstants.TAG_FAVORITES, just as TYPE_HOME matches TAG_HOME.
     */
    const val TYPE_FAVORITES = "favourites"
    const val TYPE_RECIPES = "recipes"

    const val TYPE_HOME = "home"

    const val TYPE_FIND_STORE = "findStore"

    const val TYPE_ACCOUNT_HOME = "account_home"
    const val PROMOTION = "promotion"
    const val LINK_TYPE_URL = "url"
    const val TYPE_TOP_OFFERS = "Top Offers"
    const val TYPE_SPECIAL_OFFERS = "special_offers"
    const val TYPE_E_GIFT_CARDS = "e_gift_cards"
    const val TYPE_OFFERS_FOR_YOU = "Offers for you"
    const val TYPE_DELIVERY_PASS = "delivery_pass"
    const val TYPE_SSR_REFUND = "ssr_refund"
    const val TYPE_MESSAGES = "messages"
    const val TYPE_EVENT = "event"
    const val TYPE_BOOK_SLOT = "book_slot"
}
