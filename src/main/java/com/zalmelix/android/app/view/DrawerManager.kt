/*
 * A singleton that holds the cart drawer's view references and drives how the cart opens, closes,
 * locks and toggles inside a DrawerLayout. initializeCartView has to run first, since it finds the
 * cart drawer view, its child views and the cart fragment. Until then most methods return early,
 * or throw at their `!!` uses. openCart, closeCart and toggleCart check the caller's enabled and
 * lock flags before they touch the drawer, and toggleCart goes through the listener's openCart and
 * closeCart rather than calling them directly. setCartLocked switches the cart between a slide-in
 * drawer (gravity END) and a panel pinned beside the content (NO_GRAVITY), and sets the main
 * view's right margin to match.
 */
package com.zalmelix.android.app.view

import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import com.zalmelix.android.R
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent
import com.zalmelix.android.app.shop.view.CXOHelper
import com.zalmelix.android.base.core.utils.A11yUtil
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.CartAnimationView
import com.zalmelix.android.base.interfaces.IDrawerManager
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.cxo.view.fragments.CXOCartFragment
import com.zalmelix.android.cxo.view.fragments.CXOCartPagerFragment
import com.zalmelix.android.cxo.view.fragments.CartFragmentListener
import com.zalmelix.android.utils.view.ViewUtil

/**
 * DESCRIPTION : Class to manage drawer functionality
 */
object DrawerManager : IDrawerManager {

    /**
     * Only initializeCartView sets these view fields, and only setUpActionBar sets mToolbar. They
     * stay null until then, and they are shared by every caller because this is an object.
     */
    private var mCartUpdateAnimationView: CartAnimationView? = null
    private var mCartInfoContainerInTrolley: LinearLayout? = null
    private var mCartCloseButton: ImageView? = null
    private var mCartView: View? = null
    private var mCartCountViewInTrolley: TextView? = null
    private var mCartPriceViewInTrolley: TextView? = null
    private var mToolbar: ActionBar? = null

    /**
     * Forwards the cart's active state to the animation view. It does nothing while that view has
     * not been found.
     */
    private val mCartStateListener: IDrawerManager.CartStateListener = object :
            IDrawerManager.CartStateListener {

        override fun onStateChange(active: Boolean) {
            mCartUpdateAnimationView?.setActive(active)
        }
    }

    /**
     * Returns the cart fragment's own fragment manager only when that fragment's onBackPressed
     * returns true, so asking for it also runs the fragment's back handling. The result is null if
     * the cart fragment has not been created yet or did not handle back.
     */
    override fun getFragmentManager(): FragmentManager? {
        var fm: FragmentManager? = null

        if (mCXOCartFragment?.onBackPressed() == true) {
            fm = mCXOCartFragment?.getCurrentFragmentManager()
        }
        return fm
    }

    /**
     * Opens the cart
     */
    override fun openCart(mCartEnabled: Boolean, mCartLock: Boolean, mDrawerLayout: DrawerLayout) {
        // Checks run in order: disabled cart, locked cart, missing or already visible drawer. Any
        // of these leaves the drawer untouched and tracks no page view.
        if (!mCartEnabled) {
            return
        }

        if (mCartLock) {
            return
        }

        // A null mCartView means initializeCartView found no cxo_right_drawer view. Skipping when
        // the drawer is already visible keeps the page view from being tracked twice.
        if (mCartView == null || mDrawerLayout.isDrawerVisible(mCartView!!)) {
            return
        }

        mDrawerLayout.openDrawer(mCartView!!)
        // Locking it open keeps the user from swiping the cart shut. setCartLocked puts it back to
        // UNLOCKED when the cart is enabled and in drawer mode.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, mCartView!!)
        AsdaBaseCoreConfig.tracker?.trackPageView(PageViewEvent("Trolley", "Trolley", "Trolley"))

    }

    /**
     * Return true if the cart was not in close state
     *
     * @param animate should the close be animated
     */
    override fun closeCart(mCartLock: Boolean, mCartEnabled: Boolean, mDrawerLayout: DrawerLayout?,
                           animate: Boolean, onSyncListener: IDrawerManager.OnSyncListener?): Boolean {

        // Returns false for a disabled or locked cart, a missing view or layout, or a drawer that
        // is not visible. So true means a close was actually carried out.
        if (!mCartEnabled) {
            return false
        }

        if (mCartLock) {
            return false
        }

        if (mCartView == null || mDrawerLayout == null || !mDrawerLayout.isDrawerVisible(mCartView!!)) {
            return false
        }

        // The animated path lets DrawerLayout slide the drawer out. The other path marks it closed
        // at once through its layout params.
        if (animate) {
            mDrawerLayout.closeDrawer(mCartView!!)
        } else {
            // The params are changed in place and then assigned back, so the view is laid out
            // again with the drawer already closed.
            val lp = mCartView!!.layoutParams as DrawerLayout.LayoutParams
            setClose(lp, onSyncListener)
            mCartView!!.layoutParams = lp
        }
        return true
    }

    /**
     * Set cart close synchronize
     *
     * @param lp
     */
    private fun setClose(lp: DrawerLayout.LayoutParams, onSyncListener: IDrawerManager.OnSyncListener?) {
        // Uses reflection to zero the private onScreen and openState fields of
        // DrawerLayout.LayoutParams. If those fields cannot be found or set, the error is logged
        // and tracked as a caught exception instead of being thrown.
        val clazzLayoutParams = lp.javaClass
        try {
            var field = clazzLayoutParams.getDeclaredField("onScreen")
            field.isAccessible = true
            field.set(lp, 0f)
            field = clazzLayoutParams.getDeclaredField("openState")
            field.isAccessible = true
            field.set(lp, 0)
        } catch (e: Exception) {
            Log.e("AsdaDrawerToggle", "setClose fail", e)
            AsdaBaseCoreConfig.tracker?.trackException(CaughtExceptionEvent(e))
        }

        // Runs whether or not the reflection succeeded, so the caller is always told to sync.
        onSyncListener?.onSync()
    }

    /**
     * Order matters: a disabled cart is ignored, and a locked cart is only unlocked, with no open
     * or close. Only after those checks does the cart get re-locked, closed or opened.
     */
    override fun toggleCart(drawerInfoChangeListener: IDrawerManager.DrawerInfoChangeListener) {
        if (!drawerInfoChangeListener.getCartEnabled()) {
            return
        }

        if (drawerInfoChangeListener.getCartLock()) {
            drawerInfoChangeListener.getOnCartChangeListener()?.setCartLocked(false)
            return
        }

        // For example, a cart whose initial state was locked, and which is now showing after being
        // unlocked above, is locked again and synced instead of closed.
        if (drawerInfoChangeListener.getCartLockInitialState() == true && mCartView != null &&
                drawerInfoChangeListener.getDrawerLayout()?.isDrawerVisible(mCartView!!) == true) {
            drawerInfoChangeListener.getOnCartChangeListener()?.setCartLocked(true)
            drawerInfoChangeListener.getOnSyncListener()?.onSync()
            return
        }

        // Open and close go through the listener, so its own enabled and lock handling applies.
        if (mCartView != null &&
                drawerInfoChangeListener.getDrawerLayout()?.isDrawerVisible(mCartView!!) == true) {
            drawerInfoChangeListener.getOnCartChangeListener()?.closeCart()
        } else {
            drawerInfoChangeListener.getOnCartChangeListener()?.openCart()
        }
    }

    /**
     * Setup customised views in ActionBar
     */
    override fun setUpActionBar(mContext: AppCompatActivity, mDrawerLayout: DrawerLayout) {
        // Does nothing if the activity has no support action bar.
        mToolbar = mContext?.supportActionBar

        if ( mToolbar != null) {
            mToolbar?.setDisplayShowCustomEnabled(true)

            // Passing the drawer layout as parent without attaching it gives the header proper
            // layout params, and setCustomView then adds it.
            val actionBarLayout = mContext?.layoutInflater?.inflate(
                    R.layout.asda_header, mDrawerLayout, false)

            // The header wraps its width, fills the bar's height and sits at the end side.
            val params = ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.END)

            mToolbar?.setCustomView(actionBarLayout, params)
        }
    }

    /**
     * set info about the closed content
     *
     * @param drawerView
     */
    override fun onDrawerClosed(drawerView: View) {
        // A new CXOHelper is created on every call. drawerView is not checked, so any drawer
        // closing hides the cart fragment.
        CXOHelper().toggleCartFragment(false)
    }

    /**
     * set info about the opened content
     *
     * @param drawerView
     */
    override fun onDrawerOpened(drawerView: View) {
        CXOHelper().toggleCartFragment(true)
    }

    /**
     * A null drawerView matches only while mCartView is also null.
     */
    override fun isCartView(drawerView: View?): Boolean {
        return drawerView == mCartView
    }

    /**
     * Set later, when the pager reports the fragment it created. Until then getFragmentManager
     * returns null.
     */
    private var mCXOCartFragment: CXOCartFragment? = null

    override fun initializeCartView(mContext: AppCompatActivity, mDrawerLayout: DrawerLayout,
                                    transitionListener: TransitionListener,
                                    drawerInfoChangeListener: IDrawerManager.DrawerInfoChangeListener) {

        // The drawer view and the pager fragment share the id cxo_right_drawer.
        mCartView = mDrawerLayout?.findViewById(R.id.cxo_right_drawer)
        val fragmentManager = mContext?.supportFragmentManager
        // This cast throws if no CXOCartPagerFragment is attached under that id, so the activity's
        // layout must already be inflated and its fragments added.
        val cartPagerFragment = fragmentManager?.findFragmentById(R.id.cxo_right_drawer) as CXOCartPagerFragment

        // The listener may fire after this method returns. It stores the fragment and hands it the
        // transition listener.
        cartPagerFragment.setCartFragmentListener(object : CartFragmentListener {
            override fun onCartFragmentCreated(fragment: CXOCartFragment) {
                mCXOCartFragment = fragment
                mCXOCartFragment?.transitionListener = transitionListener

            }
        })

        // Child views are looked up only inside the cart drawer. The close button toggles instead
        // of closing, so on a locked cart it unlocks.
        if (mCartView != null) {
            mCartInfoContainerInTrolley = mCartView?.findViewById(R.id.trolley_signed_in)
            mCartCountViewInTrolley = mCartView?.findViewById(R.id.cart_count_in_trolley)
            mCartPriceViewInTrolley = mCartView?.findViewById(R.id.cart_total_price_in_trolley)
            mCartUpdateAnimationView = mCartView?.findViewById(R.id.cart_animation_in_drawer)
            mCartCloseButton = mCartView?.findViewById(R.id.cartCloseButton)
            mCartCloseButton?.setOnClickListener {
                toggleCart(drawerInfoChangeListener)
            }
        }
    }

    /**
     * Set cart price and item count
     *
     * @param value cart price
     * @param count cart item count
     */
    override fun setCartInfo(context: Context, value: String, count: String) {
        // The price text is set through ViewUtil with the total_trolley_price string, looked up by
        // id inside mCartView.
        ViewUtil.setValueWithCurrency(R.id.cart_total_price_in_trolley, mCartView, value, R.string.total_trolley_price)
        // These `!!` uses throw if initializeCartView did not find the count and container views.
        mCartCountViewInTrolley!!.text = count
        mCartInfoContainerInTrolley!!.contentDescription = context?.let {A11yUtil().combineTrollyInfo(it, value!!, count!!)}
    }

    /**
     * Ignores the context and always returns the app name resource.
     */
    override fun getAppName(context: Context): Int {
        return R.string.app_name
    }

    override fun getCartView(): View? {
        return mCartView
    }

    override fun getCartCountViewInTrolley(): TextView? {
        return mCartCountViewInTrolley
    }

    override fun getCartPriceViewInTrolley(): TextView? {
        return mCartPriceViewInTrolley
    }

    override fun getCartInfoContainerInTrolley(): LinearLayout? {
        return mCartInfoContainerInTrolley
    }

    override fun getCartCloseButton(): ImageView? {
        return mCartCloseButton
    }

    override fun getToolbar(): ActionBar? {
        return mToolbar
    }

    /**
     * Returns the same listener instance on every call.
     */
    override fun getCartStateListener(): IDrawerManager.CartStateListener {
        return mCartStateListener
    }

    /**
     * Here locked means pinned: the cart becomes a panel beside the content instead of a drawer.
     * It first switches lp.gravity between modes, then sets visibility, lock mode and margins from
     * the resulting gravity.
     */
    override fun setCartLocked(locked: Boolean, mMainView: View, mBreadcrumbs: View,
                               mDrawerLayout: DrawerLayout, mContext: AppCompatActivity,
                               mCartEnabled: Boolean) {

        // This cast throws when mCartView is null.
        var lp = mCartView?.layoutParams as DrawerLayout.LayoutParams
        val mainViewLayoutParams = mMainView.layoutParams as ViewGroup.MarginLayoutParams
        var breadcrumbsLayoutParams: ViewGroup.MarginLayoutParams? = null

        if (mBreadcrumbs != null &&
                mBreadcrumbs.layoutParams is ViewGroup.MarginLayoutParams) {
            breadcrumbsLayoutParams = mBreadcrumbs.layoutParams as ViewGroup.MarginLayoutParams
        }

        if (locked) {
            // Pins only an enabled cart that is still a drawer. New LayoutParams of the same size
            // have no gravity, which takes the view out of drawer handling.
            if (lp.gravity != Gravity.NO_GRAVITY && mCartEnabled) {
                lp = DrawerLayout.LayoutParams(lp.width, lp.height)
                // `mToolbar!!` throws if setUpActionBar found no action bar. Its height is 0
                // before the first layout.
                var actionBarHeight = mToolbar!!.height

                // Falls back to a value read through the toolbar_height resource, or to 64dp in
                // pixels when that lookup gives nothing.
                if (actionBarHeight <= 0) {
                    val tv = TypedValue()

                    mContext.resources.getValue(R.dimen.toolbar_height, tv, true)
                    val styledAttributes = mContext.theme.obtainStyledAttributes(intArrayOf(tv.data))
                    actionBarHeight = styledAttributes.getDimensionPixelOffset(0,
                            ViewUtil.dpToPixels(64, mContext))
                    // The TypedArray must be recycled after reading.
                    styledAttributes.recycle()
                }

                // The top margin keeps the pinned cart below the action bar. The in-trolley info
                // container is hidden while pinned.
                lp.topMargin = actionBarHeight
                mCartView?.layoutParams = lp
                mCartInfoContainerInTrolley!!.visibility = View.GONE
            }
        } else {
            // Unpinning only acts on a pinned cart. It changes the existing params back to drawer
            // gravity END with no top margin.
            if (lp.gravity == Gravity.NO_GRAVITY) {
                lp.topMargin = 0
                lp.gravity = Gravity.END
                mCartView?.layoutParams = lp
                mCartInfoContainerInTrolley!!.visibility = View.VISIBLE
            }
        }

        // From here lp.gravity tells the modes apart. A pinned cart stays visible and pushes the
        // main view and breadcrumbs left by cart_width, so with a cart_width of 320px, rightMargin
        // becomes 320. A drawer cart is unlocked and the margins are cleared.
        if (mCartEnabled) {
            if (lp.gravity == Gravity.NO_GRAVITY) {
                mCartView?.visibility = View.VISIBLE
                mainViewLayoutParams.rightMargin = mContext.resources.getDimension(R.dimen.cart_width).toInt()
                mMainView.layoutParams = mainViewLayoutParams

                if (breadcrumbsLayoutParams != null) {
                    // Breadcrumbs margins change only when their params are MarginLayoutParams.
                    breadcrumbsLayoutParams.rightMargin = mContext.resources.getDimension(R.dimen.cart_width).toInt()
                }
                mBreadcrumbs?.layoutParams = breadcrumbsLayoutParams
            } else {
                if (mCartView != null) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mCartView!!)
                }
                mainViewLayoutParams.rightMargin = 0
                mMainView.layoutParams = mainViewLayoutParams

                if (breadcrumbsLayoutParams != null) {
                    breadcrumbsLayoutParams.rightMargin = 0
                }
                mBreadcrumbs?.layoutParams = breadcrumbsLayoutParams
            }
        } else {
            // A disabled cart is hidden if pinned, or locked closed if it is a drawer. In both
            // cases the main view margin goes back to 0.
            if (lp.gravity == Gravity.NO_GRAVITY) {
                mCartView?.visibility = View.GONE
            } else if (mCartView != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mCartView!!)
            }

            mainViewLayoutParams.rightMargin = 0
            mMainView.layoutParams = mainViewLayoutParams

            if (breadcrumbsLayoutParams != null) {
                breadcrumbsLayoutParams.rightMargin = 0
            }
            mBreadcrumbs?.layoutParams = breadcrumbsLayoutParams
        }
    }

}
