/*
 * Shelf screen for a fixed array of alternative ShelfItems passed as arguments. The base fragment
 * receives the array through getShelfItems, running in mode 108.
 */
package com.zalmelix.android.app.shop;

import android.os.Bundle;

import com.zalmelix.android.restapi.service.data.ShelfItem;

import java.util.Arrays;

public class ShelfListAlternativesFragment extends ShelfListBaseFragment {

    private static final String EXTRA_ITEMS = "items";

    private static final String TAG = "ShelfListAlternativesFragment";

    private ShelfItem[] mShelfItems;

    public static ShelfListAlternativesFragment newInstance(ShelfItem[] items) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ITEMS, items);
        ShelfListAlternativesFragment fragment = new ShelfListAlternativesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadBundleData(Bundle args) {
        super.loadBundleData(args);
        if (args != null) {
            try {
                // Falls back to an element-wise copy when the restored value cannot be cast to
                // ShelfItem[].
                mShelfItems = (ShelfItem[]) args.getSerializable(EXTRA_ITEMS);
            } catch (Exception ignore) {
                // the restored array may come back as Object[], so copy it into a ShelfItem[]
                Object[] srcArray = (Object[]) args.getSerializable(EXTRA_ITEMS);
                if (srcArray != null) {
                    mShelfItems = Arrays.copyOf(srcArray, srcArray.length, ShelfItem[].class);
                }
            }
        }
        // The mode is set even when no arguments exist, and in that case mShelfItems stays null.
        mMode = 108;
    }

    @Override
    protected ShelfItem[] getShelfItems() {
        return mShelfItems;
    }

    @Override
    public String getInternalTag() {
        return TAG;
    }
}
