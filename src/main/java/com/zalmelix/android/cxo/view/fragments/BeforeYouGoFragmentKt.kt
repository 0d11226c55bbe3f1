/*
 * Constants for the before-you-go page's CMS request and parameters.
 */
package com.zalmelix.android.cxo.view.fragments

const val PAGE_TYPE_CONTENT = "content"
const val NO_OF_PAGES = "1"
