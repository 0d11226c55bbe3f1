package com.zalmelix.android.app.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.view.SbaFirstItemViewHolder;
import com.zalmelix.android.admonetization.view.SbaLastItemViewHolder;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.Iconography;
import com.zalmelix.android.restapi.service.data.Cart;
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

	public List<Merchandising.Banner> mSbaBanners = new ArrayList<>();
	private ArrayList<ShelfListItem> mShelfListItems = new ArrayList<>();

	private int listType = 1;
	private final int		mMode;

	private Context mContext;
	private String	mSearchTerm = null;
	private View mCurrentStickyHeaderView;
	private ViewGroup mListViewContainer;
	private String mCategoryMerchandising;
	private String mPageName = null;
	private String mSearchResultsCount = null;
	private Iconography			mIconography;
	private ViewInterface.ListStateProvider mListStateProvider;
	private ViewInterface.OnShelfItemClickListener mOnItemClickListener;
	private boolean firstCartAdd = true;
	private String mItemPosition = null;
	private boolean xmBanner = true;
	private int mCurrentHeaderIndex = -1;

	private boolean mIsObserverRegistered = false;
	private final int  mListItemLayoutId;
	private boolean mReachedEndOfItems;
	private boolean fillerItem = false;
	private final boolean mUsesCardItems;
	private final boolean mUseCustomHeader;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final WeakHashMap<View,RecyclerView.ViewHolder> mViewHolders = new WeakHashMap<>();
	private final WeakHashMap<View,Runnable>					mHideIconographyOverlayCallbacks = new WeakHashMap<>();

	private boolean mShowDepartmentNames;

	@NonNull
    private CXOHelper mCXOHelper = new CXOHelper();
	private boolean mItemsEnabled = true;
	private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;
	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	private final LinkedList<Runnable> mPendingViewActions = new LinkedList<>();

	// Runs the queued view actions in order until the queue is empty
	private final Runnable mProcessPendingViewActions = () -> {
		try {
			// The whole queue is drained in one pass, so actions queued while it runs are also
			// executed before it returns.
			while (!mPendingViewActions.isEmpty()) {
				mPendingViewActions.removeFirst().run();
			}
		} catch (Exception e) {
			Log.w("ShelfListAdapter", e);
		}
	};

	private final NetworkCallback<FavoritesUpdateResponse> mFavToggleResponseListener = new NetworkCallback<FavoritesUpdateResponse>() {
		@Override
		public void onFailure(Integer errorCode, FavoritesUpdateResponse response) {
			if (errorCode != null && errorCode.intValue() == 90002) {
				DialogHelper.displayErrorDialog(R.string.connectivity_error, mContext, "Shelf");
			} else {
				DialogHelper.displayErrorDialog(R.string.oops_error, mContext, "Shelf");
			}
		}

		@Override
		public void onSuccess(FavoritesUpdateResponse response) {
		}
	};

	private final Callback<Iconography> mIconographyCallback = new Callback<Iconography>() {
		@Override
		protected void onFinished(Iconography iconography) {
			mIconography = iconography;
			// The callback may finish off the main thread, so the refresh is posted to the
			// main-looper handler.
			mHandler.post(() -> ShelfListAdapter.this.notifyDataSetChanged());
		}
	};

	// Drops the sticky header whenever the data changes and rebuilds it for the first visible row
	private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			// Only acts when a sticky header is showing; -1 means none is attached.
			if (mCurrentHeaderIndex != -1) {
				removeView(mListViewContainer, mCurrentStickyHeaderView);
				mCurrentStickyHeaderView = null;
				mCurrentHeaderIndex = -1;
				// The header is rebuilt after the change has been applied, for whatever row is
				// then first visible.
				mHandler.post(() -> {
					if (mListStateProvider != null) {
						updateStickyHeader(mListStateProvider.getFirstVisiblePosition());
					}
				});
			}
		}
	};

	private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();

			// The adapter position counts header rows, so it is translated to a base position
			// before the item lookup.
			final ShelfListItem item = getItem(translatePositionToBase(holder.getAdapterPosition()));

			// don't allow taps on headers
			if (item == null)
				return;

			switch (v.getId()) {
				case R.id.add_button_cart:
					onAddButtonClick((ShelfItemViewHolder) holder, item, false, v);
					return;
				case R.id.confirm_delete_button:
					// The delete button only deletes while it is visible, so a tap on a hidden
					// button does nothing.
					if(v.getVisibility() == View.VISIBLE) {
						deleteItem(item);
					}
					return;
				case R.id.merchandising_view:
					if (mOnMerchandisingClickListener != null)
						mOnMerchandisingClickListener.onMerchandisingClicked(item.banner,
								((MerchandisingViewHolder) holder).imageView);
					return;
				case R.id.shelf_item_title:
				case R.id.shelf_product_image:
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onShelfItemClicked(item, holder);
						// Triggering ad event for banner and native
						AdTrackingServiceQuery eventQuery = new AdTrackingServiceQuery();
						eventQuery.bannerNativeEvent(item,mCategoryMerchandising,"fp");
					}
					// The banner list is indexed by the same base position as the items, and the
					// size check keeps the lookup in range when there are fewer banners than
					// items.
					if (item.type == 20
							&& mSbaBanners.size() > translatePositionToBase(holder.getAdapterPosition())) {
						// Sending banner click event to sba click tracker url
						AdTrackingServiceQuery eventQueryUrl = new AdTrackingServiceQuery();
						eventQueryUrl.sendBannerClickEvent(mSbaBanners.get(translatePositionToBase(holder.getAdapterPosition())));
					}
					// Only sponsored items that have a click URL send a click event.
					if (item.isSponsoredItem && item.clickUrl != null) {
						AsdaServiceFactory.get().sendClickEvent(item.clickUrl);
					}
					return;

				case R.id.cart_item_recipe_info:
					showAssociatedRecipesDialog(item);
					return;
				case R.id.tv_find_nearest_store:
					ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getStoreLocatorUrl(mContext),mContext,"ShelfListAdapter");
					return;
				default:
					return;
			}
		}
	};

	private final View.OnLongClickListener      mItemLongClickListener = v -> {
		RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
		// Uses the same header-aware position translation as the click listener; a null item means
		// the row is a header.
		final ShelfListItem item = getItem(translatePositionToBase(holder.getAdapterPosition()));
		// don't allow long taps on headers
		if (item == null)
			return false;
		switch (v.getId()) {
			case R.id.add_button_cart:
				return onAddButtonLongClick((ShelfItemViewHolder) holder, item, v);

			default:
				return false;
		}

	};

	private final View.OnClickListener mSbaItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			HeaderRecyclerViewAdapter.BaseViewHolder sbaHolder = (HeaderRecyclerViewAdapter.BaseViewHolder) view.getTag();
			// Here the raw adapter position indexes the banner list, and taps beyond the last
			// banner are ignored.
			if(sbaHolder.getAdapterPosition()<mSbaBanners.size()){
				Merchandising.Banner bannner = mSbaBanners.get(sbaHolder.getAdapterPosition());
				switch (view.getId()) {
					case R.id.sba_shop_the_brand_image:
					case R.id.sba_shop_the_brand:
					case R.id.sba_shop_all_button:
						// Both first and last SBA holders expose an image view, so each type is
						// checked and cast on its own.
						if (mOnMerchandisingClickListener != null && sbaHolder instanceof SbaFirstItemViewHolder)
							mOnMerchandisingClickListener
									.onMerchandisingClicked(bannner, ((SbaFirstItemViewHolder)
											sbaHolder).getSbaImageView());
						if (mOnMerchandisingClickListener != null && sbaHolder instanceof SbaLastItemViewHolder)
							mOnMerchandisingClickListener
									.onMerchandisingClicked(bannner, ((SbaLastItemViewHolder)
											sbaHolder).getSbaImageView());
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Cart mode: the items come from the cart, and the list is marked as complete, so no further
	 * pages are expected.
	 */
	public ShelfListAdapter(Context context, ArrayList<Cart.CartItem> cart, boolean showDepartmentNames) {
		init(context, false);
		mUsesCardItems = false;
		mUseCustomHeader = false;
		mListItemLayoutId = R.layout.cart_list_item;
		mMode = 4;
		mShowDepartmentNames = showDepartmentNames;
		setCartItems(cart,showDepartmentNames);
		mReachedEndOfItems = true;
	}

	public ShelfListAdapter(Context context, List<Merchandising.Banner> sbaBanners, int listItemLayoutId,
			ViewInterface.OnMerchandisingClickListener onMerchandisingClickListener) {
		init(context, false);
		mUseCustomHeader = false;
		mUsesCardItems = false;
		// This list is kept as given and also indexes banner clicks, while the item list below
		// skips banners with no product. After such a skip the two lists no longer line up by
		// position.
		mSbaBanners = sbaBanners;
		// Only banners carrying a product become list items
		ArrayList<ShelfListItem> items = new ArrayList<>();
		for (Merchandising.Banner banner : sbaBanners) {
			if (banner.bannerItem != null) {
				items.add(banner.bannerItem);
			}
		}
		mShelfListItems = items;
		mListItemLayoutId = listItemLayoutId;
		mOnMerchandisingClickListener = onMerchandisingClickListener;
		// Banner mode: like cart mode, everything is loaded up front, so the end of the items is
		// already reached.
		mMode = 3;
		mReachedEndOfItems = true;
	}

	public static class MerchandisingViewHolder extends BaseViewHolder {
		public final ImageView imageView;

		public MerchandisingViewHolder(final View rowView, final int merchandisingType) {
			super(rowView, merchandisingType);
			imageView = (ImageView) com.zalmelix.android.utils.view.ViewUtil.findViewById(rowView, R.id.merchandising_view);
		}
	}
}
