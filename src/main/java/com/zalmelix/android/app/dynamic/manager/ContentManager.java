package com.zalmelix.android.app.dynamic.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.app.dynamic.ComponentMap;
import com.zalmelix.android.app.dynamic.OnActionHandler;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.restapi.app.dynamic.ContentHandler;
import com.zalmelix.android.restapi.service.data.cms.AsdaProductsAndFilters;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.ShelfPlaceholder;
import com.zalmelix.android.restapi.service.data.cms.SpecialOffersPlaceholder;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.widget.RecyclerBinder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Maps CMS cartridges into component maps and renders queued content into a RecyclerBinder.
 */
public class ContentManager {
    public static final String HEADER_CONTENT = "Header Content";
    public static final String SECONDARY_NAV = "Secondary Nav";
    public static final String MAIN_CONTENT = "Main Content";
    public static final String RIGHT_CONTENT = "Right Content";
    public static final String FOOTER_CONTENT = "Footer Content";
    public static final String BEFORE_PLACEHOLDER = "Before PlaceHolder";
    public static final String FACETS_CONTENT = "Facets Content";
    private static final String TAG = "ContentManager";
    private final Map<String, Content[]> mContentMap = new ConcurrentHashMap<>();
    @NonNull
    private final List<Content> mQueueInsert = new ArrayList<>();
    private final LinkedBlockingQueue<Integer> mPlaceHolders = new LinkedBlockingQueue<>();
    private final CompositeDisposable mCompositeDisposable =
            new CompositeDisposable();
    @NonNull
    private List<Content> mQueue = new ArrayList<>();
    private ComponentContext mComponentContext;
    /**
     * Static, so the value is shared by every ContentManager instance.
     */
    @Nullable
    private static String mTrackingCode;
    @Nullable
    private String mDimensionId;
    private OnActionHandler mHandler;
    @Nullable
    private RecyclerBinder mRecyclerBinder;
    private String mContentType;

    /**
     * For mapping content only: no action handler, binder or content type.
     */
    public ContentManager(ComponentContext componentContext) {
        this(componentContext, null, null, null);
    }

    public ContentManager(ComponentContext componentContext, OnActionHandler content, @Nullable RecyclerBinder recyclerBinder,
                          String contentType) {
        this.mComponentContext = componentContext;
        this.mHandler = content;
        this.mRecyclerBinder = recyclerBinder;
        this.mContentType = contentType;
    }

    public static void insert(ComponentContext c, OnActionHandler content, @NonNull final RecyclerBinder recyclerBinder,
                              Queue<Integer> placeHolders, @Nullable CompositeDisposable compositeDisposable, final Content item) {
    }

    public static void produce(@NonNull final ContentHandler iContentHandler, final Content item) {

    }

    public void enqueue(Content content) {
        mQueue.add(content);
    }

    public void setRecyclerBinder(RecyclerBinder recyclerBinder) {
        this.mRecyclerBinder = recyclerBinder;
    }

    /**
     * Returns true only if something was queued and a binder is set. The queue is sorted and
     * renumbered first, so inserts follow position order.
     */
    public boolean render() {
        boolean isRendered = false;

        if (mQueue.size() > 0 && mRecyclerBinder != null) {
            isRendered = true;
            getOrderedList(mQueue);

            Iterator<Content> iterator = mQueue.iterator();
            while (iterator.hasNext()) {
                Content content = iterator.next();
                // mQueueInsert skips a content that appears twice in one pass; duplicates stay in
                // mQueue for a later render. It is cleared after each pass.
                if (!mQueueInsert.contains(content)) {
                    mQueueInsert.add(content);
                    insert(mComponentContext, mHandler, mRecyclerBinder, mPlaceHolders, mCompositeDisposable, content);
                    iterator.remove();
                }
            }

            mQueueInsert.clear();
        }
        return isRendered;
    }

    /**
     * Blocks the calling thread until mPlaceHolders is empty. This relies on whoever empties the
     * queue calling notify on the same monitor; an interrupt is swallowed and the wait resumes.
     */
    public void waitForPlaceHoldersRemoval() {
        synchronized (mPlaceHolders) {
            while (!mPlaceHolders.isEmpty()) {
                try {
                    mPlaceHolders.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public List<Content> getOrderedList(List<Content> contents) {
        return getOrderedList(contents, 0);
    }

    /**
     * Sorts in place by position, then overwrites each position with consecutive numbers from
     * start; for example positions 7, 2, 9 with start 0 become 0, 1, 2. The comparator subtracts,
     * so positions far apart can overflow int and sort wrongly.
     */
    public List<Content> getOrderedList(List<Content> contents, int start) {
        Collections.sort(contents, (c1, c2) -> c1.position - c2.position);

        Iterator<Content> e = contents.iterator();
        while (e.hasNext()) {
            Content item = e.next();
            item.position = start;
            start++;
        }
        return contents;
    }

    /**
     * Returns the same map it is given; a null map is returned unchanged and nothing is recorded.
     */
    public ComponentMap map(Content cartridge, ComponentMap componentMap) {
        if (componentMap != null) {
            if (cartridge.contents != null) {
                addContent(cartridge.contents, componentMap);
            }
            if (cartridge.headerContent != null) {
                addContent(cartridge.headerContent, componentMap);
                // Header, secondary nav, main, right and footer sections keep the first value
                // seen; later cartridges do not replace them.
                if (!mContentMap.containsKey(HEADER_CONTENT)) {
                    mContentMap.put(HEADER_CONTENT, cartridge.headerContent);
                }
            }
            if (cartridge.secondaryNav != null) {
                addContent(cartridge.secondaryNav, componentMap);

                if (!mContentMap.containsKey(SECONDARY_NAV)) {
                    mContentMap.put(SECONDARY_NAV, cartridge.secondaryNav);
                }
            }
            if (cartridge.mainContent != null) {
                addContent(cartridge.mainContent, componentMap);

                if (!mContentMap.containsKey(MAIN_CONTENT)) {
                    mContentMap.put(MAIN_CONTENT, cartridge.mainContent);
                }
            }
            if (cartridge.rightContent != null) {
                addContent(cartridge.rightContent, componentMap);

                if (!mContentMap.containsKey(RIGHT_CONTENT)) {
                    mContentMap.put(RIGHT_CONTENT, cartridge.rightContent);
                }
            }
            if (cartridge.footerContent != null) {
                addContent(cartridge.footerContent, componentMap);

                if (!mContentMap.containsKey(FOOTER_CONTENT)) {
                    mContentMap.put(FOOTER_CONTENT, cartridge.footerContent);
                }
            }
            // Dynamic slots are only added for shelf and special-offer placeholders.
            if (cartridge instanceof ShelfPlaceholder || cartridge instanceof SpecialOffersPlaceholder) {
                if (cartridge.dynamicSlot != null) {
                    addContent(cartridge.dynamicSlot, componentMap);
                }
            }
            if (cartridge instanceof AsdaProductsAndFilters) {
                if (cartridge.facetContents != null) {
                    // Facet content is always overwritten
                    mContentMap.put(FACETS_CONTENT, cartridge.facetContents);
                }
            }
        }
        return componentMap;
    }

    private void addContent(Content[] scene, ComponentMap componentMap) {

    }

    /**
     * Clears the queues, cancels image loads tagged with TAG, empties the binder, and disposes
     * subscriptions. After this the manager should not render again, because the binder and
     * handler are null.
     */
    public void onDestroy() {
        mQueue.clear();
        mHandler = null;
        mQueueInsert.clear();
        ImageLoader.INSTANCE.cancel(mComponentContext, TAG);

        if (mRecyclerBinder != null) {
            // The range removal only runs when the binder holds items.
            int count = mRecyclerBinder.getItemCount();
            if (count > 0) {
                mRecyclerBinder.removeRangeAt(0, mRecyclerBinder.getItemCount());
            }
        }
        mRecyclerBinder = null;
        // Disposing is skipped if already done, so repeated calls are harmless.
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

}
