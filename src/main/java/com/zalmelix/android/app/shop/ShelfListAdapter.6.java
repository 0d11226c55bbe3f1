package com.zalmelix.android.app.shop;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.view.SbaFirstItemViewHolder;
import com.zalmelix.android.admonetization.view.SbaLastItemViewHolder;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.constants.module.ApplicationComponent;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.BannerViewHolder;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.base.core.view.QuantityPopupController;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.Iconography;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class ShelfListAdapter extends HeaderRecyclerViewAdapter {

    public static class UnfoundBarcodeViewHolder extends BaseViewHolder {
        public final TextView title;

        public UnfoundBarcodeViewHolder(View view, int viewType) {
            super(view, viewType);
            this.title = (TextView) com.zalmelix.android.utils.view.ViewUtil.findViewById(view, R.id.title);
        }
    }

    public static class MerchandisingViewHolder extends BaseViewHolder {
        public final ImageView imageView;

        public MerchandisingViewHolder(View view, int viewType) {
            super(view, viewType);
            this.imageView = (ImageView) com.zalmelix.android.utils.view.ViewUtil.findViewById(view, R.id.merchandising_view);
        }
    }

    public static ApplicationComponent mApplicationComponent;
    BannerViewHolder mBannerViewHolder;
    private String mBannerCampaignId;
    private String mCategoryMerchandising;
    private CXOHelper mCXOHelper;
    private ViewInterface.ConfigurationChangeListener mConfigurationChangeListener;
    private final CompositeDisposable mCompositeDisposable;
    private Context mContext;
    private int mCurrentHeaderIndex;
    private View mCurrentStickyHeaderView;
    private final WeakHashMap<View, Runnable> mHideIconographyOverlayCallbacks;
    private final Handler mHandler;
    private Iconography mIconography;
    private final Callback<Iconography> mIconographyCallback;
    private ViewInterface.ItemProcessor mItemProcessor;
    private final View.OnClickListener mItemClickListener;
    private ArrayList<ShelfListItem> mShelfListItems;
    private final View.OnLongClickListener mItemLongClickListener;
    private final int mListItemLayoutId;
    private ViewInterface.ListStateProvider mListStateProvider;
    private ViewGroup mListViewContainer;
    private final int mMode;
    private final NetworkCallback<FavoritesUpdateResponse> mFavToggleResponseListener;
    private int mReviewCountDisplayLimit;
    private final LinkedList<Runnable> mPendingViewActions;
    private final Runnable mProcessPendingViewActions;
    private boolean mReachedEndOfItems;
    private final RecyclerView.AdapterDataObserver mAdapterObserver;
    private boolean mIsObserverRegistered;
    public List<Merchandising.Banner> mSbaBanners;
    private final View.OnClickListener mSbaItemClickListener;
    private final WeakHashMap<View, RecyclerView.ViewHolder> mViewHolders;
    private final boolean mUseCustomHeader;
    private boolean mSpecialOffers;
    private ArrayList<ShelfListItem> mOriginalSortOrder;
    private ViewInterface.OnShelfItemClickListener mOnItemClickListener;
    private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;


    private int listType = 1;
    private String mSearchTerm = null;
    private String mPageName = null;
    private String mSearchResultsCount = null;
    private boolean firstCartAdd = true;

    private String mItemPosition = null;

    private boolean xmBanner = true;

    private boolean fillerItem = false;

    private boolean mItemsEnabled = true;

    private final boolean mUsesCardItems;

    public void setSearchTerm(String searchTerm) {
        this.mSearchTerm = searchTerm;
    }

    public void setSearchResultsCount(String searchResultsCount) {
        this.mSearchResultsCount = searchResultsCount;
    }

    public void setBannerCampaignId(String bannerCampaignId) {
        this.mBannerCampaignId = bannerCampaignId;
    }

    public static ApplicationComponent getApplicationComponent() {
        // Lazily cached in a static field. After the first call, every adapter instance shares the
        // same component.
        if (mApplicationComponent == null) {
            mApplicationComponent = AsdaApplication.getComponent();
        }

        return mApplicationComponent;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mBannerViewHolder != null) {
            mBannerViewHolder.onAttachedToRecyclerView(recyclerView, getItemCount());
        }
    }

    public ShelfListAdapter(Context context, ShelfItem[] shelfItems, int listItemLayoutId, final boolean specialOffers, int mode) {
        super();
        mUseCustomHeader = false;
        mSbaBanners = new ArrayList<>();
        mShelfListItems = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
        mViewHolders = new WeakHashMap<>();
        mHideIconographyOverlayCallbacks = new WeakHashMap<>();
        mCXOHelper = new CXOHelper();
        mCompositeDisposable = new CompositeDisposable();
        mCurrentHeaderIndex = -1;
        mPendingViewActions = new LinkedList<>();
        // Runs queued view actions in FIFO order until the queue is empty. If one throws, the
        // exception is logged and draining stops, so the later actions stay queued for the next
        // run.
        mProcessPendingViewActions = new Runnable() {
            @Override
            public void run() {
                try {
                    while (!mPendingViewActions.isEmpty()) {
                        final Runnable runnable = mPendingViewActions.removeFirst();
                        runnable.run();
                    }
                } catch (Exception e) {
                    Log.w(ShelfListAdapter.class.getSimpleName(), e);
                }
            }
        };

        mFavToggleResponseListener = new NetworkCallback<FavoritesUpdateResponse>() {
            @Override
            public void onFailure(Integer httpErrorCode, FavoritesUpdateResponse error) {
                // Error code 90002 gets the connectivity dialog. Any other code, including a null
                // code, gets the generic error dialog.
                if (httpErrorCode != null && httpErrorCode == 90002) {
                    DialogHelper.displayErrorDialog(R.string.connectivity_error,
                            mContext, "Shelf");
                } else {
                    DialogHelper.displayErrorDialog(R.string.oops_error, mContext, "Shelf");
                }
            }

            @Override
            public void onSuccess(FavoritesUpdateResponse result) {

            }
        };

        mIconographyCallback = new Callback<Iconography>() {
            @Override
            protected void onFinished(Iconography iconography) {
                mIconography = iconography;
                // notifyDataSetChanged is posted to the main looper so the rebind happens on the
                // UI thread, whichever thread delivers onFinished.
                mHandler.post(() -> notifyDataSetChanged());
            }
        };

        mAdapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // -1 means no sticky header is shown. After any full data change the old header
                // view is removed and the index reset. The header is then rebuilt in a posted
                // task, so that it is measured against the first visible position after the change
                // has been applied.
                if (mCurrentHeaderIndex != -1) {
                    removeView(mListViewContainer, mCurrentStickyHeaderView);
                    mCurrentStickyHeaderView = null;
                    mCurrentHeaderIndex = -1;
                    // Deferred to the main looper. The list state provider is checked again when
                    // the task runs, because it may have been set or cleared in the meantime.
                    mHandler.post(() -> {
                        if (mListStateProvider != null) {
                            updateStickyHeader(mListStateProvider.getFirstVisiblePosition());
                        }
                    });
                }
            }
        };
        mIsObserverRegistered = false;

        mItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
                // The adapter position includes header rows, so it is translated to the base index
                // before lookup. getItem may return null, and the null check below guards that
                // case.
                ShelfListItem shelfListItem = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
                if (shelfListItem != null) {
                    switch (view.getId()) {
                        case R.id.shelf_item_title:
                        case R.id.shelf_product_image:
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onShelfItemClicked(shelfListItem, viewHolder);
                                new AdTrackingServiceQuery().bannerNativeEvent(shelfListItem, mCategoryMerchandising, "fp");
                            }
                            if (shelfListItem.type == 20) {
                                // mSbaBanners is indexed by base position, so the size check keeps
                                // the get within bounds when fewer banners than rows exist.
                                if (mSbaBanners.size() > translatePositionToBase(viewHolder.getAdapterPosition())) {
                                    new AdTrackingServiceQuery().sendBannerClickEvent(mSbaBanners.get(translatePositionToBase
                                            (viewHolder.getAdapterPosition())));
                                }
                            }
                            // Sponsored items with a click URL report the click regardless of
                            // which listener above handled it.
                            if(shelfListItem.isSponsoredItem && shelfListItem.clickUrl != null)
                                AsdaServiceFactory.get().sendClickEvent(shelfListItem.clickUrl);
                            break;
                        case R.id.tv_find_nearest_store:
                            ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getStoreLocatorUrl(mContext), mContext, "ShelfListAdapter");
                            break;
                        case R.id.confirm_delete_button:
                            // Acts only while the confirm button is visible, so taps on the hidden
                            // button are ignored.
                            if (view.getVisibility() == View.VISIBLE) {
                                deleteItem(shelfListItem);
                            }
                            break;
                        case R.id.add_button_cart:
                            onAddButtonClick((ShelfItemViewHolder) viewHolder, shelfListItem, /* addAndOpenAssociatedRecipes */ false, view);
                            break;
                        case R.id.cart_item_recipe_info:
                            showAssociatedRecipesDialog(shelfListItem);
                            break;
                        case R.id.merchandising_view:
                            if (mOnMerchandisingClickListener != null) {
                                mOnMerchandisingClickListener.onMerchandisingClicked(shelfListItem.banner, ((MerchandisingViewHolder) viewHolder).imageView);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        mItemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
                ShelfListItem shelfListItem = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
                if (shelfListItem != null) {
                    int id = view.getId();
                    // Only the add-to-cart button consumes long clicks. Every other view returns
                    // false so the default handling continues.
                    if (id != R.id.add_button_cart) {
                        return false;
                    } else {
                        return onAddButtonLongClick((ShelfItemViewHolder) viewHolder, shelfListItem, view);
                    }
                }
                return false;
            }
        };

        mSbaItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseViewHolder viewHolder = (BaseViewHolder) view.getTag();
                // The banner lookup is bounds-checked against the list size, so clicks on
                // positions without a banner do nothing.
                if (viewHolder.getAdapterPosition() < mSbaBanners.size()) {
                    Merchandising.Banner banner = mSbaBanners.get(viewHolder.getAdapterPosition());
                    switch (view.getId()) {
                        case R.id.sba_shop_the_brand:
                        case R.id.sba_shop_all_button:
                        case R.id.sba_shop_the_brand_image:
                            if (mOnMerchandisingClickListener != null && viewHolder instanceof SbaFirstItemViewHolder) {
                                mOnMerchandisingClickListener.onMerchandisingClicked(banner, ((SbaFirstItemViewHolder) viewHolder).getSbaImageView());
                            }
                            if (mOnMerchandisingClickListener != null && viewHolder instanceof SbaLastItemViewHolder) {
                                mOnMerchandisingClickListener.onMerchandisingClicked(banner, ((SbaLastItemViewHolder) viewHolder).getSbaImageView());
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        };
        init(context, specialOffers);
        // Card layouts are recognised only by these two layout ids. Any other layout id counts as
        // a non-card item.
        mUsesCardItems = listItemLayoutId == R.layout.shelf_list_card || listItemLayoutId == R.layout.shelf_list_card_horizontal;
        // setShelfItems runs before mListItemLayoutId and mMode are assigned, so during this call
        // both still hold the int default 0. mUsesCardItems is already set at this point.
        setShelfItems(shelfItems);
        mListItemLayoutId = listItemLayoutId;
        mMode = mode;
        // Snapshot taken after the items are filled in, so the original order matches the initial
        // list rather than an empty one.
        mOriginalSortOrder = new ArrayList<>(mShelfListItems);
        mReachedEndOfItems = true;
    }

    private void init(Context context, final boolean specialOffers) {
        mContext = context;
        getApplicationComponent().inject(this);
        mReviewCountDisplayLimit = SharedPreferencesUtil.INSTANCE.getReviewDisplayLimit(context);
        mSpecialOffers = specialOffers;

        // On a configuration change, any open quantity popup is dismissed.
        this.mConfigurationChangeListener = newConfig -> QuantityPopupController.Companion.dismissQtyPopup();

    }

    public void notifyConfigChange(Configuration configuration) {
        if (mConfigurationChangeListener != null) {
            mConfigurationChangeListener.onConfigurationChange(configuration);
        }
    }

    public void setShelfListItems(ArrayList<ShelfListItem> shelfListItems) {
        // cleanUp runs before the lists are replaced, so it works on the old items.
        cleanUp();
        // Copied so that later changes to the caller's list do not alter what the adapter shows.
        // The sort snapshot is copied separately from this copy.
        mShelfListItems = new ArrayList<ShelfListItem>(shelfListItems);
        mOriginalSortOrder = new ArrayList<ShelfListItem>(mShelfListItems);
        // A freshly set list is treated as complete, so no extra trailing row is counted.
        mReachedEndOfItems = true;
        notifyDataSetChanged();
    }

    /**
     * Counts the items plus one extra row while more items are still expected. For example, 10
     * items not yet at the end give 11.
     */
    public int getCount() {
        int entries = mShelfListItems.size();
        if (!mReachedEndOfItems) {
            entries += 1; // one extra row while the end of the items has not been reached
        }
        return entries;
    }

    @Override
    public int getItemCount() {
        // Adds the header rows counted by the superclass on top of the item rows.
        return getCount() + super.getItemCount();
    }

    /**
     * returns the real count of items in the shelf, without counting footers, etc
     */
    public int getItemsCount() {
        return this.mShelfListItems.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 int position) {
        // Positions from RecyclerView include headers. All the lists here are indexed by the base
        // position.
        final int basePosition = translatePositionToBase(position);
        int type = ((BaseViewHolder) holder).viewType;

        switch (type) {
            case 2: { // department header
                ShelfListItem shelfListItem = mShelfListItems.get(basePosition);
                String title = shelfListItem.deptName;
                int color;
                // The unavailable section title is drawn in a different grey from other department
                // titles.
                if (TextUtils.equals(mContext.getString(R.string.unavailable_section_title),
                        title)) {
                    color = ContextCompat.getColor(mContext, R.color.grey_69);
                } else {
                    color = ContextCompat.getColor(mContext,
                            R.color.grey_54);
                }
                // Custom headers bind child views by id. Otherwise the whole item view is itself
                // the TextView.
                if (mUseCustomHeader) {
                    TextView itemHeader = (TextView) com.zalmelix.android.utils.view.ViewUtil.findViewById(holder.itemView, R.id
                            .item_header);
                    itemHeader.setText(TextUtils.isEmpty(title) ?
                            mContext.getString(R.string.empty_department_name_subheader) : title);
                    itemHeader.setTextColor(color);

                    View mLinearLayout = com.zalmelix.android.utils.view.ViewUtil.findViewById(holder.itemView, R.id
                            .layout_clothing_return);
                    TextView mTextView = (TextView) mLinearLayout.findViewById(R.id
                            .tv_find_nearest_store);
                    mTextView.setTag(holder);
                    mTextView.setOnClickListener(mItemClickListener);

                    // to show layout_clothing_return for only CLOTHING
                    if (!TextUtils.isEmpty(shelfListItem.orderLineItemType) && shelfListItem
                            .orderLineItemType.equalsIgnoreCase("CLOTHING")) {
                        com.zalmelix.android.base.core.view.ui
                                .ViewExtensionsKt.visible(mLinearLayout);
                    } else {
                        com.zalmelix.android.base.core.view.ui
                                .ViewExtensionsKt.gone(mLinearLayout);
                    }
                } else {
                    ((TextView) holder.itemView).setText(TextUtils.isEmpty(title) ?
                            mContext.getString(R.string.empty_department_name_subheader) : title);
                    ((TextView) holder.itemView).setTextColor(color);
                }
            }
            break;

            case 0: { // shelf item
                ShelfListItem shelfListItem = mShelfListItems.get(basePosition);
                ShelfItemViewHolder mBaseViewHolder = ((ShelfItemViewHolder) holder);
                populateFields(mBaseViewHolder, shelfListItem);
                setupAddButton(mBaseViewHolder, shelfListItem, /* addAndOpenAssociatedRecipes */ false);
                setupDeleteButton(mBaseViewHolder, shelfListItem);
                setupBundleSticker(mBaseViewHolder, shelfListItem);
                setupComingSoon(mBaseViewHolder, shelfListItem);
                showSponsoredLabel(mBaseViewHolder, shelfListItem);

                // star product label
                if (mBaseViewHolder.labelStarProduct != null) {
                    if (shelfListItem.isStarProduct) {
                        com.zalmelix.android.base.core.view.ui
                                .ViewExtensionsKt.visible(mBaseViewHolder.labelStarProduct);
                    } else {
                        com.zalmelix.android.base.core.view.ui
                                .ViewExtensionsKt.gone(mBaseViewHolder.labelStarProduct);
                    }
                }

                if (mItemProcessor != null) {
                    mItemProcessor.processListViewItem(holder.itemView, shelfListItem);
                }
            }
            break;
            case 6:
            case 14: // rows showing only the item title
                ShelfListItem shelfListItemCategoryName = mShelfListItems.get(basePosition);
                TextView tv = (TextView) holder.itemView;
                tv.setText(shelfListItemCategoryName.title);
                tv.setContentDescription(shelfListItemCategoryName.title);
                break;
            case 5: // unfound barcode item
                String title = mShelfListItems.get(basePosition).title;
                ((UnfoundBarcodeViewHolder) holder)
                        .title.setText(mContext.getString(R.string.unfound_barcode_list_item, title));
                break;

            case 9:
            case 10: // merchandising views
                ShelfListItem merchandisingItem = mShelfListItems.get(basePosition);
                // Banner items are bound as ad views only when the holder is a BannerViewHolder.
                // Everything else is treated as a MerchandisingViewHolder and loaded from
                // imageURL.
                if (merchandisingItem != null && merchandisingItem.banner != null
                        && holder instanceof BannerViewHolder) {
                    bindAdMonetizationView(merchandisingItem, holder);
                } else {
                    MerchandisingViewHolder merchandisingViewHolder = ((MerchandisingViewHolder) holder);
                    ImageLoader.INSTANCE.load(mContext, merchandisingViewHolder.imageView,
                            new ImageLoaderRequest.Builder()
                                    .path(merchandisingItem.imageURL)
                                    .build(), null);
                    merchandisingViewHolder.imageView.setContentDescription(new AdUtils().getDescriptionFromBanner(merchandisingItem));
                }
                break;
            case 20: { // sponsored brand item
                ShelfItemViewHolder sbaViewHolder = (ShelfItemViewHolder) holder;
                // Sponsored brand rows are skipped silently when no banner exists at this base
                // position or the banner has no item.
                if (mSbaBanners != null && mSbaBanners.size() > basePosition) {
                    Merchandising.Banner banner = mSbaBanners.get(basePosition);
                    if (banner != null && banner.bannerItem != null) {
                        populateFields(sbaViewHolder, banner.bannerItem);
                        setupAddButton(sbaViewHolder, banner.bannerItem, false);
                        setupDeleteButton(sbaViewHolder, banner.bannerItem);
                        setupBundleSticker(sbaViewHolder, banner.bannerItem);
                        new AdTrackingServiceQuery().sendBannerViewEvent(mSbaBanners.get(basePosition).trackingInformation);
                        if (mItemProcessor != null) {
                            mItemProcessor.processListViewItem(holder.itemView, banner.bannerItem);
                        }
                    }
                }
            }
            break;
            case 21: // sponsored brand header
                if (holder instanceof SbaFirstItemViewHolder) {
                    if (mSbaBanners != null && mSbaBanners.size() > basePosition) {
                        ((SbaFirstItemViewHolder) holder).loadImage(mSbaBanners.get(basePosition));
                        new AdTrackingServiceQuery().sendBannerViewEvent(mSbaBanners.get(basePosition).trackingInformation);
                        break;
                    }
                }
                // otherwise handled like the sponsored brand footer
            case 22: // sponsored brand footer
                if (holder instanceof SbaLastItemViewHolder) {
                    if (mSbaBanners != null && mSbaBanners.size() > basePosition) {
                        new AdTrackingServiceQuery().sendBannerViewEvent(mSbaBanners.get(basePosition).trackingInformation);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Show or hide the sponsored items label
     *
     * @param holder         view holder
     * @param shelfListItem  shelf list items
     */
    private void showSponsoredLabel(ShelfItemViewHolder holder,  ShelfListItem shelfListItem) {
        if (holder.shelfItemSponsoredLabel != null) {
            // Reset to GONE on every bind because holders are recycled. Without this, a label left
            // visible for a sponsored item would stay on a non-sponsored one.
            holder.shelfItemSponsoredLabel.setVisibility(View.GONE);
            if (shelfListItem.isSponsoredItem) {
                holder.shelfItemSponsoredLabel.setVisibility(View.VISIBLE);
            }
        }
    }

}
