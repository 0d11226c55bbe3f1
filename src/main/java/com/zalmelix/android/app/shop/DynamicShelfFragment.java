/*
 * Shows one shelf page as a scrolling Litho list. Page content is fetched by page id and a
 * dimension query string, then mapped by a ContentManager into ordered cartridges. Those
 * cartridges go into a RecyclerBinder together with a sticky refinement bar, banner rows and the
 * first product page. Scrolling past mProductListIndex fetches further products by adding Nrpp/No
 * offsets to the same query, and the ViewModel feeds personalization responses back through
 * onChanged. The filter screen returns its choices through onActivityResult, which clears the
 * list, rebuilds the dimension string and fetches again. The fetch, paging and personalization
 * paths all read and write the counters mProductListIndex, mTotalShowing and mTotalProducts, and
 * resetItems zeroes them before each refetch of a filled list.
 */
package com.zalmelix.android.app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdDataServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.criteo.constants.AdConstants;
import com.zalmelix.android.admonetization.network.MappingBannersData;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.analytics.info.BYGPageViewInfo;
import com.zalmelix.android.app.dynamic.BannerComponent;
import com.zalmelix.android.app.dynamic.ComponentMap;
import com.zalmelix.android.app.dynamic.DynamicComponent;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.IroProductListModel;
import com.zalmelix.android.app.dynamic.RefinementComponent;
import com.zalmelix.android.app.dynamic.SingleCriteoBannerComponent;
import com.zalmelix.android.app.dynamic.SingleCriteoSecondaryNavBanner;
import com.zalmelix.android.app.dynamic.manager.CMSUtils;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.dynamicshelf.viewmodel.DynamicShelfViewModel;
import com.zalmelix.android.app.shop.taxonomy.model.APIErrorEventModel;
import com.zalmelix.android.app.shop.taxonomy.model.GetAncestorEvent;
import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.interfaces.IHookLogicListner;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.HookLogicResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.BannerStatic;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Personalization;
import com.zalmelix.android.restapi.service.data.cms.ProductList;
import com.zalmelix.android.restapi.service.data.cms.ProductPage;
import com.zalmelix.android.restapi.service.data.cms.ProductSpotlightOffers;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.restapi.service.data.cms.SecondaryNavBannerStatic;
import com.zalmelix.android.restapi.service.data.cms.SpecialOffersPlaceholder;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponseV2;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyP13NInfoModel;
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageViewInfoModel;
import com.zalmelix.android.utils.ExpressUtils;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.LithoView;
import com.facebook.litho.widget.ComponentRenderInfo;
import com.facebook.litho.widget.Recycler;
import com.facebook.litho.widget.RecyclerBinder;
import com.facebook.litho.widget.Text;
import com.facebook.yoga.YogaAlign;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the LiveData observer for the ViewModel's personalization responses: it is
 * registered in onCreate and removed again in onDestroy.
 */
public class DynamicShelfFragment extends AbstractShopFragment implements Observer<BaseStateResponse<PersonalizationResponse>> {
    private static final String TAG = "DynamicShelfFragment";
    /**
     * Page name sent with the sponsored-placement request in onHookLogicFound.
     */
    private static final String SPECIAL_OFFERS_PAGE_APP = "SpecialOffersPageApp";
    /**
     * Sponsored products are requested only when mPageId contains this path.
     */
    private static final String PAGE_NAME =  "special-offers/all-offers/by-category";

    /**
     * These keys are written both by the newInstance factories and by onSaveInstanceState, and
     * loadBundleData reads them back, so each key must stay the same in all three places.
     */
    private static final String EXTRA_PAGE_ID = "extra_page_id";
    private static final String EXTRA_DIMENSION_ID = "extra_dimension_id";
    private static final String EXTRA_REFINEMENT = "extra_refinement";
    private static final String EXTRA_PAGE_TITLE = "extra_page_title";
    private static final String EXTRA_SORT_BY = "extra_sort_by";
    private static final String EXTRA_IS_FILTERING = "extra_is_filtering";
    private static final String EXTRA_IS_IMPLICIT_TAXONOMY = "extra_implicit_taxonomy";
    private static final String EXTRA_IS_SPECIAL_OFFERS = "extra_special_offers";
    private static final String EXTRA_ATOMIC_TAXONOMY = "extra_atomic_taxonomy";
    private static final String EXTRA_SELECTED_FILTERS = "extra_selected_filters";
    private static final String EXTRA_SELECTED_NUTRITION_FILTERS = "extra_selected_nutrition_filters";

    /**
     * Request code for the filter screen; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int FILTER_CODE_RESULT = 300;

    /**
     * Page type sent with the sponsored-placement request.
     */
    private static final String CATEGORY = "category";

    private String mPageId;
    /**
     * Query fragment for the page request, such as "N=123" or "N=123&Ns=..."; fetchData rewrites
     * it to keep only N and Ns before each request.
     */
    private String mDimensionId;
    private String mPageTitle;
    private Refinement mRefinement;
    private boolean mIsImplicitTaxonomy;
    private boolean mIsSpecialOffers;

    private View mView;
    private ComponentContext mComponentContext;
    private ComponentMap mComponentMap;
    private RecyclerBinder mRecyclerBinder;

    /**
     * Default sort; any other value makes onActivityResult append an Ns sort parameter and mark
     * the page as filtering.
     */
    private String mSortBy = "relevance-desc";
    private boolean mIsFiltering;
    /**
     * Set by the first product page found in a fetch, or by a personalization response; the scroll
     * listener pages only while it is true.
     */
    private boolean mHasProductList;
    private ArrayList<AsdaFilter> mSelectedFilters;
    private ArrayList<AsdaFilter> mSelectedNutritionFilters;
    /**
     * Passed to the filter screen and replaced by the value the screen returns.
     */
    private boolean mIsNutritionEnabled = true;
    private boolean mRefineLoaded;
    /**
     * Guard so that only one paging request runs at a time. The scroll listener sets it before
     * calling loadMoreIfRequired. It is cleared when that request renders successfully or fails,
     * or when a personalization response arrives.
     */
    private boolean mIsLoadingProduct;
    /**
     * Binder position the last visible row must reach before another page is loaded;
     * addRefinementBar shifts it by one because the bar takes position 0.
     */
    private int mProductListIndex;
    /**
     * Paging stops once mTotalShowing reaches mTotalProducts. mProductsPerPage becomes the Nrpp
     * page size, and mTotalShowing becomes the No offset of the next request.
     */
    private int mTotalProducts;
    private int mTotalShowing;
    private int mProductsPerPage;
    @Nullable
    private ResourceObserver<Boolean> mObserver;
    private ContentManager mContentManager;
    /**
     * Banner cartridges found in the current fetch, each with the binder position recorded for it.
     * The list is cleared at the start of every fetch, and its size offsets the row replaced by
     * the sponsored-product insert.
     */
    List<Content> mBannerContent = new ArrayList<>();
    /**
     * Tracks banner image loads and paging requests so that onDestroy can cancel them; once
     * disposed, the container disposes anything added to it afterwards.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * N value of the first fetch only; filter refetches keep it, and it is handed to the filter
     * screen as the origin dimension.
     */
    private String mOriginDimensionId;
    private DynamicShelfViewModel viewModel;
    private IHookLogicListner mHookLogicListener;
    /**
     * Product page captured in fetchData for onHookLogicFound, which prepends sponsored items to
     * its list and re-renders its row.
     */
    private Content productContent;

    /**
     * Click and navigation callbacks shared by the ContentManager and every banner component,
     * routing their actions into this fragment's push methods and the merchandising handler.
     */
    private final DynamicPageFragment.OnActionHandler mHandler = new DynamicPageFragment.OnActionHandler() {

        @Override
        public void onFragmentPushed(BaseFragment fragment, final String tag) {
            push(fragment, tag);
        }

        @Override
        public void onSimilarClicked(ShelfListItem shelfListItem) {
            // The view helper is tried first; alternatives are opened only when it reports that it
            // took no action.
            boolean didAction = ViewUtil.actionOnSimillarClicked((AsdaActivity) mContext, shelfListItem);
            if (!didAction) {
                openAlternatives(shelfListItem);
            }
        }

        @Override
        public void onMerchandisingClicked(Merchandising.Banner b, ImageView image) {
            // A banner the handler rejects with IllegalArgumentException is logged at debug level
            // and the click is ignored.
            try {
                MerchandisingHandler.handleMerchandisingEvent(getActivity(), getCurrentFragmentManager(), b, image,
                        b.getTrackingCode());
            } catch (IllegalArgumentException iae) {
                Log.d(TAG, iae.toString());
            }
        }

        @Override
        public void onDynamicPageFragmentPushed(DynamicPageFragment fragment) {
            push(fragment);
        }
    };

    /**
     * Product pages report the items they held back; these collect in mPendingItems. They are
     * handed to the next paged product page, or one of them fills the grid after a sponsored
     * insert.
     */
    private ProductList.OnHoldItems mOnHoldItems = new ProductList.OnHoldItems() {
        @Override
        public void onPendingItems(List<ShelfListItem> itemsOnHold) {
            if (itemsOnHold != null) {
                mPendingItems.addAll(itemsOnHold);
            }
        }
    };

    private List<ShelfListItem> mPendingItems = new ArrayList<>();

    /**
     * Convenience factory with no refinement, so loadBundleData has no refinement from which to
     * seed a filter.
     */
    public static DynamicShelfFragment newInstance(String id, String dimensionId, String pageTitle, boolean isSpecialOffers) {
        return newInstance(id, dimensionId, pageTitle, null, isSpecialOffers);
    }

    /**
     * Stores the dimension id with an "N=" prefix, for example "123" becomes "N=123"; a null or
     * empty id is stored as "". The sort order always starts at relevance-desc.
     */
    public static DynamicShelfFragment newInstance(String id, String dimensionId, String pageTitle, Refinement refinement, boolean isSpecialOffers) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PAGE_ID, id);
        args.putString(EXTRA_DIMENSION_ID, TextUtils.isEmpty(dimensionId) ? "" : "N=" + dimensionId);
        args.putString(EXTRA_PAGE_TITLE, pageTitle);
        args.putString(EXTRA_SORT_BY, "relevance-desc");
        args.putBoolean(EXTRA_IS_SPECIAL_OFFERS, isSpecialOffers);
        args.putParcelable(EXTRA_REFINEMENT, refinement);

        DynamicShelfFragment fragment = new DynamicShelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant that sets the implicit-taxonomy flag and carries no refinement; in implicit mode
     * fetchData enqueues every cartridge and addBanners is skipped.
     */
    public static DynamicShelfFragment newInstance(String id, String dimensionId, String pageTitle, boolean implicitTaxonomy, boolean isSpecialOffers) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PAGE_ID, id);
        args.putString(EXTRA_DIMENSION_ID, TextUtils.isEmpty(dimensionId) ? "" : "N=" + dimensionId);
        args.putString(EXTRA_PAGE_TITLE, pageTitle);
        args.putString(EXTRA_SORT_BY, "relevance-desc");
        args.putBoolean(EXTRA_IS_IMPLICIT_TAXONOMY, implicitTaxonomy);
        args.putBoolean(EXTRA_IS_SPECIAL_OFFERS, isSpecialOffers);

        DynamicShelfFragment fragment = new DynamicShelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DynamicShelfFragment() {
        // Clears the nutrition-filter selection held by the shared ShopFilters instance, so every
        // new shelf fragment starts without nutrition filters.
        ShopFilters.Companion.getInstance().getSelectedNutritionFilters().clear();
    }

    @Override
    protected void loadBundleData(@Nullable Bundle savedInstanceState) {
        super.loadBundleData(savedInstanceState);
        // Fields are restored only when saved state exists; this reads the same keys that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            mRefinement = savedInstanceState.getParcelable(EXTRA_REFINEMENT);
            mPageId = savedInstanceState.getString(EXTRA_PAGE_ID);
            mDimensionId = savedInstanceState.getString(EXTRA_DIMENSION_ID);
            mPageTitle = savedInstanceState.getString(EXTRA_PAGE_TITLE);
            mSortBy = savedInstanceState.getString(EXTRA_SORT_BY);
            mIsImplicitTaxonomy = savedInstanceState.getBoolean(EXTRA_IS_IMPLICIT_TAXONOMY);
            mIsSpecialOffers = savedInstanceState.getBoolean((EXTRA_IS_SPECIAL_OFFERS));
            mIsFiltering = savedInstanceState.getBoolean(EXTRA_IS_FILTERING);
            mSelectedFilters = savedInstanceState.getParcelableArrayList(EXTRA_SELECTED_FILTERS);
            // If no filter list was saved but a refinement exists, the list is seeded with a
            // single filter built from that refinement. The filter screen and the ViewModel then
            // receive it as a selection.
            if ((mSelectedFilters == null) && (mRefinement != null)) {
                mSelectedFilters = new ArrayList<>();
                mSelectedFilters.add(new AsdaFilter(mRefinement));
            }

            mSelectedNutritionFilters = savedInstanceState.getParcelableArrayList(EXTRA_SELECTED_NUTRITION_FILTERS);
            // Falls back to the current atomic taxonomy when the key is absent.
            setAtomicTaxonomy(savedInstanceState.getString(EXTRA_ATOMIC_TAXONOMY, getAtomicTaxonomy()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, and its taxonomy type and dimension id are
        // derived from mRefinement as it stands at this point.
        viewModel = ViewModelProviders.of(this).get(DynamicShelfViewModel.class);
        viewModel.setTaxonomyType(viewModel.getCategory(mRefinement));
        viewModel.setDimensionId(viewModel.getDimensionId(mRefinement));
        viewModel.getPersonalizationResponseLiveData().observe(this, this);
        // The listener manager is static, so this registration outlives the fragment unless
        // onDestroy removes it, which it does.
        ContentManager.getTypeListenerManager().add(viewModel.getPersonalizationResponseBaseTypeListener());
        trackPageView();
    }

    private void trackPageView() {
        // Special-offers pages use the bare atomic taxonomy as the page name and send a null
        // taxonomy type. Other pages are prefixed, so taxonomy "Bakery" gives page name "Shelf :
        // Bakery" and taxonomy type "Shelf".
        PageViewEvent pageViewEvent = new PageViewEvent(mIsSpecialOffers ? getAtomicTaxonomy() : "Shelf : " + getAtomicTaxonomy(), "Browse Products")
                .putString("storeId", AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata())
                .putString("bannerInfo", mBannerCampaignId)
                .putString("taxonomyType", mIsSpecialOffers ? null: "Shelf")
                .putString("taxonomyName", getAtomicTaxonomy());
        Tracker.get().trackPageView(pageViewEvent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This size check runs on the bundle as the superclass filled it, before this fragment's
        // own entries are added.
        Utils.informAboutTooLargePayload(outState, TAG);
        outState.putString(EXTRA_PAGE_ID, mPageId);
        outState.putParcelable(EXTRA_REFINEMENT, mRefinement);
        outState.putString(EXTRA_DIMENSION_ID, mDimensionId);
        outState.putString(EXTRA_PAGE_TITLE, mPageTitle);
        outState.putString(EXTRA_SORT_BY, mSortBy);
        outState.putBoolean(EXTRA_IS_IMPLICIT_TAXONOMY, mIsImplicitTaxonomy);
        outState.putBoolean(EXTRA_IS_SPECIAL_OFFERS, mIsSpecialOffers);
        outState.putBoolean(EXTRA_IS_FILTERING, mIsFiltering);
        outState.putParcelableArrayList(EXTRA_SELECTED_NUTRITION_FILTERS, mSelectedNutritionFilters);
        outState.putParcelableArrayList(EXTRA_SELECTED_FILTERS, mSelectedFilters);
        outState.putString(EXTRA_ATOMIC_TAXONOMY, getAtomicTaxonomy());
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mView = inflater.inflate(R.layout.dynamic_shelf_layout, container, false);
        // A new sponsored-placement listener is created each time the view is inflated; fetchData
        // calls it only when it is non-null.
        setHookLogicListner();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupExpressBanner(view);
    }

    private void setupExpressBanner(View view) {
        final AppCompatTextView expressBanner = view.findViewById(R.id.dynamic_shelf_express_banner);
        // The banner is made visible only when ExpressUtils allows it; otherwise its visibility is
        // left as the layout sets it.
        if (ExpressUtils.Companion.showExpressBanner(mContext)) {
            expressBanner.setVisibility(View.VISIBLE);
            // The feature flag chooses which cart manager supplies the booked-until time shown in
            // the banner text.
            if(FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)) {
                expressBanner.setText(ExpressUtils.Companion.getTextForReserveUntilExpressBanner(CartManager.Companion.getInstance().getCartResponse().getData().getCart().getFulfillmentDetails().getSlotInfo().getBookedUntilTime(), mContext, R.drawable.ic_express));
            } else {
                expressBanner.setText(ExpressUtils.Companion.getTextForReserveUntilExpressBanner(com.zalmelix.android.service.base.CartManager.get(mContext).getCart().bookedUntilTime,
                        mContext, R.drawable.ic_express));
            }

        }
    }

    @Override
    public void onDestroy() {
        // The Litho context, map and binder are cleared so that the next onStart builds fresh
        // ones.
        mComponentContext = null;
        mComponentMap = null;

        if (mContentManager != null) {
            mContentManager.onDestroy();
            mContentManager = null;
        }

        mRecyclerBinder = null;
        // The in-flight page fetch is disposed so that its callbacks cannot touch the cleared
        // binder.
        if (mObserver != null && !mObserver.isDisposed()) {
            mObserver.dispose();
            mObserver = null;
        }

        // Undoes both registrations made in onCreate.
        ContentManager.getTypeListenerManager().remove(viewModel.getPersonalizationResponseBaseTypeListener());
        viewModel.getPersonalizationResponseLiveData().removeObserver(this);
        // Cancels pending banner image loads and paging requests.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The taxonomy page-view model is sent on every start, before the early return, so it is
        // sent even when there is no view.
        viewModel.execute(new TaxonomyPageViewInfoModel(viewModel.getTaxonomyName(mIsSpecialOffers, null),
                viewModel.getPageEventModel() , viewModel.getCategory(mRefinement),
                "Browse Products"));

        if (mView == null) {
           return;
        }

        LithoView lithoView = ViewUtil.findViewById(mView, R.id.litho_view);

        // The Litho context, map, binder and content manager are built lazily and kept across stop
        // and start. A returning fragment therefore reuses its filled binder instead of fetching
        // again.
        if (mComponentContext == null) {
            mComponentContext = new ComponentContext(getActivity());
        }

        if (mComponentMap == null) {
            mComponentMap = new ComponentMap("DynamicPageTree");
        }

        if (mRecyclerBinder == null) {
            mRecyclerBinder = new RecyclerBinder.Builder().build(mComponentContext);
        }

        if (mContentManager == null) {
            mContentManager = new ContentManager(mComponentContext, mHandler, mRecyclerBinder, "");
            mContentManager.setTrackingCode(getTaxonomy());
            mContentManager.setDimensionId(mDimensionId);
        }

        // The page is fetched only while the list is empty, which happens on the first start or
        // after onDestroy cleared the binder.
        if (mRecyclerBinder.getItemCount() == 0) {
            showProgress(R.string.loading);
            fetchData();
        }

        Component<Recycler> recycler = Recycler.create(mComponentContext)
                .binder(mRecyclerBinder)
                .onScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Paging needs a product list on screen and no request in flight.
                        if (mRecyclerBinder != null && mHasProductList && !mIsLoadingProduct) {
                            if (recyclerView == null) return;
                            int lastVisibleItemPosition = mRecyclerBinder.findLastVisibleItemPosition();
                            // Example: with mProductListIndex at 12, scrolling until row 12 is the
                            // last visible row sets the guard and loads the next page; rows above
                            // 12 do nothing.
                            if (lastVisibleItemPosition >= mProductListIndex) {
                                mIsLoadingProduct = true;
                                loadMoreIfRequired(recyclerView, dx, dy);
                            }
                        }
                    }
                })
                .build();
        lithoView.setComponent(recycler);
    }

    /**
     * Fetches the page in three steps. The content is mapped into binder rows on the main thread,
     * ad data fills the banners on a single background thread, and the result is delivered back on
     * the main thread. The emitted Boolean tells the observer whether anything rendered.
     */
    private void fetchData() {

        if (mObserver != null && !mObserver.isDisposed()) {
            mObserver.dispose();
        }
        // Banners are collected afresh for every fetch, because their recorded positions refer to
        // the new rows.
        mBannerContent.clear();
        mObserver = new ResourceObserver<Boolean>() {
            @Override
            public void onNext(Boolean state) {
                dismissProgress();
                if (isAdded()) {
                    // The "no data" row appears only when rendering reported false and the fetch
                    // found no banners; in every other case the header and banners are added.
                    if (!state && (mBannerContent.size() == 0)) {
                        mRecyclerBinder.insertItemAt(0, Text.create(mComponentContext)
                                .text("Sorry, there is no data available for this page.")
                                .textSizeDip(50)
                                .textAlignment(Layout.Alignment.ALIGN_CENTER)
                                .build());
                    } else {
                        setViewHeader();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
                // The network-error row is shown only when the list is still empty, so a failed
                // refetch leaves any rows already shown in place.
                if (isAdded() && mRecyclerBinder.getItemCount() == 0) {
                    mRecyclerBinder.insertItemAt(0, Text.create(mComponentContext)
                            .text("Sorry, there was a network error when fetching this page.")
                            .textSizeDip(50)
                            .textAlignment(Layout.Alignment.ALIGN_CENTER)
                            .build());
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // A new content manager is built for every fetch, replacing the one built in onStart, so
        // nothing enqueued by an earlier fetch is rendered again.
        mContentManager = new ContentManager(mComponentContext, mHandler, mRecyclerBinder, "");
        mContentManager.setTrackingCode(getTaxonomy());
        mContentManager.setDimensionId(mDimensionId);

        String origDimensionId = CMSUtils.INSTANCE.getDimensionParameter(mDimensionId, "N");
        // The origin N value is captured on the first fetch only; later filter refetches leave it
        // as it was.
        if (mOriginDimensionId == null) {
            mOriginDimensionId = origDimensionId;
        }
        // Rebuilds the query from only the N and Ns values read by CMSUtils. For example, N
        // reading "123" with no Ns gives "N=123", and Ns reading "x" gives "N=123&Ns=x"; paging
        // parameters are dropped.
        String n = CMSUtils.INSTANCE.getDimensionParameter(mDimensionId, "N");
        StringBuilder dimension = new StringBuilder("N=" + n);
        String ns = CMSUtils.INSTANCE.getDimensionParameter(mDimensionId, "Ns");
        if (ns != null) {
            dimension.append("&")
                    .append("Ns")
                    .append("=")
                    .append(ns);
        }
        mDimensionId = dimension.toString();
        String campaignId = AsdaApplication.getComponent().getCampaignIdProvider().getCampaignId(mPageId);
        // The campaign id and the ViewModel's user segment go with the request; special-offers
        // pages and shelf pages can receive different segments.
        AsdaServiceFactory.get().getPage(mPageId, mDimensionId, campaignId, viewModel.getUserSegment(mIsSpecialOffers, AsdaApplication.getComponent()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(content -> {
                    if (content != null) {
                        viewModel.execute(new GetAncestorEvent(content));
                       // Maps the response into the fragment's component map and flattens it into
                       // the ordered cartridge list that drives the loop below.
                       mComponentMap = mContentManager.map(content, mComponentMap);
                       List<Content> cartridges = mContentManager.getTreeCartridges(mComponentMap);
                       List<Content> shopComponents = mContentManager.getOrderedList(cartridges);
                       // When no ordered cartridges exist, whatever the manager already holds is
                       // rendered and the rest of this step is skipped.
                       if (shopComponents.size() == 0) {
                           return mContentManager.render();
                       }

                       // The ViewModel receives the ordered cartridges and the 1-based position of
                       // the next product, mTotalShowing + 1, and its answer is recorded on the
                       // page event model as the personalization flag.
                       if(viewModel.updatePersonalizationContents(mRefinement, mPageId, mSortBy, mSelectedFilters, mSelectedNutritionFilters, shopComponents, mTotalShowing + 1)) {
                           viewModel.getPageEventModel().setHasPersonalization(true);
                       } else {
                           viewModel.getPageEventModel().setHasPersonalization(false);
                       }
                       // The sticky bar is inserted at position 0 before the loop, so every
                       // position recorded below already counts it.
                       addRefinementBar();
                       for (Content content1: shopComponents) {
                           // For each banner a blank placeholder row is appended and the cartridge
                           // records the item count after that insert. Example: with only the bar
                           // present, the placeholder takes position 1 and the banner records 2.
                           if ((content1 != null) && ((content1 instanceof SecondaryNavBannerStatic) || (content1 instanceof BannerStatic))) {
                               mRecyclerBinder.insertItemAt(mRecyclerBinder.getItemCount(), Text.create(mComponentContext)
                                       .text("")
                                       .textSizeSp(12)
                                       .textAlignment(Layout.Alignment.ALIGN_CENTER)
                                       .build());
                               content1.renderAtPos = mRecyclerBinder.getItemCount();
                               mBannerContent.add(content1);
                           }
                           // A special-offers placeholder is replaced by the first main content of
                           // its first dynamic slot, tagged with the banner campaign id, or by
                           // null when any level is empty.
                           if ((content1 != null) && (content1 instanceof SpecialOffersPlaceholder)) {
                                Content mainContent = getDynamicSlotMainContent(content1);
                               if (mainContent != null) {
                                   mainContent.setTrackingCode(mBannerCampaignId);
                               }
                               content1 = mainContent;
                            }
                           // Only the first product page of a fetch sets the paging state: its
                           // shown count, its total records, its page size and the hook that
                           // collects held items. Spotlight offers are excluded.
                           if ((content1 != null) && ((content1 instanceof ProductPage) || (content1 instanceof SpecialOffersPlaceholder)) && !(content1 instanceof ProductSpotlightOffers) && (!mHasProductList)) {
                               mHasProductList = true;
                               mProductListIndex = mRecyclerBinder.getItemCount();
                               mTotalShowing = ((ProductPage) content1).content().size();
                               mTotalProducts = ((ProductPage) content1).totalRecords;
                               mProductsPerPage = ((ProductPage) content1).pageSize;
                               ((ProductPage) content1).setOnHoldProduct(mOnHoldItems);
                               content1.setTrackingCode(getTaxonomy());
                               // In explicit mode the product page is enqueued at the current end
                               // of the list, and the paging index is set to 0.
                               if (!mIsImplicitTaxonomy) {
                                   mProductListIndex = 0;
                                   content1.renderAtPos = mRecyclerBinder.getItemCount();
                                   mContentManager.enqueue(content1);
                               }
                               // Sponsored products are looked up only when the listener exists,
                               // the sponsored-label flag is on, the content is a ProductPage and
                               // the page id contains PAGE_NAME.
                               if(mHookLogicListener != null && FeatureSettings.INSTANCE.isSponsoredLabelEnabled(mContext) && content1 instanceof ProductPage) {
                                   if(mPageId.contains(PAGE_NAME)) {
                                       productContent = content1;
                                       mHookLogicListener.onHookLogicFound();
                                   }
                               }
                           }
                           // In implicit mode every remaining cartridge is enqueued at the current
                           // end. A personalization cartridge is enqueued in either mode, and it
                           // sets the taxonomy type and moves the paging index to the end.
                           if (((content1 != null) && mIsImplicitTaxonomy) || (content1 instanceof Personalization)) {
                               if (content1 instanceof Personalization) {
                                   viewModel.setTaxonomyType(((Personalization) content1).getTaxonomyType());
                                   mProductListIndex = mRecyclerBinder.getItemCount();
                               }
                               content1.renderAtPos = mRecyclerBinder.getItemCount();
                               mContentManager.enqueue(content1);
                           }
                       }
                       return mContentManager.render();
                    }
                    // A null response emits false, which leads to the "no data" row when the fetch
                    // found no banners.
                    return false;
                })
                .observeOn(Schedulers.single())
                .flatMap(renderState -> {
                    // The ad step is skipped and the render result passed on unchanged when the ad
                    // flag is off or the fetch found no banners.
                    if (!FeatureSettings.INSTANCE.isCriteoEnabled(mContext) || mBannerContent.isEmpty())
                        return Observable.just(renderState);

                    return new AdDataServiceQuery().getAdDetails(getTaxonomy())
                            .toObservable()
                            .flatMap(listOpGrpResponse -> {
                                // The current banner values are backed up before mapping. If the
                                // ad response cannot be mapped onto the page banners, false is
                                // emitted.
                                List<Content> oldUrls = new AdUtils().backupBanners(mBannerContent);
                                if (!MappingBannersData.INSTANCE.mapPageBanners(listOpGrpResponse, mBannerContent, oldUrls, mPageId)) {
                                    return Observable.just(false);
                                }
                                String itemsQueryString = new AdUtils().getItemsQueryString(mBannerContent);
                                // When the banners name no catalog items, there is nothing more to
                                // fetch and true is emitted.
                                if (itemsQueryString == null || itemsQueryString.length() == 0) {
                                    return Observable.just(true);
                                }

                                // The catalog details for those items update the banners, using
                                // the backup taken above, and then true is emitted.
                                return AsdaServiceFactory.get().iroGetProductDetails(itemsQueryString,"basic").map(iroProductDetailsPlp -> {
                                    new AdUtils().updateListContentsWithCatalogData(iroProductDetailsPlp, mComponentContext.getBaseContext(), mBannerContent, oldUrls);
                                    return true;
                                });
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // A filled list is cleared and fetched again on a configuration change; an empty list is
        // left for onStart to handle.
        if (mRecyclerBinder.getItemCount() > 0) {
            resetItems();
            fetchData();
        }
    }

    /**
     * Empties the binder and zeroes every paging counter so the next fetch starts from a blank
     * list. Held items are dropped and a new component map is started.
     */
    private void resetItems() {
        if (mRecyclerBinder != null && mRecyclerBinder.getItemCount() > 0) {
            mRecyclerBinder.removeRangeAt(0, mRecyclerBinder.getItemCount());
        }
        mIsLoadingProduct = false;
        mHasProductList = false;
        mProductListIndex = 0;
        mTotalShowing = 0;
        mTotalProducts = 0;
        mProductsPerPage = 0;
        mPendingItems.clear();
        mComponentMap = new ComponentMap("DynamicShelf");
    }

    /**
     * Add refinement bar with filter which will open filter view optionally
     * */
    public void addRefinementBar() {
        ComponentRenderInfo.Builder builder = ComponentRenderInfo.create();
        Component<RefinementComponent> refinementComponent = RefinementComponent.create(mComponentContext)
                .label(mPageTitle)
                .clickListener((view) -> {
                    // Opens the filter screen with the current selection, query, origin N, sort
                    // order and nutrition flag; its result comes back through onActivityResult
                    // under FILTER_CODE_RESULT.
                    DynamicFilterActivity.showFilterForShelf((Activity) mContext, DynamicShelfFragment.this, FILTER_CODE_RESULT, view, mSelectedFilters, mSelectedNutritionFilters, mPageId, mDimensionId, mOriginDimensionId, mSortBy, "Shelf: " + getAtomicTaxonomy(), mIsNutritionEnabled, mIsSpecialOffers);
                })
                .isFilterActive(mIsFiltering)
                .build();
        builder.component(refinementComponent);
        // The sticky flag keeps the bar pinned at the top while the list scrolls.
        builder.isSticky(true);
        mRecyclerBinder.insertItemAt(0, builder.build());
        // Every row after the bar moves down by one, so the paging index moves with them.
        mProductListIndex ++;
    }

    @SuppressLint("CheckResult")
    public void addBanners() {
        // By default the banners come from the "Secondary Nav" part of the page; when the ad flag
        // is on, the banners collected during the fetch are used instead.
        ComponentMap componentMap = mContentManager.mapSpecific("Secondary Nav");
        List<Content> content = mContentManager.getTreeCartridges(componentMap);
        if (FeatureSettings.INSTANCE.isCriteoEnabled(mContext) && (mBannerContent != null)) {
            content = mBannerContent;
        }

        if ((content == null) || (content.size() == 0)) return;
        for (Content cartridge : content) {
            if (cartridge == null) continue;
            if(cartridge instanceof BannerStatic) {
                Merchandising.Banner banner = ((BannerStatic) cartridge).content();
                Component<SingleCriteoBannerComponent> component = null;
                // An ad-enabled banner with tracking information takes the ad path; every other
                // banner is drawn asynchronously at its image's own aspect ratio.
                if (FeatureSettings.INSTANCE.isCriteoEnabled(mContext) && banner.isCriteoEnabled && banner.trackingInformation.size() > 0) {
                    // Banners with the SR placement key need their image's aspect ratio, so they
                    // go through the asynchronous loader and skip the synchronous insert below.
                    if (banner.placementKey.equals(AdConstants.INSTANCE.getPLACEMENT_KEY_SR())) {
                        displayBannerWithAspectRatio(banner, false);
                        continue;
                    }
                    component = SingleCriteoBannerComponent.create(mComponentContext)
                        .handler(mHandler)
                        .banner(banner)
                        .build();
                } else {
                    displayBannerWithAspectRatio(banner, true);
                }

                if (component != null) {
                    // Other ad banners are inserted at once, at the position the banner records.
                    mRecyclerBinder.insertItemAt(banner.renderAtPos, DynamicComponent.create(mComponentContext).component(component).yogaAlign(YogaAlign.CENTER).build());
                }
            }
        }
        // Reset position to top
        mRecyclerBinder.scrollToPosition(0);
    }

    /**
     * Loads the banner image on an IO thread, then builds and inserts the component on the main
     * thread. The flag chooses between the shelf banner component and the secondary-nav ad banner.
     */
    private void displayBannerWithAspectRatio(Merchandising.Banner banner, Boolean isDynamicShelfBanner) {

        // A null banner or one without an image path adds nothing.
        if ((banner == null) || TextUtils.isEmpty(banner.bannerimage) ) return;

        Disposable disposable = Observable.fromCallable(() -> {
            ImageLoaderRequest imageRequest = new ImageLoaderRequest.Builder()
                    .path(banner.bannerimage)
                    .build();
            return ImageLoader.INSTANCE.get(mComponentContext, imageRequest);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(bitmap -> {
            Component<?> component = null;

            if (bitmap != null) {
                // Width divided by height, so a 1200x300 image gives an aspect ratio of 4.0.
                float aspectRatio = ((float)bitmap.getWidth()/ (float)bitmap.getHeight());
                if (isDynamicShelfBanner) {
                    component = BannerComponent.create(mComponentContext)
                        .handler(mHandler)
                        .banner(banner)
                        .newAspectRatio(aspectRatio)
                        .build();
                } else {
                    component = SingleCriteoSecondaryNavBanner.create(mComponentContext)
                            .handler(mHandler)
                            .banner(banner)
                            .newAspectRatio(aspectRatio)
                            .build();
                }
            }
            // When the bitmap is null no component is built, and the row stays as it was; load
            // errors are swallowed the same way.
            if (component != null) {
                mRecyclerBinder.insertItemAt(banner.renderAtPos, DynamicComponent.create(mComponentContext).component(component).yogaAlign(YogaAlign.CENTER).build());
            }
            }, e -> {}
        );
        // Tracked so that onDestroy cancels loads still pending.
        mCompositeDisposable.add(disposable);
    }

    public void loadMoreIfRequired(RecyclerView recyclerView, int dx, int dy) {
        // Once every product is shown this returns without clearing mIsLoadingProduct, so the
        // scroll listener stops calling here.
        if (mTotalShowing >= mTotalProducts) {
            return;
        }
        // Example: with "N=123", 60 per page and 60 shown, the next request uses
        // "N=123&Nrpp=60&No=60".
        String dimensionId = mDimensionId + "&Nrpp="+ mProductsPerPage + "&No=" + mTotalShowing;
        mCompositeDisposable.add(AsdaServiceFactory.get().getPage(mPageId, dimensionId, null, viewModel.getUserSegment(mIsSpecialOffers, AsdaApplication.getComponent()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(content -> {
                    if (content == null) {
                        return false;
                    }
                    // A separate map holds the new page's cartridges, so the fragment's own map
                    // stays unchanged.
                    ComponentMap componentMap = new ComponentMap("NewItems");
                    componentMap = mContentManager.map(content, componentMap);
                    List<Content> cartridges = mContentManager.getTreeCartridges(componentMap);
                    List<Content> shopComponents = mContentManager.getOrderedList(cartridges);
                    // With no ordered cartridges, whatever was mapped is rendered at the end of
                    // the list.
                    if (shopComponents.size() == 0) {
                        mProductListIndex = mRecyclerBinder.getItemCount();
                        mContentManager.setRecyclerBinder(mRecyclerBinder);
                        return mContentManager.renderAtPos(mProductListIndex);
                    }

                    if (viewModel.updatePersonalizationContents(mRefinement, mPageId, mSortBy, mSelectedFilters, mSelectedNutritionFilters,shopComponents, mTotalShowing + 1)){
                        viewModel.getPageEventModel().setHasPersonalization(true);
                    } else {
                        viewModel.getPageEventModel().setHasPersonalization(false);
                    }
                    // The first product page found is fully prepared and rendered at the end, and
                    // the step returns at once. A personalization cartridge is enqueued and ends
                    // the loop, and the fallthrough below renders it.
                    for (Content content1 : shopComponents) {
                        if ((content1 != null) && (content1 instanceof SpecialOffersPlaceholder)) {
                            Content mainContent = getDynamicSlotMainContent(content1);

                            if (mainContent != null) {
                                mainContent.setTrackingCode(mBannerCampaignId);
                            }
                            content1 = mainContent;
                        }
                        if ((content1 != null) && ((content1 instanceof ProductPage) || (content1 instanceof SpecialOffersPlaceholder)) && !(content1 instanceof ProductSpotlightOffers)) {
                            // Example: 60 shown plus a page of 60 makes 120, which becomes the
                            // next No offset.
                            mTotalShowing += ((ProductPage)content1).content().size();
                            ((ProductPage)content1).setOnHoldProduct(mOnHoldItems);
                            ((ProductPage)content1).setPendingItems(mPendingItems);
                            ((ProductPage)content1).loadBanner(false);
                            content1.setTrackingCode(getTaxonomy());
                            mPendingItems.clear();
                            mContentManager.enqueue(content1);
                            mProductListIndex = mRecyclerBinder.getItemCount();
                            mContentManager.setRecyclerBinder(mRecyclerBinder);
                            return mContentManager.renderAtPos(mProductListIndex);
                        } else if(content1 instanceof Personalization) {
                            viewModel.setTaxonomyType(((Personalization) content1).getTaxonomyType());
                            mContentManager.enqueue(content1);
                            break;
                        }
                    }
                    mProductListIndex = mRecyclerBinder.getItemCount();
                    mContentManager.setRecyclerBinder(mRecyclerBinder);
                    return mContentManager.renderAtPos(mProductListIndex);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResourceObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean state) {
                        // The guard is cleared and the scroll reapplied only when rendering
                        // reported true; a false result leaves the guard set.
                        if (state) {
                            recyclerView.scrollTo(dx, dy);
                            mIsLoadingProduct = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mIsLoadingProduct = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    /**
     * Each level is checked with checkArray before element 0 is taken, so an empty or missing
     * level returns null instead of throwing.
     */
    @Nullable
    private Content getDynamicSlotMainContent(@NonNull Content content) {
        if (Content.checkArray(content.dynamicSlot) && Content.checkArray(content.dynamicSlot[0].contents)
                && Content.checkArray(content.dynamicSlot[0].contents[0].mainContent)) {
            return content.dynamicSlot[0].contents[0].mainContent[0];
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the filter request code is handled, and nothing is refetched
        // unless the screen reports a change.
        if ((FILTER_CODE_RESULT == requestCode) && (resultCode == Activity.RESULT_OK)) {
            Refinement refinement = data.getParcelableExtra("filter_result");
            ArrayList<AsdaFilter> selectedFilters =  data.getParcelableArrayListExtra("data_selected_filters");
            ArrayList<AsdaFilter> selectedNutritionFilters = data.getParcelableArrayListExtra("extra_selected_nutrition_filters");
            String sortBy = data.getStringExtra("extra_sort_by");
            boolean isChanged = data.getBooleanExtra("extra_has_change", false);
            boolean isNutritionEnabled = data.getBooleanExtra("extra_nutrition_enabled", true);
            if (isChanged) {
                // With a refinement and a filled list, the page id, filter lists and N value are
                // all taken from the result. Otherwise the current N is kept, the filter lists are
                // left as they were, and the list is cleared.
                if ((refinement != null) && (mRecyclerBinder.getItemCount() > 0)) {
                    resetItems();
                    mPageId = refinement.contentPath;
                    mSelectedFilters = selectedFilters;
                    mSelectedNutritionFilters = selectedNutritionFilters;
                    mDimensionId = "N=" + CMSUtils.INSTANCE.getDimensionParameter(refinement.dimensionId, "N");
                } else {
                    mDimensionId = "N=" + CMSUtils.INSTANCE.getDimensionParameter(mDimensionId, "N");
                    resetItems();
                }

                // The ViewModel combines the base N with the refinements and the selected filters
                // into the final N value.
                mDimensionId = "N=" + viewModel.getDimensionIds(mDimensionId, refinement, mRefinement, mSelectedFilters, mSelectedNutritionFilters);
                StringBuilder newDimensionId = new StringBuilder(mDimensionId);

                if (!sortBy.equals(mSortBy)){
                    mSortBy = sortBy;
                }

                // A non-default sort becomes an Ns parameter: "-asc" maps to "|0" and "-desc" to
                // "|1". Price sorts use the store id, so "price-asc" at store 4565 becomes
                // "sku.price_4565|0"; any other name, such as "brand-desc", becomes
                // "sku.brandbank.brand|1".
                if (!mSortBy.equals("relevance-desc")) {
                    String storedId = AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata();
                    String newSortBy = mSortBy;
                    String order = "";
                    if (newSortBy.contains("-asc")) {
                        newSortBy = newSortBy.replace("-asc", "");
                        order = "|0";
                    }
                    if (newSortBy.contains("-desc")) {
                        newSortBy = newSortBy.replace("-desc", "");
                        order = "|1";
                    }
                    if (newSortBy.contains("price")) {
                        newSortBy = "sku.price_" + storedId + order;
                    } else {
                        newSortBy = "sku.brandbank." + newSortBy + order;
                    }
                    newDimensionId.append("&").append("Ns").append("=").append(newSortBy);
                }
                mDimensionId = newDimensionId.toString();
                // The bar is shown as filtering when any filter or nutrition filter is selected,
                // or when the sort differs from the default.
                mIsFiltering = ((mSelectedFilters != null) && (mSelectedFilters.size() > 0))
                              || ((mSelectedNutritionFilters != null) && (mSelectedNutritionFilters.size() > 0))
                              || !mSortBy.equals("relevance-desc");
                mRefineLoaded = false;
                mIsNutritionEnabled = isNutritionEnabled;
                fetchData();
            }
        }
    }

    /**
     * Runs after a successful fetch, and from onChanged when the refinement bar is not yet in the
     * binder.
     */
    private void setViewHeader() {
        // A page that found a product list with zero total records gets a no-match message at the
        // top.
        if (mHasProductList && (mTotalProducts == 0)) {
            mRecyclerBinder.insertItemAt(0, Text.create(mComponentContext)
                    .text(mContext.getString(R.string.no_match_found_popup))
                    .textSizeSp(24)
                    .textAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build());
        }
        if (!mRefineLoaded) {
            mRefineLoaded = true;
        }

        // Banners belong only to explicit pages; implicit pages enqueue their banner cartridges
        // with the other content.
        if (!mIsImplicitTaxonomy) {
            addBanners();
        }
    }

    @Override
    public void onChanged(BaseStateResponse<PersonalizationResponse> response) {
        // Only responses whose state is 2 and that carry data are handled. Setting the state to 0
        // at the end stops the same value being handled again if it is delivered a second time.
        if ((response.getState() == 2) && (response.getData() != null)) {
            mIsLoadingProduct = false;
            if (!mHasProductList) {
                mHasProductList = true;
            }
            // The current page and maximum pages overwrite the paging counters that
            // loadMoreIfRequired compares.
            mTotalShowing = response.getData().getCurrentPage();
            mTotalProducts = response.getData().getMaxPages();
            // When the ViewModel finds no refinement bar in the binder, the paging index is reset
            // and the header and banners are added. The scroll to the top runs only while the
            // fragment is attached.
            if(!viewModel.isRefinementViewAdded(mRecyclerBinder)) {
                mProductListIndex = 0;
                if (isAdded()) {
                    mRecyclerBinder.scrollToPosition(0);
                    setViewHeader();
                }
            }
            BYGPageViewInfo[] infos = viewModel.getP13nInfoFormatter().format(response.getData());
            viewModel.getPageEventModel().setInfo(infos);
            // The personalization tracking event is sent only when the formatter produced at least
            // one info entry.
            if (Content.checkArray(infos)) {
                viewModel.execute(new TaxonomyP13NInfoModel(viewModel.getTaxonomyName(mIsSpecialOffers, viewModel.getRefinement()),
                        viewModel.getPageEventModel(), viewModel.getTaxonomyType(),
                        viewModel.getDimensionId(), viewModel.getPrefix()));
            }

            if((response.getData() != null) && (Content.checkArray(response.getData().getErrors()))) {
                // One error event is sent per reported error. For responses from the V2 API the
                // endpoint is resolved from a new V2 response object; for others, from the
                // response itself.
                for (PersonalizationResponse.Error error : response.getData().getErrors()) {
                    viewModel.execute(new APIErrorEventModel(viewModel.getTaxonomyName(mIsSpecialOffers, null),
                            viewModel.getPageEventModel(), viewModel.getCategory(mRefinement),
                            AsdaServiceFactory.get().getPersonalizationAPIEndPoint((response.getData().isFromV2Api() ?
                                    new PersonalizationResponseV2() : response.getData())),
                            error.getErrorCode(),error.getErrorMessage()));
                }
            }
            response.setState(0);
        }
    }

    private void setHookLogicListner() {
        // Requests sponsored placements for productContent using the page name, the category type,
        // the refinement's category repository id and a string built from the product page's
        // organic records.
        mHookLogicListener = new IHookLogicListner() {
            @Override
            public void onHookLogicFound() {
                safeAdd(AsdaServiceFactory.get().getHookLogicPlacements(SPECIAL_OFFERS_PAGE_APP,
                        CATEGORY, mRefinement.properties.categoryRepositoryId, "1",
                        Utils.buildOrganicProductsString(((ProductPage)productContent).records).toString()).
                        flatMap((HookLogicResponse response) -> {
                            // Sponsored items are built only when an in-grid product ad list
                            // exists and the binder has rows; otherwise an empty list flows on and
                            // nothing is inserted.
                            if ((response != null) && (response.getInGrid() != null) &&
                                    (response.getInGrid().getProductAd() != null) && (mRecyclerBinder != null) && (mRecyclerBinder.getItemCount() > 0)) {
                                ArrayList<IroProductListModel.ProductDetailInfo> productDetails =
                                        new ArrayList<>();
                                HookLogicResponse.Placement.ProductAd[] sponsoredProductDetails = response.getInGrid().getProductAd();

                                // Each ad becomes a sponsored product detail carrying its SKU and
                                // its click and view beacons; the load beacon is sent once per
                                // response.
                                for (HookLogicResponse.Placement.ProductAd sponsoredProduct : sponsoredProductDetails) {
                                    productDetails.add(new IroProductListModel.
                                            ProductDetailInfo(sponsoredProduct.getProductSku(),
                                            sponsoredProduct.getOnClickBeacon(), null,
                                            sponsoredProduct.getOnViewBeacon(), true));
                                }
                                AsdaServiceFactory.get().sendClickEvent(response.getOnLoadBeacon());
                                return IroProductListModel.getShelfListItemsFromIds(productDetails,true);
                            }
                            return Observable.just(new ArrayList<ShelfListItem>());
                        }).subscribe(shelfListItems -> {
                    if ((shelfListItems != null) && (shelfListItems.size() > 0) && (mRecyclerBinder != null)) {
                        ArrayList<ShelfListItem> items = ((ProductPage) productContent).content();
                        // Sponsored items are placed ahead of the organic products.
                        items.addAll(0, shelfListItems);
                        if(mPendingItems.size() !=0){ //To balance the items to match recyclerview's grid scheme.
                            items.add(mPendingItems.get(0));
                            mPendingItems.clear();
                        }
                        ArrayList<Merchandising.Banner> bannerArrayList = new ArrayList<>();
                        // Merchandising banners are gathered only when the product page loads
                        // banners, and the item count is then balanced against them.
                        if (((ProductPage) productContent).mLoadBanner) {
                            bannerArrayList = Utils.getMerchandisingBanners(productContent, getTaxonomy());
                        }
                        Utils.balanceNumberOfItemsOnScreen((ProductPage) productContent, mComponentContext, bannerArrayList,items);
                        // The view beacon of the first sponsored item is sent once, when the row
                        // is rebuilt.
                        AsdaServiceFactory.get().sendClickEvent(shelfListItems.get(0).viewUrl);
                        if (items != null && items.size() > 0) {
                            Component component = ViewUtil.buildComponent(mComponentContext, (ProductPage) productContent,
                                    mHandler, items, bannerArrayList);
                            // The product row is replaced at its recorded position plus the number
                            // of banner entries from the fetch; errors from the whole chain are
                            // ignored.
                            mRecyclerBinder.updateItemAt(productContent.renderAtPos + mBannerContent.size(), component);
                        }
                    }
                },throwable -> {}));
            }

            @Override
            public boolean isPageForHookLogicInGridInserts(@org.jetbrains.annotations.Nullable String pageUrl) {
                return false;
            }
        };
    }
}
