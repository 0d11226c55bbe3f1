/*
 * Bundle keys for the page id and query passed in fragment arguments.
 */
package com.zalmelix.android.app.dynamic

const val EXTRA_PAGE_ID = "extra_page_id"
const val EXTRA_QUERY_STRING = "extra_query_string"
