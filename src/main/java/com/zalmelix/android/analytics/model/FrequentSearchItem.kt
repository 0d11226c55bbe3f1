/*
 * Pairs a required search term with an optional search type.
 */
package com.zalmelix.android.analytics.model

data class FrequentSearchItem(
    val searchTerm: String,
    val searchType: String?
)
