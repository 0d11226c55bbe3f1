/*
 * Loads the home page's CMS content, turns its merchandising banners into a Merchandising.Banner
 * array for the home screen carousel, and binds that array to a ViewPager. onLoad fetches the page
 * on an io scheduler, builds a BannerCarouselHandler and passes its banners to onLoadFinish on the
 * main thread. When the Criteo flag is set and the page has banners, getAd runs alongside this: it
 * maps ad responses into the banners, then updateBannerInfo enriches them with product data and
 * broadcasts a banner update. onUpdate binds the banners to the pager and sets up auto-scrolling
 * through a ViewPagerDragger kept in the pager's tag, and the stop and destroy hooks dispose the
 * load and pause that dragger.
 */
package com.zalmelix.android.app.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdDataServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.network.MappingBannersData;
import com.zalmelix.android.app.dynamic.ComponentMap;
import com.zalmelix.android.app.dynamic.manager.CMSUtils;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.MerchandisingAdapter;
import com.zalmelix.android.app.shop.MerchandisingHandler;
import com.zalmelix.android.app.shop.view.ViewPagerDragger;
import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.restapi.app.dynamic.BannerCarouselHandler;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.service.data.cms.Banner;
import com.zalmelix.android.restapi.service.data.cms.BannerCarousel;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Link;
import com.zalmelix.android.service.EventUtils;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.Utils;
import com.facebook.litho.ComponentContext;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MerchandisingLoader extends AsdaLoader<Merchandising.Banner[]> {
    private static final String TAG = "MerchandisingLoader";
    /**
     * Reflected handle to ViewPager's private mScroller field, looked up once and then shared by
     * every instance.
     */
    private static Field sScroller;
    @NonNull
    private final Context mContext;
    @NonNull
    private final FeaturedFragment mFragment;
    /**
     * Day of year in UK time, recorded when a load starts; isDataChanged compares against it.
     */
    private int mLastMerchandisingDay;
    /**
     * Page label passed to MappingBannersData when ads are mapped into page and carousel banners.
     */
    private String homePage = "home";
    /**
     * Subscriber of the current page load; manageDisposal disposes it so that an older request
     * cannot deliver after a newer one starts or after stop or destroy.
     */
    private ResourceObserver<BannerCarouselHandler> mObserver;
    private ContentManager mContentManager;
    /**
     * Set only when an ad response has been mapped into the page, and cleared again if the product
     * lookup fails, so it stays null when no Criteo mapping has succeeded.
     */
    private Content mData;
    /**
     * Kept so the next onUpdate can detach it; otherwise listeners would pile up and send
     * duplicate view events.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public MerchandisingLoader(final Context context, final FeaturedFragment fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        ComponentContext componentContext = new ComponentContext(context);
        // The content manager is built on a Litho ComponentContext made from the same context.
        mContentManager = new ContentManager(componentContext);
    }

    @Override
    public void setContent(final View v) {
        // Pauses the pager of the view held now, before super swaps in the new one, so the old
        // view's auto-scroll does not keep running.
        pausePagers();
        super.setContent(v);
    }

    public Content getContentData() {
        return mData;
    }

    @Override
    protected void onLoad() {
        // Recording the day first means a failed load still counts as today's load for
        // isDataChanged.
        final Calendar calendar = Utils.getCurrentTimeInUK();
        mLastMerchandisingDay = calendar.get(Calendar.DAY_OF_YEAR);
        // Disposes any earlier request before replacing mObserver.
        manageDisposal();
        mObserver = new ResourceObserver<BannerCarouselHandler>() {
            @Override
            public void onNext(BannerCarouselHandler data) {
                onLoadFinish(true, data.getBannersArray());
            }

            @Override
            public void onError(Throwable error) {
                // A failure is reported with an empty array rather than null, the same shape that
                // onUpdate treats as having no banners.
                MerchandisingLoader.this.onLoadFinish(false, new Merchandising.Banner[0]);
                Log.e(TAG, "Failed to retrieve merchandising for banner carousel");
            }

            @Override
            public void onComplete() {
            }
        };
        AsdaServiceFactory.get().getPage("/pages/mobileapp/browse/home", null, null, null)
                .observeOn(Schedulers.io())
                .flatMap(content -> {
                    // Ad mapping is tried only when the Criteo flag is on and a page came back;
                    // otherwise the carousel is only cleaned of empty media URLs.
                    if (FeatureSettings.INSTANCE.isCriteoEnabled(mContext) && content != null) {
                        BannerCarousel bannerCarouselContentList =
                                CMSUtils.INSTANCE.getEligibleCarouselBanners(mContentManager, content, true);
                        List<Content> bannerList =
                                CMSUtils.INSTANCE.getEligibleBanners(mContentManager,
                                        mContentManager.map(content, new ComponentMap("BaseMap")), true);
                        // If neither the carousel nor the base-map banner list has anything to
                        // fill, the content is cleaned and emitted straight away without an ad
                        // request.
                        if (!bannerExists(bannerCarouselContentList, bannerList)) {
                            updateXMDataForNullMediaUrl(content);
                            return Observable.just(content);
                        }
                        // getAd only subscribes and returns at once, so the content below is
                        // emitted before any ad mapping is done. In this path the empty-URL
                        // cleanup runs later, in getAd's success callback.
                        getAd(bannerList, bannerCarouselContentList, content);

                    } else {
                        updateXMDataForNullMediaUrl(content);
                    }
                    return Observable.just(content);
                })
                .map(content -> {
                    BannerCarouselHandler bannerCarouselHandler = new BannerCarouselHandler();
                    if (content != null) {
                        // A null page still yields an empty handler, so the subscriber always gets
                        // a value to read banners from.
                        ContentManager.produce(bannerCarouselHandler, content);
                    }
                    return bannerCarouselHandler;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

    }

    /**
     * this particular get ad call will run for xm cms layout
     * so does the mapping for the specific ad
     */
    private void getAd(List<Content> bannerList, final BannerCarousel bannerCarouselContentList, final Content content) {

        // onSuccess and onError both dispose this observer once they have run.
        new AdDataServiceQuery().homePageAdService().subscribe(new ResourceSingleObserver<Object>() {
            @Override
            public void onSuccess(Object response) {
                boolean isAdMappingSuccessful = false;
                String banners = null;
                // The copy is taken before mapping, so the banners as they were before any ad was
                // applied stay available to the mapping and catalog steps.
                List<Content> copyBannerListData = new AdUtils().backupBanners(bannerList);
                if (null != bannerList && !bannerList.isEmpty()) {
                    // Only the non-empty base-map list is mapped, and its mapped items give the
                    // product query string; an empty list leaves banners null and the mapping flag
                    // false.
                    isAdMappingSuccessful = MappingBannersData.INSTANCE.mapPageBanners(response, bannerList, copyBannerListData, homePage);
                    banners = new AdUtils().getItemsQueryString(bannerList);

                }
                if (null != bannerCarouselContentList && bannerCarouselContentList.mediaItems != null) {
                    // The carousel is mapped separately, against a field copy of its media items,
                    // and its result is not kept.
                    MappingBannersData.INSTANCE.mapCarouselBanners(response, bannerCarouselContentList, bannerCarouselDataCopy(bannerCarouselContentList),
                            bannerCarouselContentList.placementKey, homePage);
                }

                mData = content;
                // The content is stored first, then cleaned of carousel items with an empty media
                // URL.
                updateXMDataForNullMediaUrl(mData);
                updateBannerInfo(banners, bannerList, copyBannerListData, isAdMappingSuccessful);
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                dispose();
            }
        });
    }

    /**
     * this function checks whether a banner exists
     * for either core banner or the carousel banner
     */
    private boolean bannerExists(BannerCarousel bannerCarousel, List<Content> contents) {
        // A carousel counts as present when its media array is non-null even if empty, while the
        // banner list must hold at least one item.
        return (bannerCarousel != null && bannerCarousel.mediaItems != null) || (contents != null && !contents.isEmpty());
    }

    /**
     * this function is responsible for getting data from iro
     * for the specific ad that is mapped to it
     * on the specific itemIds(queryString) by calling iro endpoint.
     * It maps all the product related information against the
     * specific items in the content and broadcasts a banner update event.
     **/
    private void updateBannerInfo(String queryString, List<Content> contents, List<Content> contentCopy, boolean isAdMappingSuccessful) {
        // With no product query string there is nothing to look up: a successful mapping is still
        // announced, 100 ms later on the main looper, and a failed one sends nothing.
        if (TextUtils.isEmpty(queryString)) {
            if (isAdMappingSuccessful) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    EventUtils.INSTANCE.broadcast(AsdaApplication.getInstance(), "OnBannerUpdateFromCriteo", "bannerChanged", true);
                }, 100);
            }
            return;
        }
        // Product details are fetched for the mapped item ids at the "basic" level; on success the
        // catalog data is merged into the banners, with the pre-mapping copy passed alongside,
        // before the same broadcast as above.
        AsdaServiceFactory.get().iroGetProductDetails(queryString, "basic", new NetworkCallback<IroProductDetailsPlp>() {
            @Override
            public void onFailure(Integer errorCode, @Nullable IroProductDetailsPlp response) {
                // A failed lookup drops the stored content, so getContentData returns null
                // afterwards.
                mData = null;
            }

            @Override
            public void onSuccess(IroProductDetailsPlp data) {
                new AdUtils().updateListContentsWithCatalogData(data, mContext, contents, contentCopy);
                EventUtils.INSTANCE.broadcast(AsdaApplication.getInstance(), "OnBannerUpdateFromCriteo", "bannerChanged", true);
            }
        });
    }

    /**
     * the purpose of this function is to remove
     * the items from the carousel banner that
     * have an empty media url.
     */
    private void updateXMDataForNullMediaUrl(Content content) {
        // Reads the carousel with the eligibility flag false, unlike the ad path in onLoad, which
        // passes true.
        BannerCarousel bannerCarouselContentList = CMSUtils.INSTANCE.getEligibleCarouselBanners(mContentManager, content, false);
        List<Banner> sanitizedBannerList = new ArrayList<>();
        if (bannerCarouselContentList != null && bannerCarouselContentList.mediaItems != null) {
            for (Banner banner : bannerCarouselContentList.mediaItems) {
                // Keeps only items whose media URL has characters. For example, three items of
                // which one has an empty URL leave a two-item array.
                if (banner.mediaURL.length() != 0)
                    sanitizedBannerList.add(banner);
            }
            // The carousel object itself gets the new array, so anyone holding that carousel sees
            // the filtered list.
            bannerCarouselContentList.mediaItems = sanitizedBannerList.toArray(new Banner[sanitizedBannerList.size()]);
        }
    }

    private static void updateScroller(final ViewPager viewPager, final Context c) {
        try {
            if (sScroller == null) {
                // ViewPager has no public way to set its scroller, so the private field is reached
                // by reflection and made writable once.
                sScroller = ViewPager.class.getDeclaredField("mScroller");
                sScroller.setAccessible(true);
            }
            final FixedSpeedScroller myScroller = new FixedSpeedScroller(c);
            sScroller.set(viewPager, myScroller);
        } catch (Exception e) {
            // Any reflection failure is only logged, and the pager keeps its default scroller.
            Log.w(TAG, e);
        }

    }

    @Override
    protected void onUpdate(final Merchandising.Banner[] data) {
        // Assumes a content view has been set; unlike pausePagers, there is no null check here.
        final View content = getContent();
        final View banners = content.findViewById(R.id.banners);
        final ViewPager viewPager = banners.findViewById(R.id.view_pager);
        updateScroller(viewPager, mContext);
        // The old dragger is paused before the adapter changes, so it cannot scroll the pager
        // while the pages are being replaced.
        pause(viewPager);
        if (mPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = null;
        }
        // The placeholder is hidden in both branches; an empty result also hides the whole banner
        // section and its spinner and detaches the adapter.
        banners.findViewById(R.id.banner_placeholder).setVisibility(View.GONE);
        if (data.length == 0) {
            banners.setVisibility(View.GONE);
            banners.findViewById(R.id.progress_small_container).setVisibility(View.GONE);
            viewPager.setAdapter(null);
        } else {
            banners.setVisibility(View.VISIBLE);
            final MerchandisingAdapter adapter = new MerchandisingAdapter(mContext);
            // Keeps up to three pages on each side of the current one in memory.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            viewPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    resetTimer((ViewPager) v);
                    // Returning false leaves the touch to the pager, so swipes still work while
                    // the auto-scroll timer restarts.
                    return false;
                }
            });
            // The view-tracking listener is added only under the Criteo flag, and reports the
            // tracking information of each page as it is selected.
            if (FeatureSettings.INSTANCE.isCriteoEnabled(mContext)) {
                mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        Merchandising.Banner banner = adapter.getBanner(position);
                        if (null != banner)
                            new AdTrackingServiceQuery().sendBannerViewEvent(banner.trackingInformation);
                    }
                };
                viewPager.addOnPageChangeListener(mPageChangeListener);
            }
            viewPager.setOnClickListener(new OnSingleClickListener(mFragment) {
                public void onSingleClick(View v) {
                    onBannerClicked((ViewPager) v);
                }
            });
            // The callback checks the pager still has an adapter, which an empty update or
            // pausePagers clears, before it hides the spinner, stores a new ViewPagerDragger in
            // the tag and starts it.
            adapter.setBanners(data, () -> {
                if (viewPager.getAdapter() != null) {
                    banners.findViewById(R.id.progress_small_container).setVisibility(View.GONE);
                    viewPager.setTag(new ViewPagerDragger(viewPager));
                    runDelayed(viewPager);
                }
            });
        }
    }

    private void runDelayed(ViewPager viewPager) {
        // The tag holds a ViewPagerDragger only after the banners finish loading, so each of these
        // helpers does nothing while it is null.
        final ViewPagerDragger dragger = (ViewPagerDragger) viewPager.getTag();
        if (dragger != null) {
            dragger.runDelayed();
        }
    }

    private void resetTimer(ViewPager viewPager) {
        ViewPagerDragger dragger = (ViewPagerDragger) viewPager.getTag();
        if (dragger != null) {
            dragger.resetTimer();
        }
    }

    private void pause(ViewPager viewPager) {
        ViewPagerDragger dragger = (ViewPagerDragger) viewPager.getTag();
        if (dragger != null) {
            dragger.pause();
        }
    }

    public void onStop() {
        super.onStop();
        manageDisposal();
        pausePagers();
        // After stopping, asks the base loader for an update.
        requestUpdate();
    }

    public void onDestroy() {
        pausePagers();
        manageDisposal();
        super.onDestroy();
    }

    private void manageDisposal() {
        if (null != mObserver && !mObserver.isDisposed())
            mObserver.dispose();
    }

    private void pausePagers() {
        final View content = getContent();
        if (content != null) {
            final View banners = content.findViewById(R.id.banners);
            ViewPager pager = banners.findViewById(R.id.view_pager);
            // Clearing the adapter also makes any pending setBanners callback skip starting a
            // dragger.
            pager.setAdapter(null);
            pause(pager);
        }

    }

    private void onBannerClicked(final ViewPager viewPager) {
        final MerchandisingAdapter adapter = (MerchandisingAdapter) viewPager.getAdapter();
        // Reads the banner on the current page; the casts assume the context is an AsdaActivity.
        final Merchandising.Banner banner = adapter.getBanner(viewPager.getCurrentItem());
        MerchandisingHandler.handleBanner((Activity) mContext,
                ((AsdaActivity) mContext).getFragmentSwitcher(),
                banner,
                null,
                "mobile banner",
                banner.getTrackingCode());
    }

    protected boolean isDataChanged() {
        final Calendar calendar = Utils.getCurrentTimeInUK();
        // True once the UK day of year differs from the day stored in onLoad. A load on day 45
        // checked on day 46 gives true, and so does 31 December checked on 1 January, since 365 or
        // 366 differs from 1.
        return calendar.get(Calendar.DAY_OF_YEAR) != mLastMerchandisingDay;
    }

    /**
     * copies the carousel's media items and the first link of each
     */
    private BannerCarousel bannerCarouselDataCopy(BannerCarousel bannerCarousel) {
        // Returns null when Content.checkArray rejects the media items.
        if (Content.checkArray(bannerCarousel.mediaItems)) {
            BannerCarousel duplicateBannerCarouselObject = new BannerCarousel();
            duplicateBannerCarouselObject.mediaItems = new Banner[bannerCarousel.mediaItems.length];
            int index = 0;
            for (Banner banner : bannerCarousel.mediaItems) {
                duplicateBannerCarouselObject.mediaItems[index] = new Banner();
                duplicateBannerCarouselObject.mediaItems[index].trackingCode = banner.trackingCode;
                // Contents, banners and tracking information are assigned by reference, so the
                // copy shares those objects with the source.
                duplicateBannerCarouselObject.mediaItems[index].contents = banner.contents;
                duplicateBannerCarouselObject.mediaItems[index].banners = banner.banners;
                duplicateBannerCarouselObject.mediaItems[index].trackingInformation = banner.trackingInformation;
                duplicateBannerCarouselObject.mediaItems[index].isCriteoBanner = banner.isCriteoBanner;
                duplicateBannerCarouselObject.mediaItems[index].mediaURL = banner.mediaURL;
                duplicateBannerCarouselObject.mediaItems[index].placementKey = banner.placementKey;
                Link link = new Link();
                if (banner.link != null) {
                    link.path = banner.link[0].path;
                    link.linkName = banner.link[0].linkName;
                    link.linkType = banner.link[0].linkType;
                    link.queryString = banner.link[0].queryString;
                }
                // The link array keeps the source's length, or 1 when the source has none, but
                // only slot 0 is filled, with a field copy of the first link or an empty Link.
                Link[] linkArray = new Link[banner.link != null ? banner.link.length : 1];
                duplicateBannerCarouselObject.mediaItems[index].link = linkArray;
                duplicateBannerCarouselObject.mediaItems[index].link[0] = link;
                index++;
            }
            duplicateBannerCarouselObject.isCriteoBanner = bannerCarousel.isCriteoBanner;
            return duplicateBannerCarouselObject;
        }
        return null;
    }

    private static class FixedSpeedScroller extends Scroller {

        /**
         * Quintic ease-out: t becomes 1 - (1 - t)^5. Input 0 gives 0, input 1 gives 1, and input
         * 0.5 gives -0.03125 + 1 = 0.96875, so most of the motion happens early.
         */
        private static final Interpolator sInterpolator = new Interpolator() {
            public float getInterpolation(float input) {
                --input;
                return input * input * input * input * input + 1.0F;
            }
        };
        private static final int DURATION = 600;

        private FixedSpeedScroller(Context context) {
            super(context, sInterpolator);
        }

        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so every page change, including the auto-scroll
            // steps, takes 600 ms.
            super.startScroll(startX, startY, dx, dy, DURATION);
        }
    }
}
