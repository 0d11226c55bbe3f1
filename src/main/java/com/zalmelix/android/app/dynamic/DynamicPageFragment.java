/*
 * Shows a server-defined page as a scrolling Litho list. The page is requested, its content tree
 * is turned into components by a content manager, and those components are fed into a recycler
 * binder, laid out as a grid when the span count is above one. The first product list in the tree
 * is remembered by its position and totals. Scrolling past it fetches the next slice of products
 * and renders it at the following position. On pages whose first content title contains a fixed
 * label, a sponsored-placement request can put extra products at the front of that list.
 */
package com.zalmelix.android.app.dynamic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.AbstractShopFragment;
import com.zalmelix.android.app.shop.MerchandisingHandler;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.HookLogicResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.HookLogic;
import com.zalmelix.android.restapi.service.data.cms.ProductPage;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.LithoView;
import com.facebook.litho.widget.ComponentRenderInfo;
import com.facebook.litho.widget.GridLayoutInfo;
import com.facebook.litho.widget.Recycler;
import com.facebook.litho.widget.RecyclerBinder;
import com.facebook.litho.widget.Text;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DynamicPageFragment extends AbstractShopFragment {

    /**
     * Argument key, also written into saved state so the page is requested again after recreation.
     */
    static final String EXTRA_PAGE_ID = "extra_page_id";

    static final String EXTRA_QUERY_STRING = "extra_query_string";
    /**
     * The three constants below, with NO_OF_PAGES, are the fixed arguments of the placement
     * request in onHookLogicFound.
     */
    static final String ROLLBACK_PAGE_APP = "RollbackPageApp";
    static final String CATEGORY_PARAM = "category";
    static final String CATEGORY_PARAM_VAL = "rollback";

    private static final String EXTRA_SPAN_COUNT = "extra_span_count";
    private static final String NO_OF_PAGES = "1";
    /**
     * Substring searched for in the first content's title to decide whether a page takes sponsored
     * in-grid products.
     */
    static final String ROLLBACK_PAGE = "ASDA Price";
    private static final String TAG = "DynamicPageFragment";
    /**
     * The product list kept for sponsored insertion; set only on qualifying pages and later cast
     * back to ProductPage to update its row.
     */
    private Content productContent;
    /**
     * Fired while a page is mapped, once for each HookLogic content on a qualifying page, to start
     * the placement request.
     */
    private interface HookLogicListener {
        void onHookLogicFound();
    }

    /**
     * Observer of the initial page load; disposed before a new load starts and in onDestroy.
     */
    @Nullable
    private ResourceObserver<Boolean> mObserver;

    /**
     * Blocks overlapping next-page loads: set by the scroll listener, cleared when a load reports
     * success or fails; while set, scroll events do nothing.
     */
    private boolean mIsLoadingProduct;
    private boolean mHasProductList;
    /**
     * Binder position of the product list; the scroll listener loads more once the last visible
     * item reaches it, and each appended page moves it on by one.
     */
    private int mProductListIndex;
    /**
     * Products loaded so far across all appended pages, used as the offset of the next request.
     */
    private int mTotalShowing;
    private int mTotalProducts;
    private int mProductsPerPage;
    private String mPageId;
    private String mQueryString;

    /**
     * Recreated on every fetchData, bound to the current binder; maps content into components and
     * renders them.
     */
    ContentManager mContentManager;

    RecyclerBinder mRecyclerBinder;

    ComponentContext mComponentContext;

    /**
     * Content tree from the last mapping; replaced with the result of each map call.
     */
    private ComponentMap mComponentMap;
    /**
     * Products that a ProductPage puts on hold through its callback; handed to the next appended
     * product list and then cleared.
     */
    private List<ShelfListItem> mPendingItems = new ArrayList<>();
    /**
     * 1 gives a single-column list; anything higher gives a grid of that many columns, and every
     * content and message row is given this span.
     */
    private int mSpanCount = 1;
    /**
     * Built from the first product list's records on a qualifying page and sent with the placement
     * request; null until then.
     */
    private StringBuilder mOrganicProductsList;
    private HookLogicListener mHookLogicListener;

    /**
     * This handler will listen for the click items of the different components
     */
    private final OnActionHandler mHandler = new OnActionHandler() {

        @Override
        public void onFragmentPushed(BaseFragment fragment, String tag) {
            push(fragment, tag);
        }

        @Override
        public void onSimilarClicked(ShelfListItem shelfListItem) {
            openAlternatives(shelfListItem);
        }

        @Override
        public void onMerchandisingClicked(Merchandising.Banner banner, ImageView imageView) {
            try {
                // An IllegalArgumentException from the banner handling is logged at debug level
                // and dropped, so a bad banner does not crash the page.
                MerchandisingHandler.handleMerchandisingEvent(getActivity(), getCurrentFragmentManager(), banner,
                        imageView, banner.getTrackingCode());
            } catch (IllegalArgumentException e){
                Log.d(TAG, e.toString());
            }
        }

        @Override
        public void onDynamicPageFragmentPushed(DynamicPageFragment fragment) {
            push(fragment);
        }
    };

    /**
     * No span count is stored, so loadBundleData falls back to 1 and the page shows as a single
     * column.
     */
    public static DynamicPageFragment newInstance(final String pageId, final String queryString) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PAGE_ID, pageId);
        args.putString(EXTRA_QUERY_STRING, queryString);
        DynamicPageFragment fragment = new DynamicPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DynamicPageFragment newInstance(final String pageId, final String queryString,
                                                  final int spanCount) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PAGE_ID, pageId);
        args.putString(EXTRA_QUERY_STRING, queryString);
        args.putInt(EXTRA_SPAN_COUNT, spanCount);
        DynamicPageFragment fragment = new DynamicPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadBundleData(@Nullable Bundle bundle) {
        super.loadBundleData(bundle);
        // A null bundle leaves the fields as they were.
        if (bundle != null) {
            mPageId = bundle.getString(EXTRA_PAGE_ID);
            mQueryString = bundle.getString(EXTRA_QUERY_STRING);
            mSpanCount = bundle.getInt(EXTRA_SPAN_COUNT, 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Runs before the three values below are added, so its size check does not include them.
        Utils.informAboutTooLargePayload(outState, TAG);

        outState.putString(EXTRA_PAGE_ID, mPageId);
        outState.putString(EXTRA_QUERY_STRING, mQueryString);
        outState.putInt(EXTRA_SPAN_COUNT, mSpanCount);
    }

    /**
     * The context, map and binder are created only when missing, so a view rebuilt after
     * onDestroyView reuses the retained binder and its items without fetching again.
     */
    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mComponentContext == null) {
            mComponentContext = new ComponentContext(getActivity());
        }

        if (mComponentMap == null) {
            mComponentMap = new ComponentMap("DynamicPageTree");
        }

        if (mRecyclerBinder == null) {
            // For example, a span count of 2 builds a GridLayoutInfo with two columns; 1 uses the
            // builder's default layout.
            if (mSpanCount > 1) {
                mRecyclerBinder = new RecyclerBinder.Builder()
                        .layoutInfo(new GridLayoutInfo(mComponentContext, mSpanCount))
                        .build(mComponentContext);
            } else {
                mRecyclerBinder = new RecyclerBinder.Builder().build(mComponentContext);
            }
        }

        // Set here, before any fetch, so isPageForHookLogicInGridInserts and the HookLogic check
        // during mapping see a listener.
        setOnHookLogicListner(() -> DynamicPageFragment.this.onHookLogicFound());
        final Component<Recycler> component = Recycler.create(mComponentContext)
                        .onScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                // Nothing happens before a product list is known, while a load is
                                // running, or after the binder has been released.
                                if (mRecyclerBinder == null || !mHasProductList || mIsLoadingProduct || recyclerView == null) {
                                    return;
                                }
                                int lastPosition
                                        = mRecyclerBinder.findLastVisibleItemPosition();
                                // For example, with the product list at position 3, the first
                                // scroll that shows item 3 starts a load. The flag is set first so
                                // later scroll events do not start a second one.
                                if (lastPosition >= mProductListIndex) {
                                    mIsLoadingProduct = true;
                                    loadMoreIfRequired(recyclerView, dx, dy);
                                }
                            }
                        })
                        .binder(mRecyclerBinder)
                        .build();

        // The binder is empty only on first creation or after resetItems; a retained binder keeps
        // its rows and skips the request.
        if (mRecyclerBinder.getItemCount() == 0) {
            showProgress(R.string.loading);
            fetchData();
        }

        final View root = LithoView.create(getContext(), component);
        root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        return root;
    }

    @Override
    public void onDestroyView() {
        FragmentManager fragmentManager = getCurrentFragmentManager();
        // Views and content are released only when more than four back-stack entries exist;
        // otherwise they are kept, and onCreateView reuses them when the fragment is shown again.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 4) {
            resetItems();
            mComponentContext = null;
            mComponentMap = null;
            if (mContentManager != null) {
                mContentManager.onDestroy();
                mContentManager = null;
            }
            mRecyclerBinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mComponentContext = null;
        mComponentMap = null;

        if (mContentManager != null) {
            mContentManager.onDestroy();
            mContentManager = null;
        }
        mRecyclerBinder = null;
        if (mObserver != null && !mObserver.isDisposed()) {
            mObserver.dispose();
            mObserver = null;
        }
        super.onDestroy();
    }


    /**
     * Disposes any earlier load, maps the response on the single-thread scheduler, and delivers
     * the render result to mObserver on the main thread.
     */
    private void fetchData() {

        if (mObserver != null && !mObserver.isDisposed()) {
            mObserver.dispose();
        }

        mObserver = new ResourceObserver<Boolean>() {
            @Override
            public void onNext(Boolean response) {
                dismissProgress();
                // A false result means nothing was rendered, so a message row spanning every
                // column is put at the top.
                if (isAdded() && !response && mRecyclerBinder != null) {
                    mRecyclerBinder.insertItemAt(0,
                            ComponentRenderInfo.create()
                                    .component(
                                            Text.create(mComponentContext)
                                                    .text("Sorry, there is no data available for this page.")
                                                    .textSizeDip(50f)
                                                    .textAlignment(Layout.Alignment.ALIGN_CENTER)
                                                    .build())
                                    .spanSize(mSpanCount)
                                    .build()
                    );
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
                // The error message is added only when the binder is still empty, so rows already
                // shown stay untouched.
                if (isAdded() && mRecyclerBinder != null && mRecyclerBinder.getItemCount() == 0) {
                    mRecyclerBinder.insertItemAt(0,
                            ComponentRenderInfo.create()
                                    .component(
                                            Text.create(mComponentContext)
                                                    .text("Sorry, there was a network error when fetching this page.")
                                                    .textSizeDip(50f)
                                                    .textAlignment(Layout.Alignment.ALIGN_CENTER)
                                                    .build())
                                    .spanSize(mSpanCount)
                                    .build()
                    );
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // Needs the binder and component context already set, which onCreateView does before
        // calling here.
        mContentManager = new ContentManager(mComponentContext, mHandler, mRecyclerBinder, "");

        AsdaServiceFactory.get().getPage(mPageId, mQueryString,AsdaApplication.getComponent().getCampaignIdProvider().getCampaignId(mPageId), null)
                .observeOn(Schedulers.single())
                .map(page -> {
                    if (page != null) {
                        if (page.contents != null && page.contents.length > 0 && page.contents[0] != null) {
                            trackPage("List Page: " + page.contents[0].title);
                        }
                        preProcessData(page);
                        mComponentMap = mContentManager.map(page, mComponentMap);

                        List<Content> contentList = mContentManager.getTreeCartridges(mComponentMap);
                        if (contentList.size() != 0) {
                            for (Content content : contentList) {

                                if (content == null) {
                                    continue;
                                }

                                // Only the first ProductPage in the tree is recorded; later ones
                                // are enqueued like any other content.
                                if (!mHasProductList) {
                                    if (content instanceof ProductPage) {
                                        mProductListIndex = content.position;
                                        mHasProductList = true;
                                        ProductPage productPage = (ProductPage) content;
                                        productPage.setOnHoldProduct(shelfListItems -> {
                                            if (shelfListItems != null) {
                                                mPendingItems.addAll(shelfListItems);
                                            }
                                        });
                                        // For example, a first slice of 20 out of 120 records with
                                        // page size 20 sets showing to 20, total to 120 and
                                        // per-page to 20.
                                        mTotalShowing = productPage.content().size();
                                        mTotalProducts = productPage.totalRecords;
                                        mProductsPerPage = productPage.pageSize;
                                        if(isPageForHookLogicInGridInserts(page)){
                                            productContent = content;
                                            mOrganicProductsList = Utils.buildOrganicProductsString(productPage.records);
                                        }
                                    }
                                }

                                content.span = mSpanCount;
                                // mOrganicProductsList is set when the product list is met, so a
                                // HookLogic content triggers the request only if it comes after
                                // that list in the tree or the string remains from an earlier
                                // load.
                                if(mHookLogicListener != null && mOrganicProductsList != null && FeatureSettings.INSTANCE.isSponsoredLabelEnabled(mContext)
                                        && content instanceof HookLogic && isPageForHookLogicInGridInserts(page)){
                                    mHookLogicListener.onHookLogicFound();
                                }
                                mContentManager.enqueue(content);
                            }
                        }

                        // The Boolean from render becomes the onNext value: false makes the
                        // observer show the no-data message.
                        return mContentManager.render();
                    } else {
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }

    /**
     * dx and dy are only passed on to scrollTo after the new products render.
     */
    public void loadMoreIfRequired(RecyclerView recyclerView, int dx, int dy) {
        // Once every product is showing, nothing is requested and mIsLoadingProduct stays set, so
        // further scrolling starts no more loads until resetItems.
        if (mTotalShowing < mTotalProducts) {
            // For example, query "q=milk" with 20 per page and 20 showing becomes
            // "q=milk&Nrpp=20&No=20".
            String updatedQuery = mQueryString + "&Nrpp=" + mProductsPerPage + "&No=" + mTotalShowing;
            AsdaServiceFactory.get().getPage(mPageId, updatedQuery,AsdaApplication.getComponent().getCampaignIdProvider().getCampaignId(mPageId), null)
                    .observeOn(Schedulers.single())
                    .map(page -> {
                        if (page != null) {
                            preProcessData(page);
                            // New content is mapped into its own map so the tree already rendered
                            // is not altered.
                            ComponentMap newElements = new ComponentMap("NewItems");
                            newElements = mContentManager.map(page, newElements);

                            List<Content> contentList = mContentManager.getTreeCartridges(
                                    newElements);
                            if (contentList.size() != 0) {
                                for (final Content content : contentList) {
                                    if (content != null && content instanceof ProductPage) {
                                        // For example, 20 showing plus a new slice of 20 gives 40,
                                        // the offset of the next request.
                                        mTotalShowing = mTotalShowing + ((ProductPage) content).content().size();
                                        ((ProductPage) content).setOnHoldProduct(shelfListItems -> {
                                            if (shelfListItems != null) {
                                                mPendingItems.addAll(shelfListItems);
                                            }
                                        });
                                        ((ProductPage) content).setPendingItems(mPendingItems);
                                        mPendingItems.clear();
                                        content.span = mSpanCount;
                                        mContentManager.enqueue(content);
                                        // only the first product list of the next page is appended
                                        break;
                                    }
                                }
                            }
                            // Pre-increment moves the index first, e.g. from 3 to 4, so the slice
                            // renders right after the previous list and the scroll threshold moves
                            // with it.
                            return mContentManager.renderAtPos(
                                    ++mProductListIndex);
                        }
                        return false;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResourceObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            // A false result leaves the loading flag set, so no further page is
                            // requested.
                            if (aBoolean) {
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
                    });
        }
    }

    /**
     * Tracks a page view and sets the content manager's tracking code, e.g. "Promo List: List
     * Page: Fruit" for a first content titled "Fruit".
     */
    void trackPage(final String page) {
        Tracker.get().trackPageView(new PageViewEvent(page,
                "Browse Products"));
        mContentManager.setTrackingCode("Promo List: " + page);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the page from a fresh request whenever rows are showing, since the components
        // were built for the old configuration.
        if (mRecyclerBinder.getItemCount() > 0) {
            resetItems();
            fetchData();
        }
    }

    /**
     * Empties the binder and resets every paging counter and the pending buffer, so the next
     * fetchData starts as on a first load.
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
     * Empty hook called on each response before mapping, in both the first load and later pages;
     * overrides must call super.
     */
    @CallSuper
    void preProcessData(Content page) {

    }

    public void setOnHookLogicListner(HookLogicListener mHookLogicListener){
        this.mHookLogicListener = mHookLogicListener;
    }

    /**
     * True only when a listener is set and the first content's title contains ROLLBACK_PAGE; the
     * boxed result is unboxed in the conditions that use it.
     */
    private Boolean isPageForHookLogicInGridInserts(Content page){
        return mHookLogicListener != null && page != null && page.contents[0] != null && page.contents[0].title != null && page.contents[0].title.contains(ROLLBACK_PAGE);
    }

    /**
     * Requests sponsored placements for the organic product string, turns each ad into a shelf
     * item, puts them at the front of the kept product list and rebuilds that list's row.
     */
    private void onHookLogicFound(){

        safeAdd(AsdaServiceFactory.get().getHookLogicPlacements(ROLLBACK_PAGE_APP, CATEGORY_PARAM,
                CATEGORY_PARAM_VAL, NO_OF_PAGES, mOrganicProductsList.toString())
                .flatMap(hookLogicResponse -> {
                    // If any part of the response is missing or the binder is empty, an empty list
                    // is emitted and the subscriber below changes nothing.
                    if (hookLogicResponse != null && hookLogicResponse.getInGrid() != null
                            && hookLogicResponse.getInGrid().getProductAd() != null
                            && mRecyclerBinder != null && mRecyclerBinder.getItemCount() > 0) {
                        ArrayList<IroProductListModel.ProductDetailInfo> productDetailInfos
                                = new ArrayList<>();
                        for (HookLogicResponse.Placement.ProductAd productAd : hookLogicResponse.getInGrid().getProductAd()) {
                            // Each ad carries its SKU and its click and view beacons into the
                            // product model.
                            productDetailInfos.add(
                                    new IroProductListModel.ProductDetailInfo(productAd.getProductSku(),
                                            productAd.getOnClickBeacon(), null,
                                            productAd.getOnViewBeacon(), true)
                            );
                        }
                        // The response's load beacon is sent once, before the ad products are
                        // looked up.
                        AsdaServiceFactory.get().sendClickEvent(hookLogicResponse.getOnLoadBeacon());
                        return IroProductListModel.getShelfListItemsFromIds(productDetailInfos, true);
                    } else {
                        return Observable.just(new ArrayList<ShelfListItem>());
                    }
                })
                .subscribe(shelfListItems -> {
                    if (mRecyclerBinder != null && shelfListItems != null && shelfListItems.size()>0) {
                        ArrayList<ShelfListItem> products = ((ProductPage)productContent).content();
                        // Sponsored items go in at index 0, ahead of the organic products.
                        products.addAll(0,shelfListItems);
                        Utils.balanceNumberOfItemsOnScreen((ProductPage)productContent, mComponentContext,new ArrayList<>(),
                                products);
                        // Sends the view beacon of the first sponsored item only.
                        AsdaServiceFactory.get().sendClickEvent(shelfListItems.get(0).viewUrl);

                        if (products != null && products.size()>0) {
                            // Replaces the row at the product list's position with a component
                            // rebuilt from the updated products.
                            mRecyclerBinder.updateItemAt(productContent.position,ViewUtil.buildComponent(
                                    mComponentContext, (ProductPage)(productContent),
                                    mHandler, products,new ArrayList<>()));
                        }
                    }
                }, error -> {

                }));
    }

    /**
     * Click callbacks from the page's components; the promotion and shelf-item callbacks default
     * to doing nothing, so implementers need only the other four.
     */
    public interface OnActionHandler extends com.zalmelix.android.app.shop.interfaces.OnActionHandler {
        void onDynamicPageFragmentPushed(DynamicPageFragment fragment);

        void onFragmentPushed(BaseFragment fragment, String tag);

        void onMerchandisingClicked(Merchandising.Banner banner, ImageView imageView);

        default void onPromotionItemClicked(PromotionInfo promotionInfo) {
        }

        default void onShelfListItemClicked(ShelfListItem shelfListItem) {
        }

        void onSimilarClicked(ShelfListItem shelfListItem);
    }

}
