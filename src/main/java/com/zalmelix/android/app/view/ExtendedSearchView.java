/*
 * An AppCompat SearchView subclass that, while expanded, overlays a popup on the activity's root
 * layout. The popup shows frequent searches, and once two or more characters are typed it shows a
 * SearchFragment of typeahead results in its auto-suggest container. Text changes go to
 * SearchViewModel's shared publish subject and switch between the two containers. Submitted and
 * chosen searches are written to RecentSearchDB and passed to an OnSuggestionClickListener. The
 * popup path runs only when the RecentSearchDB sorts by hit and the context is an Activity, and
 * setRecentSearchDB, setSuggestionsProvider or setSearchableInfo must build it before an expansion
 * can show it. Category, product and promo taps in the fragment switch the activity to "shop" and
 * send EAC analytics, and collapse removes the fragment so the next expansion adds it again.
 */
package com.zalmelix.android.app.view;

import android.app.Activity;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AnalyticsConfig;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.EACInteractionsEvent;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.base.core.data.SearchInfo;
import com.zalmelix.android.app.shop.ShopFilters;
import com.zalmelix.android.app.shop.ShopSuggestionProvider;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.utils.StringExtensionsKt;
import com.zalmelix.android.search.data.RecentSearchDB;
import com.zalmelix.android.search.data.provider.SuggestionProvider;
import com.zalmelix.android.search.model.TypeAheadResult;
import com.zalmelix.android.search.view.AsdaSearchResultAdapter;
import com.zalmelix.android.search.view.SearchFragment;
import com.zalmelix.android.search.viewmodel.SearchViewModel;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.RestrictedAccessUtilsKt;
import com.zalmelix.android.utils.view.ViewUtil;

import kotlin.Unit;
import kotlin.text.StringsKt;

public class ExtendedSearchView extends SearchView {
	/**
	 * Tag looked up in the fragment manager before a SearchFragment is created and added.
	 */
	private static final String SEARCH_TAG = "Search";
	/**
	 * Bundle keys that the category-click handler fills before switching to "shop".
	 */
	private static final String ARG_TAXONOMY = "ARG_TAXONOMY";
	private static final String DIMENSION_ID = "DIMENSION_ID";
	private static final String TAXONOMY_TYPE = "TAXONOMY_TYPE";
	private static final String CATEGORY_ID = "CATEGORY_ID";
	private static final String TITLE = "TITLE";
	/**
	 * Read once at construction; on tablets onMeasure leaves the width spec unchanged.
	 */
	private boolean mIsTablet;
	private RecentSearchDB mRecentSearchDB;
	private ImageView mSearchButton;
	private SearchAutoComplete mSearchAutoComplete;
	private AsdaSearchResultAdapter mAdapter;
	private View.OnClickListener mOnSearchClickListener;
	private Animation mAlphaAnimation;
	private Animation mFrequentSearchAnimation;
	@Nullable
	private ViewGroup mRootLayout;
	@Nullable
	private ViewGroup mFrequentSearchView;
	private View mFrequentSearchContainer;
	private ScrollView mFrequentSearchScroll;
	/**
	 * Soft input mode captured before the popup is first built, restored when the popup is
	 * detached; the popup's entry animation switches it to ADJUST_RESIZE.
	 */
	private int mOriginalSoftInput;
	private OnSuggestionClickListener mSuggestionClickListener;
	private OnSearchViewCollapsedEventListener mSearchViewCollapsedEventListener;
	private OnSearchViewExpandedEventListener mOnSearchViewExpandedEventListener;
	private View autoSuggestContainer;
	private FrequentSearchAdapter mFrequentSearchAdapter;
	private View mScanButton;

	private SearchFragment searchFragment;
	/**
	 * Guards against adding a second SearchFragment; only collapse sets it back to false.
	 */
	private boolean isSearchFragmentAdded = false;

	public ExtendedSearchView(Context context) {
		this(context, null);
	}

	public ExtendedSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * Finds the inner views by SearchView's own ids, so it must run after the super constructor
	 * has inflated the base layout.
	 */
	private void initialize(Context context) {
		mIsTablet = RestUtils.isTablet(context);
		mSearchButton = findViewById(R.id.search_button);
		mSearchAutoComplete = findViewById(R.id.search_src_text);
		mSearchAutoComplete.setHintTextColor(ContextCompat.getColor(
				context,
				R.color.text_color_primary));
		LinearLayout submitLayout = findViewById(R.id.submit_area);
		findViewById(R.id.search_plate).setBackgroundResource(R.drawable.searchview_query_underline);

		submitLayout.setBackgroundResource(R.drawable.searchview_submit_underline);
		// Adds the scan button inside the submit area, which is why mScanButton is found by id on
		// the next line.
		inflate(context, R.layout.scan_button, submitLayout);
		mScanButton = findViewById(R.id.scan_button);
		// Default store; setRecentSearchDB and setSuggestionsProvider replace it.
		mRecentSearchDB = new RecentSearchDB(context, "recent_product_searches");

		setOnQueryTextListener(new OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Shop filters are cleared on every submit, including an empty one.
				ShopFilters.Companion.getInstance().clearAllFilters();
				// Empty queries are not recorded, but they are still forwarded to the listener
				// below.
				if (!TextUtils.isEmpty(query)) {
					mRecentSearchDB.addSearch(new AsdaSearchData(
							query,
							SearchData.SearchType.SEARCH_TYPE_EXACT,
							null));
				}

				if (mSuggestionClickListener != null) {
					mSuggestionClickListener.onQuerySubmitted(query);
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Suggestions are not handled while the map is on top or before the popup is set up
				if (isMapFragment() || autoSuggestContainer == null ||
						mFrequentSearchContainer == null) {
					return false;
				}

				// Two or more characters switch to live suggestions; for example "m" takes the
				// frequent-search branch below, while "mi" is published and shows the auto-suggest
				// container.
				if (!query.isEmpty() && query.length() >= 2) {
					SearchViewModel.Companion.getPublishSubject().onNext(query);
					autoSuggestContainer.setVisibility(View.VISIBLE);
					mFrequentSearchContainer.setVisibility(View.GONE);

					// With TalkBack or speech-to-text enabled, a toast announces that suggestions
					// appeared, since the container change itself is silent.
					if (Utils.isTalkbackEnabled(context) || Utils.isSpeakToTextEnabled(context)) {
						Toast
								.makeText(context, R.string.ally_search_suggestion_toast,
										Toast.LENGTH_SHORT)
								.show();
					}

					return true;
				}

				// Text shorter than two characters hides suggestions, clears the fragment's
				// results and shows the frequent list again.
				autoSuggestContainer.setVisibility(View.GONE);
				mFrequentSearchContainer.setVisibility(View.VISIBLE);

				if (searchFragment != null) {
					searchFragment.emptySearchResults();
				}
				// Adds the popup back only if it has been detached; otherwise this does nothing.
				showFrequentSearchIfNeeded();
				return true;
			}
		});

		mSearchAutoComplete.setThreshold(0);

		mSearchAutoComplete.setOnItemClickListener(null);

		final View searchPlate = findViewById(R.id.search_plate);
		// Create search view animation
		final Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);

		// Registered on super because this class's own setOnSearchClickListener only stores the
		// external listener, which this handler calls last.
		super.setOnSearchClickListener(view -> {
			// Clear animation of search plate and submit box to stop old animation occurring
			searchPlate.clearAnimation();
			submitLayout.clearAnimation();

			// Reset animation on search plate and submit area first
			animation.reset();

			// Start animation on search plate and submit area first
			searchPlate.startAnimation(animation);
			submitLayout.startAnimation(animation);

			showFrequentSearchIfNeeded();
			// With no adapter the AutoComplete dropdown stays empty; suggestions appear only in
			// the popup.
			mSearchAutoComplete.setAdapter(null);

			showSearchFragmentIfNeeded();

			// Refreshes the frequent-search adapter and notifies the expanded listener before
			// SearchView's own expansion.
			onActionViewExpanded();
			if (mOnSearchClickListener != null) {
				mOnSearchClickListener.onClick(view);
			}
		});

		// Returning true from select keeps the query text unchanged while suggestions are
		// navigated; click returns false and leaves default handling to SearchView.
		setOnSuggestionListener(new OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				// Return true here to prevent the search view text from changing
				return true;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// do nothing here
				return false;
			}
		});
	}

	/**
	 * Runs its setup once: after the popup exists, later calls return immediately.
	 */
	private void initFrequentSearch(Activity activity) {
		if (mFrequentSearchView != null) {
			return;
		}

		mOriginalSoftInput = activity.getWindow().getAttributes().softInputMode;
		mRootLayout = activity.findViewById(R.id.root_layout);
		// Inflated against the root layout for its layout params but not attached;
		// showFrequentSearchIfNeeded attaches it.
		mFrequentSearchView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.frequent_search_popup,
				mRootLayout,
				false);
		mFrequentSearchContainer = mFrequentSearchView.findViewById(R.id.frequent_search_container);
		autoSuggestContainer = mFrequentSearchView.findViewById(R.id.autosuggest_container);
		mFrequentSearchScroll = mFrequentSearchView.findViewById(R.id.scroll_view);
		RecyclerView popularRecyclerView = mFrequentSearchView.findViewById(R.id.popular_recycler);
		AdaptiveGridLayoutManager popularGridLayoutManager = new AdaptiveGridLayoutManager(8, 8);
		popularRecyclerView.setLayoutManager(popularGridLayoutManager);
		mFrequentSearchAdapter = new FrequentSearchAdapter(activity);
		// Every tapped entry is recorded; filters and SearchInfo are reset only when a listener
		// will receive the selection.
		mFrequentSearchAdapter.setClickListener(data -> {
			mRecentSearchDB.addSearch(data);
			if (mSuggestionClickListener != null) {
				ShopFilters.Companion.getInstance().clearAllFilters();
				SearchInfo.INSTANCE.setSearchType("");
				SearchInfo.INSTANCE.setPreviousSearchTerm("");
				mSuggestionClickListener.onItemSelected(data);
			}
		});

		popularRecyclerView.setAdapter(mFrequentSearchAdapter);
		mAlphaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
		mFrequentSearchAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
		// Runs on every layout of the search button; while that button is visible the popup is
		// detached and the saved soft input mode restored.
		mSearchButton.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
			if (mFrequentSearchView == null || view.getVisibility() != View.VISIBLE) {
				return;
			}

			if (mRootLayout != null) {
				mRootLayout.removeView(mFrequentSearchView);
			}
			activity.getWindow().setSoftInputMode(mOriginalSoftInput);
		});
	}

	/**
	 * Chooses the popup path (threshold 1) when the store sorts by hit and the context is an
	 * Activity; otherwise threshold 0 and no popup is built.
	 */
	private void setupFrequentSearch() {
		Context context = getContext();
		if (mRecentSearchDB.isSortByHit() && context instanceof Activity) {
			initFrequentSearch((Activity) context);
			mSearchAutoComplete.setThreshold(1);

		} else {
			mSearchAutoComplete.setThreshold(0);
		}
	}

	// add search fragment into the auto-suggest container of the popup
	private void showSearchFragmentIfNeeded() {
		// Requires the popup from initFrequentSearch and a hit-sorted store; otherwise there is no
		// container to host the fragment.
		if (autoSuggestContainer == null || mFrequentSearchContainer == null || mRootLayout == null ||
				!mRecentSearchDB.isSortByHit()) {
			return;
		}

		FragmentManager manager =
				((AsdaActivity) mRootLayout.getContext()).getSupportFragmentManager();
		if (manager == null) {
			return;
		}

		// Both the flag and the tag lookup must show no existing fragment before a new one is
		// created.
		if (!isSearchFragmentAdded
				&& manager.findFragmentByTag(SEARCH_TAG) == null) {

			CartManager initializedManager = CartManager.get(getContext());
			// Without a cart, an empty slot date is passed.
			String slotDate = (initializedManager != null && initializedManager.getCart() != null)
					? initializedManager.getCart().slotDate :
					"";
			searchFragment = SearchFragment.Companion.newInstance(
					AsdaServiceFactory.get().getStoreId(),
					AsdaServiceSettings.getApiKey(),
					Authentication.getInstance().isLoggedIn(),
					slotDate,
					FeatureSettings.INSTANCE.isSolrEACEngineEnabled(
							mRootLayout.getContext())
			);

			manager
					.beginTransaction()
					.add(autoSuggestContainer.getId(), searchFragment)
					.commit();

			// Stays hidden until onQueryTextChange sees two or more characters.
			autoSuggestContainer.setVisibility(View.GONE);

			// A tapped suggestion is handled like a typed submission and logged as "Commonly
			// Searched".
			searchFragment.setOnSuggestionClick((query, sourceId, sourceName) -> {
				mSuggestionClickListener.onQuerySubmitted(query);
				sendEACInteractionAnalytics("Commonly Searched", sourceId, sourceName, query);
				return Unit.INSTANCE;
			});

			// Opens the category in "shop" with the taxonomy keys; the analytics id joins result
			// and dimension, e.g. "Bakery" and "d1" give "Bakery | d1".
			searchFragment.setOnCategoryItemClick((term, sourceId, sourceName) -> {
				ViewUtil.hideKeyboard(this);

				AsdaFragmentSwitcher fragmentSwitcher = 
						((AsdaActivity) mRootLayout.getContext()).getFragmentSwitcher();
				if (fragmentSwitcher != null) {
					Bundle args = new Bundle();
					args.putString(DIMENSION_ID, term.getDimensionId());
					args.putString(TAXONOMY_TYPE, term.getTaxonomyType());
					args.putString(CATEGORY_ID, term.getId());
					args.putString(TITLE, term.getResult());
					args.putBoolean(ARG_TAXONOMY, true);
					fragmentSwitcher.switchToFragment("shop", args);

					sendEACInteractionAnalytics(
							"Top Category",
							sourceId,
							sourceName,
							term.getResult() + " | " + term.getDimensionId());
				}
				return Unit.INSTANCE;
			});

			// The item is converted to a shelf item so "shop" opens its product details; the id is
			// "brand skuName | skuId".
			searchFragment.setOnProductsClick((item, sourceId, sourceName) -> {
				ViewUtil.hideKeyboard(this);

				AsdaFragmentSwitcher fragmentSwitcher =
						((AsdaActivity) mRootLayout.getContext()).getFragmentSwitcher();
				if (fragmentSwitcher != null) {
					Bundle args = new Bundle();
					args.putParcelable("product_details", Utils.convertToShelfItem(item));
					args.putBoolean("open_product_details", true);
					fragmentSwitcher.switchToFragment("shop", args);

					sendEACInteractionAnalytics(
							"Product Click",
							sourceId,
							sourceName,
							item.getBrand() + " " + item.getSkuName() + " | " + item.getSkuId());
				}
				return Unit.INSTANCE;
			});

			// Builds PromotionInfo.Data from the item's promo fields and the search term, then
			// opens "shop" with it; the analytics id uses the trimmed term.
			searchFragment.setOnPromoClick((item, term, sourceId, sourceName) -> {
				AsdaFragmentSwitcher fragmentSwitcher =
						((AsdaActivity) mRootLayout.getContext()).getFragmentSwitcher();
				if (fragmentSwitcher != null) {
					PromotionInfo.Data converted = new PromotionInfo.Data(
							item.getPromoId(),
							1,
							"",
							term,
							true,
							true,
							item.getPromoOfferTypeCode(),
							null,
							null,
							item.getPromoType());

					Bundle args = new Bundle();
					args.putSerializable("promotion", converted);
					fragmentSwitcher.switchToFragment("shop", args);

					sendEACInteractionAnalytics("Linksave", sourceId, sourceName,
							term.trim() + " | " + item.getPromoId());
				}
				return Unit.INSTANCE;
			});

			// initializedManager is the one captured when the fragment was created; the analytics
			// cart id becomes "" when the cart has no basketId.
			searchFragment.setOnTrolleyChange(event -> {
				if (initializedManager != null && initializedManager.getCart() != null) {
					String cartId = initializedManager.getCart().basketId != null ? initializedManager.getCart().basketId
							: "";
					AnalyticsConfig.INSTANCE.setCartId(cartId);
				}
				Tracker.get().trackEvent(event);
				return Unit.INSTANCE;
			});

			// Called when a logged-out user tries to change trolley quantity from a suggestion.
			searchFragment.setOnUserLoggedOut((item, position, partialSearchTerm, promotion) -> {
				onUserLoggedOut(item, position, partialSearchTerm, promotion);
				return Unit.INSTANCE;
			});
			isSearchFragmentAdded = true;
		}
	}

	/**
	 * profileId is "" unless the user is logged in and has a user view response; order and name
	 * carry the source id and source name.
	 */
	private void sendEACInteractionAnalytics(
			String action,
			String order,
			String name,
			String id
	) {
		final String profileId = Authentication.getInstance().isLoggedIn()
				&& Authentication.getInstance().getUserViewResponse() != null
				? Authentication.getInstance().getUserViewResponse().profileId : "";
		Tracker.get()
				.trackEvent(new EACInteractionsEvent(profileId, name, order, action, id));
	}

	/**
	 * Packs the item into args and routes through startOnTrolleyModify from "Search Overlay", so
	 * the add can continue after the access check.
	 */
	private void onUserLoggedOut(TypeAheadResult.Payload.AutoSuggestionItem item, int position,
			String partialSearchTerm, String promotion) {
		ItemQuantityController itemQuantityController = new ItemQuantityController(
				RestUtils.poundStringToBigDecimal(item.getPrice()),
				item.getAvgWeight(),
				item.getPricePerUOM(),
				StringExtensionsKt.parseFloat(item.getMaxQty(), 0.01f, 99),
				false);
		// Fields are joined with "^", e.g. term "mil", brand "X", name "Whole Milk", position 3,
		// sku "42" give "mil^X Whole Milk^3^42".
		String placement = partialSearchTerm + "^" + item.getBrand() + " " + item.getSkuName() +
				"^" + position + "^" + item.getSkuId();
		// Sale price when onSale is true; otherwise the regular price with a leading "£" stripped,
		// e.g. "£1.20" becomes "1.20".
		String adjustedPrice = item.getOnSale() != null && item.getOnSale()
				? item.getSalePrice() : StringsKt.removePrefix(item.getPrice(), "£");
		Bundle args = new Bundle();
		args.putInt("POSITION", position);
		args.putString("PARTIAL_SEARCH_TERM", partialSearchTerm);
		args.putString("PROMOTION", promotion);
		args.putString("SKU_NAME", item.getSkuName());
		args.putString("EAC_PLACEMENT", placement);
		args.putString("PRICE", adjustedPrice);
		args.putString("ids", item.getSkuId());
		args.putString("qtys", itemQuantityController.getItemQtyForCartAdd());

		// Redirect to add item to trolley
		RestrictedAccessUtilsKt.startOnTrolleyModify((Activity) getContext(),
				"Search Overlay",
				args
		);
	}

	/**
	 * Attaches the popup only when it is built, detached and the store sorts by hit, so repeated
	 * calls while it is shown do nothing.
	 */
	private void showFrequentSearchIfNeeded() {
		if (mFrequentSearchView != null
				&& mRootLayout != null
				&& mFrequentSearchView.getParent() == null
				&& mRecentSearchDB.isSortByHit()) {
			mRootLayout.addView(mFrequentSearchView);
			mFrequentSearchView.clearAnimation();
			mFrequentSearchAnimation.reset();
			mFrequentSearchScroll.scrollTo(0, 0);
			// The container stays hidden during the slide-in, then fades in once the slide ends.
			mFrequentSearchContainer.setVisibility(View.GONE);
			mFrequentSearchView.startAnimation(mFrequentSearchAnimation);
			mFrequentSearchAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// do nothing here
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mAlphaAnimation.reset();
					mFrequentSearchContainer.setVisibility(View.VISIBLE);
					mFrequentSearchContainer.clearAnimation();
					mFrequentSearchContainer.startAnimation(mAlphaAnimation);
					if (getContext() instanceof Activity) {
						((Activity) getContext())
								.getWindow()
								.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// do nothing here
				}
			});
		}
	}

	/**
	 * While expanded on phones, any width mode becomes EXACTLY at the given size, e.g. AT_MOST
	 * 1080 becomes EXACTLY 1080, so the view fills its parent's width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ensure width is measured as exactly match parent if not iconified, except on tablets
		if (!isIconified() && !mIsTablet) {
			int adjustedMeasureSpec = MeasureSpec.makeMeasureSpec(
					MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.EXACTLY);
			super.onMeasure(adjustedMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Only stores the listener; the handler registered on super in initialize calls it after its
	 * animation and popup setup.
	 */
	@Override
	public void setOnSearchClickListener(OnClickListener onClickListener) {
		mOnSearchClickListener = onClickListener;
	}

	/**
	 * The adapter is created on the first call and only has its recent-search source replaced
	 * afterwards; setupFrequentSearch re-checks the store's sort mode.
	 */
	public void setRecentSearchDB(RecentSearchDB recentSearchDB) {
		mRecentSearchDB = recentSearchDB;
		if (mAdapter == null) {
			mAdapter = new AsdaSearchResultAdapter(
					getContext(),
					new ShopSuggestionProvider(getContext()),
					recentSearchDB);
		} else {
			mAdapter.setRecentSearchesProvider(recentSearchDB);
		}
		setupFrequentSearch();
	}

	public void setSuggestionsProvider(SuggestionProvider<AsdaSearchData> suggestionProvider,
			RecentSearchDB recentSearchDB) {
		// Swaps the store and re-runs setupFrequentSearch.
		mRecentSearchDB = recentSearchDB;
		setupFrequentSearch();
	}

	public RecentSearchDB getRecentSearchDB() {
		return mRecentSearchDB;
	}

	@Override
	public void onActionViewCollapsed() {
		if (mSearchViewCollapsedEventListener != null) {
			mSearchViewCollapsedEventListener.onSearchViewCollapsed();
		}
		super.onActionViewCollapsed();
	}

	@Override
	public void onActionViewExpanded() {
		if (mOnSearchViewExpandedEventListener != null) {
			mOnSearchViewExpandedEventListener.onSearchViewExpanded();
		}

		// Null until initFrequentSearch has run; otherwise the frequent list is reloaded from the
		// store on every expansion.
		if (mFrequentSearchAdapter != null) {
			mFrequentSearchAdapter.update(mRecentSearchDB);
		}

		super.onActionViewExpanded();
	}

	@Override
	public void setSearchableInfo(SearchableInfo searchable) {
		super.setSearchableInfo(searchable);
		if (mSearchAutoComplete != null) {
			mSearchAutoComplete.setHint(R.string.search_bar_text);
		}
		// Re-runs setupFrequentSearch, since this can be called after the store is set.
		setupFrequentSearch();
	}

	public void setTextHint(String hint) {
		if (mSearchAutoComplete != null) {
			mSearchAutoComplete.setHint(hint);
		}
	}

	/**
	 * Left empty so no cursor adapter replaces the popup-based suggestions.
	 */
	@Override
	public void setSuggestionsAdapter(CursorAdapter adapter) {
		// no need to set suggestion adapter
	}

	public void setOnSuggestionClickListener(OnSuggestionClickListener listener) {
		mSuggestionClickListener = listener;
	}

	public void setOnSearchViewCollapsedEventListener(OnSearchViewCollapsedEventListener listener) {
		mSearchViewCollapsedEventListener = listener;
	}

	public void setOnSearchViewExpandedEventListener(OnSearchViewExpandedEventListener l) {
		this.mOnSearchViewExpandedEventListener = l;
	}

	/**
	 * Iconifies the view, then removes the fragment with commitAllowingStateLoss so removal does
	 * not throw after the activity state is saved; clearing the flag lets the next expansion add a
	 * fresh fragment.
	 */
	public void collapse() {
		// iconify the search view and remove the search fragment
		setIconified(true);
		setIconified(true);
		if (searchFragment != null && mRootLayout != null) {
			((AsdaActivity) mRootLayout.getContext())
					.getSupportFragmentManager()
					.beginTransaction()
					.remove(searchFragment)
					.commitAllowingStateLoss();

			isSearchFragmentAdded = false;
		}

		if (autoSuggestContainer != null) {
			autoSuggestContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when the fragment switcher's top fragment has the tag "maps"; false when there is
	 * no root layout or switcher.
	 */
	public boolean isMapFragment() {
		AsdaFragmentSwitcher switcher = mRootLayout != null ?
				((AsdaActivity) mRootLayout.getContext()).getFragmentSwitcher() : null;

		return switcher != null &&
				switcher.getTopFragment() != null &&
				"maps".equals(switcher.getTopFragment().getTag());
	}

	/**
	 * Expands from code, skipping the click handler's animation and SearchFragment setup.
	 */
	public void expand() {
		setIconified(false);
		showFrequentSearchIfNeeded();
		onActionViewExpanded();
	}

	public interface OnSuggestionClickListener {
		void onItemSelected(AsdaSearchData data);

		void onQuerySubmitted(String query);
	}

	public interface OnSearchViewCollapsedEventListener {
		void onSearchViewCollapsed();
	}

	public interface OnSearchViewExpandedEventListener {
		void onSearchViewExpanded();
	}

	/**
	 * Replaces the scan button's click listener and shows it only when isEnabled is true.
	 */
	public void enableScanButton(boolean isEnabled, OnClickListener onClickListener) {
		mScanButton.setOnClickListener(onClickListener);
		mScanButton.setVisibility(isEnabled ? VISIBLE : GONE);
	}
}
