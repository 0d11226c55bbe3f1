/*
 * Shows search results as a shelf list and mixes extra content into it. The arguments carry the
 * search data and a special-offers flag, and onCreate builds a dynamic section loader for the
 * search page that calls insertBanners whenever banners are merged. When the first items arrive
 * flagged for insertion, handleInitialItemsLoadedData registers a listener that requests in-grid
 * product ads for the loaded item ids and inserts the resolved items at computed list positions.
 * insertBanners sends qualifying SBA banners to a horizontal strip in the parent fragment's view
 * and inserts the first remaining banner into the main list.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.constants.AdConstants;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.IroProductListModel;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.service.data.HookLogicResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.restapi.service.data.cms.BannerStatic;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShelfListSearchFragment extends ShelfListBaseFragment {
    /**
     * Both keys are written by newInstance and onSaveInstanceState and read back in
     * loadBundleData.
     */
    protected static final String EXTRA_SPECIAL_OFFERS = "extra_special_offers";
    protected static final String EXTRA_SEARCH_DATA = "extra_search_data";
    /**
     * These three constants drive the index mapping in getInGridItemPosition.
     */
    private static final int THREE_POSITION = 3;
    private static final int ZERO_POSITION = 0;
    private static final int ONE_POSITION = 1;
    /**
     * Found in the parent fragment's view by insertSbaBanners, not in this fragment's own layout.
     */
    private RecyclerView mSbaRecyclerView;

    /**
     * Handed to the dynamic section loader, so pushes it requests land on this fragment's stack;
     * insertBanners also reuses its merchandising callback for the inline banner.
     */
    private final DynamicPageFragment.OnActionHandler mActionHandler = new DynamicPageFragment.OnActionHandler() {
        @Override
        public void onFragmentPushed(BaseFragment baseFragment, String tag) {
            ShelfListSearchFragment.this.push(baseFragment, tag);
        }

        @Override
        public void onSimilarClicked(ShelfListItem item) {
            // mContext must be the hosting activity type or this cast throws; the alternatives
            // screen opens only when the utility reports that it did not handle the click.
            if (!ViewUtil.actionOnSimillarClicked((AsdaActivity) mContext, item)) {
                openAlternatives(item);
            }
        }

        @Override
        public void onMerchandisingClicked(Merchandising.Banner banner, ImageView iView) {
            // An IllegalArgumentException from the handler is logged as a warning and swallowed,
            // so one bad banner does not crash the click.
            try {
                MerchandisingHandler.handleMerchandisingEvent(getActivity(), getCurrentFragmentManager(),
                        banner, iView, banner.getTrackingCode());
            } catch (IllegalArgumentException e) {
                Log.w("ShelfListBaseFragment", e);
            }
        }

        @Override
        public void onDynamicPageFragmentPushed(DynamicPageFragment dynamicPageFragment) {
            ShelfListSearchFragment.this.push(dynamicPageFragment);
        }
    };

    /**
     * Stays null until insertSbaBanners runs with SBA ads enabled and finds the strip's view; it
     * is created once and then kept.
     */
    @Nullable
    protected ShelfListAdapter mSbaListAdapter;

    public static ShelfListSearchFragment newInstance(AsdaSearchData searchData, boolean isSpecialOffers) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SEARCH_DATA, searchData);
        args.putBoolean(EXTRA_SPECIAL_OFFERS, isSpecialOffers);
        // Every instance made here gets this flag set to true.
        args.putBoolean("extra_use_play_client", true);
        ShelfListSearchFragment fragment = new ShelfListSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadBundleData(@Nullable Bundle arguments) {
        super.loadBundleData(arguments);
        // Without arguments, the fields keep whatever the base class or defaults gave them.
        if (arguments != null) {
            mMode = 100;
            mSearchData = arguments.getParcelable(EXTRA_SEARCH_DATA);
            // Both flags come from the same key, so they always hold the same value after loading.
            mSpecialOffers = arguments.getBoolean(EXTRA_SPECIAL_OFFERS);
            mIsSpecialOffersShelf = arguments.getBoolean(EXTRA_SPECIAL_OFFERS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.informAboutTooLargePayload(outState, ShelfListSearchFragment.class.getSimpleName());
        // Saved under the argument keys, so a restore can read them back the same way
        // loadBundleData does.
        outState.putParcelable(EXTRA_SEARCH_DATA, mSearchData);
        outState.putBoolean(EXTRA_SPECIAL_OFFERS, mSpecialOffers);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query is "Ntt=" followed by the search data's string form, or null when there is no
        // search data.
        String recommendationTypesString = mSearchData != null ? "Ntt=" + mSearchData.toString() : null;
        mShelfDynamicLoader = new ShelfDynamicSectionLoader(mContext, "/pages/mobileapp/browse/search",
                recommendationTypesString, null, mActionHandler, null, this);
        // The loader delivers merged banners here; the reload flag is passed through but
        // insertBanners does not read it.
        mShelfDynamicLoader.mergeBannerIntoListListener((bannerList, reload) -> insertBanners(bannerList, reload));
    }

    @Override
    void handleInitialItemsLoadedData(@Nullable ViewListResponse returnItems) {
        // Nothing is registered unless the response is flagged for insertion, the loader exists
        // and the list already holds items.
        if (returnItems != null && returnItems.isHookLogicInsert && mShelfDynamicLoader != null) {
            if (mListAdapter != null && mListAdapter.getItemsCount() > 0) {
                // The body runs later, when the loader fires the listener, not during this call.
                mShelfDynamicLoader.setHookLogicListener(() -> {
                    if (returnItems.items != null && FeatureSettings.INSTANCE.isSponsoredLabelEnabled(mContext)) {
                        // Ids are joined with "|", with a separator before every id but the first;
                        // ids 11, 22 and 33 give "11|22|33".
                        StringBuilder skuIDs = new StringBuilder();
                        for (ShelfItem shelfItem : returnItems.items) {
                            if (skuIDs.length() != 0) {
                                skuIDs.append("|");
                            }
                            skuIDs.append(shelfItem.id);

                        }
                        // An empty item list produces no ids, so no request is sent.
                        if (skuIDs.length() <= 0) {
                            return;
                        }
                        // Falls back to an empty keyword when there is no search data.
                        String keyword = mSearchData != null ? mSearchData.toString() : "";
                        safeAdd(AsdaServiceFactory.get().getHookLogicPlacements("SearchApp", "keyword", keyword, "1", skuIDs.toString())
                                .flatMap(hookLogicResponse -> {
                                    // The list is checked again because it may have been cleared
                                    // while the request ran; otherwise an empty list reaches the
                                    // subscriber and nothing is inserted.
                                    if (hookLogicResponse != null && hookLogicResponse.getInGrid() != null &&
                                            hookLogicResponse.getInGrid().getProductAd() != null
                                            && mListAdapter != null && mListAdapter.getItemsCount() > 0) {
                                        ArrayList<IroProductListModel.ProductDetailInfo> productDetailInfoList = new ArrayList<>();
                                        // Each ad keeps its SKU plus its click and view beacons,
                                        // and is flagged true.
                                        for (HookLogicResponse.Placement.ProductAd productAd : hookLogicResponse.getInGrid().getProductAd()) {
                                            productDetailInfoList.add(new IroProductListModel.ProductDetailInfo(
                                                    productAd.getProductSku(), productAd.getOnClickBeacon(), null,
                                                    productAd.getOnViewBeacon(), true));
                                        }
                                        // The load beacon is sent once per response, before the
                                        // products are resolved.
                                        AsdaServiceFactory.get().sendClickEvent(hookLogicResponse.getOnLoadBeacon());
                                        return IroProductListModel.getShelfListItemsFromIds(productDetailInfoList, true);
                                    }
                                    return Observable.just(new ArrayList<>());
                                })
                                .subscribe(shelfListItems -> {
                                    if (mListAdapter != null) {
                                        int position = 0;
                                        // When the first row is a dynamic section, insertion
                                        // starts after it.
                                        if (ShelfListAdapter.isDynamicSection(mListAdapter.getItem(0)))
                                            position = 1;
                                        for (ShelfListItem shelfListItem : shelfListItems) {
                                            // Each insert moves the next slot one past the last
                                            // one. With the V1 flag and a leading section, slots
                                            // run 4, 6, 8; without a section they run 0, 4, 6;
                                            // with the flag off they are consecutive.
                                            int inGridItemPosition = getInGridItemPosition(position, mContext);
                                            mListAdapter.insertItemAtPos(inGridItemPosition, shelfListItem);
                                            // Each inserted item's view URL is sent as a beacon.
                                            AsdaServiceFactory.get().sendClickEvent(shelfListItem.viewUrl);
                                            position = inGridItemPosition + 1;
                                        }
                                    }
                                }, throwable -> {
                                }));
                    }
                });
            }
        }
    }

    /**
     * Index 0 is returned as is; with the V1 flag, index 1 jumps to 4 and any other index moves up
     * by one; with the flag off, every index is returned unchanged.
     */
    private int getInGridItemPosition(int position, Context mContext) {
        if (position == ZERO_POSITION)
            return position;
        if (FeatureSettings.INSTANCE.isSearchInGridV1Enabled(mContext))
            return position == ONE_POSITION ? position + THREE_POSITION : ++position;

        return position;
    }

    /**
     * Every entry must be a BannerStatic or the cast throws. Entries are skipped when the fragment
     * is detached or the content has no placement key. The others go to the SBA list only when SBA
     * ads are on, the key matches, tracking data exists and a banner item is set.
     */
    private void insertBanners(List<Content> bannerList, boolean reload) {
        Iterator<Content> bannerItr = bannerList.iterator();
        List<Merchandising.Banner> sbaBanners = new ArrayList<>();
        List<Merchandising.Banner> bannerStatics = new ArrayList<>();
        while (bannerItr.hasNext()) {
            BannerStatic banner = (BannerStatic) bannerItr.next();
            Merchandising.Banner content = banner.content();
            if (getActivity() == null || content == null || content.placementKey == null) {
                continue;
            }
            if (FeatureSettings.INSTANCE.isSbaAdsEnabled(mContext)
                    && content.placementKey.equals(AdConstants.INSTANCE.getSBA_PLACEMENT_KEY())
                    && content.trackingInformation.size() > 0 && content.bannerItem != null) {
                sbaBanners.add(content);
            } else {
                bannerStatics.add(content);
            }
        }
        // Each collected banner already has tracking data, so the count equals the list size. The
        // strip is built only from four banners upward, and then a fifth copy is appended; with
        // three or fewer nothing is shown in it.
        int sbaBannerCount = countSbaMappedBanner(sbaBanners);
        if (sbaBannerCount > 3) {
            sbaBanners.add(addLastBanner(sbaBanners));
            insertSbaBanners(sbaBanners);
        }

        // Only the first non-SBA banner is placed in the list.
        if (bannerStatics.size() > 0) {
            // The slot is 0 without SBA banners, otherwise 6, or the item count when the list is
            // shorter (4 items give slot 4); it is held in an array so the lambda can capture it.
            final int[] position = {0};
            if (sbaBanners.size() > 0) {
                if (mListAdapter.getCount() > 6)
                    position[0] = 6;
                else position[0] = mListAdapter.getCount();
            }
            // The adapter is changed on the UI thread; getActivity was checked above only for each
            // banner, not at this point.
            getActivity().runOnUiThread(() -> {
                if (bannerStatics.get(0) != null)
                    mListAdapter.insertMerchandisingItem(bannerStatics.get(0).getContentId(), bannerStatics.get(0).getDeptId(), false, mActionHandler::onMerchandisingClicked, bannerStatics.get(0), position);
            });
        }
    }

    /**
     * The copy of the first banner is placed at index size(), which is where it lands once
     * appended, and carries a new item of type 22 showing the banner image.
     */
    private Merchandising.Banner addLastBanner(List<Merchandising.Banner> sbaBanners) {
        Merchandising.Banner content1 = new Merchandising.Banner(sbaBanners.get(0));
        content1.renderAtPos = sbaBanners.size();
        ShelfListItem item = new ShelfListItem();
        item.type = 22;
        item.imageURL = content1.bannerimage;
        content1.bannerItem = item;
        return content1;
    }

    /**
     * Besides counting, each banner item gets a link back to its banner, which the strip adapter
     * depends on.
     */
    private int countSbaMappedBanner(List<Merchandising.Banner> sbaBanners) {
        int sbaBannerCount = 0;

        for (Merchandising.Banner banner : sbaBanners) {
            if (banner.trackingInformation.size() > 0) {
                sbaBannerCount++;
            }
            if (banner.bannerItem != null) {
                banner.bannerItem.banner = banner;
            }
        }
        return sbaBannerCount;
    }

    @NonNull
    @Override
    String getDynamicSectionContentSource() {
        // This fragment reports a fixed label as its dynamic section content source.
        return "Inside PlaceHolder";
    }

    /**
     * Needs a parent fragment with a created view. The layout manager is reset on every call, but
     * the adapter is built only the first time, so later calls do not change the banners shown.
     */
    void insertSbaBanners(List<Merchandising.Banner> banners) {
        if (!FeatureSettings.INSTANCE.isSbaAdsEnabled(mContext))
            return;
        mSbaRecyclerView = (RecyclerView) getParentFragment().getView().findViewById(R.id.inner_sba_recycler_view);
        if (mSbaRecyclerView == null)
            return;
        mSbaRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        if (mSbaListAdapter == null) {
            // Strip clicks go to the same merchandising handler, with mContext cast to Activity
            // and the banner's own tracking code.
            ShelfListAdapter.OnMerchandisingClickListener listener = (banner1, iView) ->
                    MerchandisingHandler.handleMerchandisingEvent((Activity) mContext,
                            getCurrentFragmentManager(), banner1, iView, banner1.getTrackingCode());
            mSbaListAdapter = new ShelfListAdapter(mContext, banners,
                    R.layout.sba_shelf_list_card_horizontal, listener);
            mSbaListAdapter.setOnShelfItemClickListener((item, holder) -> onItemClickListener(item, holder));
            mSbaListAdapter.setCartUpdateListener(getCartUpdateListener());
            mSbaRecyclerView.setAdapter(mSbaListAdapter);
            mSbaListAdapter.setItemsView(mSbaRecyclerView);
        }
    }
}
