/*
 * Holds the previous-page name sent with the restricted items page view event.
 */
@file:JvmName("GiftCardRestrictedItemsFragmentKt")

package com.zalmelix.giftcard

const val PREVIOUS_PAGE_NAME = "Checkout : Before you go"
