/*
 * Loads a fragment into sp_main's container, chosen by the OPTION_KEY extra. Only
 * "PhoneBookFragment", in any letter case, is recognised; any other value leaves the container
 * empty.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.os.Bundle
import com.zalmelix.android.base.core.view.actitivies.AppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.singleprofile.R

/**
 * This hosts [PhoneBookFragment] when it has to be launched as an activity
 *
 */
class HostActivity : AppCompatActivity() {

    private var mHostedFragment: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sp_main)

        intent?.let {
            mHostedFragment = intent.getStringExtra(OPTION_KEY)

            if ("PhoneBookFragment".equals(mHostedFragment, ignoreCase = true)) {
                val fragment = PhoneBookFragment.newInstance()
                val origin =  intent.getStringExtra("KEY_ORIGIN")
                // Any non-empty KEY_ORIGIN extra produces the fixed value "CONTACT_DETAILS" in the
                // fragment's arguments; the extra's own value is not passed on.
                if(!origin.isNullOrEmpty()) {
                    fragment.arguments = Bundle().apply {
                        putString("KEY_ORIGIN", "CONTACT_DETAILS")
                    }
                }
                BaseFragment.getASDAFragmentTransaction(supportFragmentManager)
                    .replace(R.id.fragment_container, fragment)
                    .commit()
            }
        }
    }

    override val fragmentContainer: Int = R.id.fragment_container

    companion object {

        /**
         * Intent extra key that callers set to name the fragment to host.
         */
        const val OPTION_KEY = "option-key"
    }

}
