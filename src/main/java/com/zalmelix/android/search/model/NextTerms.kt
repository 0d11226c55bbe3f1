/*
 * Result of a next-terms lookup: a parsed response or an error message.
 */
package com.zalmelix.android.search.model

sealed class NextTerms {
    class Success(val nextSearchResponse: NextSearchResponse) : NextTerms()
    class Error(val message: String) : NextTerms()
}
