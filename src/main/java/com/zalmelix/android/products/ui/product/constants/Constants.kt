/*
 * Holds shared string constants for product screens: price texts, the top offers page ID and
 * fragment tag, flag keys, and the cart ID separator.
 */
package com.zalmelix.android.products.ui.product.constants

object Constants {
    const val ZERO_PRICE = "£0.00"
    const val FREE_PRICE = "FREE"
    const val TOP_OFFERS_PAGE_ID = "pages/mobileapp/special-offers/top-offers"
    const val TOP_OFFERS_FRAGMENT_TAG = "TopOffersFragment"
    const val NO_ALTERNATIVES = "noalternatives"
    const val IS_PREVIOUSLY_PURCHASED = "isPreviouslyPurchased"
    const val IS_ITEM_PERSONALISED = "isItemPersonalised"
    const val AWARD = "award"
    /**
     * A literal pipe character; Java's String.split treats its argument as a regex, so the
     * separator must be escaped there.
     */
    const val CART_IDS_SEPARATOR = "|"
}
