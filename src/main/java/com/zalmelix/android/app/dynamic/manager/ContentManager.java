/*
 * Walks CMS cartridge trees into ComponentMap nodes and feeds queued cartridges to a Litho
 * RecyclerBinder. map records the first header, secondary nav, main, right and footer sections it
 * meets, plus the latest facet contents, in a section map that mapSpecific and the getters read
 * back. Cartridges added with enqueue are sorted and renumbered by position, then passed one by
 * one to insert by render or renderAtPos. onDestroy clears the queues, empties the binder, cancels
 * image loads and disposes subscriptions.
 */
package com.zalmelix.android.app.dynamic.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.app.dynamic.ComponentMap;
import com.zalmelix.android.app.dynamic.DynamicPageFragment.OnActionHandler;
import com.zalmelix.android.base.core.listener.TypedListenerManager;
import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.restapi.app.dynamic.ContentHandler;
import com.zalmelix.android.restapi.service.data.cms.AsdaProductsAndFilters;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.ShelfPlaceholder;
import com.zalmelix.android.restapi.service.data.cms.SpecialOffersPlaceholder;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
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

public class ContentManager {
    public static final String HEADER_CONTENT = "Header Content";
    public static final String SECONDARY_NAV = "Secondary Nav";
    public static final String MAIN_CONTENT = "Main Content";
    public static final String RIGHT_CONTENT = "Right Content";
    public static final String FOOTER_CONTENT = "Footer Content";
    public static final String BEFORE_PLACEHOLDER = "Before PlaceHolder";
    public static final String FACETS_CONTENT = "Facets Content";
    private static final String TAG = "ContentManager";
    private static final String AFTER_PLACEHOLDER = "After PlaceHolder";
    /**
     * Listeners of the personalization responses of CMS cartridges; fragments add their view
     * model's listener while shown.
     */
    private static final TypedListenerManager<BaseStateResponse<PersonalizationResponse>> sTypeListenerManager =
            new TypedListenerManager<>();
    /**
     * Maps section name to cartridges. ConcurrentHashMap rejects null values, so every put here is
     * preceded by a null check on the array.
     */
    private final Map<String, Content[]> mContentMap = new ConcurrentHashMap<>();
    @NonNull
    private final List<Content> mQueueInsert = new ArrayList<>();
    /**
     * Monitor and counter for waitForPlaceHoldersRemoval: the wait ends only once this queue is
     * empty and a notify on it wakes the waiter.
     */
    private final LinkedBlockingQueue<Integer> mPlaceHolders = new LinkedBlockingQueue<>();
    private final CompositeDisposable mCompositeDisposable =
            new CompositeDisposable();
    @NonNull
    private List<Content> mQueue = new ArrayList<>();
    private ComponentContext mComponentContext;
    /**
     * Static, so setTrackingCode on any instance changes the value seen by all of them.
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

    public ContentManager(ComponentContext componentContext, OnActionHandler content) {
        this(componentContext, content, null, null);
    }

    /**
     * The binder may be null here and supplied later through setRecyclerBinder. Until then, render
     * and renderAtPos do nothing and return false.
     */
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

    /**
     * One listener manager is shared by every instance, so a listener added through one manager is
     * seen through all of them.
     */
    public static TypedListenerManager<BaseStateResponse<PersonalizationResponse>> getTypeListenerManager() {
        return sTypeListenerManager;
    }

    public void setTrackingCode(@Nullable String trackingCode) {
        mTrackingCode = trackingCode;
    }

    public void setDimensionId(@Nullable String dimensionId) {
        mDimensionId = dimensionId;
    }

    /**
     * The sections (header, secondary nav, main, right, footer, facets) recorded by map().
     */
    public Map<String, Content[]> getBaseMap() {
        return mContentMap;
    }

    /**
     * The facet contents recorded by map(); null when the page had none.
     */
    @Nullable
    public Content[] getFacetContents() {
        return mContentMap.get(FACETS_CONTENT);
    }

    /**
     * The order of enqueue calls does not decide render order; position does, since rendering
     * sorts the queue.
     */
    public void enqueue(Content content) {
        mQueue.add(content);
    }

    public boolean hasQueuedItems() {
        return !mQueue.isEmpty();
    }

    /**
     * Hands each queued cartridge, in queue order, to the listener before it is rendered.
     */
    public void processQueueCartridges(@NonNull OnUpdateQueueCartridges listener) {
        for (Content content : mQueue) {
            listener.onUpdate(content);
        }
    }

    public interface OnUpdateQueueCartridges {
        void onUpdate(@Nullable Content cartridge);
    }

    public void setRecyclerBinder(RecyclerBinder recyclerBinder) {
        this.mRecyclerBinder = recyclerBinder;
    }

    public boolean render() {
        boolean isRendered = false;

        if (mQueue.size() > 0 && mRecyclerBinder != null) {
            isRendered = true;
            // Sorts and renumbers the queue from 0: positions 5, 2, 9 are ordered 2, 5, 9 and then
            // become 0, 1, 2, so the binder sees consecutive positions.
            getOrderedList(mQueue);

            Iterator<Content> iterator = mQueue.iterator();
            while (iterator.hasNext()) {
                Content content = iterator.next();
                // contains uses equals, so a content already inserted in this pass is skipped and
                // left in the queue for a later render. Inserted contents are removed through the
                // iterator, which avoids a ConcurrentModificationException.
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
     * Like render(), but the queued contents are numbered from pos, so they are inserted after the
     * items already in the binder.
     */
    public boolean renderAtPos(int pos) {
        boolean isRendered = false;

        if (mQueue.size() > 0 && mRecyclerBinder != null) {
            isRendered = true;
            // Numbers the queue from pos, so pos 3 with three contents gives 3, 4, 5. Unlike
            // render, there is no duplicate check here and the whole queue is cleared.
            getOrderedList(mQueue, pos);
            for (Content content : mQueue) {
                insert(mComponentContext, mHandler, mRecyclerBinder, mPlaceHolders, mCompositeDisposable, content);
            }
            mQueue.clear();
        }
        return isRendered;
    }

    public void waitForPlaceHoldersRemoval() {
        synchronized (mPlaceHolders) {
            // Blocks the calling thread while any placeholder is pending. The loop rechecks after
            // each wake, and an interrupt does not end the wait.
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

    public List<Content> getOrderedList(List<Content> contents, int start) {
        // Sorts in place by ascending position; Collections.sort is stable, so equal positions
        // keep their list order.
        Collections.sort(contents, (c1, c2) -> c1.position - c2.position);

        Iterator<Content> e = contents.iterator();
        // Then overwrites each position with consecutive numbers from start, changing the contents
        // themselves; the returned list is the argument.
        while (e.hasNext()) {
            Content item = e.next();
            item.position = start;
            start++;
        }
        return contents;
    }

    /**
     * Adds the direct children of every section of the cartridge to componentMap, recursing depth
     * first through addContent. Children are mapped before the parent's own sections are checked,
     * so a section found in nested content is recorded ahead of a parent's section of the same
     * kind, and later ones are ignored. Facets, by contrast, keep the last value seen. A null
     * componentMap records nothing and is returned as null.
     */
    public ComponentMap map(Content cartridge, ComponentMap componentMap) {
        if (componentMap != null) {
            if (cartridge.contents != null) {
                addContent(cartridge.contents, componentMap);
            }
            if (cartridge.headerContent != null) {
                addContent(cartridge.headerContent, componentMap);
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
            // Placeholders also contribute their dynamic slot, whose cartridges become cartridges
            // of this map.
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

    /**
     * Maps one section of the sections recorded by the last map() call.
     */
    public ComponentMap mapSpecific(String section) {
        return mapSpecific(section, mContentMap);
    }

    /**
     * A map named after the section holding the cartridges of that section of baseMap; empty when
     * the section is absent.
     */
    public ComponentMap mapSpecific(String section, @Nullable Map<String, Content[]> baseMap) {
        ComponentMap componentMap = new ComponentMap(section);
        Content[] contents = baseMap != null ? baseMap.get(section) : null;
        if (contents != null) {
            addContent(contents, componentMap);
        }
        return componentMap;
    }

    /**
     * The cartridges of the map, in the order they were mapped; empty for a null map.
     */
    @NonNull
    public List<Content> getTreeCartridges(@Nullable ComponentMap componentMap) {
        // Returns a new list, so changes to it leave the map untouched.
        List<Content> cartridges = new ArrayList<>();
        if (componentMap != null) {
            cartridges.addAll(componentMap.getCartridges());
        }
        return cartridges;
    }

    /**
     * The cartridges before the first shelf or special-offers placeholder, or, for "After
     * PlaceHolder", those after it. Without a placeholder every cartridge counts as before it.
     */
    @NonNull
    public List<Content> getListCartridges(@Nullable List<Content> cartridges, String contentType) {
        List<Content> before = new ArrayList<>();
        List<Content> after = new ArrayList<>();
        if (cartridges != null) {
            List<Content> current = before;
            for (Content content : cartridges) {
                // Only the first placeholder switches to after, and it is itself dropped; later
                // placeholders count as ordinary cartridges. Example: A, P1, B, P2, C gives before
                // A and after B, P2, C. Any content type other than After PlaceHolder selects
                // before.
                if (current == before && isPlaceHolder(content)) {
                    current = after;
                } else {
                    current.add(content);
                }
            }
        }
        return AFTER_PLACEHOLDER.equals(contentType) ? after : before;
    }

    /**
     * The dynamic-slot contents of the placeholders of the map.
     */
    @NonNull
    public List<Content> getPlaceHolderChildren(@Nullable ComponentMap componentMap) {
        List<Content> children = new ArrayList<>();
        for (Content content : getTreeCartridges(componentMap)) {
            // Only the map's own cartridges are checked, and null slot entries are skipped.
            if (isPlaceHolder(content) && content.dynamicSlot != null) {
                for (Content child : content.dynamicSlot) {
                    if (child != null) {
                        children.add(child);
                    }
                }
            }
        }
        return children;
    }

    private static boolean isPlaceHolder(Content content) {
        return content instanceof ShelfPlaceholder || content instanceof SpecialOffersPlaceholder;
    }

    /**
     * Adds each content of the scene to the map's cartridges; the sections nested in a content are
     * mapped into a child map, so they are recorded without being rendered twice.
     */
    private void addContent(Content[] scene, ComponentMap componentMap) {
        for (Content content : scene) {
            if (content != null) {
                componentMap.getCartridges().add(content);
                map(content, new ComponentMap(TAG));
            }
        }
    }

    /**
     * Tears down in place. After dispose, the CompositeDisposable disposes anything added to it at
     * once, so subscriptions this instance adds later are disposed as soon as they are added.
     */
    public void onDestroy() {
        mQueue.clear();
        mHandler = null;
        mQueueInsert.clear();
        // Cancels image loads issued with this class's tag for the component context.
        ImageLoader.INSTANCE.cancel(mComponentContext, TAG);

        if (mRecyclerBinder != null) {
            int count = mRecyclerBinder.getItemCount();
            if (count > 0) {
                // Removes every item from the binder, including items this manager did not insert.
                mRecyclerBinder.removeRangeAt(0, mRecyclerBinder.getItemCount());
            }
        }
        mRecyclerBinder = null;
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

}
