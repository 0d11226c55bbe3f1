/*
 * Kotlin shortcuts: a receiver form of BaseFragment.getASDAFragmentTransaction, and one call that
 * sets the module's slide animations for enter, exit, pop enter and pop exit.
 */
package com.zalmelix.android.base.core.view.fragments

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.zalmelix.android.base.core.R

fun FragmentManager.getASDAFragmentTransaction() =
    BaseFragment.getASDAFragmentTransaction(this)

fun FragmentTransaction.setAnimation() {
    setCustomAnimations(
        R.anim.slide_in_left,
        R.anim.slide_out_left,
        R.anim.slide_in_right,
        R.anim.slide_out_right
    )
}
