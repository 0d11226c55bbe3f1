/*
 * Function object that returns the same fragment passed to its constructor.
 */
package com.zalmelix.android.cxo.view.fragments

import androidx.fragment.app.Fragment

class FragmentSelfProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
