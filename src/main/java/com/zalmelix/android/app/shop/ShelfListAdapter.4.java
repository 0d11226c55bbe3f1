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
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.NetworkCallback;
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
    private final int mListItemLayoutId;
    private final boolean mUsesCardItems;
    private final boolean mUseCustomHeader;

    private final int mMode;
    private int mActiveSort;
    private Iconography mIconography;
    private int listType = 1;
    private Context mContext;


    public List<Merchandising.Banner> mSbaBanners = new ArrayList<>();

    private ViewInterface.ListStateProvider mListStateProvider;
    private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;
    private String previousSearchTerm = "";
    private String searchType = "";

    public static class MerchandisingViewHolder extends BaseViewHolder {
        public final ImageView imageView;

        public MerchandisingViewHolder(View view, int viewType) {
            super(view, viewType);
            this.imageView = (ImageView) com.zalmelix.android.utils.view.ViewUtil.findViewById(view, R.id.merchandising_view);
        }

    }

    private ViewInterface.OnShelfItemClickListener mOnItemClickListener;
    private View mCurrentStickyHeaderView;
    private ViewGroup mListViewContainer;
    private boolean mIsObserverRegistered = false;
    private String mSearchTerm = null;
    private String mPageName = null;
    private String mSearchResultsCount = null;
    private boolean firstCartAdd = true;

    private String mCategoryMerchandising;

    private String mItemPosition = null;
    private boolean xmBanner = true;
    private boolean fillerItem = false;
    private boolean mItemsEnabled = true;
    private final WeakHashMap<View, RecyclerView.ViewHolder> mViewHolders = new WeakHashMap<>();
    private final WeakHashMap<View, Runnable> mHideIconographyOverlayCallbacks = new WeakHashMap<>();
    private CXOHelper mCXOHelper = new CXOHelper();

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private int mCurrentHeaderIndex = -1;
    private final LinkedList<Runnable> mPendingViewActions = new LinkedList<>();

    /**
     * Runs queued view actions in order, oldest first. Each action is removed before it runs, so
     * one that throws is not retried. The exception is logged and ends this pass, and anything
     * still queued waits for the next run.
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


    /**
     * The response of a favourite toggle is not used on success. Only failures reach the user, as
     * an error dialog shown with mContext.
     */
    private final NetworkCallback<FavoritesUpdateResponse> mFavToggleResponseListener = new NetworkCallback<FavoritesUpdateResponse>() {
        public void onFailure(Integer errorCode, FavoritesUpdateResponse favoritesUpdateResponse) {
            // Error code 90002 gets the connectivity message; any other code, or a null code, gets
            // the generic error message.
            if (errorCode != null && errorCode.intValue() == 90002) {
                DialogHelper.displayErrorDialog(R.string.connectivity_error, mContext, "Shelf");
            } else {
                DialogHelper.displayErrorDialog(R.string.oops_error, mContext, "Shelf");
            }
        }

        public void onSuccess(FavoritesUpdateResponse favoritesUpdateResponse) {
        }
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Callback<Iconography> mIconographyCallback = new Callback<Iconography>() {
        // The callback may finish off the main thread. The field is stored directly, but the
        // refresh is posted to the main-looper handler, because notifyDataSetChanged must run on
        // the UI thread.
        protected void onFinished(Iconography iconography) {
            mIconography = iconography;
            mHandler.post(() -> notifyDataSetChanged());
        }
    };

    /**
     * A full data change can leave the sticky header pointing at a row that moved or no longer
     * exists. So the current header view is removed and the index reset to -1. The header is
     * rebuilt on a later main-thread pass, after the list has laid out its new data, from whatever
     * row is then first visible.
     */
    private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        public void onChanged() {
            super.onChanged();
            // A value of -1 means no sticky header is showing, so there is nothing to tear down.
            if (mCurrentHeaderIndex != -1) {
                removeView(mListViewContainer, mCurrentStickyHeaderView);
                mCurrentStickyHeaderView = null;
                mCurrentHeaderIndex = -1;
                mHandler.post(() -> {
                    if (mListStateProvider!= null) {
                        updateStickyHeader(mListStateProvider.getFirstVisiblePosition());
                    }
                });
            }
        }
    };

    /**
     * Child views carry their ViewHolder as the view tag. The adapter position is translated to a
     * base position so header rows are not counted before looking up the item. A null item, such
     * as a stale or header position, ignores the click.
     */
    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
            ShelfListItem item = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
            if (item != null) {
                int viewId = view.getId();
                if (viewId != R.id.add_button_cart) {
                    if (viewId != R.id.confirm_delete_button) {
                        switch (viewId) {
                            case R.id.cart_item_recipe_info:
                                showAssociatedRecipesDialog(item);
                                return;

                            case R.id.merchandising_view:
                                if (mOnMerchandisingClickListener != null) {
                                    mOnMerchandisingClickListener.onMerchandisingClicked(item.banner, ((MerchandisingViewHolder) viewHolder).imageView);
                                }
                                return;

                            case R.id.shelf_item_title:
                            case R.id.shelf_product_image:
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onShelfItemClicked(item, viewHolder);
                                    new AdTrackingServiceQuery().bannerNativeEvent(item, mCategoryMerchandising, "fp");
                                }
                                // SBA banner click tracking uses the base position as an index
                                // into mSbaBanners. The size check skips tracking when there is no
                                // banner at that index. For example, with 2 banners, base position
                                // 3 sends nothing.
                                if (item.type == 20 && mSbaBanners.size() > translatePositionToBase(viewHolder.getAdapterPosition())) {
                                    new AdTrackingServiceQuery().sendBannerClickEvent(mSbaBanners.get(translatePositionToBase(viewHolder.getAdapterPosition())));
                                }
                                // Sponsored items also report their click URL. Both branches
                                // return, so the click handling ends here either way.
                                if (item.isSponsoredItem && item.clickUrl != null) {
                                    AsdaServiceFactory.get().sendClickEvent(item.clickUrl);
                                    return;
                                }
                                return;
                            case R.id.tv_find_nearest_store:
                                ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getStoreLocatorUrl(mContext), mContext, "ShelfListAdapter");
                                return;
                        }
                    } else if (view.getVisibility() == 0) {
                        deleteItem(item);
                    }
                } else {
                    onAddButtonClick((ShelfItemViewHolder) viewHolder, item, false, view);
                }
            }
        }
    };

    /**
     * A long press is handled only on the add-to-cart button. Returning false for other views, or
     * for a missing item, lets the event carry on unconsumed.
     */
    private final View.OnLongClickListener mItemLongClickListener = view -> {
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
        ShelfListItem item = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
        if (item == null) {
            return false;
        }
        if (view.getId() != R.id.add_button_cart) {
            return false;
        }
        return onAddButtonLongClick((ShelfItemViewHolder) viewHolder, item, view);
    };

    /**
     * Unlike item clicks, SBA clicks index mSbaBanners with the raw adapter position, without
     * translating it. The bounds check drops clicks beyond the banner list. Only the shop-all and
     * shop-the-brand views open the banner, and only first and last SBA holders supply an image
     * view.
     */
    private final View.OnClickListener mSbaItemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) view.getTag();
            if (baseViewHolder.getAdapterPosition() < mSbaBanners.size()) {
                Merchandising.Banner banner = mSbaBanners.get(baseViewHolder.getAdapterPosition());
                int viewId = view.getId();
                if (viewId != R.id.sba_shop_all_button && viewId != R.id.sba_shop_the_brand && viewId != R.id.sba_shop_the_brand_image) {
                    return;
                }
                if (mOnMerchandisingClickListener != null && baseViewHolder instanceof SbaFirstItemViewHolder) {
                    mOnMerchandisingClickListener.onMerchandisingClicked(banner, ((SbaFirstItemViewHolder) baseViewHolder).getSbaImageView());
                }
                if (mOnMerchandisingClickListener != null && baseViewHolder instanceof SbaLastItemViewHolder) {
                    mOnMerchandisingClickListener.onMerchandisingClicked(banner, ((SbaLastItemViewHolder) baseViewHolder).getSbaImageView());
                }
            }
        }
    };

    /**
     * This constructor always uses mode 1 with card layouts and no custom header. mActiveSort
     * keeps its default of 0, and no merchandising listener is set.
     */
    public ShelfListAdapter(Context context, boolean specialOffers) {
        init(context, specialOffers);
        mUsesCardItems = true;
        mUseCustomHeader = false;
        mListItemLayoutId = R.layout.shelf_list_card;
        mMode = 1;
    }

    /**
     * This constructor takes the mode and the previous search context from the caller. The search
     * term and search type are stored as given, including null.
     */
    public ShelfListAdapter(Context context, boolean specialOffers, int mode, ViewInterface.OnMerchandisingClickListener onMerchandisingClickListener, String previousSearchTerm, String searchType) {
        init(context, specialOffers);
        mUsesCardItems = true;
        mUseCustomHeader = false;
        mListItemLayoutId = R.layout.shelf_list_card;
        mMode = mode;
        mActiveSort = 0;
        mOnMerchandisingClickListener = onMerchandisingClickListener;
        this.previousSearchTerm = previousSearchTerm;
        this.searchType = searchType;
    }
}
