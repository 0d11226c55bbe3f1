package com.zalmelix.android.app.account.singleprofile.view

private const val ASDA_ADDRESS_IN_USE = "ASDA_ADDRESS_IN_USE"
private const val ADDRESS_USED_IN_PREFERENCE = "ADDRESS_USED_IN_PREFERENCE"
/**
 * Each call returns a new fragment; nothing is cached.
 */
fun instance() : SPAddressesFragment = SPAddressesFragment()
