/*
 * Contract for the cart drawer: opening, closing and locking the cart panel inside a DrawerLayout,
 * setting up the action bar, and exposing the cart's views. Most state is passed in on each call
 * as flags and views. initializeCartView also receives a DrawerInfoChangeListener, through which
 * the implementation can later read the drawer, the cart flags and the listeners.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager

interface IDrawerManager {
    fun openCart(mCartEnabled: Boolean, mCartLock: Boolean, mDrawerLayout: DrawerLayout)
    /**
     * The flag order here is lock then enabled, the reverse of openCart, so positional callers can
     * swap them silently. The layout and sync listener may be null, and a Boolean result is
     * returned.
     */
    fun closeCart(mCartLock: Boolean, mCartEnabled: Boolean, mDrawerLayout: DrawerLayout?, withAnimation: Boolean, syncListener: OnSyncListener?): Boolean
    fun toggleCart(mListener: DrawerInfoChangeListener)
    fun isCartView(view: View?): Boolean
    fun setCartLocked(locked: Boolean, mMainView: View, mBreadcrumbs: View,mDrawerLayout: DrawerLayout,mActivity: AppCompatActivity,mCartEnabled:Boolean)
    fun setCartInfo(context: Context, value: String, count: String)
    fun setUpActionBar(mActivity: AppCompatActivity, mDrawerLayout: DrawerLayout)
    fun initializeCartView(mActivity: AppCompatActivity, mDrawerLayout: DrawerLayout, transitionListener: TransitionListener, drawerInfoChangeListener: DrawerInfoChangeListener)
    /**
     * Declared as a fun interface, so a Kotlin lambda can be passed wherever an OnSyncListener is
     * expected.
     */
    fun interface OnSyncListener {
        fun onSync()
    }
    fun getAppName(context: Context):Int
    /**
     * Supplies drawer state on demand. Most getters are nullable, so code reading through this
     * listener has to handle absent values.
     */
    interface DrawerInfoChangeListener {
        fun getSearchRequestListener(): ISearchManager.SearchRequestListener?
        fun getDrawerLayout(): DrawerLayout?
        fun getCartLockInitialState(): Boolean?
        fun getCartEnabled() : Boolean
        fun getCartLock() : Boolean
        fun getOnCartChangeListener(): OnCartChangeListener?
        fun getOnSyncListener(): OnSyncListener?
    }

    interface OnCartChangeListener {
        fun closeCart(): Boolean
        fun openCart()
        fun setCartLocked(locked: Boolean)
    }
    fun onDrawerClosed(drawerView:View)
    fun onDrawerOpened(drawerView: View)
    fun getCartView(): View?
    fun getCartPriceViewInTrolley():TextView?
    fun getCartCountViewInTrolley():TextView?
    fun getCartCloseButton():ImageView?
    fun getCartInfoContainerInTrolley():LinearLayout?
    fun getCartStateListener() : CartStateListener?
    fun getFragmentManager(): FragmentManager?
    fun getToolbar():ActionBar?
    fun interface CartStateListener {
        fun onStateChange(isOpen: Boolean)
    }
}
