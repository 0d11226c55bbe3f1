package com.zalmelix.android.base.core.view

import android.os.Build
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.interfaces.TransitionListener

/**
 * @description Fragment utility class for replace fragment, animate fragment.
 */
object FragmentUtils {

    private const val TAG = "FragmentUtils"

    /**
     * Adds or replaces [newFragment] in the fragment container, unless the transition listener consumes it.
     *
     * @param newFragment BaseFragment to be push into container
     * @param addToBackStack  adds the transaction to the back stack if set to true
     * @param animate      set true to animate fragment, false not to animate
     * @param breadcrumb      added breadcrumb title to the transaction
     */
    fun push(currentFragmentManager: FragmentManager?, transitionListener: TransitionListener?, newFragment: BaseFragment, addToBackStack: Boolean, animate: Boolean, breadcrumb: String?, replace: Boolean) {
        val internalTag = newFragment.getInternalTag()
        // A listener that consumes the push does the transition itself, and this method then does
        // nothing.
        val isTransitionConsumed = transitionListener?.onPushed(newFragment, addToBackStack) ?: false

        if (transitionListener != null && isTransitionConsumed)
            return
        val fragmentTransaction = currentFragmentManager?.beginTransaction()
        // Animations must be set before add or replace, because they apply only to operations
        // added after the call.
        animate(currentFragmentManager, fragmentTransaction,animate)

        if (replace) {
            fragmentTransaction?.replace(R.id.fragment_container, newFragment, internalTag)

        } else {
            fragmentTransaction?.add(R.id.fragment_container, newFragment, internalTag);
        }

        // Shared elements are only attached on API 22 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val sharedElementViewList = newFragment.getSharedElementView()
            if (sharedElementViewList.isNotEmpty()) {
                for (sharedElementView: View in sharedElementViewList) {
                    fragmentTransaction?.addSharedElement(sharedElementView, sharedElementView.getTransitionName())
                }
            }
        }

        if (addToBackStack) {
            fragmentTransaction?.addToBackStack(internalTag)
        }
        if (breadcrumb != null && breadcrumb.isNotEmpty() && fragmentTransaction != null) {
            fragmentTransaction.setBreadCrumbTitle(breadcrumb)
        }
        // Back-stack transactions are committed asynchronously. The others are committed at once,
        // because commitNow cannot be used together with addToBackStack.
        if (addToBackStack) {
            fragmentTransaction?.commitAllowingStateLoss()
        } else {
            try {
                fragmentTransaction?.commitNowAllowingStateLoss()
            } catch (e: IllegalStateException) {
                // A push while the manager runs a transaction (a tab's onResume handling its
                // arguments) is committed once that transaction is done.
                fragmentTransaction?.commitAllowingStateLoss()
            } catch (e: Exception) {
                Log.e(TAG, "Exception in fragment transaction : " + e.message + " :: " + newFragment.getInternalTag())
            }
        }
    }

    /**
     * Sets slide animations on the transaction, only when a fragment is already in the container.
     *
     * @param currentFragmentManager
     * @param fragmentTransaction
     * @param animate to animate fragment, false not to animate
     */
    private fun animate(currentFragmentManager: FragmentManager?,fragmentTransaction: FragmentTransaction?, animate: Boolean) {
        // No animation is set for the first fragment placed in an empty container.
        val currentFragment = currentFragmentManager?.findFragmentById(R.id.fragment_container)
        if (currentFragment != null && animate) {
            fragmentTransaction?.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
        }
    }

    /**
     * Pops every entry of the back stack.
     */
    fun clearBackStack(fragmentManager: FragmentManager?) {
        try {
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                // Popping inclusively up to the first entry empties the whole back stack in one
                // call.
                val entry = fragmentManager.getBackStackEntryAt(0)
                fragmentManager.popBackStackImmediate(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } catch (tr: Exception) {
            Log.w(TAG, tr)
        }

    }
}
