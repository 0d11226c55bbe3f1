package com.zalmelix.android.singleprofile.features.account.view

/**
 * These are the key strings used to mark an address as in use.
 */
private const val ASDA_ADDRESS_IN_USE: String = "ASDA_ADDRESS_IN_USE"
private const val ADDRESS_USED_IN_PREFERENCE: String = "ADDRESS_USED_IN_PREFERENCE"

/**
 * Returns a new fragment with no arguments.
 */
fun instance() : SPAddressesFragment {
    return SPAddressesFragment()
}
