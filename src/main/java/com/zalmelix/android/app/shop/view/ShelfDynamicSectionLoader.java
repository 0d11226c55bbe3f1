/*
 * Shows a dynamic content section as a Litho Recycler backed by one RecyclerBinder, and reports
 * through listeners whether it has visible content. bindContent puts the Recycler into a LithoView
 * and, when items measure above zero, fixes the view's height to their summed height. load builds
 * a ContentManager observer that renders on the io scheduler, then posts the outcome to the main
 * looper, where it measures the binder and calls LoadListener or MergeBannerIntoListViewListener.
 * setLoadListener has to be called before a load result arrives, since those callbacks call
 * mLoadListener without a null check.
 */
package com.zalmelix.android.app.shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.app.dynamic.OnActionHandler;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.shop.DynamicLoaderCallbackForTracking;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.LithoView;
import com.facebook.litho.Size;
import com.facebook.litho.SizeSpec;
import com.facebook.litho.widget.Recycler;
import com.facebook.litho.widget.RecyclerBinder;

import io.reactivex.Observable;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShelfDynamicSectionLoader {
    private static final String TAG = "ShelfDynamicLoader";
    private String mContentType;
    private DynamicLoaderCallbackForTracking mDynamicLoaderCallbackForTracking;
    private LoadListener mLoadListener;
    @Nullable
    private ResourceObserver<ContentManager> mObserver;
    private MergeBannerIntoListViewListener mergeBannerIntoListViewListener;
    /**
     * Handed unchanged to MergeBannerIntoListViewListener when a load finishes.
     */
    List<Content> criteoContent = new ArrayList<>();
    private final ComponentContext mComponentContext;
    @NonNull
    private final String mPageId;
    @Nullable
    private final String mQueryString;
    @Nullable
    private final String mDimensionId;
    private final OnActionHandler mHandler;
    /**
     * Single binder used both by the Recycler set in bindContent and by
     * setRecyclerBinderRenderingInfo, so measurement covers the items the Recycler displays.
     */
    private final RecyclerBinder mRecyclerBinder;

    /**
     * Told on the main looper whether the section ended with content; false is also reported on
     * render errors and whenever a merge listener is set.
     */
    public interface LoadListener {
        void onLoadFinish(boolean hasContent);
    }

    /**
     * When set, it receives criteoContent with true after a load, and the measured-height check is
     * skipped.
     */
    public interface MergeBannerIntoListViewListener {
        void onLoadFinish(List<Content> list, boolean hasContent);
    }

    public ShelfDynamicSectionLoader(Context context, @NonNull String pageId, @Nullable String queryString, @Nullable String dimensionId, @NonNull OnActionHandler onActionHandler, @Nullable DynamicLoaderCallbackForTracking dynamicLoaderCallbackForTracking) {
        this.mComponentContext = new ComponentContext(context);
        this.mPageId = pageId;
        this.mQueryString = queryString;
        this.mDimensionId = dimensionId;
        this.mHandler = onActionHandler;
        this.mRecyclerBinder = new RecyclerBinder.Builder().build(this.mComponentContext);
        this.mDynamicLoaderCallbackForTracking = dynamicLoaderCallbackForTracking;
    }

    public void bindContent(View view) {
        if (view instanceof LithoView) {
            // A new Recycler is built on each call, but it wraps the same binder every time.
            Component<Recycler> recycler = Recycler.create(this.mComponentContext).binder(this.mRecyclerBinder).build();
            LithoView lithoView = (LithoView) view;
            lithoView.setComponent(recycler);
            int recyclerBinderRenderingInfo = setRecyclerBinderRenderingInfo();
            // A total of 0, for example with an empty binder, leaves the view's current height
            // alone; without layout params the height is left unset as well.
            if (recyclerBinderRenderingInfo > 0) {
                ViewGroup.LayoutParams layoutParams = lithoView.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                layoutParams.height = recyclerBinderRenderingInfo;
                lithoView.setLayoutParams(layoutParams);
            }
        }
    }

    // Measures every item in the binder and returns their summed height.
    private int setRecyclerBinderRenderingInfo() {
        int[] measureSpecs = new int[2];
        Size size = new Size();
        getMeasureSpecs(this.mComponentContext, measureSpecs);
        int totalHeight = 0;
        for (int i = 0; i < this.mRecyclerBinder.getItemCount(); i++) {
            // An item that throws while measuring adds nothing; for example, items measuring 120
            // and 0 plus a failing one give 120.
            try {
                // The shallow copy is measured rather than the binder's component; size is
                // overwritten by each measure call, so its height is read right after.
                this.mRecyclerBinder.getRenderInfoAt(i).getComponent().makeShallowCopy()
                        .measure(this.mComponentContext, measureSpecs[0], measureSpecs[1], size);
                totalHeight += size.height;
            } catch (Exception unused) {
            }
        }
        return totalHeight;
    }

    /**
     * Fills measureSpecs[0] with a width spec and measureSpecs[1] with a height spec; it does
     * nothing if fewer than two slots are given.
     */
    public static void getMeasureSpecs(@NonNull Context context, int... measureSpecs) {
        if (measureSpecs == null || measureSpecs.length <= 1) {
            return;
        }
        // "window" is the value of Context.WINDOW_SERVICE.
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            // The AT_MOST mode lets items be as wide as the screen but no wider.
            measureSpecs[0] = SizeSpec.makeSizeSpec(displayMetrics.widthPixels, SizeSpec.AT_MOST);
        } else {
            // Without a WindowManager, the width is left unconstrained instead.
            measureSpecs[0] = SizeSpec.makeSizeSpec(0, SizeSpec.UNSPECIFIED);
        }
        // Height is unspecified so each item reports its natural height, which
        // setRecyclerBinderRenderingInfo sums.
        measureSpecs[1] = SizeSpec.makeSizeSpec(0, SizeSpec.UNSPECIFIED);
    }

    public void load(String contentType) {
        this.mContentType = contentType;
        // Only an empty binder leads to a new observer; a call while items are present just
        // records contentType.
        if (this.mRecyclerBinder.getItemCount() == 0) {
            ResourceObserver<ContentManager> resourceObserver = this.mObserver;
            // Disposing the old observer first leaves at most one in use.
            if (resourceObserver != null && !resourceObserver.isDisposed()) {
                this.mObserver.dispose();
            }
            this.mObserver = new ResourceObserver<ContentManager>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable th) {
                }

                @Override
                public void onNext(final ContentManager contentManager) {
                    if (contentManager != null) {
                        // render is subscribed on io and its result observed on io, so
                        // waitForPlaceHoldersRemoval below also runs off the main thread.
                        Observable.fromCallable(contentManager::render).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ResourceObserver<Boolean>() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable th) {
                                // A render failure is reported as no content, posted to the main
                                // looper like the success path.
                                new Handler(Looper.getMainLooper()).post(() -> ShelfDynamicSectionLoader.this.mLoadListener.onLoadFinish(false));
                            }

                            @Override
                            public void onNext(Boolean bool) {
                                contentManager.waitForPlaceHoldersRemoval();
                                // Measuring the binder and calling the listeners happen on the
                                // main looper.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    boolean hasContent = true;
                                    // With items and no merge listener, content counts only if the
                                    // measured total is above 0; for example, two items of height
                                    // 0 give false.
                                    if (ShelfDynamicSectionLoader.this.mRecyclerBinder.getItemCount() > 0 && ShelfDynamicSectionLoader.this.mergeBannerIntoListViewListener == null) {
                                        if (ShelfDynamicSectionLoader.this.setRecyclerBinderRenderingInfo() <= 0) {
                                            hasContent = false;
                                        }
                                        ShelfDynamicSectionLoader.this.mLoadListener.onLoadFinish(hasContent);
                                        return;
                                    }
                                    // Otherwise the merge listener, if set, gets criteoContent,
                                    // and LoadListener is told false; this also covers a binder
                                    // that is still empty.
                                    if (ShelfDynamicSectionLoader.this.mergeBannerIntoListViewListener != null) {
                                        ShelfDynamicSectionLoader.this.mergeBannerIntoListViewListener.onLoadFinish(ShelfDynamicSectionLoader.this.criteoContent, true);
                                    }
                                    ShelfDynamicSectionLoader.this.mLoadListener.onLoadFinish(false);
                                });
                            }
                        });
                    }
                }
            };
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.mLoadListener = loadListener;
    }
}
