/*
 * Result of a related-terms lookup: a parsed response or an error message.
 */
package com.zalmelix.android.search.model

sealed class RelatedTerms {
    class Success(val relatedSearchResponse: RelatedSearchResponse) : RelatedTerms()
    class Error(val message: String) : RelatedTerms()
}
