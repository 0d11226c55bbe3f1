/*
 * Shows products for an aisle and one or more shelves. Arguments go into the Bundle on creation,
 * and on restore, the saved state rebuilds the shelf ids and names, aisle, special-offer flags and
 * list mode on top of the base fragment's loading.
 */
package com.zalmelix.android.app.shop;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalmelix.android.utils.Utils;

/*
 * Use this fragment to show list of the products inside particular shelf
 * */
public class ShelfListBrowseFragment extends ShelfListBaseFragment {

    /**
     * Keys shared by the argument Bundle and the saved instance state.
     */
    static final protected String EXTRA_AISLE_ID = "extra_aisle_id";
    static final protected String EXTRA_SPECIAL_OFFERS = "extra_special_offers";
    static final protected String EXTRA_SHELF_IDS = "extra_shelf_ids";
    static final protected String EXTRA_SHELF_NAMES = "extra_shelf_names";
    static final protected String EXTRA_DEPARTMENT_ID = "extra_department_id";
    static final protected String EXTRA_SUPER_DEPARTMENT_ID = "extra_super_department_id";

    /**
     * @param aisleId   - aisle id, could be null
     * @param shelfIds  - shelf ids, could be null
     * @param shelfName - Shelf names
     * @return new fragment instance
     */
    public static ShelfListBrowseFragment newInstance(String aisleId, String dimension_id, boolean isSpecialOffersList, String[] shelfIds, String[] shelfName) {
        // The dimension id uses its own literal key, which the restore and save code here does not
        // read or write.
        Bundle args = new Bundle();
        args.putString(EXTRA_AISLE_ID, aisleId);
        args.putString("extra_dimension_id", dimension_id);
        args.putBoolean(EXTRA_SPECIAL_OFFERS, isSpecialOffersList);
        args.putStringArray(EXTRA_SHELF_IDS, shelfIds);
        args.putStringArray(EXTRA_SHELF_NAMES, shelfName);
        ShelfListBrowseFragment fragment = new ShelfListBrowseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores only when saved state exists. With null shelf ids, mode is 103 and the shelf id is
     * empty. With several ids, e.g. {"a","b"}, mode is 104. With exactly one, mode is 103 and that
     * id becomes the shelf id. One saved boolean sets both special-offer flags.
     */
    @Override
    protected void loadBundleData(@Nullable Bundle savedInstanceState) {
        super.loadBundleData(savedInstanceState);

        if (savedInstanceState != null) {
            mShelfIds = savedInstanceState.getStringArray(EXTRA_SHELF_IDS);
            if (mShelfIds == null) {
                mMode = 103;
                mShelfId = "";
            } else {
                if (mShelfIds.length > 1) {
                    mMode = 104;
                } else {
                    mMode = 103;
                    mShelfId = mShelfIds[0];
                }
            }

            mShelfNames = savedInstanceState.getStringArray(EXTRA_SHELF_NAMES);
            mAisleId = savedInstanceState.getString(EXTRA_AISLE_ID);
            mSpecialOffers = savedInstanceState.getBoolean(EXTRA_SPECIAL_OFFERS);
            mIsSpecialOffersShelf = savedInstanceState.getBoolean(EXTRA_SPECIAL_OFFERS);
        }
    }

    /**
     * Payload size is reported after the base state is saved but before this class adds its aisle,
     * flag and shelf arrays.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.informAboutTooLargePayload(outState, "ShelfListBrowseFragment");
        outState.putString(EXTRA_AISLE_ID, mAisleId);
        outState.putBoolean(EXTRA_SPECIAL_OFFERS, mSpecialOffers);
        outState.putStringArray(EXTRA_SHELF_IDS, mShelfIds);
        outState.putStringArray(EXTRA_SHELF_NAMES, mShelfNames);
    }
}
