package com.zalmelix.android.adbanner

/**
 * Delay in milliseconds, so this is ten seconds.
 */
const val ABK_DELAY = 10_000L
const val SITESPECT_USER_ID = "DYN_USER_ID"
const val SHARED_PREF_SITESPECT = "sitespect_abtesting_module"
