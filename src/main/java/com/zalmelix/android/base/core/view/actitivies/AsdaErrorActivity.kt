/*
 * Hosts an error screen whose fragment is chosen by the ERROR_TYPE string extra; only BOOTSTRAP
 * adds a fragment, and a missing or other value leaves the container empty.
 */
package com.zalmelix.android.base.core.view.actitivies

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.view.fragments.BootstrapErrorFragment

class AsdaErrorActivity : androidx.appcompat.app.AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asda_error)

        // On re-creation the fragment manager restores the fragment already added, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            attachFragment()
        }
    }

    private fun attachFragment() {
        when (intent.getStringExtra(ERROR_TYPE) ?: "") {
            ERROR_TYPE_BOOTSTRAP -> addFragment(BootstrapErrorFragment.newInstance())
        }
    }

    private fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment)
            .commit()
    }

    companion object {
        const val ERROR_TYPE = "ERROR_TYPE"
        const val ERROR_TYPE_BOOTSTRAP = "BOOTSTRAP"
    }
}
