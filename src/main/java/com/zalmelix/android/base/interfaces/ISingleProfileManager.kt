/*
 * Declares one hook that opens an address screen using a caller-supplied FragmentManager.
 */
package com.zalmelix.android.base.interfaces

import androidx.fragment.app.FragmentManager

interface ISingleProfileManager {
    fun navigateToAddressScreen(supportFragmentManager: FragmentManager)
}
