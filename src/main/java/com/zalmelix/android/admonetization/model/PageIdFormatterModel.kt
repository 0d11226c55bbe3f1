/*
 * Holds the click URL and product id that PageIdFormatter reads; either may be null.
 */
package com.zalmelix.android.admonetization.model

data class PageIdFormatterModel(val clickURL: String?, val productId: String?)
