/*
 * Shows the special offers categories screen, built from the by-category CMS page. downloadData
 * fetches the page and parses it off the main thread into the shared mBannerDataObservablePair.
 * When an ad banner is present it also maps ad service data onto the banners. Back on the main
 * thread it drops nutrition refinements, fills the grid adapter and loads the first static banner.
 * Separately, a ContentLoader fetches the same page for the two Litho sections, and
 * mContentListener builds their DynamicLoaders. mDownloadingCategoryList stops overlapping
 * downloads; handleError shows a dialog and pops the fragment.
 */
package com.zalmelix.android.app.shop;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdDataServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.network.MappingBannersData;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.manager.ContentLoader;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.dynamic.manager.DynamicLoader;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.shop.specialoffers.viewmodel.SpecialOffersViewModel;
import com.zalmelix.android.app.shop.topoffers.view.TopOffersFragment;
import com.zalmelix.android.app.view.AdaptiveGridLayoutManager;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderCallback;
import com.zalmelix.android.imageloader.ImageLoaderListener;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.app.dynamic.BannerDataObservablePair;
import com.zalmelix.android.restapi.app.dynamic.RefinementContentHandler;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.BannerStatic;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.view.ViewUtil;
import com.facebook.litho.LithoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Fragment for displaying Special Offers category-level data
 */
public class SpecialOffersSectionFragment extends AbstractShopFragment {

    private static final String TAG = "SpecialOffersSection";
    /**
     * Bundle key under which newInstance stores the category list.
     */
    private static final String EXTRA_CATEGORIES = "extra_categories";
    private SpecialOffersCategoryAdapter mAdapter;
    @Nullable
    private View mLoadingView;
    @Nullable
    private View mListEmptyView;
    /**
     * True from the start of downloadData until 500 ms after a result or error, or until onPause.
     * While set, further downloadData calls return at once.
     */
    boolean mDownloadingCategoryList;
    /**
     * Set when a download starts and cleared in handleError.
     */
    boolean mDataInitialized;
    private ImageView mTopSecondaryNavBanner;
    /**
     * Set by every result the subscriber receives. If the stream completes while this is still
     * false, completion is handled as an error. onStop clears it.
     */
    boolean isContentValid = false;

    /**
     * View Model
     */
    private SpecialOffersViewModel viewModel;

    private LithoView mTopSectionView;
    private LithoView mBottomSectionView;
    private DynamicLoader mTopDynamicSectionLoader;
    private DynamicLoader mBottomDynamicSectionLoader;
    private ContentLoader mContentLoader;

    /**
     * Shared holder written by the parsing steps on the io thread and read on the main thread by
     * the subscriber and displayStaticNavBanner. The same instance is reused across downloads, so
     * banners from an earlier download stay when updateBannersTaxonomyId returns false.
     */
    private BannerDataObservablePair mBannerDataObservablePair = new BannerDataObservablePair();

    /**
     * Passed to both DynamicLoaders. It routes their navigation requests to this fragment's push
     * methods.
     */
    private final DynamicPageFragment.OnActionHandler mActionHandler = new DynamicPageFragment.OnActionHandler() {
        @Override
        public void onFragmentPushed(BaseFragment fragment, String title) {
            push(fragment, title);
        }

        @Override
        public void onSimilarClicked(ShelfListItem productid) {
            Log.d(TAG, "onSimilar clicked" + productid.title);
        }

        @Override
        public void onMerchandisingClicked(Merchandising.Banner banner, ImageView imageView) {
            // An IllegalArgumentException from the handler is only logged, so that tap does
            // nothing.
            try {
                MerchandisingHandler.handleMerchandisingEvent(getActivity(), getCurrentFragmentManager(), banner, imageView, banner.getTrackingCode());
            } catch (IllegalArgumentException exception) {
                Log.d(TAG, exception.toString());
            }
        }

        @Override
        public void onDynamicPageFragmentPushed(DynamicPageFragment f) {
            push(f);
        }
    };

    /**
     * Runs when the ContentLoader finishes. It first hands the "Main Content" entry to the view
     * model for personalization, then builds a top and a bottom DynamicLoader over the same item.
     * The loaders are built even when item is null.
     */
    private final ContentLoader.ContentListener mContentListener = new ContentLoader.ContentListener() {

        @Override
        public void onComplete(@Nullable ContentLoader.ContentLoaderItem item) {
            if(item != null && item.baseMap != null) {
                viewModel.updatePersonalizationContents(item.baseMap.get("Main Content"));
            }
            mTopDynamicSectionLoader = new DynamicLoader(mContext, item, mActionHandler);
            mTopDynamicSectionLoader.setContent(mTopSectionView);
            mTopDynamicSectionLoader.setTrackingCode(SpecialOffersSectionFragment.this.getTaxonomy());
            mBottomDynamicSectionLoader = new DynamicLoader(mContext, item, mActionHandler);
            mBottomDynamicSectionLoader.setContent(mBottomSectionView);
            mBottomDynamicSectionLoader.setTrackingCode(SpecialOffersSectionFragment.this.getTaxonomy());
            // Both loaders share one item and one tracking code. They differ only in the target
            // view and the marker string passed to forceRestart.
            mTopDynamicSectionLoader.forceRestart("Before PlaceHolder");
            mBottomDynamicSectionLoader.forceRestart("After PlaceHolder");
        }
    };

    /**
     * Gets a new {@link SpecialOffersSectionFragment} instance
     * @param categories Categories
     * @return the new fragment
     */
    public static SpecialOffersSectionFragment newInstance(ArrayList<String> categories) {
        // The categories travel in the arguments Bundle, so they survive fragment recreation.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(EXTRA_CATEGORIES, categories);

        SpecialOffersSectionFragment fragment = new SpecialOffersSectionFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The view model must exist before onCreateView, because both the ContentLoader setup and
        // downloadData read the user segment from it.
        super.onCreate(savedInstanceState);

        /** Constructs the ViewModel */
        viewModel = ViewModelProviders.of(this).get(SpecialOffersViewModel.class);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.special_offers_categories, container, false);

        // Initialize the dynamic banners
        mTopSectionView = ViewUtil.findViewById(root,R.id.dynamic_top_section);
        mBottomSectionView = ViewUtil.findViewById(root,R.id.dynamic_bottom_section);

        // Set Top Offers banner View
        mTopSecondaryNavBanner = ViewUtil.findViewById(root,R.id.banner_image_full_merchandising_view);

        // Built only once per fragment instance and kept when the view is recreated. onDestroy
        // nulls it after releasing it.
        if (mContentLoader == null) {
            mContentLoader = new ContentLoader(mContext, "/pages/mobileapp/special-offers/all-offers/by-category", null, null, null,
                    viewModel.getUserSegment(false, AsdaApplication.getComponent()));
            mContentLoader.addContentListener(mContentListener);
            mContentLoader.setTrackingCode("Special Offers > All Offers");
        }

        // Top Offers button is hidden
        View topOffers = root.findViewById(R.id.top_offers);
        // Null-checked because the inflated layout may not contain this view.
        if (topOffers != null) {
            topOffers.setVisibility(View.GONE);
        }

        // The single-click flag blocks a second tap until it is cleared. Position 0 opens Top
        // Offers and position 1 opens the facets screen for the tapped refinement. Other positions
        // set the flag but push nothing.
        SpecialOffersCategoryAdapter.OnCategoryClickedListener listener = (refinement, position) -> {
            if (isSingleClickFlagSet()) return;
            setSingleClickFlag();
            String title;
            if (position == 1) {
                title = String.valueOf(refinement.label);
                IroSpecialOffersFacetsFragment fragment = IroSpecialOffersFacetsFragment.newInstance(title);
                fragment.setCategoryId(refinement.dimensionId);
                // The child taxonomy is this fragment's taxonomy joined with the refinement label
                // by concatStringArgs.
                fragment.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(SpecialOffersSectionFragment.this.getTaxonomy(), title));
                fragment.setRefinement(refinement);
                //add promo section event api
                PageViewEvent pageViewEvent = fragment.
                        getPageViewEvent();
                // getPageViewEvent can return null. The promoSection value is added only when an
                // event exists.
                if (pageViewEvent !=null) {
                    pageViewEvent.putString("promoSection", "special offers");
                }
                push(fragment, title);
            } else if (position == 0) {
                onTopOffersClick();
            }
        };

        // Set up the department list
        RecyclerView rv = ViewUtil.findViewById(root, R.id.item_list);
        // padding first holds the resource id and is then overwritten with its pixel size. That
        // size is used for both spacings of the grid.
        @DimenRes int padding = R.dimen.shop_department_grid_spacing;
        padding = mContext.getResources().getDimensionPixelSize(padding);
        rv.setLayoutManager(new AdaptiveGridLayoutManager(padding, padding));
        mAdapter = new SpecialOffersCategoryAdapter(mContext, true);
        mAdapter.setOnDepartmentClickedListener(listener);
        rv.setAdapter(mAdapter);

        mLoadingView = root.findViewById(R.id.loading_page);
        mListEmptyView = root.findViewById(R.id.no_items_found_text);

        // Called on every view creation. If an earlier request is still in flight, the guard in
        // downloadData skips this call.
        downloadData();

        // The header is hidden on tablets and shown on phones.
        root.findViewById(R.id.special_offers_header).setVisibility(RestUtils.isTablet(mContext) ? View.GONE : View.VISIBLE);

        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so the next download must deliver a result before its completion counts as
        // valid.
        isContentValid = false;
        if (mTopDynamicSectionLoader != null) {
            mTopDynamicSectionLoader.onStop();
        }

        if (mBottomDynamicSectionLoader != null) {
            mBottomDynamicSectionLoader.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Releases both section loaders and the content loader. mContentLoader is nulled so the
        // check in onCreateView would create a fresh one.
        if (mTopDynamicSectionLoader != null) {
            mTopDynamicSectionLoader.onDestroy();
        }

        if (mBottomDynamicSectionLoader != null) {
            mBottomDynamicSectionLoader.onDestroy();
        }

        if (mContentLoader != null) {
            mContentLoader.onDestroy();
            mContentLoader = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The flag is reset here directly, because a request cut off at pause may never reach the
        // handlers that would reset it. Without this, downloadData after resuming would be
        // skipped.
        safeDispose();
        mDownloadingCategoryList = false;

        if (mContentLoader != null) {
            mContentLoader.onPause();
        }

        super.onPause();
    }

    /**
     * Shared by the grid listener (position 0) and TopOffersClickListener. It opens the top-offers
     * page, and the child taxonomy is this fragment's taxonomy joined with the localized title.
     */
    final void onTopOffersClick() {
        String title = mContext.getString(R.string.top_offers);
        TopOffersFragment fragment = TopOffersFragment.newInstance("/pages/mobileapp/special-offers/top-offers", "");
        fragment.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(SpecialOffersSectionFragment.this.getTaxonomy(), title));
        push(fragment, title);
    }

    protected void resetDownloadingCategoryListFlagSoon() {
        // new Handler() binds to the calling thread's looper. Both callers run on the main thread.
        Handler mHandler = new Handler();
        // Keeps the flag set for 500 ms after a result or error, so repeated calls right after are
        // ignored.
        mHandler.postDelayed(() -> {
            mDownloadingCategoryList = false;
        }, 500);
    }

    protected void downloadData() {
        // Re-entry guard: a second call while a request is in flight, or after the fragment is
        // detached, does nothing. The flag is cleared through
        // resetDownloadingCategoryListFlagSoon, after a result or an error, or in onPause.
        if (isDetached() || mDownloadingCategoryList) return;

        mDownloadingCategoryList = true;
        // Set before the request, so it is true even while the page is still loading. handleError
        // clears it again.
        mDataInitialized = true;

        String userSegmentId = viewModel.getUserSegment(false, AsdaApplication.getComponent());
        // Pipeline: fetch the page, parse it on the io scheduler, optionally query ad details,
        // then deliver to the main thread. safeAdd registers the subscription with the fragment.
        safeAdd(AsdaServiceFactory.get().getPage(
                "/pages/mobileapp/special-offers/all-offers/by-category", null, null,
                userSegmentId)
                .observeOn(Schedulers.io())
                .map(content -> {
                    // ContentManager.produce fills the handler from the page content. Its
                    // refinements and banners are then copied into the shared pair.
                    final RefinementContentHandler refinementContentHandler = new RefinementContentHandler();
                    ContentManager.produce(refinementContentHandler, content);

                    // Banners are replaced only when updateBannersTaxonomyId returns true.
                    // Otherwise the pair keeps whatever banners it held before.
                    if (refinementContentHandler.updateBannersTaxonomyId(this.getTaxonomy())) {
                        mBannerDataObservablePair.banners = refinementContentHandler.getBanners();
                    }
                    mBannerDataObservablePair.refinements = refinementContentHandler.getRefinements();

                    // Emits an Observable wrapping the shared pair. The next step ignores that
                    // value and reads mBannerDataObservablePair directly.
                    return Observable.just(mBannerDataObservablePair);
                })
                .flatMap(result -> {
                    // The ad query runs only when banners exist and AdUtils finds at least one
                    // ad-backed banner among them.
                    if (mBannerDataObservablePair.banners !=  null && new AdUtils().isThereAnyCriteoBanner(mBannerDataObservablePair.banners)) {
                        // requireNonNull throws if getAdDetails returns null. Rx sends that
                        // exception to the error handler, which then calls handleError.
                        return Objects.requireNonNull(new AdDataServiceQuery().getAdDetails(this.getTaxonomy())).toObservable()
                                .flatMap(body -> {
                                    // A backup copy of the banners is made before mapping and
                                    // handed to mapPageBanners along with the originals. When the
                                    // mapping returns false, the pair's ad-banner flag is set to
                                    // false.
                                    List<Content> tempBackupBanners = new AdUtils().backupBanners(Arrays.asList(mBannerDataObservablePair.banners));
                                    if (!MappingBannersData.INSTANCE.mapPageBanners(body, Arrays.asList(mBannerDataObservablePair.banners), tempBackupBanners, "/pages/mobileapp/special-offers/all-offers/by-category"))
                                        mBannerDataObservablePair.setCriteoBanner(false);
                                    return Observable.just(mBannerDataObservablePair);
                                });
                    }
                    return Observable.just(mBannerDataObservablePair);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observableResult -> {
                            isContentValid = true;
                            // A null result counts as no data and goes to handleError.
                            if (observableResult != null) {
                                // The flag is cleared only after the 500 ms delay, not right away.
                                resetDownloadingCategoryListFlagSoon();

                                // Leave out refinements that are nutrition filters
                                List<Refinement> filteredRefinements = new ArrayList<>();
                                for (Refinement refinement : mBannerDataObservablePair.refinements) {
                                    // Null entries, entries with a null label, and entries whose
                                    // label is a key in the nutrition map are all skipped. For
                                    // example, a label that is a nutrition filter name never
                                    // reaches the grid.
                                    if (refinement != null && refinement.label != null && !ShopFilters.Companion.getInstance().getNutritionMap().containsKey(refinement.label.toString()))
                                        filteredRefinements.add(refinement);
                                }
                                mAdapter.setRefinements(filteredRefinements.toArray(new Refinement[filteredRefinements.size()]));
                                // The loading view is hidden whether or not any refinements
                                // remain.
                                if (mLoadingView != null) {
                                    mLoadingView.setVisibility(View.GONE);
                                }
                                // The empty message appears only when filtering leaves zero
                                // refinements.
                                if (filteredRefinements.size() == 0) {
                                    if (mListEmptyView != null)
                                        mListEmptyView.setVisibility(View.VISIBLE);
                                }
                                displayStaticNavBanner();
                            } else {
                                // data not found
                                handleError(null);
                            }
                        }, throwable -> handleError(throwable),
                        () -> {
                            // Completing without any delivered result is treated as no data.
                            if (!isContentValid) handleError(null);
                        }
                        ));
    }

    private void displayStaticNavBanner() {
        // Only the first BannerStatic found loads into the ImageView.
        if (mBannerDataObservablePair.banners == null) return;

        for (Content content : mBannerDataObservablePair.banners) {
            if (content instanceof BannerStatic) {
                final Merchandising.Banner banner = ((BannerStatic) content).content();
                // The image view is made visible, labelled and made clickable only once the image
                // has loaded. If loading fails, it is hidden instead.
                ImageLoader.INSTANCE.load(mContext, mTopSecondaryNavBanner,
                        new ImageLoaderRequest.Builder()
                                .path(banner.merchandisingimage).build(),
                        new ImageLoaderCallback(new ImageLoaderListener() {
                            @Override
                            public void onSuccess() {
                                mTopSecondaryNavBanner.setVisibility(View.VISIBLE);
                                mTopSecondaryNavBanner.setContentDescription(new AdUtils().getDescriptionFromMerchandisingBanner(banner));
                                mTopSecondaryNavBanner.
                                        setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    MerchandisingHandler.handleMerchandisingEvent(getActivity(),
                                                            getCurrentFragmentManager(), banner, mTopSecondaryNavBanner, banner.getTrackingCode());
                                                } catch (IllegalArgumentException exception) {
                                                    Log.d(TAG, exception.toString());
                                                }
                                            }
                                        });
                                // The banner view event is sent only after a successful image
                                // load, so only banners that were displayed are counted.
                                new AdTrackingServiceQuery().sendBannerViewEvent(banner.trackingInformation);
                            }

                            @Override
                            public void onError() {
                                mTopSecondaryNavBanner.setVisibility(View.GONE);
                            }
                        }));
                break;
            }
        }
    }

    /**
     * handle error when retrieving the special offers departments
     * @param throwable the failure, or null when no data was found
     */
    private void handleError(Throwable throwable) {
        // data not found
        resetDownloadingCategoryListFlagSoon();
        Log.e(TAG, "Failed to get departments.");
        AsdaResponse asdaResponse = null;
        // The status code stays 0 unless the throwable is an RxFailure that carries a response. A
        // null throwable therefore reaches the dialog with a null response and code 0.
        int statusCode = 0;
        if (throwable instanceof RxFailure) {
            asdaResponse = ((RxFailure) throwable).asdaResponse;
            if (asdaResponse != null) {
                statusCode = asdaResponse.statusCodeNumber;
            }
        }
        AsdaDialogHelper.displayErrorDialog(asdaResponse,
                statusCode,
                mContext, true, TAG);
        mDataInitialized=false;
        // After the dialog, this fragment is removed from the stack, so a failed load never leaves
        // an empty category screen.
        pop();
    }

}
