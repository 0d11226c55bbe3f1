/*
 * Drives the right-hand cart panel of a DrawerLayout, either as a sliding drawer or as a fixed
 * panel pinned beside the main content, and forwards drawer, back and result events to the active
 * cart fragment. The migration feature flag picks the wiring. With it on, the cart view and
 * fragment come from the cxo_right_drawer container. With it off, they come from right_drawer, and
 * a cart-state listener is also registered. Lock state is kept in mCartLock and
 * mCartLockInitialState. setCartEnabled, configuration changes and fragment stack changes all go
 * through updateCartLockMode, which calls setCartLocked only when the computed state differs from
 * the last one applied.
 */
package com.zalmelix.android.app.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent;
import com.zalmelix.android.app.cart.CartFragment;
import com.zalmelix.android.app.cart.CartPagerFragment;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.CXOHelper;
import com.zalmelix.android.base.interfaces.IBaseFragment;
import com.zalmelix.android.base.interfaces.IDrawerManager;
import com.zalmelix.android.base.interfaces.IDrawerToggle;
import com.zalmelix.android.base.interfaces.TransitionListener;
import com.zalmelix.android.cxo.view.fragments.CXOCartFragment;
import com.zalmelix.android.cxo.view.fragments.CXOCartPagerFragment;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.utils.A11yUtil;
import com.zalmelix.android.utils.view.ViewUtil;

import java.lang.reflect.Field;

@SuppressWarnings("WeakerAccess")
public final class AsdaDrawerToggle extends ActionBarDrawerToggle implements TransitionListener, IDrawerToggle {

    private static final String TAG = "AsdaDrawerToggle";
    private static final int ID_HOME = android.R.id.home;

    private final AppCompatActivity mContext;
    private final DrawerLayout mDrawerLayout;
    private final View mMainView;
    private final View mBreadcrumbs;
    private final View mCartView;

    private final LinearLayout mCartInfoContainerInTrolley;
    private final TextView mCartCountViewInTrolley;
    private final TextView mCartPriceViewInTrolley;
    private final CartAnimationView mCartUpdateAnimationView;
    private final ImageView mCartCloseButton;

    private final ActionBar mToolbar;

    /**
     * Null until the pager fragment reports its cart fragment through the listener, and it is only
     * set when the flag is off, so every use checks for null.
     */
    private @Nullable CartFragment mCartFragment;
    /**
     * Set only on the flagged path, once the pager fragment's listener fires.
     */
    private CXOCartFragment mCXOCartFragment;

    private boolean mCartEnabled;
    /**
     * True while the cart is pinned as a fixed panel; openCart, closeCart, slide forwarding and
     * the home button all do nothing while it is set.
     */
    private boolean mCartLock;
    /**
     * Last lock state applied by updateCartLockMode; null forces the next update to apply whatever
     * it computes, which setCartEnabled relies on after the enabled flag flips.
     */
    private @Nullable
    Boolean mCartLockInitialState;
    private CartFragment.SearchRequestListener mSearchListener;

    /**
     * Compared against "shop", "favourites" and "cart" in shouldCartBeLocked to decide pinning.
     */
    private String mCurrentMenuSelection = "home";

    public AsdaDrawerToggle(final AsdaActivity context, DrawerLayout drawerLayout) {
        // The two string resources are the accessibility descriptions the base toggle uses for
        // open and closed; the drawer indicator is then turned off so the home button does not
        // show the drawer icon.
        super(context, drawerLayout, R.string.acc_drawer_open, R.string.app_name);
        mContext = context;
        setDrawerIndicatorEnabled(false);
        mDrawerLayout = drawerLayout;
        // Routes slide, open and close callbacks here, where the overrides below filter them to
        // the cart view; setDrawerListener replaces any listener set before.
        mDrawerLayout.setDrawerListener(this);
        mMainView = mDrawerLayout.findViewById(R.id.fragment_container);
        mBreadcrumbs = mDrawerLayout.findViewById(R.id.breadcrumbs);
        // The flag chooses the container and fragment type once here, but later methods read it
        // again on each call.
        if (isCXOEnabled()) {
            mCartView = mDrawerLayout.findViewById(R.id.cxo_right_drawer);
            // The cast expects the pager type in this container; the cart fragment itself arrives
            // later through the callback.
            CXOCartPagerFragment cxoCartPagerFragment = ((CXOCartPagerFragment) context.getSupportFragmentManager().findFragmentById(R.id.cxo_right_drawer));
            cxoCartPagerFragment.setCartFragmentListener((cartFragment) -> {
                mCXOCartFragment = cartFragment;
                mCXOCartFragment.setTransitionListener(this);
            });
        } else {
            mCartView = mDrawerLayout.findViewById(R.id.right_drawer);
            // Only this path registers the listener that drives the dot animation; destroy removes
            // it.
            CartManager.get(context).addCartStateListener(mCartStateListener);
            CartPagerFragment cartPagerFragment = (CartPagerFragment) context.getSupportFragmentManager().findFragmentById(R.id.right_drawer);
            cartPagerFragment.setCartFragmentListener((cartFragment) -> {
                mCartFragment = cartFragment;
                // A search request from the cart notifies mSearchListener first and then closes
                // the drawer.
                mCartFragment.setSearchRequestListener(this::closeCartAndSearch);
                mCartFragment.setTransitionListener(this);
            });
        }


        // Looked up inside mCartView, so these views belong to whichever container was chosen
        // above.
        mCartInfoContainerInTrolley = (LinearLayout) mCartView.findViewById(R.id.trolley_signed_in);

        mCartCountViewInTrolley = (TextView) mCartView.findViewById(R.id.cart_count_in_trolley);
        mCartPriceViewInTrolley = (TextView) mCartView.findViewById(R.id.cart_total_price_in_trolley);
        mCartUpdateAnimationView = (CartAnimationView) mCartView.findViewById(R.id.cart_animation_in_drawer);
        mCartCloseButton = (ImageView) mCartView.findViewById(R.id.cartCloseButton);


        // The first call always applies a lock state, because mCartLockInitialState starts as
        // null.
        setCartEnabled(((Authentication) Authentication.getInstance()).isLoggedIn());




        final ActionBar toolbar = context.getSupportActionBar();

        if (toolbar != null) {
            toolbar.setDisplayShowCustomEnabled(true);
            // The header is inflated into the action bar's custom view slot, aligned to the end
            // with full height.
            View phase = context.getLayoutInflater().inflate(R.layout.asda_header, drawerLayout, false);
            final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.END);
            toolbar.setCustomView(phase, layoutParams);
        }
        mToolbar = toolbar;

        // Tapping the cart's header runs the same toggle logic as the cart button.
        mCartView.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCart();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the home button only while the cart is open and not pinned, closing it;
        // otherwise it returns false so the caller handles the item.
        if (item != null && item.getItemId() == ID_HOME && isCartOpen() && !mCartLock) {
            closeCart();
            return true;
        }
        return false;

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (isCXOEnabled()) {
            if (drawerView == mCartView)
                new CXOHelper().toggleCartFragment(false);
        } else if (drawerView == mCartView && mCartFragment != null) {
            mCartFragment.onClose();

        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        ViewUtil.hideKeyboard(mContext.getWindow().getDecorView());
        if (isCXOEnabled()) {
            if (drawerView == mCartView)
                new CXOHelper().toggleCartFragment(true);
        } else if (drawerView == mCartView && mCartFragment != null) {
            mCartFragment.onOpen();

        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // The base class animates its indicator only for an enabled, unpinned cart, and slides of
        // any other drawer are ignored.
        if (drawerView == mCartView && !mCartLock && mCartEnabled) {
            super.onDrawerSlide(drawerView, slideOffset);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation may have changed, and it feeds shouldCartBeLocked.
        updateCartLockMode();
    }

    @Override
    public boolean onPushed(@NonNull IBaseFragment fragment, boolean animation) {
        onFragmentStackUpdated();
        return false;
    }

    @Override
    public boolean onPopped(@Nullable String page) {
        onFragmentStackUpdated();
        return false;
    }

    private void onFragmentStackUpdated() {
        if (mCartFragment != null) {
            FragmentManager fragmentManager = mCartFragment.getCurrentFragmentManager();
            // Lock mode is re-evaluated only when the cart fragment's stack is at its root (zero
            // or one entry).
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() <= 1) {
                updateCartLockMode();
            }
        }
    }

    /**
     * Returns true when the press was handled. For example, if the cart is open and its fragment
     * pops from two entries to one, the drawer is forced open and true is returned. If the
     * fragment did not consume the press, or its stack is deeper, the cart is closed and
     * closeCart's result is returned, which is false while pinned.
     */
    public boolean onBackPressed() {
        FragmentManager currentFragmentManager = null;
        if (isCartOpen()) {
            if (mCartFragment != null && mCartFragment.onBackPressed()) {
                currentFragmentManager = mCartFragment.getCurrentFragmentManager();
            } else if (mCXOCartFragment != null && mCXOCartFragment.onBackPressed()) {
                currentFragmentManager = mCXOCartFragment.getCurrentFragmentManager();
            }
            if (currentFragmentManager != null && currentFragmentManager.getBackStackEntryCount() <= 1) {
                setOpenIfNeeded();
                return true;
            } else {
                return closeCart();
            }
        } else {
            return false;
        }

    }

    private boolean isCartOpen() {
        // A pinned cart counts as open, and so does a partly slid drawer, because isDrawerVisible
        // reports any visible offset.
        return (mCartEnabled && (mCartLock || mDrawerLayout.isDrawerVisible(mCartView)));
    }

    public void setCartEnabled(boolean enabled) {
        // The drawer is closed before the flag changes, because closeCart returns early once the
        // cart is disabled. Clearing mCartLockInitialState makes the next updateCartLockMode
        // reapply the layout for the new enabled state.
        if (mCartEnabled != enabled) {
            closeCart();
            mCartEnabled = enabled;
            mCartLockInitialState = null;
        }
        updateCartLockMode();
    }

    public void setCartInfo(String totalPrice, String totalCount) {
        // On the flagged path the price is formatted with currency through ViewUtil; otherwise the
        // raw text is set.
        if (isCXOEnabled())
            ViewUtil.setValueWithCurrency(R.id.cart_total_price_in_trolley, mCartView, totalPrice, R.string.total_trolley_price);
        else
            mCartPriceViewInTrolley.setText(totalPrice);
        mCartCountViewInTrolley.setText(totalCount);
        // Count and price are combined into one description so screen readers announce them
        // together.
        String accessibleInformationForTrolly = new A11yUtil().combineTrollyInfo(mContext, totalPrice, totalCount);
        mCartInfoContainerInTrolley.setContentDescription(accessibleInformationForTrolly);
        mCartCloseButton.setFocusableInTouchMode(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are forwarded only to the non-flagged cart fragment.
        if (mCartFragment != null)
            mCartFragment.onActivityResult(requestCode, resultCode, data);

    }


    private void updateCartLockMode() {
        final boolean nextState = shouldCartBeLocked();
        // Example: with null stored and false computed, setCartLocked(false) runs. If false is
        // computed again, nothing runs. If rotation later yields true, setCartLocked(true) runs.
        if (mCartLockInitialState == null || nextState != mCartLockInitialState) {
            mCartLockInitialState = nextState;
            setCartLocked(nextState);
        }
    }

    public boolean shouldCartBeLocked() {
        boolean islandscape = mContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;

        // True only for a tablet in landscape with one of the three selections; a tablet in
        // portrait gives false whatever the selection is.
        return RestUtils.isTablet(mContext)
                && islandscape && ("shop".equals(mCurrentMenuSelection)
                || "favourites".equals(mCurrentMenuSelection) || "cart".equals(mCurrentMenuSelection));
    }

    /**
     * NO_GRAVITY on the cart's layout params marks the pinned state, because DrawerLayout treats a
     * child without gravity as plain content rather than a drawer.
     */
    private void setCartLocked(boolean state) {
        mCartLock = state;
        DrawerLayout.LayoutParams mCartLayoutParams = (DrawerLayout.LayoutParams) mCartView.getLayoutParams();
        final ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) mMainView.getLayoutParams();
        final ViewGroup.MarginLayoutParams breadcrumbParams = mBreadcrumbs != null ? (ViewGroup.MarginLayoutParams) mBreadcrumbs.getLayoutParams() : null;

        if (state) {
            // Converts only when the view is still a drawer and the cart is enabled. The new
            // params copy only width and height, so their gravity defaults to NO_GRAVITY.
            if (mCartLayoutParams.gravity != Gravity.NO_GRAVITY && mCartEnabled) {
                mCartLayoutParams = new DrawerLayout.LayoutParams(mCartLayoutParams.width, mCartLayoutParams.height);
                int toolBarHeight = mToolbar.getHeight();
                // Before layout the toolbar height reads as 0. The value behind
                // R.dimen.toolbar_height is then used as a theme attribute id and resolved,
                // falling back to 64dp.
                if (toolBarHeight <= 0) {
                    final TypedValue value = new TypedValue();
                    mContext.getResources().getValue(R.dimen.toolbar_height, value, true);
                    final TypedArray actionbarSizeTypedArray = mContext.getTheme().obtainStyledAttributes(new int[]{value.data});
                    toolBarHeight = actionbarSizeTypedArray.getDimensionPixelOffset(0, ViewUtil.dpToPixels(64, mContext));
                    actionbarSizeTypedArray.recycle();
                }
                // The pinned panel starts below the toolbar instead of covering it.
                mCartLayoutParams.topMargin = toolBarHeight + 0;
                mCartView.setLayoutParams(mCartLayoutParams);
                // The trolley summary is hidden while pinned and shown again on unpin.
                mCartInfoContainerInTrolley.setVisibility(View.GONE);
                if (mCartFragment != null) {
                    mCartFragment.onOpen();
                }
            }
        } else {
            // Unpins only a panel that is currently pinned, by giving the same params END gravity
            // so DrawerLayout treats it as a drawer again.
            if (mCartLayoutParams.gravity == Gravity.NO_GRAVITY) {
                mCartLayoutParams.topMargin = 0;
                mCartLayoutParams.gravity = Gravity.END;
                mCartView.setLayoutParams(mCartLayoutParams);
                mCartInfoContainerInTrolley.setVisibility(View.VISIBLE);
                if (mCartFragment != null) {
                    mCartFragment.onClose();
                }
            }
        }


        // Margins and lock mode are set from the final gravity. A pinned, enabled panel is shown,
        // and the main content and breadcrumbs are pushed left by cart_width so they do not
        // overlap it. An enabled drawer is unlocked with zero margins.
        if (mCartEnabled) {
            if (mCartLayoutParams.gravity == Gravity.NO_GRAVITY) {
                mCartView.setVisibility(View.VISIBLE);
                mainParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.cart_width);
                mMainView.setLayoutParams(mainParams);

                if (breadcrumbParams != null) {
                    breadcrumbParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.cart_width);
                    mBreadcrumbs.setLayoutParams(breadcrumbParams);
                }
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mCartView);
                mainParams.rightMargin = 0;
                mMainView.setLayoutParams(mainParams);
                if (breadcrumbParams != null) {
                    breadcrumbParams.rightMargin = 0;
                    mBreadcrumbs.setLayoutParams(breadcrumbParams);
                }
            }

        } else {
            // A disabled cart is hidden if pinned or locked closed if a drawer, so it cannot be
            // swiped open, and margins return to 0.
            if (mCartLayoutParams.gravity == Gravity.NO_GRAVITY) {
                mCartView.setVisibility(View.GONE);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mCartView);
            }

            mainParams.rightMargin = 0;
            mMainView.setLayoutParams(mainParams);
            if (breadcrumbParams != null) {
                breadcrumbParams.rightMargin = 0;
                mBreadcrumbs.setLayoutParams(breadcrumbParams);
            }

        }
    }


    public boolean isCartEnabled() {
        return mCartEnabled;
    }

    /**
     * The checks run in order. A pinned panel is unpinned. If the last computed state was pinned
     * but the drawer is visible, it is pinned again and the indicator resynced. Otherwise a
     * visible drawer is closed and a hidden one opened.
     */
    public void toggleCart() {
        if (!mCartEnabled) return;
        if (mCartLock) {
            setCartLocked(false);
        } else if (mCartLockInitialState != null && mCartLockInitialState && mDrawerLayout.isDrawerVisible(mCartView)) {
            setCartLocked(true);
            syncState();
        } else if (mDrawerLayout.isDrawerVisible(mCartView)) {
            closeCart();
        } else {
            openCart();
        }
    }

    public void openCart(Bundle dynamicArgumentsBundle) {
        // While the cart is closed, the arguments are only stored on the fragment; while it is
        // open, they are handled at once.
        if (dynamicArgumentsBundle != null && mCartFragment != null) {
            mCartFragment.setDynamicArguments(dynamicArgumentsBundle);
            if (isCartOpen()) {
                mCartFragment.handleDynamicArguments();
            }
        }
        openCart();
    }

    private void openCart() {
        if (!mCartEnabled) {
            return;
        }
        if (mCartLock) {
            return;
        }
        if (!mDrawerLayout.isDrawerVisible(mCartView)) {
            mDrawerLayout.openDrawer(mCartView);
            // The page view is tracked only on the flagged path, and only when a hidden drawer is
            // actually opened.
            if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)) {

                Tracker.get().trackPageView(
                        new PageViewEvent("Trolley", "Trolley", "Trolley"));
            }
        }

    }


    public boolean closeCart() {
        return closeCart(true);
    }

    private boolean closeCartAndSearch() {
        if (mSearchListener != null) mSearchListener.onSearchRequest();
        return closeCart(true);
    }

    /**
     * Returns true only when an enabled, unpinned and visible cart was closed. Without animation,
     * the drawer's internal state is reset by reflection and the params are reapplied instead of
     * calling closeDrawer.
     */
    public boolean closeCart(boolean animate) {
        if (!mCartEnabled) {
            return false;
        }
        if (mCartLock) {
            return false;
        }
        if (mDrawerLayout.isDrawerVisible(mCartView)) {
            if (animate) {
                mDrawerLayout.closeDrawer(mCartView);
            } else {
                final DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) mCartView.getLayoutParams();
                setClose(lp);
                mCartView.setLayoutParams(lp);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Snaps a non-pinned drawer to fully open without animation.
     */
    private void setOpenIfNeeded() {
        if (mCartLock) return;
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) mCartView.getLayoutParams();
        setOpen(lp);
        mCartView.setLayoutParams(lp);
    }

    // Forces the drawer's internal open state through reflection on its private layout fields
    private void setOpen(DrawerLayout.LayoutParams lp) {
        final Class<? extends DrawerLayout.LayoutParams> lpc = lp.getClass();
        try {
            {
                // onScreen 1 means fully shown, and openState 1 marks the drawer open. If a field
                // is missing, the exception is logged and reported and the drawer opens no
                // further.
                final Field field = lpc.getDeclaredField("onScreen");
                field.setAccessible(true);
                field.set(lp, (float) 1);
            }
            {
                final Field field = lpc.getDeclaredField("openState");
                field.setAccessible(true);
                field.set(lp, 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "setOpen fail", e);
            Tracker.get().trackException(new CaughtExceptionEvent(e));
        }
    }

    private void setClose(DrawerLayout.LayoutParams lp) {
        final Class<? extends DrawerLayout.LayoutParams> lpc = lp.getClass();
        try {
            {
                // Zero for both fields marks the drawer fully hidden; syncState afterwards
                // refreshes the indicator to match.
                final Field field = lpc.getDeclaredField("onScreen");
                field.setAccessible(true);
                field.set(lp, (float) 0);
            }
            {
                final Field field = lpc.getDeclaredField("openState");
                field.setAccessible(true);
                field.set(lp, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "setClose fail", e);
            Tracker.get().trackException(new CaughtExceptionEvent(e));
        }
        syncState();
    }

    @Override
    public void setBaseDrawerIndicatorEnabled(boolean value) {
        setDrawerIndicatorEnabled(value);
    }

    /**
     * Pairs with the listener registration made on the non-flagged path in the constructor.
     */
    public void destroy() {
        CartManager.get(mContext).removeCartStateListener(mCartStateListener);
    }

    public String getCurrentMenuSelection() {
        return mCurrentMenuSelection;
    }

    public void setSearchRequestListener(CartFragment.SearchRequestListener listener) {
        mSearchListener = listener;
    }

    private final IDrawerManager.CartStateListener mCartStateListener = new IDrawerManager.CartStateListener() {
        @Override
        public void onStateChange(boolean active) {
            // Starts or stops the dot animation in the drawer as the cart state changes.
            if (mCartUpdateAnimationView != null)
                mCartUpdateAnimationView.setActive(active);

        }
    };

    private boolean isCXOEnabled() {
        return FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext);
    }
}
