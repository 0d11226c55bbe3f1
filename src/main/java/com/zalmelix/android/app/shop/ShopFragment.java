/*
 * Acts as the root container of the shop tab. On a fresh start it pushes a taxonomy fragment as
 * its root, and on every resume it turns pending dynamic arguments into pushed screens on its own
 * stack: search, banner or push-notification campaigns, shelf modes, promotions, product details
 * and categories. processArguments pops to the root first and clears the dynamic arguments at the
 * end, so each set is handled once. Search requests are passed on to the top child, and the search
 * hint is refreshed when a child attaches or the action bar is set.
 */
package com.zalmelix.android.app.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.analytics.info.AnalyticsBannerInfo;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.productdetail.view.ProductDetailsFragment;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.view.AsdaDrawerToggle;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.app.view.BreadcrumbsFragment;
import com.zalmelix.android.base.interfaces.IBaseFragment;
import com.zalmelix.android.base.interfaces.Searchable;
import com.zalmelix.android.base.interfaces.TransitionListener;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.PushNotificationEvent;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.Utils;

/**
 * Fragment for shop.
 */
public final class ShopFragment extends BreadcrumbsFragment {

    /**
     * Keys that processArguments reads from the dynamic arguments bundle.
     */
    public static final String ARG_SHELF_LIST_ID = "shelf_list_id";
    public static final String ARG_PRIMARY_SHELF_ID = "primary_shelf_id";
    public static final String ARG_SHELF_NAME = "shelf_name";
    public static final String ARG_BANNER_INFO = "banner_info";
    public static final String ARG_PUSH_NOTIFICATION = "push_notification";
    public static final String ARG_SHELF_MODE = "shelf_mode";
    public static final String ARG_PREVIOUS_FRAGMENT = "prev_fragment";
    public static final String ARG_ALTERNATIVE_ITEMS = "alternative_items";
    public static final String ARG_SHELF_CONTENT_ID = "shelf_content_id";
    public static final String ARG_PROMOTION = "promotion";
    public static final String OPEN_PRODUCT_DETAILS = "open_product_details";
    public static final String ARG_PRODUCT_DETAILS = "product_details";
    public static final String ARG_SOURCE = "source";
    public static final String ARG_SEARCH_DATA = "search_data";
    public static final String ARG_SLOT = "slot";
    public static final String ARG_BANNER_ANALYTICS = "banner_analytics";

    /**
     * Keys for the category deep link handled at the end of processArguments; SHOP is the taxonomy
     * name given to the taxonomy fragments pushed here.
     */
    private static final String TAXONOMY_TYPE = "TAXONOMY_TYPE";
    private static final String DIMENSION_ID = "DIMENSION_ID";
    private static final String CATEGORY_ID = "CATEGORY_ID";
    private static final String TITLE = "TITLE";
    private static final String ARG_TAXONOMY = "ARG_TAXONOMY";
    private static final String SHOP = "shop";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The root is built on a fresh start, or on a restore when there is a fragment manager but
        // no child fragments; in any other case the restored stack is kept and the super call is
        // skipped.
        if (savedInstanceState == null
                || (getCurrentFragmentManager() != null && getFragments().isEmpty())) {
            super.onViewCreated(view, savedInstanceState);
            // The root taxonomy gets a null category, a fixed source id and false.
            TaxonomyFragment taxonomyFragment = TaxonomyFragment.newInstance(null, "100972", false);
            taxonomyFragment.setTitleText(getString(R.string.shop));
            taxonomyFragment.setTaxonomy(SHOP);
            taxonomyFragment.setTransitionListener(new TransitionListener() {

                @Override
                public boolean onPopped(String tag) {
                    // Back from the root is handed to the activity's fragment switcher; it reports
                    // unhandled when the activity is another type or has no switcher.
                    if (ShopFragment.this.getActivity() instanceof AsdaActivity) {
                        AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity) ShopFragment.this.getActivity()).getFragmentSwitcher();
                        if (fragmentSwitcher != null) {
                            return fragmentSwitcher.onBackPressed();
                        }
                    }
                    return false;
                }

                @Override
                public boolean onPushed(@NonNull IBaseFragment fragment, boolean animated) {
                    return false;
                }

            });
            // The root is pushed without animation.
            pushNoAnimation(taxonomyFragment, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start logs a page view that includes the last store id from the session metadata.
        PageViewEvent pageViewEvent = new PageViewEvent("Shop", "Browse Products")
                .putString("storeId", AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata());
        Tracker.get().trackPageView(pageViewEvent);
    }

    @Override
    public void onResume() {
        // Arguments are processed on every resume, before the base resume runs.
        processArguments();
        super.onResume();
    }

    @Override
    public void onSearchRequested(AsdaSearchData searchData) {
        super.onSearchRequested(searchData);

        // pass the search on to the top fragment
        Fragment topFragment = getTopFragment();
        // Forwarded only when the top child implements Searchable; otherwise only the base class
        // handles it.
        if (topFragment instanceof Searchable) {
            ((Searchable) topFragment).onSearchRequested(searchData);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The hint is refreshed on every child attach as well as when the action bar is set.
        updateSearchHint();
    }

    @Override
    public void setActionBar(ActionBar actionBar, AsdaDrawerToggle drawerToggle) {
        super.setActionBar(actionBar, drawerToggle);
        updateSearchHint();
    }

    @Override
    public boolean isParentFragment() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.informAboutTooLargePayload(outState, ShopFragment.class.getSimpleName());
    }

    public void updateSearchHint() {
        // getString needs an attached fragment, so the hint is skipped until the fragment is added
        // and the search bar exists.
        if (mSearchBar != null && isAdded()) {
            mSearchBar.setTextHint(getString(R.string.search_bar_text));
        }
    }

    protected void processArguments() {
        Bundle arg = getDynamicArguments();
        // With no dynamic arguments nothing happens. Otherwise the stack is popped to its root
        // first, so each deep link lands on the root taxonomy and not on earlier screens.
        if (arg != null) {
            // clear the stack
            this.popToRoot();

            AsdaSearchData searchData = arg.getParcelable(ARG_SEARCH_DATA);
            if (searchData != null) {
                // The tabbed screen is created with both flags false and a header built from the
                // search text.
                ShelfRecipesTabbedFragment test =
                        ShelfRecipesTabbedFragment.newInstance(searchData, false, false);
                test.setHeaderText(getString(R.string.search_title, searchData.getSearchText()));
                Fragment topFragment = getTopFragment();
                // The top child's taxonomy gets "search" appended when the child is an
                // AbstractShopFragment; otherwise the taxonomy is "search" alone.
                String taxonomyLoc =
                        topFragment instanceof AbstractShopFragment
                                ? AsdaAnalyticsEvent.concatStringArgs(((AbstractShopFragment) topFragment).getTaxonomy(), "search")
                                : "search";
                test.setTaxonomy(taxonomyLoc);
                // Barcode-scan searches get their own stack tag in place of the search title.
                push(test,
                        searchData.isBarcodeScanSearch() ?
                                getString(R.string.scan_barcode_shelf_header_text)
                                : getString(R.string.search_title, searchData.getSearchText()));
            }

            Merchandising.Banner bannerInfo = arg.getParcelable(ARG_BANNER_INFO);
            if (bannerInfo != null) {
                String campaignId = arg.getString(ARG_SOURCE);
                String[] analyticsInfo;
                // An empty or missing source gives the name "unknown".
                String bannerName = TextUtils.isEmpty(campaignId) ? "unknown" : campaignId;
                AnalyticsBannerInfo analyticsBannerInfo;
                // A supplied analytics array must hold at least three entries. Without one, the
                // info is built from the name, "mobile banner" and the slot number, which defaults
                // to 0; an empty source with slot 2 gives "unknown", "mobile banner", "slot 2".
                if ((analyticsInfo = arg.getStringArray(ARG_BANNER_ANALYTICS)) != null) {
                    analyticsBannerInfo = new AnalyticsBannerInfo(analyticsInfo[0], analyticsInfo[1], analyticsInfo[2]);
                } else {
                    analyticsBannerInfo = new AnalyticsBannerInfo(bannerName, "mobile banner", "slot " + arg.getInt(ARG_SLOT));
                }
                setPreviousFragmentTag(arg.getString(ARG_PREVIOUS_FRAGMENT));
                MerchandisingHandler.handleMerchandisingEvent(getActivity(), getCurrentFragmentManager(), bannerInfo, null, analyticsBannerInfo.buildAnalyticsBannerInfoString());
            } else {
                // push notification
                Bundle pushMessage = arg.getBundle(ARG_PUSH_NOTIFICATION);
                // Checked only when there is no banner; the source is copied into the message as
                // "campaign_id", and the analytics always report slot 0.
                if (pushMessage != null) {
                    String analyticsInfo = arg.getString(ARG_SOURCE);
                    setPreviousFragmentTag(arg.getString(ARG_PREVIOUS_FRAGMENT));
                    pushMessage.putString("campaign_id", analyticsInfo);
                    MerchandisingHandler.handleMerchandisingEvent(getActivity(), getCurrentFragmentManager(),
                            new PushNotificationEvent(pushMessage), null, new AnalyticsBannerInfo(analyticsInfo, "mobile banner", "slot 0").buildAnalyticsBannerInfoString());
                }
            }

            // Secondly looking for optional shelfMode
            int mode = arg.getInt(ARG_SHELF_MODE, -1);
            // A missing mode reads as -1 and falls to the default branch. 101 opens special
            // offers, 103 a browse shelf, 108 alternatives and 107 banner promotions.
            switch (mode) {
                case 101:
                    // open shelf list mode fragment
                    ShelfListBaseFragment newFragment =
                            ShelfListModesFragment.newInstance(101);
                    newFragment.setHeaderText(getString(R.string.special_offers_title));
                    push(newFragment, getString(R.string.special_offers_title));
                    break;
                case 103:
                    // The list and shelf ids mark the out-of-stock item that the browse screen is
                    // opened for.
                    String listId = arg.getString(ARG_SHELF_LIST_ID);
                    String shelfId = arg.getString(ARG_PRIMARY_SHELF_ID);
                    String contentId = arg.getString(ARG_SHELF_CONTENT_ID);
                    String shelfName = arg.getString(ARG_SHELF_NAME);
                    // The primary shelf id and name are passed as one-element arrays.
                    ShelfListBrowseFragment browseFragment = ShelfListBrowseFragment.newInstance(contentId, null,
                            false, new String[] {shelfId}, new String[] {shelfName});
                    browseFragment.setOutOfStockItem(listId, shelfId);
                    push(browseFragment, shelfName);
                    break;
                case 108:
                    listId = arg.getString(ARG_SHELF_LIST_ID);
                    shelfId = arg.getString(ARG_PRIMARY_SHELF_ID);
                    // When the key is missing the cast yields null, and null is passed to the
                    // alternatives screen.
                    ShelfItem[] alternativeItems = (ShelfItem[])arg.getSerializable(ARG_ALTERNATIVE_ITEMS);
                    ShelfListAlternativesFragment fragment =
                            ShelfListAlternativesFragment.newInstance(alternativeItems);
                    fragment.setOutOfStockItem(listId, shelfId);
                    String headerText = getString(R.string.alternatives);
                    fragment.setHeaderText(headerText, null, -1);
                    push(fragment, headerText);
                    break;
                case 107:
                    ShelfListBannerPromotionsFragment fragment2 = ShelfListBannerPromotionsFragment.
                            newInstance(arg.getString(ARG_SHELF_LIST_ID), arg.getString(ARG_SHELF_CONTENT_ID));
                    push(fragment2, getString(R.string.banner_promotion));
                    break;
                default:
                    // do nothing
                    break;
            }

            // The promotion screen is pushed only while a context is available; otherwise the
            // promotion is dropped.
            PromotionInfo.Data promotionData = (PromotionInfo.Data) arg.getSerializable(ARG_PROMOTION);
            if (promotionData != null) {
                PromotionInfo promotionInfo = PromotionInfo.create(promotionData);
                if(getContext() != null) {
                    push(ProductManager.INSTANCE.getLinkSaveFragment(getContext(),promotionInfo.getPromotionId(), promotionInfo.getDisplayText()), promotionInfo.getDisplayText());
                }
            }

            ShelfListItem productDetail = arg.getParcelable(ARG_PRODUCT_DETAILS);
            if (productDetail != null) {
                // A feature flag decides whether the product manager launches the detail screen or
                // a ProductDetailsFragment is pushed onto this stack.
                if (FeatureSettings.INSTANCE.isPdpTempEnabled(getContext())) {
                    ProductManager.INSTANCE.launchProductDetail(this, getContext(), productDetail, false, false,
                            true, false, null);
                } else {
                    ProductDetailsFragment fragment3 = ProductDetailsFragment.newInstance(productDetail, false, true);
                    push(fragment3, getString(R.string.product_details));
                }
            }

            // getDynamicArguments still returns the same bundle here, because the arguments are
            // cleared only after this block.
            if (arg.getBoolean(ARG_TAXONOMY)) {
                String sourceID = getDynamicArguments().getString(DIMENSION_ID);
                String categoryID = getDynamicArguments().getString(CATEGORY_ID);
                String mCatType = getDynamicArguments().getString(TAXONOMY_TYPE);
                final String mCatTitle = getDynamicArguments().getString(TITLE);
                TaxonomyFragment fragment3 = TaxonomyFragment.newInstance(categoryID, sourceID, false);
                fragment3.setTaxonomy(SHOP);
                fragment3.setTitleText(mCatTitle);
                fragment3.setCatType(mCatType);
                push(fragment3, mCatTitle);
            }

            // the dynamic arguments have been handled, so clear them
            setDynamicArguments(null);
        }
    }
}
