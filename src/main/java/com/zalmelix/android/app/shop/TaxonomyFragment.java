/*
 * Builds the shop browse page: a list or grid of departments, aisles and categories fetched from
 * the CMS menu page, with dynamic CMS sections above and below it. onCreateView sets up the
 * RecyclerView and starts downloadTaxonomyData, whose Rx chain parses the menu on an io thread and
 * returns on the main thread to fill either the department adapter or a CategoryAdapter. onStart
 * runs initContent, which starts a ContentLoader whose listener either replaces this fragment with
 * a DynamicShelfFragment or renders the two dynamic sections, and registers for personalization
 * responses that onChanged turns into analytics models. Taps on cells go through one click
 * listener that pushes a nested TaxonomyFragment, a shelf, a special-offers page or a
 * merchandising target, building the taxonomy path one label per level. Registrations come in
 * pairs: the auth listener is added in onAttach and removed in onDetach, and the personalization
 * observers are added in initContent and removed in onStop.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.analytics.info.AnalyticsBannerInfo;
import com.zalmelix.android.analytics.info.BYGPageViewInfo;
import com.zalmelix.android.app.dynamic.ComponentMap;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.manager.CMSUtils;
import com.zalmelix.android.app.dynamic.manager.ContentLoader;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.dynamic.manager.DynamicLoader;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.taxonomy.model.APIErrorEventModel;
import com.zalmelix.android.app.shop.taxonomy.model.GetAncestorEvent;
import com.zalmelix.android.app.shop.taxonomy.viewmodel.TaxonomyViewModel;
import com.zalmelix.android.app.view.AdaptiveGridLayoutManager;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.app.view.DividerItemDecoration;
import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.interfaces.OnTaxonomyClickListener;
import com.zalmelix.android.restapi.app.dynamic.RefinementContentHandler;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.constants.NavigateTo;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponseV2;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig;
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyP13NInfoModel;
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageEventModel;
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageViewInfoModel;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.facebook.litho.ComponentContext;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that is responsible for generating the department page, department/category grid layouts
 * and the dynamic content sections shown around them.
 */
public class TaxonomyFragment extends AbstractShopFragment implements Observer<BaseStateResponse<PersonalizationResponse>> {

    /**
     * Compared with mDimensionId in onNext, so that the department adapter is told whether the
     * list it shows belongs to this root dimension.
     */
    public static final String ROOT_DIMENSION_ID = "100972";
    /**
     * Format template with a single %s placeholder for callers to fill.
     */
    public static final String IMAGE_URL = "https://ui.assets-asda.com/dm/android-%s";

    /**
     * Keys shared by the arguments written in newInstance and the saved state written in
     * onSaveInstanceState and read back in loadBundleData.
     */
    public static final String EXTRA_CATEGORY_ID = "extra_category_id";
    public static final String EXTRA_DIMENSION_ID = "extra_dimension_id";
    protected static final String EXTRA_IS_AISLE = "extra_is_aisle";
    private static final String EXTRA_TITLE_TEXT = "extra_title_text";

    private static final String TAG = "TaxonomyFragment";

    /**
     * Lower-case label used both as the taxonomy suffix and as the promoName and promoSection
     * values in the special-offers analytics events.
     */
    private static final String SPECIAL_OFFERS = "special offers";
    private static final String E_GIFT_CARDS = "e gift cards";

    private boolean mIsAisleDepartment;
    /**
     * Set in onAttach from the tablet check; on dept and aisle pages true selects a grid with
     * dividers and false selects a linear list.
     */
    private boolean mIsGrid;
    private String mCategoryId;
    private String mDimensionId;
    private String mTitleText;
    protected View mContainerView;
    private DepartmentAdapter mAdapter;
    /**
     * Request guard: it is set when a menu request starts and cleared 500 ms after it ends, so
     * overlapping triggers such as view creation and a login success do not start a second
     * request.
     */
    protected boolean mDownloadingCategoryList;
    @Nullable
    protected ResourceObserver<Refinement[]> mTaxonomyObserverCMS;
    /**
     * Last refinement array from the menu request; the click listener also reads it for the View
     * All, Special Offers and special_offers cases.
     */
    private Refinement[] mCMSData;
    /**
     * Category type set by the parent page: "dept" and "aisle" select the category layouts, "cat"
     * or null select the department adapter, and null becomes "shop" in page ids.
     */
    private String mCatType;
    private IAuthentication.AuthenticationListener mAuthListener;
    private Refinement mCurrentCategory;
    private RecyclerView mMenuGridView;
    /**
     * Assigned only on dept and aisle pages; onNext casts it to AdaptiveGridLayoutManager only on
     * tablets in those same cases.
     */
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Browse page path plus the category type; it is also the key for the campaign id lookup and
     * for the personalization validity check.
     */
    private String mDynamicSectionPageId;
    private ContentLoader mContentLoader;
    private DynamicLoader mTopDynamicSectionLoader;
    private DynamicLoader mBottomDynamicSectionLoader;
    /**
     * Set by the content listener; true means this fragment was swapped for a shelf fragment, so
     * onStop leaves the section loaders alone.
     */
    private boolean mHasProductList = false;
    private TaxonomyViewModel taxonomyViewModel;
    /**
     * Collects the p13n info, the personalization flag and the banner ids across callbacks; each
     * model handed to the view model carries this same instance.
     */
    private TaxonomyPageEventModel taxonomyPageEventModel = new TaxonomyPageEventModel();

    @Nullable
    private ResourceObserver<ComponentMap> mObserver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reloads the menu after a login only while the fragment is added and visible; auto-login
        // failure and logout are ignored. It is registered on the authentication singleton here
        // and removed in onDetach.
        mAuthListener = new IAuthentication.AuthenticationListener() {
            @Override
            public void onLoginSuccess(NavigateTo navigateTo) {
                if (isAdded() && isVisible()) {
                    downloadTaxonomyData();
                }
            }

            @Override
            public void onAutoLoginFailure() {
            }

            @Override
            public void onLogoutSuccess() {
            }
        };

        Authentication auth = (Authentication) Authentication.getInstance();
        auth.addAuthListener(mAuthListener);
        mIsGrid = RestUtils.isTablet(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it outlives view recreation but not the
        // fragment itself.
        taxonomyViewModel = ViewModelProviders.of(this).get(TaxonomyViewModel.class);
    }

    /**
     * The arguments carry only the two ids and the aisle flag; the caller sets the title, category
     * type, taxonomy and category through setters afterwards, as the click listener does.
     */
    public static TaxonomyFragment newInstance(String categoryId, String dimensionId, boolean isAisle) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CATEGORY_ID, categoryId);
        bundle.putString(EXTRA_DIMENSION_ID, dimensionId);
        bundle.putBoolean(EXTRA_IS_AISLE, isAisle);

        TaxonomyFragment fragment = new TaxonomyFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void loadBundleData(@Nullable Bundle savedInstanceState) {
        super.loadBundleData(savedInstanceState);
        // Applies only when the fragment is recreated: the saved values replace the fields, the
        // title keeps its current value if the key is missing, and the aisle flag defaults to
        // false.
        if (savedInstanceState != null) {
            mTitleText = savedInstanceState.getString(EXTRA_TITLE_TEXT, mTitleText);
            mIsAisleDepartment = savedInstanceState.getBoolean(EXTRA_IS_AISLE, false);
            mCategoryId = savedInstanceState.getString(EXTRA_CATEGORY_ID);
            mDimensionId = savedInstanceState.getString(EXTRA_DIMENSION_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called with the bundle before this fragment adds its own four entries.
        Utils.informAboutTooLargePayload(outState, TAG);
        outState.putString(EXTRA_TITLE_TEXT, mTitleText);
        outState.putBoolean(EXTRA_IS_AISLE, mIsAisleDepartment);
        outState.putString(EXTRA_CATEGORY_ID, mCategoryId);
        outState.putString(EXTRA_DIMENSION_ID, mDimensionId);
    }

    @Override
    public void onDetach() {
        if (mAuthListener != null) {
            Authentication auth = (Authentication) Authentication.getInstance();
            auth.removeAuthListener(mAuthListener);
            mAuthListener = null;
        }

        super.onDetach();
    }

    /**
     * Handed to both dynamic section loaders, so taps inside CMS sections push onto this
     * fragment's stack; an IllegalArgumentException from merchandising handling is logged at debug
     * level and dropped.
     */
    private final DynamicPageFragment.OnActionHandler mHandler = new DynamicPageFragment.OnActionHandler() {
        @Override
        public void onFragmentPushed(BaseFragment fragment, String title) {
            push(fragment, title);
        }

        @Override
        public void onSimilarClicked(ShelfListItem item) {
            openAlternatives(item);
        }

        @Override
        public void onMerchandisingClicked(Merchandising.Banner banner, ImageView image) {
            try {
                MerchandisingHandler.handleMerchandisingEvent(getActivity(),
                        getCurrentFragmentManager(), banner, image, banner.getTrackingCode());
            } catch (IllegalArgumentException exc) {
                Log.d(TAG, exc.toString());
            }
        }

        @Override
        public void onDynamicPageFragmentPushed(DynamicPageFragment fragment) {
            TaxonomyFragment.this.push(fragment);
        }
    };

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainerView = inflater.inflate(R.layout.shop_departments, container, false);
        // The adapter outlives view recreation; the old RecyclerView releases it first, so it is
        // attached to only one view at a time.
        if (mAdapter == null) {
            mAdapter = new DepartmentAdapter(mContext);
        }
        mAdapter.setOnTaxonomyClickedListener(mOnTaxonomyClickListener);
        if (this.mMenuGridView != null) {
            this.mMenuGridView.setAdapter(null);
        }
        final int itemOffset = getResources().getDimensionPixelSize(R.dimen.shop_department_grid_spacing);
        this.mMenuGridView = (RecyclerView) ViewUtil.findViewById(mContainerView, R.id.menu_grid);
        // Default grid with equal spacing; dept and aisle pages replace it below, so only cat,
        // shop and untyped pages keep it.
        this.mMenuGridView.setLayoutManager(new AdaptiveGridLayoutManager(itemOffset, itemOffset));
        this.mMenuGridView.setAdapter(mAdapter);
        if ("dept".equalsIgnoreCase(mCatType) || "aisle".equalsIgnoreCase(mCatType)) {
            // Tablet: a zero-spacing adaptive grid with dividers. Phone: a linear list with nested
            // scrolling off and auto-measure on, so that it sizes to its content inside the
            // scrolling page.
            if (mIsGrid) {
                this.mLayoutManager = new AdaptiveGridLayoutManager(0, 0);

                this.mMenuGridView.addItemDecoration(new DividerItemDecoration(mContext , 0));

            } else {
                this.mLayoutManager = new LinearLayoutManager(mContext);
                this.mMenuGridView.setNestedScrollingEnabled(false);
                this.mMenuGridView.setHasFixedSize(false);
                this.mLayoutManager.setAutoMeasureEnabled(true);
            }
            this.mMenuGridView.setLayoutManager(this.mLayoutManager);
        }

        // The title is set before the request; onNext calls updateTitleView again once a label
        // from the view model may be known.
        updateTitleView();
        downloadTaxonomyData();
        return mContainerView;
    }

    /**
     * Shows the title only on phones; on tablets the title view is left as the layout defines it.
     */
    private void updateTitleView() {
        if (!RestUtils.isTablet(mContext)) {
            TextView tv = (TextView) ViewUtil.findViewById(mContainerView, R.id.department_title);
            tv.setText(getTitleText());
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a menu request unless one is running or the fragment is detached, then sets the
     * merchandising banner's visibility. Results arrive on the main thread in the observer built
     * here.
     */
    private void downloadTaxonomyData() {
        if (!isAdded()) {
            return;
        }
        if (!mDownloadingCategoryList) {
            mDownloadingCategoryList = true;
            if (mTaxonomyObserverCMS != null && !mTaxonomyObserverCMS.isDisposed()) {
                mTaxonomyObserverCMS.dispose();
            }
            mTaxonomyObserverCMS = new ResourceObserver<Refinement[]>() {

                @Override
                public void onNext(Refinement[] result) {
                    // The guard is released on both success and error, after the delay in
                    // resetDownloadingCategoryListFlagSoon.
                    resetDownloadingCategoryListFlagSoon();
                    mCMSData = result;
                    final String currentTaxonomyLabel = taxonomyViewModel.getCurrentTaxonomyLabel();
                    // The view model's label is used only when no title was passed in; the
                    // ancestor event for this content was given to the view model in the map step,
                    // before onNext runs.
                    if (mTitleText == null && currentTaxonomyLabel != null) {
                        setTitleText(currentTaxonomyLabel);
                    }
                    updateTitleView();
                    if (!isAdded()) {
                        return;
                    }
                    // Cat pages, the shop taxonomy and untyped pages refill the department
                    // adapter. A dept page whose taxonomy is "shop" goes through both this branch
                    // and the next one.
                    if ("cat".equalsIgnoreCase(mCatType) || "shop".equalsIgnoreCase(getTaxonomy()) || mCatType == null) {
                        mAdapter.clearRefinementList();
                        mAdapter.setCMSListResponse(mCMSData, ROOT_DIMENSION_ID.equals(mDimensionId));
                        mContainerView.findViewById(R.id.loading_page).setVisibility(View.GONE);
                        mContainerView.findViewById(R.id.menu_grid).setVisibility(View.VISIBLE);
                    }
                    if ("dept".equalsIgnoreCase(mCatType) || "aisle".equalsIgnoreCase(mCatType)) {
                        if (!isAdded()) {
                            return;
                        }
                        mContainerView.findViewById(R.id.loading_page).setVisibility(View.GONE);

                        // Example: an aisle page with category id "123" gives true; a dept page,
                        // or any page with a null category id, gives false.
                        boolean isCategory = !(mCategoryId == null || "dept".equalsIgnoreCase(mCatType));

                        final CategoryAdapter categoryAdapter = new CategoryAdapter(mContext, mCMSData, isCategory);

                        // A null or empty result hides the grid completely instead of showing an
                        // empty adapter.
                        if (mCMSData != null && mCMSData.length > 0 ) {
                            if (mIsGrid) {
                                ((AdaptiveGridLayoutManager) mLayoutManager).setOnColumnChangeListener(() -> {
                                    categoryAdapter.fillRemainingGridSpace((AdaptiveGridLayoutManager) mLayoutManager);
                                });

                                // A divider decoration is added only when the view has none yet,
                                // such as the one added in onCreateView.
                                if (mMenuGridView.getItemDecorationCount() == 0) {
                                    mMenuGridView.addItemDecoration(new DividerItemDecoration(mContext , 0));
                                }
                            }


                            mMenuGridView.setAdapter(categoryAdapter);
                            mMenuGridView.setVisibility(View.VISIBLE);

                            // Category cells use the same click listener as the department
                            // adapter, so all cell types share the dispatch below.
                            categoryAdapter.setOnTaxonomyClickedListener(mOnTaxonomyClickListener);
                        } else {
                            mMenuGridView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(Throwable exc) {
                    resetDownloadingCategoryListFlagSoon();
                    if (!isAdded()) {
                        return;
                    }

                    // Only an RxFailure carries the response and code the dialog needs; its
                    // context string reads "<analytics type> : <atomic taxonomy>".
                    if (exc instanceof RxFailure) {
                        final RxFailure failure = (RxFailure) exc;
                        AsdaDialogHelper.displayErrorDialog(failure.asdaResponse, failure.integer, mContext, false,
                                taxonomyViewModel.getAnalyticsTaxonomyType(mCatType) + " : " + getAtomicTaxonomy());
                    }

                    // On a dept page the spinner gives way to the no-items text. Other pages
                    // without a category id send the host back to "home", which assumes mContext
                    // is the host activity class. Pages with a category id show only the dialog.
                    if ("dept".equalsIgnoreCase(mCatType)) {
                        if (!isAdded()) {
                            return;
                        }
                        mContainerView.findViewById(R.id.loading_page).setVisibility(View.GONE);
                        mContainerView.findViewById(R.id.no_items_found_text).setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(mCategoryId)) {

                        final AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity)mContext).getFragmentSwitcher();
                        if (fragmentSwitcher != null) {
                            fragmentSwitcher.switchToFragment("home");
                        }
                    }
                }

                @Override
                public void onComplete() {
                }
            };

            // Example: dimension id "12" gives the query "N=12"; a null id sends no refinement.
            final String refinement = mDimensionId != null ? "N=" + mDimensionId : null;
            final String campaignId = AsdaApplication.getComponent().getCampaignIdProvider().getCampaignId(mDynamicSectionPageId);
            // Requests the menu page, parses the CMS content into refinements on an io thread, and
            // returns to the main thread. Null content yields the empty handler's refinements
            // without calling produce.
            AsdaServiceFactory.get()
                    .getPage("/pages/mobileapp/menu", refinement, campaignId, null)
                    .observeOn(Schedulers.io())
                    .map(content -> {
                       final RefinementContentHandler contentHandler = new RefinementContentHandler();
                       if (content != null) {
                           taxonomyViewModel.execute(new GetAncestorEvent(content));
                           ContentManager.produce(contentHandler, content);
                       }
                       return contentHandler.getRefinements();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mTaxonomyObserverCMS);
            safeAdd(mTaxonomyObserverCMS);

            Log.i(TAG, "Request departments.");
            // Banner rules: at the root while logged in it is shown; on phones otherwise, or at
            // the root while logged out, it is hidden; on a tablet below the root it keeps its
            // current visibility.
            final boolean isLoggedIn = ((Authentication) Authentication.getInstance()).isLoggedIn();
            final boolean isRootDimension = TextUtils.isEmpty(mCategoryId);
            if (isRootDimension && isLoggedIn) {
                final View merchandisingView = mContainerView.findViewById(R.id.merchandising_view);
                if (merchandisingView != null) {
                    merchandisingView.setVisibility(View.VISIBLE);
                }
            } else if (!RestUtils.isTablet(mContext) || (!isLoggedIn && isRootDimension)) {
                final View merchandisingView = mContainerView.findViewById(R.id.merchandising_view);
                if (merchandisingView != null) {
                    merchandisingView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Wraps one CMS refinement as a single-element list of the other Refinement model for the
     * taxonomy manager; the category id is null when properties are missing, and the second
     * constructor argument is always null.
     */
    private ArrayList<com.zalmelix.android.restapi.cms.model.Refinement> getRefinement(String categoryType, Refinement refinement) {
        final ArrayList<com.zalmelix.android.restapi.cms.model.Refinement> refinementRetailList = new ArrayList<>();
        com.zalmelix.android.restapi.cms.model.Refinement refinementsRetail;
        String categoryId = refinement.properties != null ? refinement.properties.categoryRepositoryId : null;
        refinementsRetail = new com.zalmelix.android.restapi.cms.model.Refinement(refinement.dimensionId, null,
                (refinement.label != null ? refinement.label.toString() : null),
                refinement.count, categoryId, categoryType);
        refinementRetailList.add(refinementsRetail);
        return refinementRetailList;
    }

    /**
     * new Handler() binds to the calling thread's looper; the callers here are onNext, onError and
     * onStop, all on the main thread, so the flag is cleared there 500 ms later.
     */
    protected void resetDownloadingCategoryListFlagSoon() {
        new Handler().postDelayed(() -> mDownloadingCategoryList = false, 500);
    }

    /**
     * Dispatches on properties.categoryType; a null category or one without properties is ignored.
     */
    private final OnTaxonomyClickListener mOnTaxonomyClickListener = new OnTaxonomyClickListener() {

        @Override
        public void onTaxonomyClicked(Refinement category) {
            if (category != null && category.properties != null) {
                final String categoryType = category.properties.categoryType;
                final String atomicTaxonomy = Utils.toString(category.label);
                // "fill" cells react to nothing.
                if ("fill".equals(categoryType)) {
                    return;
                }

                if ("dept".equals(categoryType) || "cat".equals(categoryType) || "aisle".equals(categoryType)) {
                    // With the feature flag on, only "cat" cells open through the taxonomy
                    // manager; dept and aisle cells always open a nested TaxonomyFragment.
                    if (FeatureSettings.INSTANCE.isTaxonomyTempoEnabled(mContext) && "cat".equals(categoryType)) {
                        launchTaxonomy(categoryType, category);
                        return;
                    }
                    TaxonomyFragment fragment = TaxonomyFragment.newInstance(category.properties.categoryRepositoryId, category.dimensionId, "aisle".equals(categoryType));
                    fragment.setTitleText(atomicTaxonomy);
                    fragment.setAtomicTaxonomy(atomicTaxonomy);
                    // The taxonomy path grows by one label per level by joining the parent's
                    // taxonomy with the clicked label.
                    fragment.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(getTaxonomy(), atomicTaxonomy));
                    fragment.setCatType(categoryType);
                    fragment.setCampaignId(mBannerCampaignId);
                    fragment.setCategory(category);
                    push(fragment, atomicTaxonomy);
                } else if ("shelf".equals(categoryType)) {
                    // View All and Special Offers shelves are recognised by their label text,
                    // compared in lower case.
                    final String viewAllText = "View All".toLowerCase();
                    final String specialOffersText = "Special Offers".toLowerCase();
                    final boolean viewAllClicked = viewAllText.equals(Utils.toString(category.label).toLowerCase());
                    final boolean specialOffersClicked = specialOffersText.equals(category.label.toString().toLowerCase());

                    if (viewAllClicked || specialOffersClicked) {
                        final Refinement[] refinements = mCMSData;
                        if (refinements != null) {
                            // Pushes only if at least one loaded refinement has properties; with
                            // no loaded data the tap does nothing.
                            boolean shouldPushFragment = false;
                            for (Refinement ref : refinements) {
                                if (ref != null && ref.properties != null) {
                                    shouldPushFragment = true;
                                    break;
                                }
                            }
                            if (shouldPushFragment) {
                                String title = !TextUtils.isEmpty(category.label) ? category.label.toString() : "";
                                DynamicShelfFragment fragment;
                                if (viewAllClicked) {
                                    // View All opens the aisle "all" page for this page's
                                    // dimension id, with "all" as the taxonomy suffix and a false
                                    // last flag.
                                    fragment = DynamicShelfFragment.newInstance("/pages/mobileapp/browse/aisle/all", mDimensionId, title, false);
                                    fragment.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(getTaxonomy(), "all"));
                                    fragment.setAtomicTaxonomy(atomicTaxonomy);
                                    fragment.setCampaignId(mBannerCampaignId);
                                    push(fragment, title);
                                } else {
                                    // Special Offers opens the by-category page with a true flag,
                                    // titled with the atomic taxonomy, and sends a promoTap event
                                    // with location "category : <title>".
                                    fragment = DynamicShelfFragment.newInstance("/pages/mobileapp/special-offers/all-offers/by-category", mDimensionId, title, true);
                                    fragment.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(getTaxonomy(), atomicTaxonomy));
                                    fragment.setAtomicTaxonomy(atomicTaxonomy);
                                    fragment.setCampaignId(mBannerCampaignId);
                                    push(fragment, atomicTaxonomy);

                                    Tracker.get().trackEvent(new AsdaAnalyticsEvent("promoTap")
                                            .putString("promoName", SPECIAL_OFFERS)
                                            .putString("location", "category : " + title)
                                    );
                                }
                            }
                        }
                    } else {
                        // Other shelves need a dimension id; without one the tap is logged and
                        // dropped.
                        if (category.dimensionId == null) {
                            Log.w(TAG, "dimension id is null");
                            return;
                        }
                        final String fakePageId = "/pages/mobileapp/browse/shelf";
                        final DynamicShelfFragment fragment = DynamicShelfFragment.newInstance
                                (fakePageId, category.dimensionId, category.label.toString(), false);
                        fragment.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(getTaxonomy(), atomicTaxonomy));
                        fragment.setAtomicTaxonomy(atomicTaxonomy);
                        fragment.setCampaignId(mBannerCampaignId);
                        push(fragment, atomicTaxonomy);
                    }
                } else if ("custom".equals(categoryType)) {
                    // Custom links go to the merchandising handler with their content and a
                    // "custom link" analytics string ending in the end of the taxonomy; recipes
                    // below are handled the same way.
                    MerchandisingHandler.handleMerchandisingEvent((Activity) mContext, getCurrentFragmentManager(),
                            category.content(), null,
                            new AnalyticsBannerInfo("custom link",
                                    "cms custom link",
                                    getEndOfTaxonomy()).buildAnalyticsBannerInfoString());
                } else if ("special_offers".equals(categoryType)) {
                    // Collects the repository id of every loaded refinement that has one, skipping
                    // null entries; without loaded data the list is empty.
                    final ArrayList<String> categoryIds = new ArrayList<>();
                    if (mCMSData != null) {
                        for (final Refinement ref : mCMSData) {
                            if (ref != null && ref.properties != null && ref.properties.categoryRepositoryId != null) {
                                categoryIds.add(ref.properties.categoryRepositoryId);
                            }
                        }
                    }

                    SpecialOffersSectionFragment fragment = SpecialOffersSectionFragment.newInstance(categoryIds);
                    fragment.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(getTaxonomy(), SPECIAL_OFFERS));
                    fragment.setAtomicTaxonomy(atomicTaxonomy);
                    final PageViewEvent pageViewEvent = fragment.getPageViewEvent();
                    if (pageViewEvent != null) {
                        pageViewEvent.putString("promoSection", SPECIAL_OFFERS);
                    }
                    push(fragment, atomicTaxonomy);

                    Tracker.get().trackEvent(new AsdaAnalyticsEvent("promoTap")
                            .putString("promoName", SPECIAL_OFFERS)
                            .putString("location", "shop")
                    );
                } else if ("recipes".equals(categoryType)) {
                    MerchandisingHandler.handleMerchandisingEvent((Activity) mContext, getCurrentFragmentManager(),
                            category.content(), null,
                            new AnalyticsBannerInfo("custom link",
                                    "cms custom link",
                                    getEndOfTaxonomy()).buildAnalyticsBannerInfoString());
                } else if ("e_gift_cards".equals(categoryType)) {
                    // Gift card cells go to the merchandising handler with no analytics string.
                    MerchandisingHandler.handleMerchandisingEvent((Activity) mContext, getCurrentFragmentManager(),
                            category.content(), null, null);
                } else {
                    // Any other type opens a nested non-aisle TaxonomyFragment; unlike the dept,
                    // cat and aisle branch, no campaign id is passed on.
                    TaxonomyFragment fragment = TaxonomyFragment.newInstance(category.properties.categoryRepositoryId, category.dimensionId, false);
                    fragment.setTitleText(atomicTaxonomy);
                    fragment.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(getTaxonomy(), atomicTaxonomy));
                    fragment.setCatType(category.properties.categoryType);
                    fragment.setAtomicTaxonomy(atomicTaxonomy);
                    fragment.setCategory(category);
                    push(fragment, atomicTaxonomy);
                }
            }
        }
    };

    private void launchTaxonomy(String categoryType, Refinement category) {
        AsdaTaxonomyConfig.INSTANCE.getTaxonomyManager().launchTaxonomy(this, getRefinement(categoryType, category), null);
    }

    private String getTitleText() {
        return mTitleText;
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
    }

    @Override
    public View getView() {
        return mContainerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Content loading starts on every start; onStop undoes the registrations made in
        // initContent.
        initContent();
    }

    @Override
    public void onStop() {
        // The section loaders are stopped only if both exist and the page was not swapped for a
        // shelf fragment.
        if (!mHasProductList && mBottomDynamicSectionLoader != null && mTopDynamicSectionLoader != null) {
            mBottomDynamicSectionLoader.onStop();
            mTopDynamicSectionLoader.onStop();
        }

        // Removing the observer and type listener here pairs with adding them in initContent, so a
        // later start does not register them twice.
        taxonomyViewModel.getPersonalizationResponseLiveData().removeObserver(this);
        ContentManager.getTypeListenerManager().remove(taxonomyViewModel.getPersonalizationResponseBaseTypeListener());

        resetDownloadingCategoryListFlagSoon();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shared shop filters are cleared on every resume, so returning to this page drops filters
        // set deeper in the stack.
        ShopFilters.Companion.getInstance().clearAllFilters();
    }

    public void setCategory(Refinement category) {
        mCurrentCategory = category;
    }

    public void setCatType(String categoryType) {
        mCatType = categoryType;
    }



    @Override
    public void onChanged(BaseStateResponse<PersonalizationResponse> personalizationResponseBaseStateResponse) {
        // Ignores responses that fail the view model's check for this page id, then formats p13n
        // info into the shared event model before any event is sent.
        if (!taxonomyViewModel.isValidPersonalizationResponse(personalizationResponseBaseStateResponse, mDynamicSectionPageId)) {
            return;
        }
        PersonalizationResponse personalizationResponse = personalizationResponseBaseStateResponse.getData();
        final BYGPageViewInfo[] p13nInfo = taxonomyViewModel.getP13nInfoFormatter().format(personalizationResponse);
        taxonomyPageEventModel.setInfo(p13nInfo);

        // The p13n event is sent only when the formatted info array is non-empty.
        if (Content.checkArray(p13nInfo)) {
            taxonomyViewModel.execute(new TaxonomyP13NInfoModel(getAtomicTaxonomy(), taxonomyPageEventModel, mCatType, mDimensionId, null));
        }

        //Track error
        if (personalizationResponseBaseStateResponse.getData() != null &&
                Content.checkArray(personalizationResponseBaseStateResponse.getData().getErrors())) {
            // Only the first error is reported; its endpoint comes from a new
            // PersonalizationResponseV2 when isFromV2Api is true, otherwise from the response
            // itself.
            PersonalizationResponse.Error error = personalizationResponseBaseStateResponse.getData().getErrors()[0];

            taxonomyViewModel.execute(new APIErrorEventModel(getAtomicTaxonomy(), taxonomyPageEventModel, mCatType,
                    AsdaServiceFactory.get().getPersonalizationAPIEndPoint(personalizationResponseBaseStateResponse.getData().isFromV2Api() ? new PersonalizationResponseV2() : personalizationResponseBaseStateResponse.getData()),
                    error.getErrorCode(),
                    error.getErrorMessage()));
        }

        personalizationResponseBaseStateResponse.setState(0);


    }

    /**
     * Receives the loaded CMS page and either swaps this fragment for a shelf fragment or fills
     * the two dynamic sections and reports the page view.
     */
    private final ContentLoader.ContentListener mContentListener = new ContentLoader.ContentListener() {

        @Override
        public void onComplete(@Nullable ContentLoader.ContentLoaderItem contentLoaderItem) {
            ComponentContext context = new ComponentContext(mContext);
            final ContentManager contentManager = new ContentManager(context);
            final List<Content> treeCartridges = contentManager.getTreeCartridges(contentLoaderItem.componentMap);
            mHasProductList = CMSUtils.INSTANCE.hasProductList(treeCartridges);
            // The swap happens only when the page has a product list and a category was set by the
            // parent.
            if (mHasProductList && mCurrentCategory != null) {

                mDynamicSectionPageId = "/pages/mobileapp/browse/" + (mCatType != null ? mCatType : "shop");
                final DynamicShelfFragment f = DynamicShelfFragment.newInstance(mDynamicSectionPageId,
                        mCurrentCategory.dimensionId, Utils.toString(mCurrentCategory.label), true, false);
                f.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(getTaxonomy(), Utils.toString(mCurrentCategory.label)));
                f.setAtomicTaxonomy(Utils.toString(mCurrentCategory.label));
                f.setCampaignId(mBannerCampaignId);
                // This fragment is popped first and the shelf fragment is pushed 50 ms later,
                // titled with the category label.
                pop();

                new Handler().postDelayed(() -> push(f, Utils.toString(mCurrentCategory.label)), 50);
            } else {
                String bannerId = null;
                if (mContainerView != null) {
                    // Two loaders read the same loaded item, each bound to its own section view
                    // and restarted under a different label.
                    mTopDynamicSectionLoader = new DynamicLoader(mContext, contentLoaderItem, mHandler);
                    mTopDynamicSectionLoader.setTrackingCode(getTaxonomy());

                    mBottomDynamicSectionLoader = new DynamicLoader(mContext, contentLoaderItem, mHandler);
                    mBottomDynamicSectionLoader.setTrackingCode(getTaxonomy());

                    final View bottomSection = mContainerView.findViewById(R.id.dynamic_bottom_section);
                    final View topSection = mContainerView.findViewById(R.id.dynamic_top_section);

                    mTopDynamicSectionLoader.setContent(topSection);
                    mBottomDynamicSectionLoader.setContent(bottomSection);

                    mTopDynamicSectionLoader.forceRestart("Secondary Nav");
                    mBottomDynamicSectionLoader.forceRestart("Main Content");

                    // Banner ids are read only when the view exists; otherwise null goes into the
                    // event model.
                    bannerId = Utils.getBannerIdsFromContentLoaderItem(contentLoaderItem);
                }

                // The page view event is sent whether or not the view exists.
                taxonomyPageEventModel.setHasPersonalization(Utils.hasPersonalization(contentLoaderItem));
                taxonomyPageEventModel.setBannerIds(bannerId);
                taxonomyViewModel.execute(new TaxonomyPageViewInfoModel(getAtomicTaxonomy(),taxonomyPageEventModel, mCatType, "Browse Products"));
            }
        }
    };

    public void initContent() {
        final String pageName = "/pages/mobileapp/browse/";

        // Example: cat type "aisle" gives "/pages/mobileapp/browse/aisle"; a null type gives
        // "/pages/mobileapp/browse/shop".
        mDynamicSectionPageId = pageName + (mCatType == null ? "shop" : mCatType);

        final String referrer = "N=" + mDimensionId;
        // The loader is built once per fragment and reused on later starts, so the title and
        // tracking code are fixed when it is created.
        if (mContentLoader == null) {
            mContentLoader = new ContentLoader(mContext, mDynamicSectionPageId, referrer, mCategoryId, null, taxonomyViewModel.getUserSegment(AsdaApplication.getComponent()));
            mContentLoader.addContentListener(mContentListener);
            mContentLoader.setHookLogicFields("BrowseApp", "category");
            mContentLoader.setDynamicTitle(mTitleText);
            mContentLoader.setTrackingCode(getTaxonomy());
        }
        // Observed with the fragment as lifecycle owner; onChanged receives each personalization
        // response.
        taxonomyViewModel.getPersonalizationResponseLiveData().observe(this, this);
        ContentManager.getTypeListenerManager().add(taxonomyViewModel.getPersonalizationResponseBaseTypeListener());
        SharedPreferencesUtil.setAdmonetizationTaxonomyValue(mContext,getTaxonomy());
        // initLoader runs on every start, including starts that reuse the existing loader.
        mContentLoader.initLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference lets initContent build a fresh loader if this instance is started
        // again.
        if (mContentLoader != null) {
            mContentLoader.onDestroy();
            mContentLoader = null;
        }
    }

    @Override
    @Nullable
    public String getInternalTag() {
        return TAG;
    }
}
