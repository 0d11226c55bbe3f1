/*
 * Fulfils the single-profile navigation contract by opening the addresses screen. It builds the
 * fragment fresh on each call and hands it to FragmentUtils.push with the caller's fragment
 * manager.
 */
package com.zalmelix.android.singleprofile

import androidx.fragment.app.FragmentManager

import com.zalmelix.android.base.core.view.FragmentUtils
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.interfaces.ISingleProfileManager
import com.zalmelix.android.singleprofile.features.account.view.SPAddressesFragment

class SingleProfileManagerImpl() : ISingleProfileManager {
    override fun navigateToAddressScreen(fragmentManager: FragmentManager) {
        // A new instance per call, so no fragment state carries over between visits to the screen.
        val spAddressFragment: BaseFragment = SPAddressesFragment()
        FragmentUtils.push(
            fragmentManager,
            null,
            spAddressFragment,
            true,
            true,
            null,
            true
        )
    }
}
