/*
 * Loads one section of a CMS page into a Litho RecyclerBinder and reports through listeners
 * whether anything was rendered. load fetches the page and maps it on an io thread into a
 * ContentManager. It enqueues the cartridges of the chosen section and, for search pages that
 * contain Criteo banners, enriches those banners with ad and product data. It then renders on io,
 * waits for placeholders to be removed, and posts the outcome to the main thread. bindContent
 * attaches the shared binder to a LithoView and sizes the view to the summed item heights.
 * setLoadListener must be called before load, because every completion path calls mLoadListener
 * directly.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.admonetization.criteo.AdDataServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.criteo.constants.AdConstants;
import com.zalmelix.android.admonetization.network.datamapping.MappingSbaBanners;
import com.zalmelix.android.app.dynamic.ComponentMap;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.HookLogic;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.LithoView;
import com.facebook.litho.Size;
import com.facebook.litho.SizeSpec;
import com.facebook.litho.widget.Recycler;
import com.facebook.litho.widget.RecyclerBinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShelfDynamicSectionLoader {
    private static final String TAG = "ShelfDynamicLoader";
    /**
     * Created once from the constructor's context and used to build the Recycler, to measure
     * items, to construct each ContentManager, and as the base context for feature flag checks.
     */
    private final ComponentContext mComponentContext;

    @NonNull
    private final String mPageId;

    @Nullable
    private final String mQueryString;

    @Nullable
    private final String mDimensionId;

    private final DynamicPageFragment.OnActionHandler mHandler;

    /**
     * One binder is shared by bindContent, height measuring and every ContentManager that load
     * hands it to, so once it holds items, load skips the network entirely.
     */
    private final RecyclerBinder mRecyclerBinder;
    private LoadListener mLoadListener;
    private MergeBannerIntoListViewListener mergeBannerIntoListViewListener;

    /**
     * Outer page-load subscription, kept so a repeated load can dispose the pending one; the inner
     * render subscription is added to it, so disposing it cancels both.
     */
    @Nullable
    private ResourceObserver<ContentManager> mObserver;
    /**
     * Set by load and read inside the io-thread mapping lambda to choose which section of the page
     * to take.
     */
    private String mContentType;
    // Search text
    private static final String SEARCH = "search";
    private DynamicLoaderCallbackForTracking mDynamicLoaderCallbackForTracking;

    /**
     * Banner cartridges gathered while mapping; replaced by the mapped banner list on the search
     * path and later handed to the merge listener.
     */
    List<Content> criteoContent = new ArrayList<>();


    @Nullable
    private HookLogicListener mHookLogicListener;

    /**
     * Only builds the component context and an empty binder; the content type that picks the
     * section is supplied to load instead.
     */
    public ShelfDynamicSectionLoader(Context context, @NonNull String pageId, @Nullable String queryString,
                                     @Nullable String dimensionId, @NonNull DynamicPageFragment.OnActionHandler handler, @Nullable String contentType, @Nullable DynamicLoaderCallbackForTracking callbackForTracking) {
        mComponentContext = new ComponentContext(context);
        this.mPageId = pageId;
        this.mQueryString = queryString;
        this.mDimensionId = dimensionId;
        this.mHandler = handler;
        mRecyclerBinder = new RecyclerBinder.Builder().build(mComponentContext);
        mDynamicLoaderCallbackForTracking = callbackForTracking;
    }

    /**
     * Works only for a LithoView: installs a Recycler over the shared binder, then sets the layout
     * height to the measured total; a total of 0 leaves the existing height untouched, as does a
     * view without layout params.
     */
    public void bindContent(View view) {
        if (view instanceof LithoView) {
            final Component<Recycler> recycler = Recycler.create(mComponentContext)
                    .binder(mRecyclerBinder)
                    .build();
            ((LithoView) view).setComponent(recycler);

            int height = setRecyclerBinderRenderingInfo();
            if (height > 0) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                    view.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Measures a shallow copy of each item with the specs from getMeasureSpecs and sums the
     * heights; for items measuring 120, 80 and 0 px the result is 200. An item whose measuring
     * throws is skipped, and an empty binder gives 0.
     */
    private int setRecyclerBinderRenderingInfo() {
        int[] measureSpecs = new int[2];
        final Size size = new Size();
        getMeasureSpecs(mComponentContext, measureSpecs);
        int totalHeight = 0;
        for (int i = 0; i < mRecyclerBinder.getItemCount(); i++) {
            try {
                mRecyclerBinder.getRenderInfoAt(i).getComponent().makeShallowCopy()
                        .measure(mComponentContext, measureSpecs[0], measureSpecs[1], size);
                totalHeight += size.height;
            } catch (Exception e) {
                /* ignore */
            }
        }

        return totalHeight;
    }

    /**
     * Writes a width spec into index 0 and a height spec into index 1, leaving null or one-element
     * arrays unchanged. With a WindowManager on a 1080 px wide display, the width becomes AT_MOST
     * 1080; without one, it becomes UNSPECIFIED 0. Height is always UNSPECIFIED.
     */
    public static void getMeasureSpecs(@NonNull Context context, int... measureSpecs) {
        // needs room for width and height specs
        if (measureSpecs != null && measureSpecs.length > 1) {
            // Height can be any size
            int displayWidth = 0;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                @SuppressWarnings("deprecation")
                final DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                displayWidth = metrics.widthPixels;
                measureSpecs[0] = SizeSpec.makeSizeSpec(displayWidth, SizeSpec.AT_MOST); // width can be at most displayWidth
            } else {
                measureSpecs[0] = SizeSpec.makeSizeSpec(0, SizeSpec.UNSPECIFIED);
            }
            measureSpecs[1] = SizeSpec.makeSizeSpec(0, SizeSpec.UNSPECIFIED); // height can be any
        }
    }

    /**
     * If the binder already has items, this reports hasContent true at once. Otherwise it disposes
     * any pending load and starts a new fetch, map, enrich and render chain.
     */
    public void load(String contentType) {
        mContentType = contentType;
        if (mRecyclerBinder.getItemCount() == 0) {
            // Cancel any previous call.
            if (mObserver != null && !mObserver.isDisposed()) {
                mObserver.dispose();
            }
            // Receives the finished ContentManager on the main thread, because of the observeOn at
            // the end of the chain.
            mObserver = new ResourceObserver<ContentManager>() {
                @Override
                public void onNext(@io.reactivex.annotations.NonNull ContentManager result) {
                    if (result != null) {
                        // Rendering runs on an io thread; add ties this subscription to the outer
                        // observer's lifetime.
                        add(Observable.fromCallable(result::render)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribeWith(new ResourceObserver<Boolean>() {
                                    @Override
                                    public void onNext(@NonNull Boolean aBoolean) {
                                        // Blocks the io thread until placeholders are gone, then
                                        // posts to the main looper so the binder is read and
                                        // listeners are called on the UI thread.
                                        result.waitForPlaceHoldersRemoval();

                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            int totalHeight;
                                            // With items and no merge listener, hasContent is
                                            // whether the measured height is positive. In every
                                            // other case, a merge listener, if set, gets
                                            // criteoContent with true, and the load listener gets
                                            // false. So with a merge listener and five items, the
                                            // load listener still reports false.
                                            if (mRecyclerBinder.getItemCount() > 0 && mergeBannerIntoListViewListener == null) {
                                                totalHeight = setRecyclerBinderRenderingInfo();
                                                mLoadListener.onLoadFinish(totalHeight > 0);
                                            } else {
                                                if (mergeBannerIntoListViewListener != null) {
                                                    mergeBannerIntoListViewListener.onLoadFinish(criteoContent, true);
                                                }
                                                mLoadListener.onLoadFinish(false);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A render failure is reported as no content, posted to
                                        // the main thread.
                                        new Handler(Looper.getMainLooper()).post(() -> mLoadListener.onLoadFinish(false));
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Fetch and mapping errors already arrive on the main thread, so the listener
                    // is called directly.
                    mLoadListener.onLoadFinish(false);
                }

                @Override
                public void onComplete() {

                }
            };

            // The page is requested with the campaign id for this page id; observeOn(io) moves the
            // mapping below off the main thread.
            AsdaServiceFactory.get().getPage(mPageId, mQueryString, AsdaApplication.getComponent().getCampaignIdProvider().getCampaignId(mPageId), null)
                    .observeOn(Schedulers.io())
                    .map(content -> {

                        // A manager is returned even when content is null, with the binder
                        // attached but nothing enqueued.
                        ContentManager manager = new ContentManager(mComponentContext, mHandler);
                        if (content != null) {
                            final ComponentMap componentTree = new ComponentMap("DynamicPageTree");
                            manager.setDimensionId(mDimensionId);

                            final ComponentMap mappedTree = manager.map(content, componentTree);
                            ComponentMap shelfMap = null;

                            // Section names match case-insensitively, and a null type means Main
                            // Content; placeholder and unknown types leave shelfMap null.
                            if ("Secondary Nav".equalsIgnoreCase(mContentType)) {
                                shelfMap = manager.mapSpecific("Secondary Nav");
                            } else if ("Footer Content".equalsIgnoreCase(mContentType)) {
                                shelfMap = manager.mapSpecific("Footer Content");
                            } else if ("Header Content".equalsIgnoreCase(mContentType)) {
                                shelfMap = manager.mapSpecific("Header Content");
                            } else if ("Right Content".equalsIgnoreCase(mContentType)) {
                                shelfMap = manager.mapSpecific("Right Content");
                            } else if (mContentType == null || "Main Content".equalsIgnoreCase(mContentType)) {
                                // Default case is Main Content
                                shelfMap = manager.mapSpecific("Main Content");
                            }

                            final List<Content> shelfCartridges;
                            // Placeholder types match case-sensitively. Before and After filter
                            // the ordered list of all tree cartridges by the type, Inside takes
                            // the placeholder's children, and any other type uses the chosen
                            // section.
                            if ("Before PlaceHolder".equals(mContentType)
                                    || "After PlaceHolder".equals(mContentType)) {

                                shelfCartridges = manager.getListCartridges(
                                        manager.getOrderedList(manager.getTreeCartridges(mappedTree)),
                                        mContentType);
                            } else if ("Inside PlaceHolder".equals(mContentType)) {
                                shelfCartridges = manager.getPlaceHolderChildren(mappedTree);
                            } else {
                                shelfCartridges = manager.getTreeCartridges(shelfMap);
                            }

                            final List<String> trackingCodes = new ArrayList<>();
                            if (shelfCartridges != null && !shelfCartridges.isEmpty()) {
                                for (Content content1 : shelfCartridges) {
                                    if (content1 != null) {
                                        // Banners are collected only while the Criteo flag is on,
                                        // but every non-null cartridge is enqueued either way, and
                                        // its non-empty tracking code is kept in order.
                                        if (FeatureSettings.INSTANCE.isCriteoEnabled(mComponentContext.getBaseContext())) {
                                            if (content1.isCriteoBanner) {
                                                criteoContent.add(content1);
                                            }
                                        }


                                        manager.enqueue(content1);

                                        if (!TextUtils.isEmpty(content1.trackingCode)) {
                                            trackingCodes.add(content1.trackingCode);
                                        }
                                    }
                                }

                            }

                            // Called on the io thread, with an empty list when nothing was
                            // enqueued.
                            if (mDynamicLoaderCallbackForTracking != null) {
                                mDynamicLoaderCallbackForTracking.loaderFinished(trackingCodes);
                            }

                            // Scans the whole mapped tree, not just the chosen section, and
                            // notifies at most once per load.
                            if (mHookLogicListener != null) {
                                final List<Content> shelfCartridges1 = manager.getTreeCartridges(mappedTree);
                                if (shelfCartridges1 != null && !shelfCartridges1.isEmpty()) {
                                    for (Content content1 : shelfCartridges1) {
                                        if (content1 instanceof HookLogic) {
                                            mHookLogicListener.onHookLogicFound();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Giving the manager the shared binder is what lets render fill the list
                        // that bindContent and the height measuring read.
                        manager.setRecyclerBinder(mRecyclerBinder);
                        return manager;
                    })
                    .flatMap(manager -> {
                        // Enrichment runs only when banners were collected and the page id
                        // contains "search"; otherwise the manager passes through unchanged.
                        if ((criteoContent.isEmpty() || !mPageId.contains(SEARCH))) {
                            return Observable.just(manager);
                        }
                        // Strips the key so only the term remains, e.g. "Ntt=milk" becomes "milk";
                        // this path needs a non-null query string.
                        String searchUrl = mQueryString.replace("Ntt=", "");
                        return new AdDataServiceQuery().getSearchAdDetails(AdConstants.INSTANCE.getHOME_SEARCH(), searchUrl).toObservable()
                                .flatMap(criteoAtfData -> {
                                    AdUtils adUtils = new AdUtils();
                                    // Backups are taken from the collected banners before
                                    // criteoContent is replaced by the mapped list.
                                    List<Content> backupcontent = adUtils.backupBanners(criteoContent);
                                    criteoContent =
                                            new MappingSbaBanners().mapSearchPageBanners(FeatureSettings.INSTANCE.isSbaAdsEnabled(mComponentContext.getBaseContext()), criteoAtfData, criteoContent, backupcontent, AdConstants.INSTANCE.getHOME_SEARCH(), searchUrl);
                                    if (criteoContent != null && criteoContent.size() > 0) {
                                        String productQueryString = adUtils.getItemsQueryString(criteoContent);
                                        // With no product ids to look up, the catalog call is
                                        // skipped and the manager is emitted as is.
                                        if (productQueryString == null || productQueryString.length() == 0) {
                                            return Observable.just(manager);
                                        }
                                        return AsdaServiceFactory
                                                .get()
                                                .iroGetProductDetails(productQueryString, "basic")
                                                .flatMap(iroProductDetailsPlp -> {
                                                    // Catalog data is written into the banner contents;
                                                    // the manager itself is emitted unchanged.
                                                    adUtils.updateListContentsWithCatalogData(iroProductDetailsPlp, mComponentContext.getBaseContext(), criteoContent, backupcontent);
                                                    return Observable.just(manager);
                                                });
                                    } else {
                                        return Observable.just(manager);
                                    }

                                });
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mObserver);
        } else {
            // The list is already filled from an earlier load, so this reports content without
            // refetching.
            mLoadListener.onLoadFinish(true);
        }
    }

    /**
     * Must be set before load; no completion path checks it for null.
     */
    public void setLoadListener(LoadListener loadListener) {
        this.mLoadListener = loadListener;
    }

    /**
     * When set, it takes the banners and makes the load listener report false, even when items
     * exist.
     */
    public void mergeBannerIntoListListener(MergeBannerIntoListViewListener loadListener) {
        this.mergeBannerIntoListViewListener = loadListener;
    }

    /**
     * Only reachable from this package; a null listener turns off the hook-logic scan.
     */
    void setHookLogicListener(@Nullable HookLogicListener listener) {
        this.mHookLogicListener = listener;
    }

    /**
     * hasContent is true only when the rendered items measure a positive total height, or when
     * load finds the list already filled.
     */
    public interface LoadListener {
        void onLoadFinish(boolean hasContent);
    }

    /**
     * Receives the collected or mapped banner cartridges, always with hasContent true.
     */
    public interface MergeBannerIntoListViewListener {
        void onLoadFinish(List<Content> criteoContent, boolean hasContent);
    }

    /**
     * Fired once per load when any cartridge in the mapped page tree is a HookLogic.
     */
    public interface HookLogicListener {
        void onHookLogicFound();
    }

}
