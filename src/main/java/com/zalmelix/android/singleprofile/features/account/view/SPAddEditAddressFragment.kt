package com.zalmelix.android.singleprofile.features.account.view

/**
 * These values are the address type strings "home" and "flat".
 */
private const val TYPE_HOME = "home"
private const val TYPE_FLAT = "flat"
private const val SCREEN_NAME = "Address Book"

/**
 * This is a public top-level name in the package, separate from the companion TAG in the dialog
 * fragment.
 */
val TAG: String = "SPAddEditAddressFgmt"
