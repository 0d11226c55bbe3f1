/*
 * Shows the top-offers page: a content loader fetches a fixed CMS page path, and its listener
 * passes the result to the view model for personalisation, shows a secondary-nav banner and builds
 * a DynamicLoader that renders the "Main Content" section into a LithoView. A loading overlay
 * stays up while either of two view-model flags is set; the dynamic loader's callbacks clear the
 * loader flag, and the personalisation LiveData, handled in onChanged, clears the response flag.
 * The banner comes either from an ad-data request mapped onto the page banners or from backup
 * banners built from the same CMS slot. Lifecycle callbacks restart, stop and tear down the
 * loaders, observers and listener registrations that onCreate and onViewCreated set up.
 */
package com.zalmelix.android.app.shop.topoffers.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdDataServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.network.MappingBannersData;
import com.zalmelix.android.analytics.info.BYGPageViewInfo;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.manager.ContentLoader;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.dynamic.manager.DynamicLoader;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.AbstractShopFragment;
import com.zalmelix.android.app.shop.MerchandisingHandler;
import com.zalmelix.android.app.shop.taxonomy.model.APIErrorEventModel;
import com.zalmelix.android.app.shop.topoffers.viewmodel.TopOffersViewModel;
import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderCallback;
import com.zalmelix.android.imageloader.ImageLoaderListener;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.BannerStatic;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.SecondaryNavBannerStatic;
import com.zalmelix.android.restapi.service.data.cms.SecondaryNavContentSlot;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponseV2;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyP13NInfoModel;
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageViewInfoModel;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.facebook.litho.LithoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class TopOffersFragment extends AbstractShopFragment implements Observer<BaseStateResponse<PersonalizationResponse>> {
    private static final String EXTRA_PAGE_ID = "extra_page_id";
    private static final String EXTRA_QUERY_STRING = "extra_query_string";
    private static final String TAG = "TopOffersFragment";
    /**
     * Backup banners built from the secondary-nav slot; shown whenever ad banners are disabled,
     * fail to load or cannot be mapped.
     */
    private List<Content> mBackupContent;
    /**
     * Created in onViewCreated only while null and set back to null in onDestroy; onResume
     * re-initialises it when it exists.
     */
    private ContentLoader mContentLoader;
    private Context mContext;
    /**
     * Replaced each time page content arrives; onStop, onDestroy and reload act only on the latest
     * one.
     */
    private DynamicLoader mDynamicSectionLoader;
    private LithoView mDynamicSectionView;
    private View mEmptyView;
    private View mLoadingView;
    @Nullable
    private ResourceObserver<Boolean> mObserver;
    @Nullable
    private ResourceSingleObserver<Object> mAdObserver;
    /**
     * Saved and restored under the same keys newInstance uses for its arguments; loadBundleData
     * reads them only from a non-null saved state.
     */
    private String mPageId;
    private String mQueryString;
    private View mRetryButton;
    private ImageView mSecNavSection;
    private TopOffersViewModel viewModel;

    /**
     * Forwards actions from the dynamic page content to the fragment's navigation: pushing
     * fragments, opening alternatives for an item and running merchandising banners.
     */
    class TopOffersActionHandler implements DynamicPageFragment.OnActionHandler {
        TopOffersActionHandler() {
        }

        public void onFragmentPushed(BaseFragment fragment, String fragmentTag) {
            TopOffersFragment.this.push(fragment, fragmentTag);
        }

        public void onSimilarClicked(ShelfListItem item) {
            TopOffersFragment.this.openAlternatives(item);
        }

        public void onMerchandisingClicked(Merchandising.Banner banner, ImageView merchandisingImageView) {
            try {
                // An IllegalArgumentException from banner handling is logged at debug level and
                // otherwise dropped, so a tap on a bad banner does not end the callback with an
                // exception.
                MerchandisingHandler.handleMerchandisingEvent(TopOffersFragment.this.getActivity(), TopOffersFragment.this.getCurrentFragmentManager(), banner, merchandisingImageView, banner.getTrackingCode());
            } catch (IllegalArgumentException e) {
                Log.d(TopOffersFragment.TAG, e.toString());
            }
        }

        public void onDynamicPageFragmentPushed(DynamicPageFragment fragment) {
            TopOffersFragment.this.push(fragment);
        }
    }

    class TopOffersContentListener extends ContentLoader.ContentListener {
        TopOffersContentListener() {
        }

        public void onComplete(@Nullable ContentLoader.ContentLoaderItem item) {
            boolean hasPersonalisation = false;
            // With no item or no base map, hasPersonalisation stays false, so only the dynamic
            // loader's flag can keep the overlay up.
            if (!(item == null || item.baseMap == null)) {
                hasPersonalisation = TopOffersFragment.this.viewModel.updatePersonalizationContents(item.baseMap.get("Main Content"));
            }
            TopOffersFragment.this.inspectAndDisplaySecondaryNav(item);
            // Both flags are set before loading starts: the loader flag is always true, and the
            // response flag is true only when updatePersonalizationContents returned true, in
            // which case onChanged must clear it before the overlay can hide.
            TopOffersFragment.this.viewModel.setLoaderInProgress(true);
            TopOffersFragment.this.viewModel.setResponseInProgress(hasPersonalisation);
            TopOffersFragment.this.viewModel.getPageEventModel().setHasPersonalization(hasPersonalisation);
            // A new loader is built on every completion and replaces the field's previous value.
            TopOffersFragment.this.mDynamicSectionLoader = new DynamicLoader(TopOffersFragment.this.mContext, item, TopOffersFragment.this.mActionHandler);
            TopOffersFragment.this.mDynamicSectionLoader.setContent(TopOffersFragment.this.mDynamicSectionView);
            TopOffersFragment.this.mDynamicSectionLoader.setOnLoadingListener(new DynamicLoader.OnLoadingListener() {
                public void onStartLoading() {
                    TopOffersFragment.this.showLoadingView();
                }

                public void onFinishLoading() {
                    // Clearing the loader flag and re-checking the overlay is posted 100 ms later
                    // on a Handler bound to the calling thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            TopOffersFragment.this.viewModel.setLoaderInProgress(false);
                            TopOffersFragment.this.showLoadingView();
                        }
                    }, 100);
                }

                public void onLoadingFailed() {
                    TopOffersFragment.this.viewModel.setLoaderInProgress(false);
                    TopOffersFragment.this.showLoadingView();
                    // On failure the overlay is re-checked with the loader flag cleared, and the
                    // retry button and error text are shown; the retry button calls reload.
                    TopOffersFragment.this.setNoItemsTextVisible(true, "Error retrieving products");
                }
            });
            TopOffersFragment.this.mDynamicSectionLoader.forceRestart("Main Content");
            TopOffersFragment.this.mDynamicSectionLoader.setTrackingCode("Special Offers > Top Offers");
        }
    }

    private final DynamicPageFragment.OnActionHandler mActionHandler = new TopOffersActionHandler();
    private final ContentLoader.ContentListener mContentListener = new TopOffersContentListener();

    /**
     * Shows the first usable banner from the list; only the first BannerStatic found starts an
     * image load into the view. A null view skips everything.
     */
    private void displayNavBanner(Content[] contentItems, final boolean isFromCriteo, final ImageView imageView) {
        if (imageView != null) {
            for (Content content : contentItems) {
                if (!(content == null || !(content instanceof BannerStatic))) {
                    final Merchandising.Banner banner = ((BannerStatic) content).content();
                    if (isFromCriteo) {
                        // The impression event is sent before the image loads and only for ad
                        // banners, so it goes out even if the image then fails.
                        new AdTrackingServiceQuery().sendBannerImpressionEvent(banner, true);
                    }
                    ImageLoader.INSTANCE.load(this.mContext, imageView, new ImageLoaderRequest.Builder().path(banner.merchandisingimage).build(), new ImageLoaderCallback(new ImageLoaderListener() {
                        public void onSuccess() {
                            // 0 is View.VISIBLE; the view is shown, labelled and made clickable
                            // only after the image loads, and the view-tracking event is sent for
                            // every banner, ad or backup.
                            imageView.setVisibility(0);
                            imageView.setContentDescription(new AdUtils().getDescriptionFromMerchandisingBanner(banner));
                            imageView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        MerchandisingHandler.handleMerchandisingEvent(TopOffersFragment.this.getActivity(), TopOffersFragment.this.getCurrentFragmentManager(), banner, imageView, banner.getTrackingCode());
                                        // The click event is sent only for ad banners and only if
                                        // handling the banner did not throw.
                                        if (isFromCriteo) {
                                            new AdTrackingServiceQuery().sendBannerClickEvent(banner);
                                        }
                                    } catch (IllegalArgumentException e) {
                                        Log.d(TopOffersFragment.TAG, e.toString());
                                    }
                                }
                            });
                            new AdTrackingServiceQuery().sendBannerViewEvent(banner.trackingInformation);
                        }

                        public void onError() {
                            // 8 is View.GONE, so a failed image load removes the banner area from
                            // the layout.
                            imageView.setVisibility(8);
                        }
                    }));
                    // Stops after the first BannerStatic, so at most one image load starts per
                    // call.
                    break;
                }
            }
        }
    }

    /* Shows the secondary nav banner: Criteo ad banners when enabled and mapped, the CMS backup banners otherwise. */
    private void inspectAndDisplaySecondaryNav(ContentLoader.ContentLoaderItem item) {
        // A null item or an empty base map hides the banner view; a map without "Secondary Nav",
        // or with no matching slot, leaves the view as it is.
        if (item != null && item.baseMap != null && item.baseMap.size() > 0) {
            if (item.baseMap.containsKey("Secondary Nav")) {
                Content[] contents = item.baseMap.get("Secondary Nav");
                boolean found = false;
                // The first slot of either secondary-nav type wins; contents is replaced by that
                // slot's child contents, and the backup banners are built from those children.
                for (int i = 0; i < contents.length; i++) {
                    if (contents[i] instanceof SecondaryNavBannerStatic || contents[i] instanceof SecondaryNavContentSlot) {
                        contents = contents[i].contents;
                        this.mBackupContent = new AdUtils().backupBanners(Arrays.asList(contents));
                        found = true;
                        break;
                    }
                }
                if (found) {
                    if (FeatureSettings.INSTANCE.isCriteoEnabled(this.mContext)) {
                        // Final copy so the anonymous observer can use the slot's children.
                        final Content[] banners = contents;
                        this.mAdObserver = new AdDataServiceQuery().getAdDetails(TopOffersViewModel.Companion.getTaxonomyName()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResourceSingleObserver<Object>() {
                            public void onSuccess(Object adDetails) {
                                // When mapPageBanners returns true the ad-mapped banners are shown
                                // with ad tracking on; otherwise the backup banners are shown
                                // without it.
                                if (MappingBannersData.INSTANCE.mapPageBanners(adDetails, Arrays.asList(banners), TopOffersFragment.this.mBackupContent, TopOffersViewModel.Companion.getTaxonomyName())) {
                                    TopOffersFragment.this.displayNavBanner(banners, true, TopOffersFragment.this.mSecNavSection);
                                } else {
                                    TopOffersFragment.this.displayNavBanner(TopOffersFragment.this.mBackupContent.toArray(new Content[0]), false, TopOffersFragment.this.mSecNavSection);
                                }
                                // The observer disposes itself after one result; onDestroy also
                                // disposes it while still pending.
                                dispose();
                            }

                            public void onError(Throwable e) {
                                TopOffersFragment.this.displayNavBanner(TopOffersFragment.this.mBackupContent.toArray(new Content[0]), false, TopOffersFragment.this.mSecNavSection);
                                dispose();
                            }
                        });
                        // Returns early because the observer shows the banner once the request
                        // ends.
                        return;
                    }
                    // With the ad feature off, the backup banners are shown at once.
                    displayNavBanner(this.mBackupContent.toArray(new Content[0]), false, this.mSecNavSection);
                }
            }
        } else {
            this.mSecNavSection.setVisibility(8);
        }
    }

    /**
     * Stores the arguments under the same key strings as EXTRA_PAGE_ID and EXTRA_QUERY_STRING.
     */
    public static TopOffersFragment newInstance(String pageId, String queryString) {
        Bundle args = new Bundle();
        args.putString("extra_page_id", pageId);
        args.putString("extra_query_string", queryString);
        TopOffersFragment fragment = new TopOffersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment observes the LiveData with itself as lifecycle owner, and the view model's
        // type listener is added to ContentManager's shared listener manager; onDestroy removes
        // both, so these steps must stay paired.
        this.viewModel = ViewModelProviders.of(this).get(TopOffersViewModel.class);
        this.viewModel.getPersonalizationResponseLiveData().observe(this, this);
        ContentManager.getTypeListenerManager().add(this.viewModel.getPersonalizationResponseBaseTypeListener());
    }

    /**
     * onViewCreated runs before onResume, so on the first showing initLoader is called from both.
     */
    public void onResume() {
        super.onResume();
        if (this.mContentLoader != null) {
            this.mContentLoader.initLoader();
        }
    }

    /**
     * The dynamic loader's listener is detached after its own onDestroy, and the content loader is
     * nulled so a later onViewCreated builds a new one and adds the listener again.
     */
    public void onDestroy() {
        if (this.mDynamicSectionLoader != null) {
            this.mDynamicSectionLoader.onDestroy();
            this.mDynamicSectionLoader.setOnLoadingListener(null);
        }
        if (this.mContentLoader != null) {
            this.mContentLoader.onDestroy();
            this.mContentLoader = null;
        }
        if (!(this.mObserver == null || this.mObserver.isDisposed())) {
            this.mObserver.dispose();
            this.mObserver = null;
        }
        if (this.mAdObserver != null) {
            this.mAdObserver.dispose();
            this.mAdObserver = null;
        }
        ContentManager.getTypeListenerManager().remove(this.viewModel.getPersonalizationResponseBaseTypeListener());
        this.viewModel.getPersonalizationResponseLiveData().removeObserver(this);
        super.onDestroy();
    }

    public void onStop() {
        super.onStop();
        if (this.mDynamicSectionLoader != null) {
            this.mDynamicSectionLoader.onStop();
        }
    }

    public void onStart() {
        super.onStart();
        // Runs on every start, so the page-view event is sent again each time the fragment returns
        // to the foreground.
        this.viewModel.execute(new TaxonomyPageViewInfoModel(TopOffersViewModel.Companion.getTaxonomyName(), this.viewModel.getPageEventModel(), this.viewModel.getCategory(), "Browse Products"));
    }

    /**
     * This override reads only saved state; without it the page id and query string stay as they
     * were.
     */
    protected void loadBundleData(@Nullable Bundle savedInstanceState) {
        super.loadBundleData(savedInstanceState);
        if (savedInstanceState != null) {
            this.mPageId = savedInstanceState.getString("extra_page_id");
            this.mQueryString = savedInstanceState.getString("extra_query_string");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called before this fragment adds its two strings, so it sees the bundle without them.
        Utils.informAboutTooLargePayload(outState, "TopOffersFragment");
        outState.putString("extra_page_id", this.mPageId);
        outState.putString("extra_query_string", this.mQueryString);
    }

    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shelf_page_layout, container, false);
        // The LithoView found here is the target that each new DynamicLoader renders into.
        this.mDynamicSectionView = (LithoView) ViewUtil.findViewById(rootView, R.id.dynamic_section);
        this.mLoadingView = rootView.findViewById(R.id.loading_page);
        this.mRetryButton = rootView.findViewById(R.id.retry_button);
        this.mEmptyView = rootView.findViewById(R.id.empty_container);
        this.mSecNavSection = (ImageView) rootView.findViewById(R.id.banner_image_full_merchandising_view);
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A loader that survives view recreation is kept, so the content listener is not added
        // twice.
        if (this.mContentLoader == null) {
            this.mContentLoader = new ContentLoader(this.mContext, "/pages/mobileapp/special-offers/top-offers", null, null, null, null);
            this.mContentLoader.addContentListener(this.mContentListener);
            this.mContentLoader.initLoader();
        }
    }

    /**
     * The overlay shows while either flag is true; for example, after the loader finishes (false)
     * with personalisation still pending (true), it stays visible.
     */
    private void showLoadingView() {
        if (this.viewModel.getLoaderInProgress() || this.viewModel.getResponseInProgress()) {
            if (this.mLoadingView != null) {
                this.mLoadingView.setVisibility(0);
            }
        } else if (this.mLoadingView != null) {
            this.mLoadingView.setVisibility(8);
        }
    }

    /**
     * With showInfo true but no retry button or an empty message, nothing changes; with showInfo
     * false, both the retry button and the empty container are hidden.
     */
    private void setNoItemsTextVisible(boolean showInfo, String errorMessage) {
        if (showInfo) {
            if (this.mRetryButton != null && !TextUtils.isEmpty(errorMessage)) {
                this.mRetryButton.setOnClickListener(new OnSingleClickListener(this) {
                    public void onSingleClick(View v) {
                        TopOffersFragment.this.reload();
                    }
                });
                this.mRetryButton.setVisibility(0);
                setEmptyCopyAndVisibility(errorMessage);
            }
        } else {
            if (this.mRetryButton != null) {
                this.mRetryButton.setVisibility(8);
            }
            if (this.mEmptyView != null) {
                this.mEmptyView.setVisibility(8);
            }
        }
    }

    /**
     * Writes the message into the empty container's text view, then shows the container.
     */
    private void setEmptyCopyAndVisibility(String errorMessage) {
        ((TextView) this.mEmptyView.findViewById(R.id.no_items_found_text)).setText(errorMessage);
        this.mEmptyView.setVisibility(0);
    }

    /**
     * The error views are always hidden, but loading restarts only while the fragment is visible
     * and a dynamic loader exists.
     */
    private void reload() {
        if (this.mRetryButton != null) {
            this.mRetryButton.setVisibility(8);
        }
        if (this.mEmptyView != null) {
            this.mEmptyView.setVisibility(8);
        }
        if (isVisible() && this.mDynamicSectionLoader != null) {
            this.mDynamicSectionLoader.restartLoader();
        }
    }

    public void onChanged(BaseStateResponse<PersonalizationResponse> response) {
        // Only state 2 is handled; any other state is ignored.
        if (response.getState() == 2) {
            // Clearing the response flag lets the overlay hide once the loader flag is also false.
            this.viewModel.setResponseInProgress(false);
            showLoadingView();
            BYGPageViewInfo[] p13nPageViewInfos = this.viewModel.getP13nInfoFormatter().format(response.getData());
            this.viewModel.getPageEventModel().setInfo(p13nPageViewInfos);
            // The personalisation event is sent only when the formatted page-view info passes
            // Content.checkArray.
            if (Content.checkArray(p13nPageViewInfos)) {
                this.viewModel.execute(new TaxonomyP13NInfoModel(TopOffersViewModel.Companion.getTaxonomyName(), this.viewModel.getPageEventModel(), TopOffersViewModel.Companion.getTaxonomyName(), null, TopOffersViewModel.Companion.getTaxonomyName()));
            }
            // One API error event is sent per error; the endpoint is looked up with a new
            // PersonalizationResponseV2 when the data came from the V2 API, and with the data
            // itself otherwise.
            if (!(response.getData() == null || !Content.checkArray(response.getData().getErrors()))) {
                for (PersonalizationResponse.Error error : response.getData().getErrors()) {
                    TopOffersViewModel topOffersViewModel = this.viewModel;
                    APIErrorEventModel errorEventModel = new APIErrorEventModel(TopOffersViewModel.Companion.getTaxonomyName(), this.viewModel.getPageEventModel(), this.viewModel.getCategory(), AsdaServiceFactory.get().getPersonalizationAPIEndPoint(response.getData().isFromV2Api() ? new PersonalizationResponseV2() : response.getData()), error.getErrorCode(), error.getErrorMessage());
                    topOffersViewModel.execute(errorEventModel);
                }
            }
            // Resetting the state to 0 means a later delivery of the same response object fails
            // the state check above and is skipped.
            response.setState(0);
        }
    }
}
