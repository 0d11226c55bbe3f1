/*
 * Defines the string tags that name merchandising destination types, such as catalogue levels,
 * recipes, account pages, orders, vouchers and taxonomy nodes. Any comparison with these values is
 * an exact string match, so the mixed separators (none, "_" or "-") are part of each value.
 */
package com.zalmelix.android.restapi.service.constants

object MerchandisingConstants {

    const val TYPE_SHELF: String = "shelf"
    const val TYPE_ITEM: String = "item"
    const val TYPE_AISLE: String = "aisle"
    const val TYPE_BOOK_SLOT: String = "bookslot"
    const val TYPE_DELIVERY_PASS: String = "deliverypass"
    /**
     * The value is spelled "favourites" even though the constant name says FAVORITES.
     */
    const val TYPE_FAVORITES: String = "favourites"
    const val TYPE_STORE_LOCATOR: String = "storelocator"
    const val TYPE_REGISTRATION: String = "registration"
    const val TYPE_SIGNIN: String = "signin"
    const val TYPE_EVENT: String = "event"
    const val TYPE_DEPARTMENT: String = "department"
    const val TYPE_LINKSAVE: String = "linksave"
    const val TYPE_SEARCH: String = "search"
    const val TYPE_ADD_TO_CART: String = "addtocart"
    const val TYPE_CART: String = "cart"
    const val TYPE_RECIPES_ITEM: String = "recipes_item"
    const val TYPE_BARCODE_SCANNER: String = "barcode_scanner"
    /**
     * The recipe tags mostly use "_", but TYPE_RECIPES_COOK_MODE uses "-", so "recipes_cook_mode"
     * would not match it.
     */
    const val TYPE_RECIPES_HOME: String = "recipes_home"
    const val TYPE_RECIPES_TAXONOMY: String = "recipes_taxonomy"
    const val TYPE_RECIPES_SEARCH: String = "recipes_search"
    const val TYPE_RECIPES_COOK_MODE: String = "recipes-cook-mode"
    const val TYPE_PROMOTION_SHELF: String = "promotion_shelf"
    const val TYPE_MOBILE_EVENT: String = "mobile-event"
    const val TYPE_LOCALRESOURCE_BANNER: String = "localresourcebanner"
    /**
     * The url- prefixed tags are distinct values from the plain "shelf", "department" and "aisle"
     * tags above.
     */
    const val TYPE_URL_SHELF: String = "url-shelf"
    const val TYPE_URL_DEPARTMENT: String = "url-department"
    const val TYPE_URL_AISLE: String = "url-aisle"
    const val TYPE_URL_CAT: String = "url-cat"
    const val TYPE_PRODUCT_DETAIL: String = "product-detail"
    const val TYPE_SHOP: String = "shop"
    const val TYPE_PRODUCT_ADD: String = "product-add"
    /**
     * "page-product-list" and "product-list" are separate tags; the first is not a variant
     * spelling of the second.
     */
    const val TYPE_PAGE_PRODUCT_LIST: String = "page-product-list"
    const val TYPE_PRODUCT_LIST_ID: String = "product-list" // Product list by ID.
    const val TYPE_EVOUCHERS: String = "evouchers"
    const val TYPE_E_GIFT_CARDS: String = "e_gift_cards"
    const val TYPE_ORDER_LIST: String = "order_list"
    const val TYPE_ORDER_DETAILS: String = "order_details"
    const val TYPE_SHOP_EVENT: String = "shop_event"
    const val TYPE_ACCOUNT_HOME: String = "account_home"
    /**
     * The taxonomy- tags are distinct from the plain "department", "aisle" and "shelf" tags, so a
     * check against one does not match the other.
     */
    const val TYPE_TAXONOMY_DEPARTMENT: String = "taxonomy-department"
    const val TYPE_TAXONOMY_AISLE: String = "taxonomy-aisle"
    const val TYPE_TAXONOMY_SHELF: String = "taxonomy-shelf"
    const val TYPE_TAXONOMY_CATEGORY: String = "taxonomy-category"
    const val TYPE_SSR_REFUND: String = "ssr_refund"
    const val TYPE_SHOPPING_LIST: String = "shopping_list"
}
