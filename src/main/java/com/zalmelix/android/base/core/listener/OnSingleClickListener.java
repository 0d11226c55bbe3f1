/*
 * Forwards a click to onSingleClick only while its owner's single-click flag is unset. The owner
 * is a Presenter or a FeaturedFragment, and the flag is shared by every listener built on that
 * owner. Each constructor fills one owner and leaves the other null. This class sets the flag but
 * never clears it.
 */
package com.zalmelix.android.base.core.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.ui.Presenter;

public abstract class OnSingleClickListener implements View.OnClickListener {

    @Nullable
    private final Presenter mPresenter;
    @Nullable
    @VisibleForTesting
    final FeaturedFragment mFragment;

    public OnSingleClickListener(@NonNull Presenter presenter) {
        mPresenter = presenter;
        mFragment = null;
    }

    public OnSingleClickListener(@NonNull FeaturedFragment fragment) {
        mFragment = fragment;
        mPresenter = null;
    }

    @Override
    public void onClick(View v) {
        // The flag is raised before onSingleClick runs, so a second click during or after the
        // handler is ignored.
        if(mPresenter != null && !mPresenter.isSingleClickFlagSet()) {
            mPresenter.setSingleClickFlag(true);
            onSingleClick(v);
        }
        if(mFragment != null && !mFragment.isSingleClickFlagSet()) {
            mFragment.setSingleClickFlag();
            onSingleClick(v);
        }
    }
    public abstract void onSingleClick(View v);
}
