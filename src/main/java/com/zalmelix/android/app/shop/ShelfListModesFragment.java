/*
 * Shows a shelf list chosen by an integer mode, with both special-offer flags set on restore.
 */
package com.zalmelix.android.app.shop;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalmelix.android.utils.Utils;

/**
 * Shops & specials
 */
public class ShelfListModesFragment extends ShelfListBaseFragment {
    // Mode for population
    static final protected String EXTRA_MODE = "extra_mode";

    /**
     * @param mode - list mode to populate
     * @return self
     */
    public static ShelfListModesFragment newInstance(int mode) {
        // The mode is the only argument, stored under EXTRA_MODE.
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, mode);
        ShelfListModesFragment fragment = new ShelfListModesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadBundleData(@Nullable Bundle savedInstanceState) {
        // Mode and flags are overwritten only when saved state exists; the flags are always true
        // then, since only the mode is saved.
        super.loadBundleData(savedInstanceState);

        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt(EXTRA_MODE);
            mSpecialOffers = true;
            mIsSpecialOffersShelf = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.informAboutTooLargePayload(outState, "ShelfListModesFragment");
        // Only the mode is saved, after the payload size has been reported.
        outState.putInt(EXTRA_MODE, mMode);
    }
}
