package com.zalmelix.android.cxo

/**
 * Key names read from error response bodies; renaming any breaks lookups that use it.
 */
const val ERRORS_ARRAY = "errors"
const val DETAILS_ARRAY = "details"
const val ISSUE = "issue"
