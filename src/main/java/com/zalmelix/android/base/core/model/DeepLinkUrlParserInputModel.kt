/*
 * Groups a nullable click URL and a nullable product id into one immutable input value.
 */
package com.zalmelix.android.base.core.model

data class DeepLinkUrlParserInputModel (
    val clickURL: String?,
    val productId: String?
)
