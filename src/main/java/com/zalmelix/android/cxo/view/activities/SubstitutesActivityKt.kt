/*
 * Intent extra key from which SubstitutesActivity reads its cart item list.
 */
package com.zalmelix.android.cxo.view.activities

const val CART_ITEMS = "CART_ITEMS"
