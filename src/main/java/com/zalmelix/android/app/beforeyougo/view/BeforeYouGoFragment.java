/*
 * Hosts a two-tab pager built from a map of CMS content sections. The page content and two tab
 * flags come from saved state. A page config is picked from the "Main Content" entries, and the
 * tabs are set up through BeforeYouGoTabAdapter. When "Main Content" holds personalization
 * entries, one placement request is sent per entry, and each response is merged into the shared
 * view model's contents, with hook logic products merged in by one of those requests. The merged
 * content is then pushed into the adapter. A loading view stays visible until the view model's
 * page state, which the adapter posts after each update, reports a state other than 1.
 */
package com.zalmelix.android.app.beforeyougo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.base.SiteSpectPreferences;
import com.zalmelix.android.app.beforeyougo.model.APIErrorEventModel;
import com.zalmelix.android.app.beforeyougo.model.BygP13NInfoFormatterModel;
import com.zalmelix.android.app.beforeyougo.model.PageViewEventModel;
import com.zalmelix.android.app.beforeyougo.viewmodel.BeforeYouGoViewModel;
import com.zalmelix.android.app.cart.forgottenitems.view.ForgottenItemsActivity;
import com.zalmelix.android.app.dynamic.IroProductListModel;
import com.zalmelix.android.app.dynamic.manager.CMSUtils;
import com.zalmelix.android.app.dynamic.manager.ContentLoader;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.CXOHelper;
import com.zalmelix.android.designlibrary.view.viewpager.CustomViewPager;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.restapi.app.dynamic.ContentHandler;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.HookLogicResponse;
import com.zalmelix.android.restapi.service.data.cms.AsdaBeforeYouGoPageConfig;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Personalization;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Must be attached to a ForgottenItemsActivity, because onAttach casts the context to it and fails
 * with a ClassCastException otherwise.
 */
public class BeforeYouGoFragment extends FeaturedFragment {

	private static final String TAG = "HaveYouForgotten";
	/**
	 * These keys are shared by newInstance, onSaveInstanceState and loadBundleData, so arguments
	 * and saved state use the same layout.
	 */
	private static final String EXTRA_PAGE_CONTENT = "extra-page-content";
	private static final String EXTRA_HAS_FORGOTTEN = "extra-has-forgotten";
	private static final String EXTRA_HAS_INCOMPLETE = "extra-has-incomplete";
	/**
	 * Used both as the default tab value compared with the page config and as the type passed to
	 * BYGContainerFragment; TYPE_HAVE_YOU_FORGOTTEN below plays the same part for the other tab.
	 */
	public static final String TYPE_INCOMPLETE_OFFER = "incompleteOffers";
	public static final String TYPE_HAVE_YOU_FORGOTTEN = "haveyouForgotten";
	/**
	 * Sent as the page type with every personalization placement request.
	 */
	public static final String PAGE_TYPE_HAVE_YOU_FORGOTTEN = "HOME_FORGOTTEN";
	private BeforeYouGoTabAdapter mTabsAdapter;

	/**
	 * Section name to content map; after a personalization response its "Main Content" entry is
	 * replaced by the view model's merged contents, so later reads see the merged list.
	 */
	private ContentLoader.ContentLoaderItem mPageContent;
	/**
	 * Cached across onCreateView calls; that method decides when it is reinflated.
	 */
	@Nullable private View mView;
	private CustomViewPager mViewPager;
	private ForgottenItemsActivity mContext;
	private boolean mHasHaveYouForgotten;
	private boolean mHasIncompleteOffers;
	private AsdaBeforeYouGoPageConfig mConfiguration;
	/**
	 * Passed as the page count of the hook logic request.
	 */
	private static final String NO_OF_PAGES = "1";
	private BeforeYouGoViewModel viewModel;
	/**
	 * Set once a personalization stream has pushed data into the adapter; initContent then reuses
	 * the stored "Main Content" instead of fetching again.
	 */
	private boolean mIsDataLoaded = false;

	/**
	 * Stores the page content and both tab flags under the same keys that onSaveInstanceState
	 * writes.
	 */
	public static BeforeYouGoFragment newInstance(ContentLoader.ContentLoaderItem mPageContent,
	                                              boolean hasHaveYouForgotten, boolean hasIncompleteOffers) {
		BeforeYouGoFragment fragment = new BeforeYouGoFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_PAGE_CONTENT, mPageContent);
		bundle.putBoolean(EXTRA_HAS_FORGOTTEN, hasHaveYouForgotten);
		bundle.putBoolean(EXTRA_HAS_INCOMPLETE, hasIncompleteOffers);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	protected void loadBundleData(@Nullable Bundle savedInstanceState) {
		super.loadBundleData(savedInstanceState);
		// Fields are restored only from a non-null saved bundle; otherwise they keep their current
		// values.
		if (savedInstanceState != null) {
			mPageContent = savedInstanceState.getParcelable(EXTRA_PAGE_CONTENT);
			mHasHaveYouForgotten = savedInstanceState.getBoolean(EXTRA_HAS_FORGOTTEN);
			mHasIncompleteOffers = savedInstanceState.getBoolean(EXTRA_HAS_INCOMPLETE);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// The size check runs before this fragment's own entries are added to the bundle.
		Utils.informAboutTooLargePayload(outState, TAG);
		outState.putParcelable(EXTRA_PAGE_CONTENT, mPageContent);
		outState.putBoolean(EXTRA_HAS_INCOMPLETE, mHasIncompleteOffers);
		outState.putBoolean(EXTRA_HAS_FORGOTTEN, mHasHaveYouForgotten);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view model is scoped to this fragment, and the tab adapter obtains the same instance
		// through ViewModelProviders.of(host), so the personalization flag, placement and contents
		// are shared between them.
		viewModel = ViewModelProviders.of(this).get(BeforeYouGoViewModel.class);

		// State 4 marks a response as already handled: the loading view is shown only for state 1
		// and hidden for any other state, then the response is set to 4 so a redelivered value
		// leaves the loading view alone. The adapter posts state 2 after each update, which hides
		// it.
		viewModel.getPageStateResponse().observe(this, response -> {
			if (response.getState() == 4) {
				return;
			}
			setLoadingState(response.getState() == 1);
			response.setState(4);
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs after onCreateView, so the flag set in initContent applies here. Without
		// personalization the page view event is built now with no results; with personalization,
		// sendEvent tracks it when results arrive.
		if (!viewModel.getHasPersonalization()){
			PageViewEvent pageEvent = viewModel.getBygPageViewInfoFormatter()
					.format(new PageViewEventModel(mPageContent, getOrientation(), null))
					.getPageViewEvent();
			setPageViewEvent(pageEvent);
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		mContext = (ForgottenItemsActivity) context;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflation and content setup run only when there is no cached view or the cached one has
		// no parent; otherwise the existing view, pager and adapter are returned unchanged.
		if(mView == null || mView.getParent() == null){
			mView = inflater.inflate(R.layout.before_you_go, container, false);
			// Stays visible until the page state observer or a failed personalization stream hides
			// it.
			setLoadingState(true);
			mViewPager = (CustomViewPager) ViewUtil.findViewById(mView, R.id.intro_page_view_pager);
			mViewPager.setVisibility(View.VISIBLE);
			// Needs mView and mViewPager to be assigned first, since it looks up the tabs and sets
			// the pager adapter.
			initContent();
		}
		return mView;
	}

	/**
	 * Sets up the tabs from the page content, or closes the screen when there is none.
	 */
	private void initContent() {

		if (mPageContent != null) {
			// The handler keeps a produced object only when it is an AsdaBeforeYouGoPageConfig,
			// and the loop stops at the first entry that yields one.
			if (mPageContent.baseMap.containsKey("Main Content")) {
				ContentHandler contentHandler = object -> {
					boolean isValidConfig = object instanceof AsdaBeforeYouGoPageConfig;
					if (isValidConfig) {
						mConfiguration = (AsdaBeforeYouGoPageConfig) object;
					}

				};
				for (Content content : mPageContent.baseMap.get("Main Content")) {
					ContentManager.produce(contentHandler, content);
					if (mConfiguration != null) {
						break;
					}
				}
			}
			// With no config found, the incomplete offers tab becomes the default.
			if (mConfiguration == null) {
				mConfiguration = new AsdaBeforeYouGoPageConfig();
				mConfiguration.setDefaultTab(TYPE_INCOMPLETE_OFFER);
			}
			// With neither flag set, no adapter is created and the pager stays empty.
			if (mHasHaveYouForgotten || mHasIncompleteOffers) {
				// Create an adapter that knows which fragment should be shown.
				mTabsAdapter = new BeforeYouGoTabAdapter(getChildFragmentManager(),
						mPageContent.baseMap.get("Right Content"),
						BeforeYouGoFragment.this);
				// The pager has exactly two pages, so a limit of 2 keeps both tab fragments alive
				// while switching.
				mViewPager.setOffscreenPageLimit(2);
				// Set the adapter onto the view pager
				mViewPager.setAdapter(mTabsAdapter);
				TabLayout mTabLayout = (TabLayout) ViewUtil.findViewById(mView, R.id.tabs);
				mTabLayout.setupWithViewPager(mViewPager);
				TabLayout.Tab position = null;
				// The incomplete offers tab is chosen only when it is the configured default and
				// that tab is enabled. For example, a default of "incompleteOffers" with
				// mHasIncompleteOffers false selects the have-you-forgotten tab instead.
				if (TYPE_INCOMPLETE_OFFER.equals(mConfiguration.getDefaultTab())
						&& mHasIncompleteOffers) {
					position = mTabLayout.getTabAt(BeforeYouGoTabAdapter.TAB_INCOMPLETE_OFFERS);
				} else {
					position = mTabLayout.getTabAt(BeforeYouGoTabAdapter.TAB_HAVE_YOU_FORGOTTEN);
				}
				if (position != null) {
					position.select();
				}
				// Tablets let tabs scroll; phones split the width evenly.
				if (RestUtils.isTablet(mContext)) {
					mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
				} else {
					mTabLayout.setTabMode(TabLayout.MODE_FIXED);
				}
				mTabLayout.setTabTextColors(Color.BLACK, Color.BLACK);
				mTabLayout.setTabTextColors(ColorStateList.valueOf(Color.BLACK));
				// On each selection, the fragment at the tab's index in getFragments() has its
				// page view tracked, and a BYGContainerFragment is re-initialised. Indexes beyond
				// the list, or an empty list, do nothing.
				mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						int position = tab.getPosition();
						List<Fragment> fragmentList = getFragments();
						if (!fragmentList.isEmpty() && position < fragmentList.size()) {
							Fragment fragment = fragmentList.get(position);
							if (fragment instanceof FeaturedFragment) {
								FeaturedFragment featuredFragment = (FeaturedFragment) fragment;
								Tracker.get().trackPageView(featuredFragment.getPageViewEvent());
							}
							if (fragment instanceof BYGContainerFragment) {
								((BYGContainerFragment) fragment).initContent();
							}
						}
					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {

					}
				});
				// The flag is true when the formatter finds any personalization entries in "Main
				// Content".
				viewModel.setHasPersonalization(!viewModel.getPersonalizationContentFormatter()
						.format(mPageContent.baseMap.get("Main Content")).isEmpty());
				//check if the p13n content exists within the main content
				if (viewModel.getHasPersonalization()) {
					// The first pass fetches placements; after data has loaded, for example when
					// the view is rebuilt, the merged content kept in mPageContent is sent to the
					// adapter directly.
					if (!mIsDataLoaded) {
						//Fetch personalization data
						setUpMultipleStrategies(mPageContent.baseMap.get("Main Content"));
					} else {
						//update personalization data
						mTabsAdapter.updateData(mPageContent.baseMap.get("Main Content"));
					}
				} else {
					//we dont have p13n content so update the adapter
					mTabsAdapter.updateData(mPageContent.baseMap.get("Main Content"));
				}
			}
		} else {
			// Without page content, the host activity gets result code 1002 and is finished, so no
			// tabs are built.
			mContext.setResult(1002);
			mContext.finish();
		}
	}

    /**
     * Starts one independent request chain per personalization entry, each subscribed on the io
     * scheduler and observed on the main thread. Every chain merges its response into the shared
     * view model contents, then ends in an observer that refreshes the adapter.
     */
    @SuppressLint("CheckResult")
    private void setUpMultipleStrategies(Content[] contents) {
        // Contents and flag are reset so only responses from this run are merged; the flag becomes
        // true again only when a response carries results.
        viewModel.clearContents();
        viewModel.setHasPersonalization(false);

        String cxoContent;
        boolean isAmmending;
        String cxoCartRecipeIdsFormatter;

        // Cart item ids, the amend flag and recipe ids come from the newer cart manager when the
        // CXO migration flag is on, and from the legacy cart manager otherwise.
        if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)) {
            cxoContent = new CXOHelper().getCXOCartContent();
            isAmmending = CartManager.Companion.getInstance().isOrderBeingAmended();
            cxoCartRecipeIdsFormatter = viewModel.getCxoRecipeIdsFormatter()
                    .format(CartManager.Companion.getInstance());

        } else {
            cxoContent = viewModel.getItemIdsFormatter()
                    .format(com.zalmelix.android.service.base.CartManager.get(mContext.getBaseContext()));
            isAmmending = com.zalmelix.android.service.base.CartManager.get(mContext.getBaseContext()).isAmending();
            cxoCartRecipeIdsFormatter = viewModel.getRecipeIdsFormatter()
                    .format(com.zalmelix.android.service.base.CartManager.get(mContext.getBaseContext()));
        }

        // The hook logic inserts are fetched and prepended once for all requests.
        AtomicBoolean hookLogicRequested = new AtomicBoolean(false);
        for (Personalization personalization : viewModel.getPersonalizationContentFormatter().format(contents)) {
            // Each chain passes one item per upstream emission into onNext. The request that first
            // reaches the hook logic step runs updateHookLogicInserts, and the others emit a
            // wrapped empty observable, so every request still triggers an adapter update.
            AsdaServiceFactory.get().getPersonalizationPlacements(
                    personalization.getPlacementID(),
                    personalization.getStrategy(),
                    viewModel.getRecordsPerPageParser().parse(personalization, mContext.getApplication()),
                    cxoContent, CMSUtils.INSTANCE.getId(personalization.getPageId() != null ? personalization.getPageId() : ""),
                    personalization.getCatId(),
                    personalization.getIdsInPage(),
                    personalization.getShelfId(),
                    personalization.getIncludeSponsoredProducts(),
                    Authentication.getInstance().getLoginResponse(),
                    isAmmending,
                    PAGE_TYPE_HAVE_YOU_FORGOTTEN,cxoCartRecipeIdsFormatter)

                    .doOnNext(personalizationResponse -> {
                        // Each response overwrites the stored placement, so sendEvent reports the
                        // placement of the latest response.
                        viewModel.setPlacement(personalizationResponse.getPlacement());
                        // The first result is used when the array passes Content.checkArray and
                        // that element is non-null; otherwise an empty Results is wrapped, leaving
                        // no view beacons to send.
                        PersonalizationResponse.Results results = Content.checkArray(personalizationResponse.getResults())
                                && personalizationResponse.getResults()[0] != null
                                ? personalizationResponse.getResults()[0] : new PersonalizationResponse.Results();
                        // BygResults wraps the first result of the response, so the delayed
                        // beacon loop below sends the view beacons of its items.
                        PersonalizationResponse.BYGResults BygResults = new PersonalizationResponse.BYGResults(results);
                        // The merged contents replace "Main Content", so the adapter update in
                        // onNext and any later initContent see every response merged so far.
                        if (Content.checkArray(personalizationResponse.getResults())) {
                            viewModel.updateContents(personalizationResponse);
                            viewModel.setHasPersonalization(true);
                            mPageContent.baseMap.put("Main Content", viewModel.getContents());
                            sendEvent(personalizationResponse.getResults());
                        }
                        // Only the first error in the array is tracked, and only when it is
                        // non-null.
                        if (Content.checkArray(personalizationResponse.getErrors())) {
                            PersonalizationResponse.Error error = personalizationResponse.getErrors()[0];
                            if (error != null) {
                                viewModel.track(new APIErrorEventModel(AsdaServiceFactory.get().getPersonalizationAPIEndPoint(
                                        personalizationResponse), error.getErrorCode(), error.getErrorMessage()));
                            }
                        }
                        // Send the view beacons after a short delay.
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .map(aLong -> {
                                    // The beacon timer is subscribed on its own, so the main chain
                                    // continues without waiting the 500 milliseconds.
                                    if (Content.checkArray(BygResults.getItems())) {
                                        for (PersonalizationResponse.Items item : BygResults.getItems()) {
                                            if (item != null) {
                                                AsdaServiceFactory.get().sendClickEvent(item.getOnViewBeacon());
                                            }
                                        }
                                    }
                                    return 0;
                                })
                                .doOnError(throwable -> {

                                })
                                .subscribe();

                    })
                    .flatMap(personalizationResponse -> {
                        // trigger on load beacon API
                        AsdaServiceFactory.get().sendClickEvent(personalizationResponse.getOnLoadBeacon());

                        // Impression metrics are tracked only for a logged in user with a stored
                        // SiteSpect user id; otherwise a single value is passed on so the hook
                        // logic step and the adapter update still run for this request.
                        if(Authentication.getInstance().isLoggedIn() && !TextUtils.isEmpty(new SiteSpectPreferences().getSiteSpectUserID(getContext()))) {
                            return AsdaApplication.getComponent().getSitespectAbTestEngine().trackMetrics(
                                    viewModel.getVariationGroupParser().parse(AsdaApplication.getComponent()),
                                    CMSUtils.INSTANCE.getP13NImpressionMetric(""), 1, null,
                                    SharedPreferencesUtil.isP13nRecommendationEnforced(AsdaApplication.getInstance().getApplicationContext()));
                        } else
                            return Observable.just(true);
                    })
                    .flatMap(aBoolean -> hookLogicRequested.compareAndSet(false, true)
                            ? updateHookLogicInserts(cxoContent)
                            : Observable.<Observable<Object>>just(Observable.empty()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResourceObserver<Object>() {
                        @Override
                        public void onNext(Object response) {
                            // The adapter is refreshed only while the fragment is still added,
                            // since the response may arrive after it is removed.
                            if (isAdded()) {
                                mIsDataLoaded = true;
                                mTabsAdapter.updateData(mPageContent.baseMap.get("Main Content"));
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // After an error the adapter is refreshed only if some earlier
                            // response already produced personalization content. The loading view
                            // is hidden directly because no page state may be posted in that case.
                            dispose();
                            if (isAdded() && viewModel.getHasPersonalization()) {
                                mIsDataLoaded = true;
                                mTabsAdapter.updateData(mPageContent.baseMap.get("Main Content"));
                            }
                            setLoadingState(false);
                        }

                        @Override
                        public void onComplete() {
                            dispose();
                        }
                    });
        }
    }

	/**
	 * Fetches in-grid hook logic ads, resolves them to shelf items, and places those items ahead
	 * of the existing items of the first view model content. When shelf items exist, getContents()
	 * must be non-empty and its first element must be a BYGResults, because it is cast to that
	 * type.
	 */
	private Observable<Observable<Object>> updateHookLogicInserts(String cxoContent) {
		return AsdaServiceFactory.get().getHookLogicPlacements("BeforeYouGoApp", null, "", NO_OF_PAGES, cxoContent)
				.flatMap(hookLogicResponse -> {
					// Missing response, in-grid block or ad list all lead to an empty shelf list,
					// which leaves the contents unchanged.
					if (hookLogicResponse != null && hookLogicResponse.getInGrid() != null && hookLogicResponse.getInGrid().getProductAd() != null) {

						ArrayList<IroProductListModel.ProductDetailInfo> hookLogicProducts = new ArrayList<>();

						for (HookLogicResponse.Placement.ProductAd product : hookLogicResponse.getInGrid().getProductAd()) {
							hookLogicProducts.add(new IroProductListModel.ProductDetailInfo(product.getProductSku(), product.getOnClickBeacon(), null, product.getOnViewBeacon(), true));
						}

						// The on-load beacon is sent only when in-grid ads were returned.
						AsdaServiceFactory.get().sendClickEvent(hookLogicResponse.getOnLoadBeacon());
						return IroProductListModel.getShelfListItemsFromIds(hookLogicProducts, true);
					}
					return Observable.just(new ArrayList<ShelfListItem>());
				})
				.map(shelfListItems -> {
					Content[] mContext = viewModel.getContents();
					if (shelfListItems != null && shelfListItems.size() > 0) {
						PersonalizationResponse.Items[] items = ((PersonalizationResponse.BYGResults) mContext[0]).getItems();
						// For example, 2 existing items and 3 shelf items give a length of 5:
						// shelf items fill indexes 0 to 2 and the existing items move to 3 and 4.
						int mNewArrayLength = (items != null ? items.length : 0) + shelfListItems.size();
						PersonalizationResponse.Items[] newArray = new PersonalizationResponse.Items[mNewArrayLength];

						int j = 0;
						for (ShelfListItem shelfListItem : shelfListItems) {
							newArray[j] = new PersonalizationResponse.Items(shelfListItem);
							j++;
						}

						if (items != null && items.length != 0) {
							for (int i = shelfListItems.size(); i < mNewArrayLength; i++) {
								newArray[i] = items[i - shelfListItems.size()];
							}
						}

						((PersonalizationResponse.BYGResults) mContext[0]).setItems(newArray);
					}
					// The inner observable is never subscribed; the outer stream still emits it as
					// one item, which is what drives the caller's onNext.
					return Observable.empty();
				});
	}

	/**
	 * Called after the view model's contents are updated, so both events carry this response's
	 * results together with the stored placement and flag.
	 */
	private void sendEvent(PersonalizationResponse.Results[] results) {
		//track pageview
		viewModel.track(viewModel.getBygPageViewInfoFormatter()
				.format(new PageViewEventModel(mPageContent, getOrientation(), results)));

		//track p13n responses
		viewModel.track(viewModel.getBygP13NInfoFormatter()
				.format(new BygP13NInfoFormatterModel(results,viewModel.getPlacement(), viewModel.getHasPersonalization())));
	}

	/**
	 * Does nothing when the view is not created or the layout has no loading view.
	 */
	private void setLoadingState(boolean isLoading){
		if (mView != null &&  ViewUtil.findViewById(mView, com.zalmelix.android.home.R.id.loading_view) != null) {
			ViewUtil.findViewById(mView, com.zalmelix.android.home.R.id.loading_view).setVisibility(isLoading ? View.VISIBLE:View.GONE);
		}
	}

	/**
	 * Reads from the host activity, so it needs the fragment to be attached.
	 */
	private int getOrientation() {
		return mContext.getResources().getConfiguration().orientation;
	}
}
