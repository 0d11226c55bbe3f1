/*
 * Base fragment that wires an expandable search view in the host activity's action bar. onAttach
 * records whether barcode scanning is possible. onStart, when the host is an AsdaActivity, finds
 * the search view in the action bar's custom view, builds a ShopSearch from its recent-search
 * store, and installs the suggestion sources, searchable info, scan button and listeners.
 * Suggestion picks and submitted queries both go through onSearchRequested, which collapses the
 * view. Back, the home button and onStop also collapse it. Expanding broadcasts the state at once,
 * while closing broadcasts it after a 200 ms delay that a quick re-expand cancels.
 */
package com.zalmelix.android.app.view;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.shop.BarcodeScanActivity;
import com.zalmelix.android.app.shop.ShopSearch;
import com.zalmelix.android.app.shop.ShopSuggestionProvider;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.interfaces.Searchable;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.search.data.RecentSearchDB;
import com.zalmelix.android.search.view.SearchViewStateChange;
import com.zalmelix.android.utils.view.ViewUtil;

/**
 * Base class for fragment using {@link ShopSearch} functionality, providing
 * a search view.
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public abstract class SearchableFragment extends FeaturedFragment implements Searchable {
	public static final String TAG = "SearchableFragment";

	/**
	 * Set in onAttach, which runs before onStart reads it to decide whether the scan button is
	 * enabled.
	 */
	private boolean mScanPossible;

	protected ShopSearch mShopSearch;
	protected AsdaDrawerToggle mDrawerToggle;
	protected ExtendedSearchView mSearchBar;

	private final Handler mHandler = new Handler();
	/**
	 * Posted with a delay when the search view closes, and removed when it expands. This way a
	 * close quickly followed by a reopen never broadcasts the closed state.
	 */
	private final Runnable mOnCloseSearchViewRunnable = () -> SearchViewStateChange.INSTANCE.broadcast(getActivity(), false);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		mScanPossible = BarcodeScanActivity.canScanBarcode(context);
	}

	@Override
	public void onStart() {
		// Set up the search bar in the hosting activity's action bar
		if (getActivity() instanceof AsdaActivity) {
			AsdaActivity asdaActivity = (AsdaActivity) this.getActivity();
			setActionBar(asdaActivity.getSupportActionBar(), asdaActivity.getDrawerToggle());
		}

		// The search bar is configured before the superclass start logic runs.
		super.onStart();
	}
	public void setActionBar(ActionBar actionBar, AsdaDrawerToggle drawerToggle) {
		// Registers AsdaActivity as the searchable component for the system search configuration.
		setActionBar(actionBar, drawerToggle, AsdaActivity.class, mScanPossible);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstance) {
		super.onActivityCreated(savedInstance);

		// Runs only when state is being restored and no search bar is bound yet, inside an
		// AsdaActivity.
		if (savedInstance != null && mSearchBar == null && isInMainActivity()) {
			// Clear search input & collapse search view after title bar changes
			AsdaActivity asdaActivity = (AsdaActivity) getActivity();
			mSearchBar = (ExtendedSearchView) ViewUtil.findViewById(asdaActivity.getSupportActionBar().getCustomView(), R.id.action_search);
			// After 100 ms the view is collapsed and cleared, the home-as-up arrow is swapped back
			// for the drawer indicator, and search mode is ended.
			mSearchBar.postDelayed(() -> {
				mSearchBar.setIconified(true); // Called twice on purpose
				mSearchBar.setIconified(true);
				mSearchBar.clearFocus();
				asdaActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				asdaActivity.getDrawerToggle().setDrawerIndicatorEnabled(true);
				finishSearchAction();
			}, 100L);
		}
	}

	public void setActionBar(ActionBar actionBar, AsdaDrawerToggle drawerToggle, Class activityClass, boolean canScan) {
		mDrawerToggle = drawerToggle;
		// If the view is already inflated, set the search bar parameters.
		View customView = actionBar.getCustomView();
		// Without a custom view nothing is configured and mSearchBar stays null. The null checks
		// in the other methods make them no-ops in that case.
		if (null != customView) {
			// The search bar and ShopSearch are bound only once, while providers and listeners
			// below are re-registered on every call.
			if (mSearchBar == null) {
				mSearchBar = (ExtendedSearchView) ViewUtil.findViewById(customView, R.id.action_search);
				mShopSearch = new ShopSearch(mSearchBar.getRecentSearchDB());
			}

			// Get the Searchable
			final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

			// A new RecentSearchDB named "recent_product_searches" is created on each call as the
			// recent-search source.
			mSearchBar.setSuggestionsProvider(new ShopSuggestionProvider(getActivity()), new RecentSearchDB(getActivity(), "recent_product_searches"));
			mSearchBar.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(getActivity().getApplicationContext(), activityClass)));
			mSearchBar.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The drawer indicator is hidden while the query field has focus and restored
					// when it loses focus.
					if (mDrawerToggle != null)
						mDrawerToggle.setDrawerIndicatorEnabled(!hasFocus);
				}
			});
			mSearchBar.enableScanButton(canScan, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the scanner with request code 1001 and collapses the search view
					// while the scan runs.
					BarcodeScanActivity.start(getActivity(), 1001);
					finishSearchAction();
				}
			});

			mSearchBar.setOnSuggestionClickListener(new ExtendedSearchView.OnSuggestionClickListener() {
				@Override
				public void onItemSelected(AsdaSearchData search) {
					onSearchRequested(search);
				}

				@Override
				public void onQuerySubmitted(String query) {
					// A typed query is wrapped as an exact search, so both kinds of request reach
					// the same onSearchRequested path.
					onSearchRequested(new AsdaSearchData(query, SearchData.SearchType.SEARCH_TYPE_EXACT, null));
				}
			});

			if (isInMainActivity()) {
				this.mSearchBar.setOnCloseListener(() -> {
					// when going "back" from a search request we should switch to the
					// non expanded search view
					actionBar.setDisplayHomeAsUpEnabled(false);

					// Example: closing and reopening within 200 ms removes the pending runnable in
					// the expand listener, so only the expanded broadcast is sent.
					mHandler.removeCallbacks(mOnCloseSearchViewRunnable);
					mHandler.postDelayed(mOnCloseSearchViewRunnable, 200);
					// Returning false lets the search view handle the close itself
					return false;
				});
				this.mSearchBar.setOnSearchViewExpandedEventListener(() -> {
					actionBar.setDisplayHomeAsUpEnabled(true);

					mHandler.removeCallbacks(mOnCloseSearchViewRunnable);
					SearchViewStateChange.INSTANCE.broadcast(getActivity(), true);
				});
			}
		}
	}

	public void finishSearchAction() {
		if (mSearchBar != null)
			mSearchBar.collapse();
		if (mDrawerToggle != null)
			mDrawerToggle.setDrawerIndicatorEnabled(true);
	}

	private boolean isInMainActivity() {
		return this.getActivity() instanceof AsdaActivity;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button collapses the search view when it is expanded
		if (item.getItemId() == android.R.id.home) {
			if (mSearchBar != null) {
				// The home press is consumed only while the search view is expanded; otherwise it
				// falls through to the superclass.
				if (!mSearchBar.isIconified()) {
					finishSearchAction();
					return true;
				}
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Consumes the back press by collapsing the search view if it is expanded,
	 * otherwise defers to the superclass.
	 */
	@Override
	public boolean onBackPressed() {
		if (mSearchBar != null) {
			if (!mSearchBar.isIconified()) {
				finishSearchAction();
				return true;
			}
		}
		return super.onBackPressed();
	}

	@Override
	public void onSearchRequested(AsdaSearchData data) {
		// Every search request collapses the search view and closes the cart before any subclass
		// handling.
		finishSearchAction();

		if (null != mDrawerToggle)
			mDrawerToggle.closeCart();
	}

	public void onScanResult(int requestCode, int resultCode, Intent data) {
		// Does nothing before the fragment is attached, or before setActionBar has created the
		// ShopSearch.
		if (getActivity() != null && mShopSearch != null) {
			try {
				// Exceptions are logged and swallowed, so a failure while handling a scan result
				// does not crash the host.
				mShopSearch.onScanResult(getActivity(), this, resultCode, data);
			} catch (Exception e) {
				Log.w(TAG, "Error in onScanResult", e);
			}
		}
	}

	public void onVoiceSearch(Intent data) {
		if (getActivity() != null && mShopSearch != null) {
			try {
				mShopSearch.onVoiceSearchResult(getActivity(), this, data);
			} catch (Exception e) {
				Log.w(TAG, "Error in onVoiceSearch", e);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// The view is collapsed on every stop, so the fragment always returns with the search
		// closed.
		finishSearchAction();
	}
	
	public boolean onSystemSearchRequested() {
		if (mSearchBar != null) {
			// Expands only a collapsed view. It returns false when the view is already open or not
			// bound, leaving the request to the caller.
			if (mSearchBar.isIconified()) {
				mSearchBar.setIconified(false);
				return true;
			}
		}

		return false;
	}
}
