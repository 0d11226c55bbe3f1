/*
 * Shelf screen for a banner promotion, identified by a banner list id and a content id. It turns
 * off both special-offers flags and runs the base fragment in mode 107.
 */
package com.zalmelix.android.app.shop;

import android.os.Bundle;

import com.zalmelix.android.utils.Utils;

public class ShelfListBannerPromotionsFragment extends ShelfListBaseFragment {

    private static final String EXTRA_BANNER_LIST_ID = "extra_banner_list_id";
    private static final String EXTRA_BANNER_CONTENT_ID = "extra_banner_content_id";

    public static ShelfListBannerPromotionsFragment newInstance(String bannerListId, String bannerContentId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BANNER_LIST_ID, bannerListId);
        bundle.putString(EXTRA_BANNER_CONTENT_ID, bannerContentId);
        ShelfListBannerPromotionsFragment fragment = new ShelfListBannerPromotionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadBundleData(Bundle args) {
        super.loadBundleData(args);
        // Without arguments, the flags, mode and ids keep their base-class values.
        if (args != null) {
            mSpecialOffers = false;
            mIsSpecialOffersShelf = false;
            mMode = 107;
            mBannerPromotionListId = args.getString(EXTRA_BANNER_LIST_ID);
            mBannerContentId = args.getString(EXTRA_BANNER_CONTENT_ID);
        }
    }

    /**
     * The two ids are saved into the state bundle under the same keys used for the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The payload check runs on the bundle after the superclass has filled it, but before the
        // two ids are added.
        Utils.informAboutTooLargePayload(savedInstanceState, "ShelfListBannerPromotionsFragment");
        savedInstanceState.putString(EXTRA_BANNER_LIST_ID, mBannerPromotionListId);
        savedInstanceState.putString(EXTRA_BANNER_CONTENT_ID, mBannerContentId);
    }
}
