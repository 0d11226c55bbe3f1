package com.zalmelix.android.singleprofile.features.account.view

/**
 * Holds the key string "CONTACT_USED_IN_PREFERENCE".
 */
private const val CONTACT_USED_IN_PREFERENCE: String = "CONTACT_USED_IN_PREFERENCE"
