/*
 * Holds an optional current page URL together with an optional WebViewModel; both default to null.
 */
package com.zalmelix.android.base.core.web.model

data class BlockUrlValidatorModel(
    val currentPageUrl: String? = null,
    val webViewModel: WebViewModel? = null
)
