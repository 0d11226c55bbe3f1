package com.zalmelix.android.app.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.view.SbaFirstItemViewHolder;
import com.zalmelix.android.admonetization.view.SbaLastItemViewHolder;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.BannerViewHolder;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.Iconography;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class ShelfListAdapter extends HeaderRecyclerViewAdapter {
	private final int mMode;

	private Context mContext;

	private final boolean mUseCustomHeader;

	private final boolean mUsesCardItems;

	private final int mListItemLayoutId;

	private Iconography mIconography;

	private String[] mShelfIds;

	private String[] mShelfNames;

	private String mCurrentShelfId;

	private String mCurrentShelfName;

	private int listType = 1;

	private String mSearchTerm = null;

	private String mPageName = null;

	private String mSearchResultsCount = null;

	private boolean firstCartAdd = true;

	private String mItemPosition = null;

	private boolean xmBanner = true;

	private boolean fillerItem = false;

	BannerViewHolder mBannerViewHolder;

	private ViewInterface.ListStateProvider mListStateProvider;

	private ViewInterface.OnShelfItemClickListener mOnItemClickListener;

	private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;

	private boolean mItemsEnabled = true;

	/**
	 * Weak keys let entries drop out once their views are no longer referenced elsewhere.
	 */
	private final WeakHashMap<View, RecyclerView.ViewHolder> mViewHolders = new WeakHashMap<>();

	/**
	 * Keyed weakly by view for the same reason, so pending overlay callbacks do not keep views
	 * alive.
	 */
	private final WeakHashMap<View, Runnable> mHideIconographyOverlayCallbacks = new WeakHashMap<>();

	public List<Merchandising.Banner> mSbaBanners = new ArrayList<>();

	private String mCategoryMerchandising;

	private CXOHelper mCXOHelper = new CXOHelper();

	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	/**
	 * -1 means no sticky header is shown. The observer only does work when this is set.
	 */
	private int mCurrentHeaderIndex = -1;

	private ViewGroup mListViewContainer;

	private View mCurrentStickyHeaderView;

	private final LinkedList<Runnable> mPendingViewActions = new LinkedList<>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Runs queued view actions in order on each pass. An exception ends the pass, so any actions
	 * still queued wait for the next post of this runnable.
	 */
	private final Runnable mProcessPendingViewActions = () -> {
		try {
			while (!mPendingViewActions.isEmpty()) {
				mPendingViewActions.removeFirst().run();
			}
		} catch (Exception e) {
			Log.w("ShelfListAdapter", e);
		}
	};

	private final NetworkCallback<FavoritesUpdateResponse> mFavToggleResponseListener = new NetworkCallback<FavoritesUpdateResponse>() {
		@Override
		public void onFailure(final Integer errorCode, final FavoritesUpdateResponse response) {
			// 90002: no connectivity
			if (errorCode != null && errorCode == 90002) {
				DialogHelper.displayErrorDialog(R.string.connectivity_error, mContext,
						"Shelf");
			} else {
				// Every other failure, including a null error code, gets the generic error dialog.
				DialogHelper.displayErrorDialog(R.string.oops_error, mContext, "Shelf");
			}
		}

		@Override
		public void onSuccess(final FavoritesUpdateResponse response) {

		}
	};

	private final Callback<Iconography> mIconographyCallback = new Callback<Iconography>() {
		@Override
		protected void onFinished(Iconography result) {
			mIconography = result;

			// Posting to the main looper keeps the refresh on the UI thread, whichever thread
			// delivers the result.
			mHandler.post(() -> notifyDataSetChanged());
		}


	};

	/**
	 * After a full data change the old sticky header may no longer match its row, so it is removed
	 * and worked out again.
	 */
	private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {

		@Override
		public void onChanged() {
			super.onChanged();
			if (mCurrentHeaderIndex != -1) {
				removeView(mListViewContainer, mCurrentStickyHeaderView);
				mCurrentStickyHeaderView = null;
				mCurrentHeaderIndex = -1;
				// Posted so the first visible position is read after the current change has been
				// handled, not during it.
				mHandler.post(() -> {
					if (mListStateProvider != null) {
						updateStickyHeader(mListStateProvider.getFirstVisiblePosition());
					}
				});
			}
		}
	};

	private boolean mIsObserverRegistered = false;

	private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {

			final RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
			// The adapter position includes header rows, so it is translated before indexing the
			// items.
			final ShelfListItem item = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));

			if (item == null) {
				return;
			}

			switch (view.getId()) {
				case R.id.shelf_item_title:
				case R.id.shelf_product_image:
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onShelfItemClicked(item, viewHolder);
						new AdTrackingServiceQuery().bannerNativeEvent(item,mCategoryMerchandising,"fp");
					}

					// sponsored brand item: report the click on its banner
					if (item.type == 20 && mSbaBanners.size() > translatePositionToBase(viewHolder.getAdapterPosition())) {
						new AdTrackingServiceQuery().sendBannerClickEvent(mSbaBanners.get(translatePositionToBase(viewHolder.getAdapterPosition())));
					}
					if (item.isSponsoredItem && item.clickUrl != null)
						AsdaServiceFactory.get().sendClickEvent(item.clickUrl);
					break;
				case R.id.add_button_cart:
					onAddButtonClick((ShelfItemViewHolder) viewHolder, item, false, view);
					break;
				case R.id.confirm_delete_button:
					// Only deletes when the confirm button is actually shown. This stops a stray
					// click on a hidden button from removing the item.
					if (view.getVisibility() == View.VISIBLE) {
						deleteItem(item);
					}
					break;
				case R.id.merchandising_view:
					if (mOnMerchandisingClickListener != null) {
						ImageView imageView = ((MerchandisingViewHolder) viewHolder).imageView;
						mOnMerchandisingClickListener.onMerchandisingClicked(item.banner, imageView);
					}
					break;
				case R.id.cart_item_recipe_info:
					showAssociatedRecipesDialog(item);

					break;
				case R.id.tv_find_nearest_store:
					ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getStoreLocatorUrl(mContext),mContext,"ShelfListAdapter");
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Returns false when the long click is not handled, so the view's default long-click handling
	 * still runs.
	 */
	private final View.OnLongClickListener mItemLongClickListener = view -> {
		final RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
		final ShelfListItem item = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));

		if (item == null) {
			return false;
		}

		switch (view.getId()) {
			case R.id.add_button_cart:
				return onAddButtonLongClick((ShelfItemViewHolder) viewHolder, item, view);

			default:
				break;
		}

		return false;
	};


	private final View.OnClickListener mSbaItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			BaseViewHolder holder = (BaseViewHolder) view.getTag();
			// Unlike the item listeners, this indexes the banners by the raw adapter position,
			// without translating for headers.
			if (holder.getAdapterPosition() < mSbaBanners.size()) {
				Merchandising.Banner banner = mSbaBanners.get(holder.getAdapterPosition());
				switch (view.getId()) {
					case R.id.sba_shop_the_brand_image:
					case R.id.sba_shop_all_button:
					case R.id.sba_shop_the_brand:
						// Each holder type exposes its own image view, so the click is forwarded
						// through whichever holder type matched.
						if (mOnMerchandisingClickListener != null && holder instanceof SbaFirstItemViewHolder) {
							SbaFirstItemViewHolder sbaHolder = (SbaFirstItemViewHolder) holder;
							mOnMerchandisingClickListener.onMerchandisingClicked(banner, sbaHolder.getSbaImageView());
						}
						if (mOnMerchandisingClickListener != null && holder instanceof SbaLastItemViewHolder) {
							SbaLastItemViewHolder sbaHolder = (SbaLastItemViewHolder) holder;
							mOnMerchandisingClickListener.onMerchandisingClicked(banner, sbaHolder.getSbaImageView());
						}
						break;
					default:
						break;
				}
			}

		}
	};

	public ShelfListAdapter(Context context, boolean specialOffers, BannerViewHolder bannerViewHolder) {
		init(context, specialOffers);
		// Card items are always used with this constructor, and there are no shelf ids or names.
		mUsesCardItems = true;
		mUseCustomHeader = false;
		mListItemLayoutId = R.layout.shelf_list_card;
		// single shelf
		mMode = 1;
		this.mBannerViewHolder = bannerViewHolder;
	}

	public ShelfListAdapter(Context context, boolean specialOffers, String[] shelfIds, String[] shelfNames, boolean horizontal) {
		init(context, specialOffers);
		mUseCustomHeader = false;
		mUsesCardItems = true;
		// The horizontal card layout is used only on tablets that ask for it. Everything else gets
		// the standard card.
		mListItemLayoutId = RestUtils.isTablet(context) && horizontal ? R.layout.shelf_list_card_horizontal
				: R.layout.shelf_list_card;
		// multiple shelves get the carousel mode, otherwise a single shelf
		mMode = shelfIds.length > 1 ? 2 : 1;
		this.mShelfIds = shelfIds;
		this.mShelfNames = shelfNames;
		// Requires a non-empty shelfIds array; an empty one throws here. shelfNames may be null or
		// empty, and then the current name stays null.
		mCurrentShelfId = shelfIds[0];
		mCurrentShelfName = shelfNames != null && shelfNames.length > 0 ? shelfNames[0] : null;
	}

	public static class MerchandisingViewHolder extends BaseViewHolder {
		public final ImageView imageView;

		public MerchandisingViewHolder(View view, int type) {
			super(view, type);
			this.imageView = (ImageView) com.zalmelix.android.utils.view.ViewUtil.findViewById(view, R.id.merchandising_view);
		}
	}

}
