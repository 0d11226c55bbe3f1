/*
 * Loads CMS page content, either from the network by page id and query or from a Content object
 * the caller supplies, and maps it into a ComponentMap through a ContentManager. Progress goes to
 * weakly held listeners. A load reports onLoad, then runs the mapping and the hook-logic and
 * personalization enrichment on the io scheduler. It delivers a ContentLoaderItem on the main
 * thread through onComplete, or reports onFailure. Preloaded home page data, when set before
 * initLoader, is instead mapped synchronously. Tracking code, hook-logic fields and dynamic title
 * must be set before a load starts if they are to apply to it.
 */
package com.zalmelix.android.app.dynamic.manager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.app.dynamic.ComponentMap;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.HookLogic;
import com.zalmelix.android.restapi.service.data.cms.Personalization;
import com.zalmelix.android.restapi.service.data.cms.ProductList;
import com.zalmelix.android.restapi.service.data.cms.ProductSpotlight;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.facebook.litho.ComponentContext;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentLoader {

    private static final String TAG = ContentLoader.class.getSimpleName();

    /**
     * Internal states passed to updateState. Each one picks which listener callback is fanned out.
     */
    private static final int LOAD_ERROR = -1;
    private static final int LOAD_STARTED = 1;
    private static final int LOAD_SUCCESS = 2;

    private ComponentContext mComponentContext;

    private String mPageId;
    private String mCategoryId;
    // q or N segments in a query string
    private String mQueryString;
    // N segment
    private String mDimensionId;
    private String mExtraSegment;

    /**
     * Weak references, so the loader does not keep a registered listener alive. Cleared entries
     * are skipped when listeners are notified.
     */
    private List<WeakReference<ContentListener>> mContentListeners;

    /**
     * Observer for the current load. It is disposed before a new load starts and on pause or
     * destroy, which drops any result still in flight.
     */
    private ResourceObserver<ContentLoaderItem> mObserver;

    private ContentManager mContentManager;

    private Content mHomePageXMData;

    private String mLabel;

    private String mTrackingCode;

    private String mHookLogicPageId;
    private String mHookLogicKeywordName;

    private List<Content> mBanners;

    private String mDynamicTitle;

    public void setLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getTrackingCode() {
        return mTrackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.mTrackingCode = trackingCode;
    }

    public ContentLoader(Context context, @NonNull String pageId, @Nullable String dimensionId,
                         @Nullable String categoryId, @Nullable String queryString,
                         @Nullable String extraSegment) {
        mComponentContext = new ComponentContext(context);
        mContentListeners = new ArrayList<>();
        String mDimensionIdFromURL = CMSUtils.INSTANCE.getDimensionParameter(dimensionId,"N");
        // From the url N query param, it should take precedence than the passed ones.
        mDimensionId = (mDimensionIdFromURL!=null)? mDimensionIdFromURL: dimensionId;
        mCategoryId = categoryId;
        mExtraSegment = extraSegment;
        mPageId = pageId;

        // Example: with dimension "123" and no queryString, the query is "N=123". With queryString
        // "N=", the dimension is appended directly, also giving "N=123". An empty dimension sends
        // no query at all.
        if (TextUtils.isEmpty(mDimensionId)) {
            mQueryString = null;
        } else {
            mQueryString = TextUtils.isEmpty(queryString) ? "N=" + mDimensionId : queryString + mDimensionId;
        }
    }

    public ContentLoader(Context context, @NonNull String pageId, @Nullable String dimensionId, @Nullable String extraSegment) {
        this(context, pageId, dimensionId, null, null, extraSegment);
    }

    public ContentLoader(Context context, @NonNull String pageId, @Nullable String dimensionId) {
        this(context, pageId, dimensionId, null);
    }

    /**
     * Chooses the load path. Preloaded home page data is mapped on the calling thread; otherwise
     * the page is fetched through the service.
     */
    public void initLoader() {
        if (mHomePageXMData != null) {
            loadContentFromHomePage();
        } else {
            loadContent(null);
        }
    }

    public void setmHomePageXMData(Content mHomePageXMData) {
        this.mHomePageXMData = mHomePageXMData;
    }

    /**
     * Runs entirely on the calling thread and reports only LOAD_SUCCESS. Unlike loadContent, it
     * sends no LOAD_STARTED and does not dispose a pending observer.
     */
    private void loadContentFromHomePage(){
        mContentManager = new ContentManager(mComponentContext);

        ComponentMap cMap = new ComponentMap("BaseMap");
        mContentManager.setDimensionId(mDimensionId);
        mContentManager.setTrackingCode(getTrackingCode());
        // map returns the filled map, which replaces the empty one. The manager also builds a base
        // map as it maps, and that map is read back below.
        cMap = mContentManager.map(mHomePageXMData,cMap);

        ContentLoaderItem item = new ContentLoaderItem();
        item.baseMap = mContentManager.getBaseMap();
        item.componentMap = cMap;

        handleHookLogic(mContentManager, item.componentMap);
        handlePersonalization(mContentManager, item.componentMap);
        updateState(LOAD_SUCCESS, item);
    }

    public void loadContentFromData(Content data) {
        loadContent(data);
    }

    /**
     * LOAD_STARTED is sent before the earlier load is disposed, so listeners see onLoad even when
     * a previous load is abandoned without any result.
     */
    private void loadContent(Content data) {
        updateState(LOAD_STARTED, null);
        safeDispose();

        mObserver = new ResourceObserver<ContentLoaderItem>() {
            @Override
            public void onNext(ContentLoaderItem item) {
                updateState(LOAD_SUCCESS, item);
            }

            @Override
            public void onError(Throwable e) {
                updateState(LOAD_ERROR, null);
            }

            @Override
            public void onComplete() {

            }
        };

        // A fresh manager per load; mapContentData and handleComponentMap use this instance later
        // on the io thread.
        final ContentManager manager = new ContentManager(mComponentContext);
        mContentManager = manager;
        mContentManager.setDimensionId(mDimensionId);
        mContentManager.setTrackingCode(getTrackingCode());
        if (data != null) {
            // Supplied data still moves to the io scheduler, so mapping stays off the main thread.
            // Results come back on the main thread for listeners.
            Observable.just(data).observeOn(Schedulers.io()).flatMap(content ->
                    Observable.just(mapContentData(manager, content)))
                    .map(componentMap -> handleComponentMap(manager, componentMap))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
        } else {
            // The request is keyed by page id, query, a campaign id looked up for the page, and
            // the extra segment. onDestroy later cancels it by the same page id.
            AsdaServiceFactory.get().getPage(
                    mPageId,
                    mQueryString,
                    AsdaApplication.getComponent().getCampaignIdProvider().getCampaignId(mPageId),
                    mExtraSegment).
                    observeOn(Schedulers.io()).flatMap(content ->
                    Observable.just(mapContentData(manager, content)))
                    .map(componentMap -> handleComponentMap(manager, componentMap))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
        }
    }

    /**
     * A null Content yields an empty map rather than null, so later steps always receive a map.
     */
    private ComponentMap mapContentData(ContentManager manager, Content data) {
        ComponentMap cMap = new ComponentMap("BaseMap");
        if (data != null) {
            cMap = manager.map(data, cMap);
        }
        return cMap;
    }

    /**
     * Runs on the io thread. Hook logic and personalization change cartridges inside cMap in place
     * before the item reaches listeners.
     */
    private ContentLoaderItem handleComponentMap(ContentManager manager, ComponentMap cMap) {
        ContentLoaderItem item = new ContentLoaderItem();
        item.baseMap = manager.getBaseMap();
        item.componentMap = cMap;
        handleHookLogic(manager, item.componentMap);
        handlePersonalization(manager, item.componentMap);

        return item;
    }

    /**
     * Only the first Personalization cartridge in tree order is filled in; any later ones are left
     * untouched.
     */
    private void handlePersonalization(ContentManager manager, ComponentMap map) {
        int hookIndex = -1;
        List<Content> contentCartridges = manager.getTreeCartridges(map);
        for (int i = 0; i < contentCartridges.size(); i++) {
            Content content = contentCartridges.get(i);
            if (content instanceof Personalization) {
                hookIndex = i;
                break;
            }
        }
        if(hookIndex != -1) {
            StringBuilder idsInPage = new StringBuilder();
            Personalization personalization = (Personalization) contentCartridges.get(hookIndex);

            for (Content content : contentCartridges) {
                if (content instanceof ProductList) {
                    idsInPage.append(((ProductList) content).getListOfIds());
                }
            }

            // Example: if the product lists give "a|b|" and "c|", the joined string is "a|b|c|",
            // and removing the last pipe leaves "a|b|c".
            int lastIndexOfPipe = idsInPage.lastIndexOf("|");
            if (lastIndexOfPipe >= 0) {
                idsInPage.deleteCharAt(lastIndexOfPipe);
            }


            personalization.setIdsInPage(idsInPage.toString());
            personalization.setPageId(mPageId);
            personalization.setSkuId(mDimensionId);
            // catId is derived by getPageValue from the page, dimension and category ids, while
            // shelfId is the raw category id.
            personalization.setCatId(CMSUtils.INSTANCE.getPageValue(mPageId, mDimensionId, mCategoryId));
            personalization.setShelfId(mCategoryId);
            personalization.setDynamicTitle(mDynamicTitle);
        }
    }

    /**
     * Follows the same steps as handlePersonalization, but for the first HookLogic cartridge. It
     * also collects ProductSpotlight lists flagged as hook-logic inserts.
     */
    private void handleHookLogic(ContentManager manager, ComponentMap map) {
        int hookIndex = -1;
        List<Content> contentCartridges = manager.getTreeCartridges(map);
        for(int i = 0; i < contentCartridges.size(); i ++) {
            Content content = contentCartridges.get(i);
            if (content instanceof HookLogic) {
                hookIndex = i;
                break;
            }
        }

        if (hookIndex != -1) {
            StringBuilder idsInPage = new StringBuilder();
            HookLogic hook = (HookLogic) contentCartridges.get(hookIndex);
            // A fresh list is created on every call, so running this again on the same map does
            // not accumulate references.
            hook.spotlightReference = new ArrayList<>();

            for (Content content : contentCartridges) {
                if (content instanceof ProductList) {
                    idsInPage.append(((ProductList) content).getListOfIds());
                    // Spotlights are only picked up when they are also ProductList instances, and
                    // their ids then count toward idsInPage as well.
                    if (content instanceof ProductSpotlight) {
                        ProductSpotlight spotlight = (ProductSpotlight) content;
                        if (spotlight.isHookLogicInsert) {
                            hook.spotlightReference.add(spotlight);
                        }
                    }
                }
            }

            int lastIndexOfPipe = idsInPage.lastIndexOf("|");
            if (lastIndexOfPipe >= 0) {
                idsInPage.deleteCharAt(lastIndexOfPipe);
            }

            hook.dimensionId = CMSUtils.INSTANCE.getPageValue(mPageId, mDimensionId, mCategoryId);
            hook.idsInPage = idsInPage.toString();
            // The page id and keyword come from setHookLogicFields and are null if it was never
            // called before the mapping ran.
            hook.pageId = mHookLogicPageId;
            hook.apiKeywordName = mHookLogicKeywordName;
        }
    }

    public void setHookLogicFields(String pageId, String keywordName) {
        mHookLogicPageId = pageId;
        mHookLogicKeywordName = keywordName;
    }

    public void setDynamicTitle(String title){
        mDynamicTitle = title;
    }

    /**
     * A null list means onDestroy has run, so late results are dropped. Listeners are called in
     * registration order on the calling thread, which for loadContent results is the main thread.
     */
    private void updateState(int state, ContentLoaderItem item) {
        if (mContentListeners == null) {
            return;
        }

        switch (state) {
            case LOAD_SUCCESS:
                for (WeakReference<ContentListener> listener : mContentListeners) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onComplete(item);
                    }
                }
                break;
            case LOAD_STARTED:
                for (WeakReference<ContentListener> listener : mContentListeners) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onLoad();
                    }
                }
                break;
            case LOAD_ERROR:
                for (WeakReference<ContentListener> listener : mContentListeners) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onFailure();
                    }
                }
                break;
        }
    }

    /**
     * Duplicates are detected by identity against live references, so a listener is registered
     * only once. Cleared references are never removed from the list.
     */
    public void addContentListener(ContentListener contentListener) {
        boolean found = false;
        for (WeakReference<ContentListener> listener : mContentListeners) {
            if (listener != null && listener.get() == contentListener) {
                found = true;
                break;
            }
        }

        if (!found) {
            WeakReference<ContentListener> reference = new WeakReference<>(contentListener);
            mContentListeners.add(reference);
        }

    }

    /**
     * Disposing a ResourceObserver cancels its upstream subscription, so a pending result never
     * reaches updateState.
     */
    private void safeDispose() {
        if (mObserver != null && !mObserver.isDisposed()) {
            mObserver.dispose();
        }
    }

    /**
     * Cancels the request while mPageId is still set, then disposes the load and clears
     * references. After this, updateState does nothing because the listener list is null.
     */
    public void onDestroy() {
        AsdaServiceFactory.get().cancelRequest(mPageId);
        safeDispose();
        mContentListeners = null;
        if (mContentManager != null) {
            mContentManager.onDestroy();
            mContentManager = null;
        }
        mComponentContext = null;
        mPageId = null;
        mDimensionId = null;
        mQueryString = null;
        mObserver = null;
    }

    /**
     * Only the in-flight load is cancelled. Listeners and state are kept, so initLoader can start
     * a new load later.
     */
    public void onPause() {
        safeDispose();
    }

    /**
     * The result of a load: the mapped component tree plus the manager's base map of content
     * arrays keyed by string. It is parcelable so it can cross Android parcels.
     */
    public static class ContentLoaderItem implements Parcelable {
        public ComponentMap componentMap;
        public Map<String, Content[]> baseMap;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor: the map, the entry count, then a
            // key and a typed array for each entry. baseMap must be non-null here.
            dest.writeParcelable(componentMap,flags);
            dest.writeInt(baseMap.size());
            for (Map.Entry<String, Content[]> entry : baseMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedArray(entry.getValue(), flags);
            }
        }

        public ContentLoaderItem() {
        }

        protected ContentLoaderItem(Parcel in) {
            this.componentMap = in.readParcelable(ComponentMap.class.getClassLoader());
            int size = in.readInt();
            // Entries are read back into a HashMap, whatever map type was written.
            this.baseMap = new HashMap<String, Content[]>(size);
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                Content[] value = in.createTypedArray(Content.CREATOR);
                this.baseMap.put(key, value);
            }
        }

        public static final Creator<ContentLoaderItem> CREATOR = new Creator<ContentLoaderItem>() {
            @Override
            public ContentLoaderItem createFromParcel(Parcel source) {
                return new ContentLoaderItem(source);
            }

            @Override
            public ContentLoaderItem[] newArray(int size) {
                return new ContentLoaderItem[size];
            }
        };
    }

    /**
     * Callbacks have empty defaults, so subclasses override only the ones they need.
     */
    public static abstract class ContentListener {
        public void onLoad() {}
        public void onFailure() {}
        public void onComplete(@Nullable ContentLoaderItem item) {}
    }
}
