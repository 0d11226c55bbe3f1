package com.zalmelix.android.app.view;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalmelix.android.app.base.view.FragmentConfig;
import com.zalmelix.android.base.interfaces.IFragmentSwitcher;

/**
 * Fragment switcher of the add-to-list screen. That screen has no tabs: a top-level page asked
 * for (search, shop results...) is pushed on the screen's own back stack over the list's root
 * page, so the items picked there go to the list of the screen's shop context. "cart" has no
 * page here.
 */
public final class AddListFragmentSwitcher implements IFragmentSwitcher {

    private static final String TAG = "AddListFragmentSwitcher";

    private final FragmentManager mFragmentManager;
    private final int mContainerId;

    private String mPendingTag;

    public AddListFragmentSwitcher(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    @Override
    public void setPending(@Nullable String fragment) {
        mPendingTag = fragment;
    }

    @Override
    public boolean hasPending() {
        return mPendingTag != null;
    }

    @Override
    public void switchToPending() {
        final String tag = mPendingTag;
        mPendingTag = null;
        if (tag != null) {
            switchToFragment(tag, null);
        }
    }

    @Override
    public void switchToFragment(@NonNull String fragment) {
        switchToFragment(fragment, null);
    }

    @Override
    public void switchToFragment(@NonNull String tag, @Nullable Bundle args) {
        final FragmentConfig.FragmentInfo info = FragmentConfig.getFragmentInfo(tag);
        if (info == null || info.clazz == null || mFragmentManager.isDestroyed()) {
            Log.w(TAG, "No page for tag " + tag);
            return;
        }
        try {
            final Fragment fragment = (Fragment) info.clazz.newInstance();
            fragment.setArguments(args != null ? args : new Bundle());
            mFragmentManager.beginTransaction()
                    .replace(mContainerId, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        } catch (IllegalAccessException | InstantiationException e) {
            Log.e(TAG, "Unable to create " + info.clazz, e);
        }
    }

    @Override
    public Fragment getTopFragment() {
        return mFragmentManager.findFragmentById(mContainerId);
    }
}
