package com.zalmelix.android.app.view;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmelix.android.app.base.view.FragmentConfig;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.interfaces.IBaseFragment;
import com.zalmelix.android.base.interfaces.IFragmentSwitcher;
import com.zalmelix.android.base.interfaces.TransitionListener;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivityKt;

/**
 * Switches the main screen between its top-level fragments, one per tag of {@link FragmentConfig}.
 * The top-level fragment is the root of the main container; pages pushed from it go on the
 * activity back stack, which a switch clears. "cart" has no fragment and opens the trolley
 * drawer. A tag that needs a signed-in user is kept pending while the login screen is shown, and
 * shown once the login succeeds. Each tab's fragment, and each page pushed from it, pops through
 * {@link #mPageListener}, so that a page closing itself goes back within its tab.
 */
public final class AsdaFragmentSwitcher implements IFragmentSwitcher {

    private static final String TAG = "AsdaFragmentSwitcher";
    public static final String CART = "cart";

    private final AsdaActivity mActivity;
    private final FragmentManager mFragmentManager;
    private final int mContainerId;

    private String mCurrentTag;
    private String mPendingTag;
    private Bundle mPendingArgs;

    /**
     * Handed on from a tab's fragment to the pages pushed from it (a page that listens to its own
     * pages keeps them). A pop takes the tab's last page off; with none left, the home tab is shown:
     * a page never finishes the main screen as it would a one-page activity.
     */
    private final TransitionListener mPageListener = new TransitionListener() {
        @Override
        public boolean onPushed(@NonNull IBaseFragment fragment, boolean addToBackStack) {
            if (fragment instanceof BaseFragment && !(fragment instanceof TransitionListener)
                    && ((BaseFragment) fragment).getTransitionListener() == null) {
                ((BaseFragment) fragment).setTransitionListener(this);
            }
            return false;
        }

        @Override
        public boolean onPopped(@Nullable String tag) {
            final Fragment tab = mFragmentManager.findFragmentById(mContainerId);
            final FragmentManager manager = tab instanceof BaseFragment && ((BaseFragment) tab).isParentFragment()
                    && tab.isAdded() ? tab.getChildFragmentManager() : mFragmentManager;
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else if (!"home".equals(mCurrentTag)) {
                switchToFragment("home");
            }
            return true;
        }
    };

    public AsdaFragmentSwitcher(AsdaActivity activity, FragmentManager fragmentManager, int containerId) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        // After a recreation the fragment manager has restored the root fragment of the tab.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == containerId && FragmentConfig.getFragmentInfo(fragment.getTag()) != null) {
                mCurrentTag = fragment.getTag();
                if (fragment instanceof BaseFragment) {
                    mPageListener.onPushed((BaseFragment) fragment, false);
                }
            }
        }
    }

    @Override
    public void setPending(@Nullable String fragment) {
        mPendingTag = fragment;
        mPendingArgs = null;
    }

    @Override
    public boolean hasPending() {
        return mPendingTag != null;
    }

    @Override
    public void switchToPending() {
        final String tag = mPendingTag;
        final Bundle args = mPendingArgs;
        mPendingTag = null;
        mPendingArgs = null;
        if (tag != null) {
            switchToFragment(tag, args);
        }
    }

    @Override
    public void switchToFragment(@NonNull String fragment) {
        switchToFragment(fragment, null);
    }

    @Override
    public void switchToFragment(@NonNull String tag, @Nullable Bundle args) {
        final FragmentConfig.FragmentInfo info = FragmentConfig.getFragmentInfo(tag);
        if (info == null) {
            Log.w(TAG, "No top-level fragment for tag " + tag);
            return;
        }
        if (info.requiresLogin && !((Authentication) Authentication.getInstance()).isLoggedIn()) {
            mPendingTag = tag;
            mPendingArgs = args;
            LoginSpActivityKt.launchForResult(mActivity, tag, 7);
            return;
        }
        if (CART.equals(tag)) {
            if (mActivity.getDrawerToggle() != null) {
                mActivity.getDrawerToggle().openCart(args);
            }
            return;
        }
        if (mFragmentManager.isDestroyed()) {
            return;
        }
        try {
            mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            Log.w(TAG, "Back stack not cleared, state already saved", e);
        }
        final Fragment root = mFragmentManager.findFragmentById(mContainerId);
        // The tab shown is kept when it is chosen again without new arguments.
        if (!(root != null && tag.equals(root.getTag()) && args == null)) {
            final Fragment fragment = newFragment(info, args);
            if (fragment == null) {
                return;
            }
            mFragmentManager.beginTransaction()
                    .replace(mContainerId, fragment, tag)
                    .commitNowAllowingStateLoss();
        }
        mCurrentTag = tag;
        mActivity.onFragmentSwitched(tag, info);
    }

    @Nullable
    private Fragment newFragment(FragmentConfig.FragmentInfo info, @Nullable Bundle args) {
        if (info.clazz == null) {
            return null;
        }
        try {
            final Fragment fragment = (Fragment) info.clazz.newInstance();
            fragment.setArguments(args != null ? args : new Bundle());
            if (fragment instanceof FeaturedFragment) {
                ((FeaturedFragment) fragment).setDynamicArguments(args);
            }
            if (fragment instanceof BaseFragment) {
                mPageListener.onPushed((BaseFragment) fragment, false);
            }
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            Log.e(TAG, "Unable to create " + info.clazz, e);
            return null;
        }
    }

    /**
     * The fragment shown in the main container: the tab's root or the page pushed last.
     */
    @Override
    public Fragment getTopFragment() {
        return mFragmentManager.findFragmentById(mContainerId);
    }

    @Nullable
    public String getCurrentTag() {
        return mCurrentTag;
    }

    /**
     * Back goes to the page shown first, then down the pushed pages, then to the home tab; false
     * leaves it to the activity.
     */
    public boolean onBackPressed() {
        final int count = mFragmentManager.getBackStackEntryCount();
        final Fragment top = getTopFragment();
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return true;
        }
        if (mFragmentManager.getBackStackEntryCount() != count) {
            return true;
        }
        if (count > 0) {
            try {
                mFragmentManager.popBackStackImmediate();
                return true;
            } catch (IllegalStateException e) {
                Log.w(TAG, "Back stack not popped, state already saved", e);
                return false;
            }
        }
        if (mCurrentTag != null && !"home".equals(mCurrentTag)) {
            switchToFragment("home");
            return true;
        }
        return false;
    }
}
