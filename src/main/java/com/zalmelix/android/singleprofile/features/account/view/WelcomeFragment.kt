/*
 * A fragment that shows the account_welcome layout, with the account title in an action bar, and
 * identifies itself by the fixed tag WelcomeFragment.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.singleprofile.R

class WelcomeFragment : FeaturedFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves adding the view to the container to the fragment framework, which
        // does so after this returns.
        return inflater.inflate(R.layout.account_welcome,container,false)

    }

    override fun getActionBarTitle(): String? {
        return getString(R.string.fragment_title_account)
    }

    override fun getInternalTag(): String {
        return TAG
    }
    override fun hasActionBar(): Boolean {
        return true
    }


    companion object {
        const val TAG = "WelcomeFragment"
        fun newInstance(): WelcomeFragment {
            return WelcomeFragment()
        }
    }
}
