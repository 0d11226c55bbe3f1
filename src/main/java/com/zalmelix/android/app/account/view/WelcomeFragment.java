/*
 * Static welcome screen for the account area: a FeaturedFragment that inflates
 * R.layout.account_welcome without binding any data, always shows an action bar titled with the
 * account fragment title, and reports TAG as its internal tag.
 */
package com.zalmelix.android.app.account.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;

public class WelcomeFragment extends FeaturedFragment {

    public static final String TAG = "WelcomeFragment";

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_welcome, container, false);
    }

    @Override
    protected @Nullable String getActionBarTitle() {
        return getString(R.string.fragment_title_account);
    }

    @Override
    public @Nullable String getInternalTag() {
        return TAG;
    }
}
