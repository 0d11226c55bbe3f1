package com.zalmelix.android.admonetization.criteo

/**
 * These halves are joined to form an https URL prefix.
 */
internal const val HTTPS_CRITEO_PREFIX = "https:"
internal const val DOUBLE_SLASH = "//"
