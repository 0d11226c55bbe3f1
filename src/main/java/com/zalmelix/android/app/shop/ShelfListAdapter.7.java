package com.zalmelix.android.app.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.view.SbaFirstItemViewHolder;
import com.zalmelix.android.admonetization.view.SbaLastItemViewHolder;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.BannerViewHolder;
import com.zalmelix.android.app.shop.view.ShelfListAdapterCommons;
import com.zalmelix.android.utils.view.ViewUtil;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import javax.inject.Inject;

public class ShelfListAdapter extends HeaderRecyclerViewAdapter {

    private LayoutInflater mInflater;
    /** The resource ID representing the layout for each list item. */
    private final int mListItemLayoutId;
    private String mCurrentShelfId;
    private boolean mSpecialOffers;
    private ArrayList<ShelfListItem> mShelfListItems = new ArrayList<ShelfListItem>();
    /** True if we are currently loading a new set of items. */
    private boolean mLoadingItems;
    /** Current page in search results */
    private int mCurrentPage = 0;
    /** True if all items have already been loaded and there is no need to query any further. */
    private boolean mReachedEndOfItems;
    private View mLoadingEntry;
    private Context mContext;
    private boolean mDecorateQuantity;
    private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;

    //for ad monetizations
    BannerViewHolder mBannerViewHolder;
    private boolean xmBanner;
    private boolean fillerItem;

    @Inject
    ShopContext mShopContext;



    public static class UnfoundBarcodeViewHolder extends BaseViewHolder {
        public final TextView title;

        public UnfoundBarcodeViewHolder(View itemView, int itemType) {
            super(itemView, itemType);
            this.title = (TextView) ViewUtil.findViewById(itemView, R.id.title);
        }
    }

    public static class SeeMoreViewHolder extends BaseViewHolder {
        public final TextView seeMore;

        public SeeMoreViewHolder(final View itemView, int itemType) {
            super(itemView, itemType);
            seeMore = (TextView) ViewUtil.findViewById(itemView, R.id.see_more_button);
        }
    }

    public static class MerchandisingViewHolder extends BaseViewHolder {
        public final ImageView imageView;
        public MerchandisingViewHolder(final View itemView, int itemType) {
            super(itemView, itemType);
            this.imageView = (ImageView)ViewUtil.findViewById(itemView, R.id.merchandising_view);
        }
    }

    private ViewInterface.LoadItemsCallback mLoadItemsCallback;

    private final boolean mUseCustomHeader;
    private final boolean mUsesCardItems;
    /** List of shelf IDs for the BY_SHELF_MULTI mode. */
    private String[] mShelfIds;
    /** Index of mCurrentShelfId in mShelfIds. */
    private int mCurrentShelfIdIndex;

    private final View.OnClickListener mItemClickListener;
    private final View.OnLongClickListener mItemLongClickListener;
    private final View.OnClickListener mSbaItemClickListener;
    private ViewInterface.OnShelfItemClickListener mOnItemClickListener;

    private ViewInterface.OnShopSimilarClickListener mOnShopSimilarListener;
    private ViewInterface.OnShopPrimaryShelfClickListener mOnShopPrimaryShelfListener;
    private final int mMode;
    private int mActiveSort;
    private boolean mShowDepartmentNames;
    private boolean mItemsEnabled;
    private ViewInterface.ItemProcessor mItemProcessor;
    private int listType;

    /**
     * Weak hash map of view holders. Used to avoid holding on to a strong reference
     * for ViewHolders when recycling them.
     */
    private final WeakHashMap<View, RecyclerView.ViewHolder> mViewHolders;

    /**
     * Updates the current merchandising item position
     */
    public void updateMerchandisingItemPosition(int newPosition) {
        // Clamps the target to the last index; on an empty list this yields -1, but the loop below
        // then runs zero times.
        newPosition = Math.min(newPosition, mShelfListItems.size() - 1);

        // Only the first five entries are searched, so a merchandising item further down is never
        // moved.
        for (int index = 0; index < Math.min(mShelfListItems.size(), 5); index++) {
            ShelfListItem shelfListItem = mShelfListItems.get(index);

            if (shelfListItem.type == 9
                    || shelfListItem.type == 10) {
                // Moves the first type 9 or 10 item with a non-negative position and stops,
                // because removing and reinserting shifts indices and would invalidate the loop.
                if (shelfListItem.merchandisingPosition >= 0 && index != newPosition) {
                    shelfListItem.merchandisingPosition = newPosition;
                    mShelfListItems.remove(index);
                    mShelfListItems.add(newPosition, shelfListItem);

                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void bindAdMonetizationView(ShelfListItem shelfItem, RecyclerView.ViewHolder viewHolder) {
        mBannerViewHolder = (BannerViewHolder)viewHolder;
        if (shelfItem.banner != null && shelfItem.banner.bannerItem != null) {
            // Links the banner item back to its banner before the add button is set up from it.
            shelfItem.banner.bannerItem.banner = shelfItem.banner;
            setupAddButton(mBannerViewHolder, shelfItem.banner.bannerItem, shelfItem.banner.buttonShopNow);
        }
        // Static banners skip the remote image load; others load their image from the item's image
        // URL.
        if (shelfItem.banner != null && shelfItem.banner.bannerDisplayType != null && !shelfItem.banner.bannerDisplayType.contains("Static")) {
            ImageLoader.INSTANCE.load(mContext, mBannerViewHolder.imageView,
                    new ImageLoaderRequest.Builder().path(shelfItem.imageURL).build(), null);
        }
        mBannerViewHolder.updateViews(shelfItem.banner, mContext);
    }

    private void setupBundleSticker(ShelfItemViewHolder viewHolder, ShelfListItem shelfItem) {
        if (viewHolder != null && viewHolder.bundleSticker != null) {
            ShelfListAdapterCommons shelfListAdapterCommons = new ShelfListAdapterCommons(shelfItem);
            if (shelfListAdapterCommons.isBundle()) {
                viewHolder.bundleSticker.setVisibility(View.VISIBLE);
                // A bundle hides the coming-soon and promotion labels, but only when both views
                // exist.
                if (viewHolder.comingSoon != null && viewHolder.promotionTag != null) {
                    viewHolder.comingSoon.setVisibility(View.GONE);
                    viewHolder.promotionTag.setVisibility(View.GONE);
                }
            } else {
                viewHolder.bundleSticker.setVisibility(View.GONE);
            }
        }
    }

    private void setupComingSoon(ShelfItemViewHolder viewHolder, ShelfListItem shelfItem) {

        if (viewHolder.comingSoon != null) {
            // INVISIBLE rather than GONE keeps the label's space so tiles stay aligned.
            viewHolder.comingSoon
                    .setVisibility(shelfItem.availability == 1
                            ? View.VISIBLE
                            : View.INVISIBLE);

            viewHolder.comingSoon.setText(TextUtils.isEmpty(shelfItem.futureItemText) ? mContext.getString(R.string.coming_soon) :
                    shelfItem.futureItemText);


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder wrappedHeaderViewHolder = super.onCreateViewHolder(parent, viewType);
        if (wrappedHeaderViewHolder != null) {
            return wrappedHeaderViewHolder;
        }

        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        View view = null;
        boolean inflated = true;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                view = mInflater.inflate(mListItemLayoutId, parent, false);
                // Header and footer view types are handled by the base class first; null from it
                // means this is a list row.
                ShelfItemViewHolder shelfItemViewHolder = new ShelfItemViewHolder(view, viewType, mShopContext.isShoppingList());
                setupShelfItemListeners(shelfItemViewHolder);
                if (mMode == 4 || mMode == 0) {
                    ViewUtils.INSTANCE.applyAsdaFont(shelfItemViewHolder.unavailableImageOverlay);
                }
                return shelfItemViewHolder;
            case 1:
                view = mInflater.inflate(R.layout.loading_items_entry, parent, false);
                // Kept so the loading row can be referred to after creation; only the most
                // recently created loading row is held.
                mLoadingEntry = view;
                TextView loadingTextView = (TextView) view.findViewById(R.id.loading_entry_text);
                if (loadingTextView != null) {
                    loadingTextView.setText(mContext.getString(R.string.loading_items_footer));
                }
                break;
            case 2:
                int layoutId;
                if (mUseCustomHeader) {
                    layoutId = R.layout.shelf_list_entry_department_custom;
                } else {
                    layoutId = mUsesCardItems ? R.layout.grid_subtitle : R.layout.shelf_list_entry_department;
                }
                view = mInflater.inflate(layoutId, parent, false);
                break;
            case 4:
                view = mInflater.inflate(R.layout.store_list_empty_entry, parent, false);
                break;
            case 18:
                view = mInflater.inflate(R.layout.store_list_empty_entry, parent, false);
                ((TextView) view.findViewById(R.id.text)).setText("");
                break;
            case 5:
                view = mInflater.inflate(R.layout.unfound_barcode_list_entry, parent, false);
                viewHolder = new UnfoundBarcodeViewHolder(view, viewType);
                // This holder is already built, so the generic BaseViewHolder below must not
                // replace it.
                inflated = false;
                break;
            case 6:
                view = mInflater.inflate(R.layout.shelf_list_section_title, parent, false);
                break;
            case 14:
                view = mInflater.inflate(R.layout.promo_changed_list_entry, parent, false);
                break;
            case 10:
            case 9:
                view = mInflater.inflate(R.layout.merchandising_banner_card_horizontal, parent, false);

                // The horizontal card is the default; type 9 replaces it with the vertical card.
                // Both are replaced again below for ad banners.
                if (viewType == 9) {
                    view = mInflater.inflate(R.layout.merchandising_banner_card, parent, false);
                }
                // xmBanner was set by the preceding getItemViewType call for this row.
                if (!xmBanner) {
                    view = mInflater.inflate(R.layout.admonetization_merchandising_banner_card, parent, false);
                    if(fillerItem) {
                        //center the banner container within the merchandising_banner_parent layout
                        centerChildViewInParent(view,ViewUtil.getScreenWidth(mContext));
                    }

                    return getAdMonetizationBannerViewHolder(viewType, view);
                }

                return getMerchandisingViewHolder(viewType, view);

            case 8:
                view = mInflater.inflate(R.layout.asda_suggest_header, parent, false);
                break;

            case 16:
                view = mInflater.inflate(R.layout.see_more, parent, false);
                final SeeMoreViewHolder vh=new SeeMoreViewHolder(view,viewType);
                vh.seeMore.setOnClickListener(v -> {
                    if (mOnShopPrimaryShelfListener != null
                            ) {

                        mOnShopPrimaryShelfListener.onPrimaryShelfClicked();

                    }

                });
                return vh;

            case 21: {
                view = mInflater.inflate(R.layout.sba_brand_first_item, parent, false);
                return new SbaFirstItemViewHolder(view, viewType, mSbaItemClickListener, mContext, ViewUtil.getProductTileWidth(mContext));
            }
            case 20: {
                view = mInflater.inflate(mListItemLayoutId, parent, false);
                ShelfItemViewHolder shelfItemViewHolderFormate = new ShelfItemViewHolder(view, viewType, mShopContext.isShoppingList());
                setupShelfItemListeners(shelfItemViewHolderFormate);
                AdUtils adUtils = new AdUtils();
                adUtils.setSbaLayoutWidth(view, ViewUtil.getProductTileWidth(mContext), mContext);
                return shelfItemViewHolderFormate;
            }
            case 22: {
                view = mInflater.inflate(R.layout.sba_brand_last_item, parent, false);
                return new SbaLastItemViewHolder(view, viewType,mSbaItemClickListener);
            }

            // Unknown view types leave view null, so a BaseViewHolder with a null view is built
            // below.
            default:
                break;

        }

        if (inflated) {
            viewHolder = new BaseViewHolder(view, viewType);
        }

        return viewHolder;
    }

    private void centerChildViewInParent(View view, int parentWidth){
        ConstraintLayout parentConstraintLayout = view.findViewById(R.id.banner_merchandising_parent);
        if (parentConstraintLayout != null) {
            ViewGroup.LayoutParams layout = parentConstraintLayout.getLayoutParams();
            // The parent width is overridden before the constraints are applied; the container is
            // pinned to start, end and bottom so it centres horizontally.
            layout.width = parentWidth;
            ConstraintSet cs = new ConstraintSet();
            cs.clone(parentConstraintLayout);
            cs.connect(R.id.banner_merchandising_container, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
            cs.connect(R.id.banner_merchandising_container, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
            cs.connect(R.id.banner_merchandising_container, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            cs.applyTo(parentConstraintLayout);
        }
    }
    private MerchandisingViewHolder getMerchandisingViewHolder(int viewType, final View view) {
        MerchandisingViewHolder viewHolder;
        viewHolder = new MerchandisingViewHolder(view, viewType);
        viewHolder.imageView.setTag(viewHolder);
        viewHolder.imageView.setOnClickListener(mItemClickListener);
        return viewHolder;
    }


    private BannerViewHolder getAdMonetizationBannerViewHolder(int viewType, final View view) {

        // Type 10 keeps its inflated width; every other ad type gets its width computed from the
        // screen.
        if (10 != viewType) {
            //Dynamically set the width of the Ad card

            int iconWidth = ViewUtil.dpToPixels(175, mContext);
            int bannerWidth = mContext.getResources().getDimensionPixelSize(R.dimen.banner_view_width);
            int screenWidth = ViewUtil.getScreenWidth(mContext);
            int maxItemCount = 0;

            //calculate the item count per row
            if (screenWidth >= (iconWidth + bannerWidth)) {
                // Whole icons that fit beside one banner: the first counts once the banner plus
                // one icon fits, each extra one adds iconWidth. Example: screen 1080, icon 350,
                // banner 400 gives (1080-750)/350+1 = 1, leaving 330 px.
                maxItemCount =  (screenWidth - (iconWidth + bannerWidth)) / (iconWidth) + 1;
            }

            //calculate free space in the screen after the icons occupy the space
            int spaceLeft = 0;
            // If the screen is narrower than one icon plus the banner, maxItemCount stays 0 and
            // spaceLeft is just screenWidth minus bannerWidth, which can be negative.
            spaceLeft = (screenWidth - (iconWidth * maxItemCount + bannerWidth));
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, 0);
            // The parent is widened to the banner plus the leftover space so the centred banner
            // absorbs the gap the icons do not fill.
            centerChildViewInParent(view,bannerWidth + spaceLeft);
            view.requestLayout();
        }
        BannerViewHolder viewHolder;
        viewHolder = new BannerViewHolder(view, viewType, mOnMerchandisingClickListener, mOnItemClickListener);
        mBannerViewHolder = viewHolder;
        viewHolder.imageView.setTag(viewHolder);
        return viewHolder;
    }

    private void setupShelfItemListeners(final ShelfItemViewHolder viewHolder) {
        if (viewHolder.addButtonCart != null) {
            viewHolder.addButtonCart.setTag(viewHolder);
            viewHolder.addButtonCart.setOnClickListener(mItemClickListener);
            viewHolder.addButtonCart.setOnLongClickListener(mItemLongClickListener);
        }
        if (viewHolder.deleteButton != null) {
            viewHolder.deleteButton.setTag(viewHolder);
            viewHolder.deleteButton.setOnClickListener(mItemClickListener);
        }
        if (viewHolder.shopAlternatives != null) {
            viewHolder.shopAlternatives.setOnClickListener(v -> {
                if(mOnShopSimilarListener != null){
                    // The adapter position includes headers, so it is translated to an index into
                    // the items; a stale position gives a null item.
                    ShelfListItem item = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
                    if (item != null) {
                        // Fills in the shelf the list is showing when the item lacks a primary
                        // shelf, before handing it to the listener.
                        if (TextUtils.isEmpty(item.primaryShelf)) {
                            item.primaryShelf = getCurrentShelfId();
                        }
                        mOnShopSimilarListener.onSimilarClicked(item);
                    }
                } else{
                    ShelfListItem item = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onShelfItemClicked(item, viewHolder);
                    }
                }
            });
        }
        if (viewHolder.cartItemRecipeInfo != null) {
            viewHolder.cartItemRecipeInfo.setTag(viewHolder);
            viewHolder.cartItemRecipeInfo.setOnClickListener(mItemClickListener);
        }
        if (viewHolder.shelfProductImage != null ) {
            viewHolder.shelfProductImage.setTag(viewHolder);
            viewHolder.shelfProductImage.setOnClickListener(mItemClickListener);
        }
        if (viewHolder.shelfItemTitle != null) {
            viewHolder.shelfItemTitle.setTag(viewHolder);
            viewHolder.shelfItemTitle.setOnClickListener(mItemClickListener);
        }

        wireListeners(viewHolder);
    }

    public void loadMoreItemsIfNecessary(int firstVisibleIndex, int visibleCount) {
        int totalCount = getCount();
        // Zero visible rows is treated as being at the end so an empty list still triggers the
        // first load.
        boolean nearFolderEnd = (visibleCount == 0) || ( (firstVisibleIndex + visibleCount) >= totalCount);

        // Guards keep a load from being started while one is running or after the last page.
        if (!isLoadingItems() && !hasReachedEnd() && nearFolderEnd) {

            if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
                Log.i("ShelfListAdapter", "loadMoreItemsIfNecessary: first: " + firstVisibleIndex +
                        " visibleCount: " + visibleCount);
            }

            loadMoreEntriesAsync();
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("pageLazyLoad"));
        }
    }

    public static boolean isASubHeader(ShelfListItem item) {
        return item != null && isASubHeader(item.type);
    }

    public String getCurrentShelfId() {
        return mCurrentShelfId;
    }

    public boolean setSpecialOffers(boolean spOffers) {
        // Turning offers on filters the loaded items in place, dropping every item without
        // promotion info, with no new request.
        if (!mSpecialOffers && spOffers) {
            mSpecialOffers = true;

            Iterator i = mShelfListItems.iterator();
            ShelfListItem item;
            while (i.hasNext()) {
                item = (ShelfListItem) i.next();
                if ((item.promotionInfo) == null) {
                    i.remove();
                }
            }

            applySort();
            notifyDataSetChanged();
            return true;
        } else if (mSpecialOffers != spOffers) {
            mSpecialOffers = spOffers;

            // While a load is in flight the flag changes but the list is left as it is.
            if (!mLoadingItems) {
                mShelfListItems.clear();
                mCurrentPage = 0;
                mReachedEndOfItems = false;
                // Mode 2 walks several shelves, so it restarts at the first shelf id; an empty
                // array leaves the current shelf id unchanged.
                if (mMode == 2) {
                    mCurrentShelfIdIndex = 0;
                    if (mShelfIds.length > 0) {
                        mCurrentShelfId = mShelfIds[0];
                    }
                }
                loadMoreEntriesAsync();
                notifyOnLoadingStarted();
            }
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void removeItem(String itemId) {
        // getItemPosition adds the header count, so it is translated back to an item index; -1 for
        // a missing id fails the range check.
        int position = translatePositionToBase(getItemPosition(itemId));
        if (position >= 0 && position < mShelfListItems.size()) {
            mShelfListItems.remove(position);
            // The notified position adds back both header counts so it matches the adapter row.
            notifyItemRemoved(position + getHeadersCount() + mHeaderViewHolders.size());
            // Removing an item can leave a department header with no items or two adjacent
            // headers, so headers are rebuilt.
            updateDepartmentNamesItems(true);
        }
    }

    public void setLoadCallback(ViewInterface.LoadItemsCallback callback) {
        mLoadItemsCallback = callback;
    }

    public ShelfListItem getItem(int i) {
        if (i >= 0 && i < mShelfListItems.size()) {
            return mShelfListItems.get(i);
        }
        return null;
    }


    public ShelfListItem getItem(String id) {
        for (ShelfListItem listItem : mShelfListItems) {
            if (listItem != null && TextUtils.equals(listItem.id, id)) {
                return listItem;
            }
        }
        return null;
    }

    public int getItemPosition(String id) {
        for (int i = 0; i < mShelfListItems.size(); i++) {
            ShelfListItem listItem = mShelfListItems.get(i);
            if (listItem != null && TextUtils.equals(listItem.id, id)) {
                // Returned positions include the header holders; getItem(int) expects the raw
                // index, so callers must translate.
                return i + mHeaderViewHolders.size();
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        if (!hasStableIds()) {
            return -1L;
        }

        //if it is a header position.
        if (isHeaderPosition(position)) {
            // use header index as id
            return -10L - position;
        }

        //if it is a footer position.
        if (isFooterPosition(position)) {
            // use footer index as id
            return -2L;
        }

        position = translatePositionToBase(position);

        // The item view type is taken after translation here, while getItemViewType expects an
        // adapter position, so both lookups here use the translated index.
        switch (getItemViewType(position)) {
            case 2:
                return Utils.getId(mShelfListItems.get(position).deptName);
            case 14:
                return Utils.getId(mShelfListItems.get(position).title);
            case 0:
                return Utils.getId(mShelfListItems.get(position).id);
            default:
                // Rows without a natural key use their view type as id, so two such rows of the
                // same type share an id.
                return getItemViewType(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isHeaderPosition(position)) {
            // Header types count down from -10 so each header position gets its own distinct
            // negative type and never clashes with item types.
            return -10 - position;
        } else if (isFooterPosition(position)) {
            return -2;
        }

        int index = translatePositionToBase(position);
        // An index past the end of the items is the loading row, type 1; a negative index falls
        // through to the empty row, type 4.
        if (index >= mShelfListItems.size()) {

            return 1;
        } else if (index >= 0) {
            int type = mShelfListItems.get(index).type;
            // Each call recomputes this flag from the item being typed; onCreateViewHolder reads
            // it next, so it relies on RecyclerView asking for the type right before creating the
            // holder.
            xmBanner = true;
            // Any banner with tracking information is drawn as an ad-monetization banner instead
            // of the plain merchandising layout.
            if(mShelfListItems.get(index).banner != null && mShelfListItems.get(index).banner.trackingInformation.size() > 0) {
                xmBanner = false;
            }
            switch (type) {

                // Types 11, 12 and 13 share the ordinary shelf item layout, type 0.
                case 11:
                case 12:
                case 13: {
                    return 0;
                }
                default:
                    return type;
            }
        }
        return 4;
    }


    /**
     * Creates a holder on first use and reuses the one stored for a recycled view; the weak map
     * lets dropped views be collected.
     */
    private View getView(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        RecyclerView.ViewHolder holder;
        if (view == null) {
            holder = onCreateViewHolder(parent, getItemViewType(index));
            view = holder.itemView;
            mViewHolders.put(view, holder);
        }
        else {
            holder = mViewHolders.get(view);
        }
        onBindViewHolder(holder, index);
        return view;
    }

    private void wireListeners(final BaseViewHolder viewHolder) {
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnClickListener(mItemClickListener);
    }

    public void setItemsEnabled(boolean enabled) {
        mItemsEnabled = enabled;
    }

    /**
     * Add departments to the list when needed,
     * attribute them to the list items.
     * We also remove department names when duplicated.
     */
    public void updateDepartmentNamesItems(boolean showDepartmentNames) {
        mShowDepartmentNames = showDepartmentNames;
        // Sort mode 4 always shows department headers, but the stored preference keeps the
        // caller's value.
        showDepartmentNames |= (mActiveSort == 4);

        if (mShelfListItems != null) {

            // Capacity allows roughly one header for every two items, so 10 items start with room
            // for 15.
            final ArrayList<ShelfListItem> nameAddedItems = new ArrayList<ShelfListItem>(
                    mShelfListItems.size() * 3 / 2);
            // A sentinel no real department should match, so the first item always gets a header.
            String previousDeptName = "impossible department name";
            ShelfListItem merchandisingItem = null;
            for (ShelfListItem item : mShelfListItems) {
                // Old headers are dropped and rebuilt so repeated calls do not duplicate them.
                if (item.type == 2) {
                    continue;
                }

                // Once an item of type 8 is seen, no further department headers are added for the
                // rest of the list.
                if (item.type == 8) {
                    showDepartmentNames = false;
                }

                if(!showDepartmentNames ||
                    isASubHeader(item) ||
                        item.type==9 ||
                        item.type==10)
                {

                    if (item.type == 9 || item.type == 10) {
                        // Only the last merchandising item seen is kept; it is taken out of the
                        // list and added back after the rebuild.
                        merchandisingItem = item;
                    } else {
                        nameAddedItems.add(item);
                    }

                } else {
                    // A header is added only when the department changes, so a department split
                    // across the list gets one header per run.
                    if (!TextUtils.equals(item.deptName, previousDeptName)) {
                        ShelfListItem headerItem = new ShelfListItem(null, item.deptName,
                                item.orderLineItemType);
                        nameAddedItems.add(headerItem);
                    }
                    previousDeptName = item.deptName;

                    nameAddedItems.add(item);

                }


            }
            mShelfListItems = nameAddedItems;
            addMerchandisingItem(merchandisingItem);
            notifyDataSetChanged();
        }
    }

    public void setListType(int listType) {
       this.listType = listType;
    }

    public void setItemPostProcessor(ViewInterface.ItemProcessor processor) {
        mItemProcessor = processor;
    }

    public void setDecorateQty(boolean decorateQuantity) {
        mDecorateQuantity = decorateQuantity;
    }

}
