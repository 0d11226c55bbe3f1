/*
 * Hosts the Account area in a child fragment manager. It uses a two-pane layout when the inflated
 * view contains a left container and a single stack of pages otherwise. setupView builds the panes
 * once the view exists: in two-pane mode the home list sits on the left and a welcome page on the
 * right, and a back-stack listener keeps the list's highlighted item matched to the top entry.
 * Pages requested from the home list arrive through onPushed and go through push, which may clear
 * the back stack first, before the highlight is updated. onStart sends logged-out users to the
 * "home" fragment through the hosting activity's switcher.
 */
package com.zalmelix.android.app.account.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.ErrorEvent
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.base.core.view.fragments.BaseEditFragment
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.fragments.DisplayListFragment
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.interfaces.IBaseFragment
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.singleprofile.features.account.view.SPAddEditAddressFragment
import com.zalmelix.android.singleprofile.features.account.view.WelcomeFragment

/**
 * The base fragment for the Account page.
 * Acts as a fragment container and controls the right or left views depending on the screen size;
 * Hosts the [AccountHomeFragment].
 */
class AccountFragment : FeaturedFragment(), TransitionListener {
    /**
     * Home list shown in the left pane. Only setupView's two-pane branch assigns it, so in
     * single-pane mode it stays null and reset and the highlight update in onPushed do nothing.
     */
    private var mHomeFragment: AccountHomeFragment? = null
    /**
     * Right pane view, set only in two-pane mode; onConfigurationChanged uses its nullness to tell
     * the two modes apart.
     */
    private var mRightView: View? = null
    /**
     * Kept so that a repeated setupView removes the earlier listener before adding a new one, and
     * the child manager never holds two of them.
     */
    private var mBackStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a user who logged out while this page was in the background is
        // sent home when it returns. Only an AsdaActivity host is switched; with any other host
        // nothing happens.
        if (!(Authentication.getInstance() as Authentication).isLoggedIn()) {
            val activity: FragmentActivity? = activity
            if (activity != null && activity is AsdaActivity) {
                val switcher = activity.fragmentSwitcher
                switcher?.switchToFragment("home")
            }
        }
    }

    override fun getScreenName(): String = SCREEN_NAME

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView(view, savedInstanceState)
    }

    /**
     * Decided by device class through RestUtils.isTablet; setupView does not call it and picks the
     * layout from the presence of R.id.fragment_left instead.
     */
    fun isSplitScreen(): Boolean {
        return RestUtils.isTablet(this.context)
    }

    override fun isParentFragment(): Boolean {
        return true
    }

    private fun setupView(view: View, savedInstanceState: Bundle?) {
        val fragmentManager = childFragmentManager
        val leftContainer = view.findViewById<View>(R.id.fragment_left)

        // The left container exists only in the two-pane layout, and its presence alone selects
        // this branch.
        if (leftContainer != null) {
            mRightView = view.findViewById(R.id.fragment_container)
            // The width is the content width plus padding on both sides, for example 400 + 2 × 16
            // = 416 px, truncated to Int because getDimension returns pixels as a Float.
            val rightViewWidth = (resources.getDimension(R.dimen.account_layout_width) +
                    2 * resources.getDimension(R.dimen.account_padding)).toInt()
            // New params fix the right pane at that width and the full height; this params type
            // assumes the parent is a LinearLayout.
            mRightView?.layoutParams = LinearLayout.LayoutParams(rightViewWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            mRightView?.requestLayout()
            // After a restore this reuses the instance the child manager re-created under the
            // "AccountHomeFragment" tag, so the listener below is attached to the list actually on
            // screen.
            setHomeFragment(savedInstanceState)

            mHomeFragment?.let { it ->
                it.transitionListener = this
                mBackStackListener?.let { old -> fragmentManager.removeOnBackStackChangedListener(old) }
                // On every back-stack change it logs the entry count as an ErrorEvent and then
                // highlights the home item named after the top entry. For example, with 2 entries
                // the name of the entry at index 1 is used; an empty stack passes "" instead.
                val backStackListener = FragmentManager.OnBackStackChangedListener {
                    Tracker.get().trackEvent(ErrorEvent("TransactionTooLargeException","AccountFragment  Back-stack Count  "+ fragmentManager.backStackEntryCount))
                    val backStack = fragmentManager.backStackEntryCount
                    if (backStack > 0) {
                        val previousFragment = fragmentManager.getBackStackEntryAt(backStack - 1)
                        it.setItemSelected(previousFragment.name)
                    } else {
                        it.setItemSelected("")
                    }
                }
                mBackStackListener = backStackListener
                fragmentManager.addOnBackStackChangedListener(backStackListener)

                // The panes are rebuilt on first creation, or when the restored top is the home
                // list or nothing; a restored detail page is left in place otherwise.
                if (savedInstanceState == null || getTopFragment() is AccountHomeFragment || getTopFragment() == null) {
                    // Removes every entry synchronously so the home and welcome panes start from
                    // an empty history; commitNow then applies both replacements at once.
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    val transaction = getASDAFragmentTransaction(fragmentManager)
                    transaction.replace(R.id.fragment_left, it, "AccountHomeFragment")

                    transaction.replace(R.id.fragment_container, WelcomeFragment.newInstance(), "WelcomeFragment")

                    transaction.commitNow()
                }
            }
        } else if (savedInstanceState == null || getTopFragment() is WelcomeFragment || getTopFragment() == null) {
            // Single-pane mode pushes the home list as the root without a back-stack entry, unless
            // a restore left another page on top.
            push(AccountHomeFragment.newInstance(), false)
        }
    }

    /**
     * With no saved state this always makes a new instance; after a restore it takes the tagged
     * fragment if one exists and makes a new one otherwise.
     */
    private fun setHomeFragment(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            mHomeFragment = childFragmentManager.findFragmentByTag("AccountHomeFragment") as? AccountHomeFragment
            if (mHomeFragment == null) {
                mHomeFragment = AccountHomeFragment.newInstance()
            }
        } ?: run {
            mHomeFragment = AccountHomeFragment.newInstance()
        }
    }


    /**
     * Pushes the provided fragment on the stack.
     *
     *
     * The back stack is reset first when [shouldDeleteBackHistory] says so.
     *
     * @param fragment The fragment to push.
     */
    fun push(fragment: FeaturedFragment, addToBackStack: Boolean) {
        if (shouldDeleteBackHistory(fragment)) { // reset the back stack
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry synchronously, before the
            // new page is pushed.
            childFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        super.pushNoAnimation(fragment, addToBackStack)
    }

    /**
     * Returns true if the fragment back stack should be reset.
     *
     * @param newFragment The fragment that is going to be pushed.
     *
     *
     * If the current fragment is a [BaseEditFragment] reset back history.
     *
     * If the current Fragment is a [DisplayListFragment] and the new fragment is also a [DisplayListFragment],
     * or is neither [SPAddEditPaymentCardFragment] nor [SPAddEditAddressFragment], reset back history.
     */
    private fun shouldDeleteBackHistory(newFragment: Fragment): Boolean {
        // Worked cases: an edit form on top gives true for any new page. A display list on top
        // gives false only when the new page is a payment-card or address form that is not itself
        // a display list. Any other top gives false.
        val top = getTopFragment()
        val isDisplayListFragment = top is DisplayListFragment

        return if (top is BaseEditFragment || isDisplayListFragment && newFragment is DisplayListFragment
                || isDisplayListFragment && newFragment !is SPAddEditPaymentCardFragment
                && newFragment !is SPAddEditAddressFragment) {
            true
        } else false
    }

    fun showDialogIfEditing(): Boolean {
        val top = getTopFragment()
        // Returns the edit form's own back-press result; any other top gives false without calling
        // anything.
        return top is BaseEditFragment && top.onBackPressed()
    }

    /**
     * Returns true if the current Fragment is a [BaseEditFragment]
     * it is an editFragment, and it has had any fields changed.
     */
    fun isEditingTopFragment(): Boolean {
        val top = getTopFragment()
        if (top is BaseEditFragment) {
            return top.wereFieldsChanged()
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Null in single-pane mode, so the resize only happens in the two-pane layout.
        if (mRightView != null) {
            // We must recalculate the view width on orientation change
            val rightViewWidth = (resources.getDimension(R.dimen.account_layout_width) +
                    2 * resources.getDimension(R.dimen.account_padding)).toInt()
            mRightView!!.layoutParams = LinearLayout.LayoutParams(rightViewWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            mRightView!!.requestLayout()
        }
    }

    /**
     * Reloads the recurring slot on the home fragment
     */
    fun reset() {
        mHomeFragment?.loadRecurringSlot()
    }

    override fun onPushed(fragment: IBaseFragment, addToBackStack: Boolean): Boolean {
        // Requests that are not a BaseFragment are not pushed, but the highlight is still updated,
        // and the method returns true in every case.
        if (fragment is BaseFragment) {
            push(fragment, addToBackStack)
        }

        mHomeFragment?.setItemSelected(fragment.getInternalTag())
        return true
    }

    override fun popChildFragmentsOnViewCreated(): Boolean {
        return false
    }

    /**
     * Every pop is reported as not handled here.
     */
    override fun onPopped(tag: String?): Boolean {
        return false
    }

    companion object {

        private const val SCREEN_NAME = "Account"

    }


}
