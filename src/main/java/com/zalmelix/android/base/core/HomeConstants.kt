/*
 * Page identifier string for the home page.
 */
package com.zalmelix.android.base.core

const val HOME_PAGE = "homepage"
