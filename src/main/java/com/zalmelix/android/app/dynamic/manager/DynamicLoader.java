/*
 * Renders one section of already loaded CMS content into a Litho Recycler hosted in a LithoView.
 * setContent binds the view to a RecyclerBinder. When the binder is empty or a reload is forced,
 * onLoad builds a ContentManager on the io scheduler, maps the section chosen by the content type
 * out of the ContentLoaderItem and enqueues its cartridges. It then passes the manager to
 * onLoadFinish on the main thread. onUpdate renders the queue into the binder off the main thread,
 * measures every row and sizes the host view to the summed height, hiding it when that height is
 * zero. An optional OnLoadingListener receives start, finish and failure signals.
 */
package com.zalmelix.android.app.dynamic.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.app.dynamic.ComponentMap;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.home.AsdaLoader;
import com.zalmelix.android.app.shop.ShelfDynamicSectionLoader;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.LithoView;
import com.facebook.litho.Size;
import com.facebook.litho.widget.Recycler;
import com.facebook.litho.widget.RecyclerBinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DynamicLoader extends AsdaLoader<ContentManager> {

    private static final String TAG = DynamicLoader.class.getSimpleName();

    private final ComponentContext mComponentContext;

    private RecyclerBinder mRecyclerBinder;

    @Nullable
    private ResourceObserver<ContentManager> mObserver;

    private boolean mForceNetworkReload;

    /**
     * The source data for every load. Sections are cut from its base map or, for placeholder
     * types, from its component tree.
     */
    private ContentLoader.ContentLoaderItem mContentLoaderItem;

    private OnLoadingListener mOnLoadingListener;

    private DynamicPageFragment.OnActionHandler mHandler;

    /**
     * The running height up to the last row that measured successfully. It is reset at the start
     * of each measuring pass.
     */
    private int mLastValidHeight = 0;

    private String mTrackingCode;

    public DynamicLoader(Context context, ContentLoader.ContentLoaderItem item,
                         @NonNull DynamicPageFragment.OnActionHandler handler) {
        mComponentContext = new ComponentContext(context);
        mContentLoaderItem = item;
        mHandler = handler;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        mOnLoadingListener = onLoadingListener;
    }

    /**
     * One RecyclerBinder is reused across calls, so rows already bound survive a new host view.
     * The content view must be a LithoView, or the cast fails.
     */
    @Override
    public void setContent(View content) {
        super.setContent(content);
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onStartLoading();
        }
        if (mRecyclerBinder == null) {
            RecyclerBinder.Builder builder = new RecyclerBinder.Builder();
            mRecyclerBinder = builder.build(mComponentContext);
        }
        Component<Recycler> recyclerView = Recycler.create(mComponentContext).binder(mRecyclerBinder).build();
        LithoView lithoView = (LithoView) content;
        lithoView.setComponent(recyclerView);
    }

    /**
     * Stores the content type before the base start so onLoad can read it. A null type maps the
     * Main Content section.
     */
    public void onStart(String contentType) {
        mContentType = contentType;
        super.onStart();
    }

    public void setForceNetworkReload() {
        mForceNetworkReload = true;
    }

    public void setTrackingCode(String trackingCode) {
        mTrackingCode = trackingCode;
    }

    @Override
    protected void onLoad() {
        // Loads only after setContent has created the binder, and only when the binder is empty or
        // a reload was forced. A forced reload clears the current rows first and resets the flag.
        if (mRecyclerBinder != null && (mRecyclerBinder.getItemCount() == 0 || mForceNetworkReload)) {
            if (mRecyclerBinder.getItemCount()>0) mRecyclerBinder.removeRangeAt(0, mRecyclerBinder.getItemCount());
            mForceNetworkReload = false;
            if (mObserver != null && !mObserver.isDisposed()) {
                mObserver.dispose();
            }
            mObserver = new ResourceObserver<ContentManager>() {
                @Override
                public void onNext(ContentManager manager) {
                    onLoadFinish(true, manager);
                    if (mOnLoadingListener != null) {
                        mOnLoadingListener.onFinishLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    onLoadFinish(false, null);
                    if (mOnLoadingListener != null) {
                        mOnLoadingListener.onLoadingFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            };

            // The lambda runs on the io scheduler and reads the content type, mContentLoaderItem
            // and mTrackingCode at that time, not when onLoad was called.
            Observable.just(new ContentManager(mComponentContext, mHandler)).observeOn(Schedulers.io())
                    .map(manager -> {
                        manager.setTrackingCode(mTrackingCode);
                        ComponentMap result = null;
                        // The type is matched case-insensitively against fixed section names. A
                        // type that matches none of them, such as the placeholder types, leaves
                        // result null.
                        if ("Secondary Nav".equalsIgnoreCase(mContentType)) {
                            result = manager.mapSpecific("Secondary Nav", mContentLoaderItem.baseMap);
                        } else if ("Footer Content".equalsIgnoreCase(mContentType)) {
                            result = manager.mapSpecific("Footer Content", mContentLoaderItem.baseMap);
                        } else if ("Header Content".equalsIgnoreCase(mContentType)) {
                            result = manager.mapSpecific("Header Content", mContentLoaderItem.baseMap);
                        } else if ("Header Content".equalsIgnoreCase(mContentType)) {
                            result = manager.mapSpecific("Header Content", mContentLoaderItem.baseMap);
                        } else if ("Right Content".equalsIgnoreCase(mContentType)) {
                            result = manager.mapSpecific("Right Content", mContentLoaderItem.baseMap);
                        } else if (mContentType == null || "Main Content".equalsIgnoreCase(mContentType)) {
                            result = manager.mapSpecific("Main Content", mContentLoaderItem.baseMap);
                        }

                        List<Content> contents = null;
                        // Placeholder types are matched with exact case. They take their
                        // cartridges from the whole component tree, filtered by type, rather than
                        // from a section of the base map.
                        if ("Before PlaceHolder".equals(mContentType) || "After PlaceHolder".equals(mContentType)) {
                            contents = manager.getListCartridges(manager.getTreeCartridges(mContentLoaderItem.componentMap), mContentType);
                        } else {
                            contents = manager.getTreeCartridges(result);
                        }

                        // Null entries are skipped. A null or empty list enqueues nothing, and the
                        // manager is still returned.
                        if (contents != null && contents.size()!=0) {
                            for (Content content: contents) {
                                if (content != null) {
                                    manager.enqueue(content);
                                }
                            }
                        }
                        // The binder is attached after enqueuing, so render in onUpdate writes
                        // rows into this loader's recycler.
                        manager.setRecyclerBinder(mRecyclerBinder);
                        return manager;
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
        }
    }

    @Override
    protected void onUpdate(ContentManager manager) {
        // Does nothing before setContent has supplied a view, or when the manager is null.
        if (getContent() != null && manager != null) {
            Observable.fromCallable(() -> {
                // Existing rows are cleared only when there is queued content to replace them, so
                // an empty queue keeps what is already shown.
                if (mRecyclerBinder!=null &&
                        mRecyclerBinder.getItemCount() > 0 && manager.hasQueuedItems()) {
                    mRecyclerBinder.removeRangeAt(0, mRecyclerBinder.getItemCount());
                }
                return manager.render();
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new ResourceObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean render) {
                            if (mRecyclerBinder == null) {
                                return;
                            }

                            // Called on the io thread before posting to the main thread, so the
                            // measuring below runs after it returns.
                            manager.waitForPlaceHoldersRemoval();
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (mOnLoadingListener != null) {
                                    // A binder that is still empty after rendering is reported as
                                    // a failed load.
                                    if (mRecyclerBinder.getItemCount() == 0) {
                                        mOnLoadingListener.onLoadingFailed();
                                    } else {
                                        mOnLoadingListener.onFinishLoading();
                                    }
                                }

                                if (getContent() != null) {
                                    int [] measureSpecs = new int[2];
                                    Size size = new Size();
                                    // Each row is measured from a shallow copy of its component
                                    // using specs from ShelfDynamicSectionLoader, so the bound
                                    // component itself is not measured.
                                    ShelfDynamicSectionLoader.getMeasureSpecs(mComponentContext, measureSpecs);
                                    int totalHeight = 0;
                                    mLastValidHeight = 0;
                                    // Example: rows of 100, 200 and 50 px sum to 350. If the third
                                    // row throws, the total falls back to 300, the last good
                                    // running sum, and any later rows add from there.
                                    for (int i = 0; i < mRecyclerBinder.getItemCount(); i++) {
                                        try {
                                            if (mRecyclerBinder.getRenderInfoAt(i).getComponent() != null) {
                                                mRecyclerBinder.getRenderInfoAt(i).getComponent().makeShallowCopy().measure(
                                                        mComponentContext, measureSpecs[0], measureSpecs[1], size);
                                                totalHeight += size.height;
                                                mLastValidHeight = totalHeight;
                                            }
                                        } catch (Throwable e) {
                                            // fall back to the last successfully measured height
                                            totalHeight = mLastValidHeight;
                                        }
                                    }

                                    // A zero total, including an empty binder, hides the view.
                                    // Otherwise the layout height is pinned to the sum of the row
                                    // heights and the view is shown.
                                    if (totalHeight > 0) {
                                        ViewGroup.LayoutParams params = getContent().getLayoutParams();
                                        params.height = totalHeight;
                                        getContent().setLayoutParams(params);
                                        getContent().setVisibility(View.VISIBLE);
                                    } else {
                                        getContent().setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * The forced flag makes the restarted onLoad clear the existing rows and rebuild them for the
     * given type.
     */
    public void forceRestart(@NonNull String contentType) {
        setForceNetworkReload();
        onStart(contentType);
        restartLoader();
    }

    public interface OnLoadingListener {
        public void onStartLoading();
        public void onFinishLoading();
        public void onLoadingFailed();
    }
}
