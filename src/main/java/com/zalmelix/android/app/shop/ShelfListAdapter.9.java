package com.zalmelix.android.app.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.BannerViewHolder;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.app.shop.view.ShelfListAdapterCommons;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.products.ui.AsdaProductsConfig;
import com.zalmelix.android.products.ui.promos.view.AsdaMeatStickerView;
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView;
import com.zalmelix.android.products.ui.utils.ProductUtils;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.Iconography;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.Utils;
import java.util.WeakHashMap;

import javax.inject.Inject;

public class ShelfListAdapter extends HeaderRecyclerViewAdapter {

    @Inject
    ShopContext mShopContext;
    private ViewInterface.OnShelfItemClickListener mOnItemClickListener;
    private ViewInterface.OnPromotionClickListener mOnPromotionClickListener;
    private Context mContext;
    private final int mMode;
    @Utils.Visibility
    private int mEmptyTextVisibility = View.INVISIBLE;
    private boolean mShowOfferInfoBar = false;
    private final WeakHashMap<View, Runnable> mHideIconographyOverlayCallbacks;
    private CXOHelper mCXOHelper;
    private Iconography mIconography;
    private final Callback<Iconography> mIconographyCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final boolean mUsesCardItems;
    BannerViewHolder mBannerViewHolder;

    private void populatePromotion(ShelfItemViewHolder holder, ShelfListItem item) {
        PromotionInfo promotionInfo = item.promotionInfo;
        // Free sample and brand powered discount items take precedence over the sale sticker and
        // over any promotion info; in both these branches the meat sticker is hidden so only one
        // promo shows.
        if (AsdaProductsConfig.INSTANCE.getProductManager().isFreeSampleOrBrandPoweredDiscountItem(item.samplePromoType)) {
            if (holder.promotionTag != null) {
                AsdaPromoBannerView promoTag = (AsdaPromoBannerView) holder.promotionTag;
                promoTag.setVisibility(View.VISIBLE);
                if (AsdaProductsConfig.INSTANCE.getProductManager().isBrandPoweredDiscountItem(item.samplePromoType)) {
                    promoTag.populatePromo(AsdaPromoBannerView.PromoType.PROMO_TYPE_BRAND_POWERED_DISCOUNT, item.bpdDescription);
                } else {
                    promoTag.populatePromo(AsdaPromoBannerView.PromoType.PROMO_TYPE_FREE_SAMPLE, "");
                }
                if (holder.promoView != null) {
                    holder.promoView.setVisibility(View.GONE);
                }
            }
        } else if (new ShelfListAdapterCommons(item).showSaleSticker()){
            if (holder.promotionTag != null) {
                AsdaPromoBannerView promoTag = (AsdaPromoBannerView) holder.promotionTag;
                promoTag.setVisibility(View.VISIBLE);
                promoTag.populatePromo(AsdaPromoBannerView.PromoType.PROMO_TYPE_SALE, "");

                // Hide the highlighted meat sticker if applicable
                if (holder.promoView != null) {
                    holder.promoView.setVisibility(View.GONE);
                }
            }
        } else {
            if (null != holder.promoView) {
                if (promotionInfo == null) {
                    holder.promoView.setVisibility(View.GONE);
                } else {
                    holder.promoView.setVisibility(View.VISIBLE);
                    // A bundle is only shown when it has items and a discount; if populatePromo
                    // reports failure, the sticker is hidden rather than left empty.
                    if (item.bundledItemCount > 0 && item.bundleDiscount != null) {
                        boolean isPopulated = holder.promoView.populatePromo(AsdaMeatStickerView.PromoType.PROMO_TYPE_BUNDLE,
                                item.bundleDiscount, "");
                        holder.promoView.setVisibility(isPopulated ? View.VISIBLE : View.GONE);
                    } else {
                        // Both quantity and value must be non-blank for the structured sticker;
                        // otherwise plain display text is used, and with neither the sticker is
                        // hidden.
                        if (promotionInfo.getData().promoQty != null
                                && !promotionInfo.getData().promoQty.trim().equals("")
                                && promotionInfo.getData().promoValue != null
                                && !promotionInfo.getData().promoValue.trim().equals("")) {
                            holder.promoView.populatePromo(new ProductUtils().getMeatStickerViewType(promotionInfo),
                                    promotionInfo.getData().promoValue, promotionInfo.getData().promoQty);
                        } else if (promotionInfo.getDisplayTextForMeatSticker() != null) {
                            holder.promoView.setText(promotionInfo.getDisplayTextForMeatSticker());
                        } else {
                            holder.promoView.setVisibility(View.GONE);
                        }

                        // Listeners are reset in the else branch because holders are recycled;
                        // without that, a row could keep a click handler bound to another item's
                        // promotion.
                        if(promotionInfo.hasClickableMultisaveMeatSticker() && mOnPromotionClickListener != null) {
                            holder.promoView.setClickable(true);
                            holder.promoView.setViewAllVisible(true);
                            holder.promoView.setOnClickListener(view -> {
                                // The listener is checked again at click time since it can be
                                // cleared after binding.
                                if(mOnPromotionClickListener!=null) {
                                    mOnPromotionClickListener.onPromotionClicked(promotionInfo, false);
                                }
                            });
                        } else {
                            holder.promoView.setOnClickListener(null);
                            holder.promoView.setViewAllVisible(false);
                            holder.promoView.setClickable(false);
                        }
                    }
                }
            }
            if (null != holder.promotionTag) {
                // Cleared first so a recycled tag never carries a previous item's listener into
                // the branches that set none.
                holder.promotionTag.setOnClickListener(null);
                if (promotionInfo != null && promotionInfo.getDisplayTextForRectanglePromo() != null) {
                    AsdaPromoBannerView.PromoType bannerViewType = new ProductUtils().getBannerViewType(promotionInfo);
                    if (bannerViewType != AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED) {
                        ((AsdaPromoBannerView)holder.promotionTag).populatePromo(bannerViewType,
                                promotionInfo.getDisplayTextForRectanglePromo());
                    } else {
                        ((AsdaPromoBannerView)holder.promotionTag).setPromoText(promotionInfo.getDisplayTextForRectanglePromo());
                    }

                    if (promotionInfo.hasClickableMultisavePromoTag() && mOnPromotionClickListener != null) {
                        ((AsdaPromoBannerView)holder.promotionTag).setClickableView(true);
                        holder.promotionTag.setOnClickListener(view -> {
                            if(mOnPromotionClickListener != null) {
                                mOnPromotionClickListener.onPromotionClicked(promotionInfo, false);
                            }
                        });
                    } else {
                        ((AsdaPromoBannerView)holder.promotionTag).setClickableView(false);
                        holder.promotionTag.setOnClickListener(null);
                        holder.promotionTag.setClickable(false);
                    }
                    holder.promotionTag.setVisibility(View.VISIBLE);
                    holder.promotionTag.setContentDescription(mContext.getString(R.string.ally_product_shelf_item_unavailable, item.title));

                } else {
                    // Card layouts keep the tag's space with INVISIBLE so cards stay the same
                    // height; list rows collapse it.
                    holder.promotionTag.setVisibility(mUsesCardItems ? View.INVISIBLE : View.GONE);
                }
                if (null != holder.promotionViewBalancer) {
                    // The balancer mirrors the tag's visibility so the layout stays symmetric
                    // whether or not a tag is shown.
                    holder.promotionViewBalancer.setVisibility(holder.promotionTag.getVisibility());
                }
            }
        }

        // availability 0: the item can be purchased
        final View addMoreMultisave = updateMissedCountView(mContext, holder.addMoreMultisave,
                item.promoMissingCount, false, item.availability == 0 );
        // The add-more listener is only attached when the label is actually visible, a listener
        // exists and the promotion is clickable; the true argument marks the click as coming from
        // this label.
        if (addMoreMultisave != null && addMoreMultisave.getVisibility() == View.VISIBLE && mOnPromotionClickListener != null && promotionInfo != null) {
            if (promotionInfo.hasClickableMultisave()) {
                addMoreMultisave.setOnClickListener(view -> {
                    if(mOnPromotionClickListener!=null) {
                        mOnPromotionClickListener.onPromotionClicked(promotionInfo, true);
                    }
                });
            }
        }

        if (holder.offerInfoBar != null) {
            if (mShowOfferInfoBar) {
                holder.offerInfoBar.setVisibility(View.VISIBLE);
                CXOHelper helper = new CXOHelper();
                com.zalmelix.android.restapi.service.data.cart.Cart.CartItems itemInCartCXO =
                        helper.getItemInCartCXO(item, mShopContext.isShoppingList());
                // -1 means no count is known; a CXO cart item whose promo details cannot be read
                // falls back to 0, which the offer bar shows as complete.
                int promoMissingCount = -1;
                if (itemInCartCXO != null) {
                    // Any exception while reading the nested promo details, including a null along
                    // the chain, is swallowed and the count becomes 0.
                    try {
                        promoMissingCount = itemInCartCXO.getItemPromoDetails().getPromoMissingCount();
                    }catch (Exception ignored){
                        promoMissingCount = 0;
                    }
                }else{
                    // With no cart item the required multisave count is used instead, so an item
                    // not yet in the basket shows the full number still needed.
                    if(promotionInfo != null){
                        promoMissingCount = promotionInfo.getMultisaveRequiredCount() ;
                    }
                }
                final View addOfferBar = updateMissedCountOfferBar(mContext, holder.offerInfoBar, promoMissingCount);
                if (addOfferBar != null) {
                    if (holder.seeAllOffers != null && promotionInfo != null) {
                        holder.seeAllOffers.setOnClickListener(view -> {
                            if (mOnPromotionClickListener != null) {
                                mOnPromotionClickListener.onPromotionClicked(promotionInfo, false);
                            }
                        });
                    }
                }
            } else {
                holder.offerInfoBar.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Static so other adapters can reuse it. Returns the same view it was given, or null when
     * given null, so callers can chain a visibility check on the result.
     */
    public static View updateMissedCountView(Context context, TextView subLabelView,
                                             int missedPromoCount, boolean showOnUnavailable, boolean canPurchase) {
        if (subLabelView != null) {
            // A negative count hides the label and drops its click listener; zero shows the
            // generic "missing some items" text rather than a number, and any positive count is
            // shown as that number.
            if (missedPromoCount >= 0) {
                String itemsText = missedPromoCount == 0
                        ? context.getString(R.string.promo_missing_some_items)
                        : context.getString(R.string.promo_missing_count, missedPromoCount);
                subLabelView.setText(itemsText);
                // The label only appears when the item can be purchased, even when a count is
                // present, so unavailable items never show how many more are needed.
                subLabelView.setVisibility(canPurchase ? View.VISIBLE : View.GONE);
            } else {
                subLabelView.setOnClickListener(null);
                // INVISIBLE keeps the label's space in the layout so neighbouring rows stay
                // aligned; GONE collapses it.
                subLabelView.setVisibility(showOnUnavailable ? View.INVISIBLE : View.GONE);
            }
        }
        return subLabelView;
    }

    /**
     * Returns the view it was given, or null when given null. The caller only attaches the "see
     * all offers" listener when this is non-null.
     */
    public View updateMissedCountOfferBar(Context context, View subLabelView, int missedPromoCount) {
        // A count of zero or below is treated as complete: green text, green background and a
        // check icon. A positive count shows the counter text in red with no icon; e.g. 2 shows
        // the counter string filled with "2".
        if (subLabelView != null) {
            final TextView offerStatus = (TextView) com.zalmelix.android.utils.view.ViewUtil.findViewById(subLabelView,
                    R.id.offer_status);
            if (offerStatus != null) {
                offerStatus.setText(missedPromoCount <= 0 ?
                        context.getString(R.string.shelf_offer_bar_complete) :
                        context.getString(R.string.shelf_offer_bar_counter, "" + missedPromoCount));
                if (missedPromoCount <= 0) {
                    offerStatus.setTextColor(ContextCompat.getColor(context, R.color.mud_green));
                    subLabelView.setBackgroundColor(ContextCompat.getColor(context, R.color.completed_green_background));
                    offerStatus.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context, R.drawable.ic_check_small), null, null, null);
                } else {
                    offerStatus.setTextColor(ContextCompat.getColor(context, R.color.bundle_red));
                    subLabelView.setBackground(ContextCompat.getDrawable(context, R.drawable.home_light));
                    offerStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
        return subLabelView;
    }

    private void loadItemThumbnail(ShelfListItem item, ShelfItemViewHolder holder) {
        // Images are only requested on the main thread; off it, only the content description below
        // is set.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            String imageURL = item.imageURL;
            boolean isImageAvailable = (imageURL != null) && !"".equals(imageURL);
            if (isImageAvailable) {
                // Clearing the drawable first stops a recycled view from briefly showing the
                // previous item's image while the new one loads.
                holder.shelfProductImage.setImageDrawable(null);
                ImageLoader.INSTANCE.load(mContext, holder.shelfProductImage,
                        new ImageLoaderRequest.Builder()
                                .noFade(true)
                                .path(imageURL)
                                .errorRes(R.drawable.icn_nophoto_lg)
                                .build(), null);
            } else {
                ImageLoader.INSTANCE.load(mContext, holder.shelfProductImage,
                        new ImageLoaderRequest.Builder()
                                .noFade(true)
                                .path(R.drawable.icn_nophoto_lg)
                                .build(), null);
            }
        }
        holder.shelfProductImage.setContentDescription(mContext.getString(R.string.product_image));
    }

    /**
     * Cancels any pending icon load and hides the icon and its overlay so a late image cannot land
     * on the row after it is reused for another item.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ShelfItemViewHolder) {
            ShelfItemViewHolder itemHolder = (ShelfItemViewHolder) holder;
            if (itemHolder.auxPromoIcon != null && itemHolder.auxPromoIconOverlay != null) {
                itemHolder.auxPromoIcon.setVisibility(View.GONE);
                itemHolder.auxPromoIconOverlay.setVisibility(View.GONE);
                ImageLoader.INSTANCE.cancel(mContext, (ImageView) itemHolder.auxPromoIcon);
            }
        }
    }

    // returns true if the CXO cart item carries a quantity
    private boolean isValidItemQuantityCXO(com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItemCXO){

        return (cartItemCXO != null && cartItemCXO.getQuantity() != null);
    }

    // Used both for product shelves and for shopping lists
    public void setupAddButton(ShelfItemViewHolder itemViewHolder, ShelfListItem item, boolean isSoldTogether) {
        if (itemViewHolder.auxPromoIconOverlay != null) {
            itemViewHolder.auxPromoIconOverlay.setVisibility(View.GONE);
        }
        if (itemViewHolder.unavailableImageOverlay != null) {
            // List rows with availability 2 or 3 show the unavailable overlay; card rows never do
            // and fall back to the empty-text visibility.
            itemViewHolder.unavailableImageOverlay.setVisibility((!mUsesCardItems
                            && (item.availability == 2 || item.availability == 3))
                    ? View.VISIBLE : mEmptyTextVisibility);
        }

        // Any non-zero progress state means an update is in flight: the spinner replaces the add
        // button until it finishes.
        if (item.progressState != 0) {
            if (itemViewHolder.loadingIndicator != null) {
                itemViewHolder.loadingIndicator.setVisibility(View.VISIBLE);
            }
            if (itemViewHolder.addButtonCart != null) {
                itemViewHolder.addButtonCart.setVisibility(View.GONE);
            }
        } else {
            if (itemViewHolder.loadingIndicator != null) {
                itemViewHolder.loadingIndicator.setVisibility(View.GONE);
            }

            // below we prepare the contents to display inside the 'add' button. Text and text color changes
            if (itemViewHolder.addButtonCart != null) {
                itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);

                Cart.CartItem cartItem = null;
                cartItem = AsdaProductsConfig.INSTANCE.getProductManager()
                        .getCartItemFrom(mContext, item, mMode, mShopContext.isShoppingList());
                com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItemCXO = null;
                if(mShopContext.isShoppingList()){
                    // Shopping lists derive the CXO item from the product manager's cart item;
                    // shelves look the item up in the CXO cart directly.
                    cartItemCXO = mCXOHelper.getCxoItemFromShelfItem(item, true,cartItem);
                }else{
                    cartItemCXO = mCXOHelper.getItemInCartCXO(item, false);
                }

                // Only a CXO item with a quantity shows a quantity on the button; otherwise the
                // button shows an action label.
                if (isValidItemQuantityCXO(cartItemCXO)) {

                    // availability 2 and 3 disable the button
                    boolean addBtnEnabled = !(item.availability == 2 || item.availability == 3);
                    String addText = "";
                    // Unavailable items outside a shopping list show an action label instead of a
                    // quantity; sold-together rows link to the banner.
                    if(!addBtnEnabled && !mShopContext.isShoppingList()) {
                        if(isSoldTogether) {
                            addText = mContext.getString(R.string.view_item_shop_now_button);
                        } else {
                            addText = mContext.getString(R.string.add);
                        }
                    } else {
                        if(cartItemCXO != null && cartItemCXO.getQuantity() != null ){
                            addText = RestUtils.getCXOItemQuantity(cartItemCXO, mShopContext.isShoppingList(), false);
                        }else{
                            addText = cartItem.getQuantityString();
                        }
                        // Weighted items get a " kg" suffix, compared without regard to case.
                        if("Weighted".equalsIgnoreCase(item.pricePerWt)) {
                            addText += " kg";
                        }
                    }
                    itemViewHolder.addButtonCart.setText(addText);
                    itemViewHolder.addButtonCart.setContentDescription(mContext.getString(R.string.ally_quantity_btn) + itemViewHolder.addButtonCart.getText());
                    ItemQuantityController.setAddButtonStyle(itemViewHolder.addButtonCart, addBtnEnabled);
                    itemViewHolder.addButtonCart.setOnClickListener(view -> {
                        // The click is routed by the button's current text, so the banner action
                        // only fires while the text still equals the shop-now label.
                        if(mBannerViewHolder != null && itemViewHolder.addButtonCart.getText().equals(mContext.getString(R.string.view_item_shop_now_button))){
                            mBannerViewHolder.bannerClickEvent(view);
                        }
                        else {
                            itemViewHolder.addButtonCart.setContentDescription(mContext.getString(R.string.ally_quantity_btn) + itemViewHolder.addButtonCart.getText());
                            onAddButtonClick(itemViewHolder, item, false, view);
                        }
                    });

                } else {

                    // handle the case where we don't have a valid CXO cart item
                    boolean isBundle = ((mMode != 4) && (item.bundledItemCount > 0)) ||
                            item.type == 13;

                    if (isSoldTogether) {
                        itemViewHolder.addButtonCart.setText(R.string.view_item_shop_now_button);
                        itemViewHolder.addButtonCart.setOnClickListener(view -> {
                            if (mBannerViewHolder != null) {
                                mBannerViewHolder.bannerClickEvent(view);
                            }
                        });
                    } else {
                        if (isBundle) {
                            itemViewHolder.addButtonCart.setText(R.string.view_item_details_button);
                            itemViewHolder.addButtonCart.setOnClickListener(view -> {
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onShelfItemClicked(item, itemViewHolder);
                                }
                            });
                        } else {
                            itemViewHolder.addButtonCart.setText(R.string.add);
                            itemViewHolder.addButtonCart.setOnClickListener((view) -> {
                                itemViewHolder.addButtonCart.setContentDescription(mContext.getString(R.string.ally_quantity_btn) + itemViewHolder.addButtonCart.getText());
                                onAddButtonClick(itemViewHolder, item, false, view);
                            });
                        }
                        // The disabled style is applied for both the bundle and add labels, but
                        // not for the sold-together label.
                        ItemQuantityController.setAddButtonStyle(itemViewHolder.addButtonCart, false);
                    }
                }
            }

            // This pass runs after the text setup and overrides its visibility and enabled state:
            // shopping lists always enable the button, unavailable items either hide it for
            // alternatives or disable it, and availability 1 shows a disabled button only when a
            // future price is shown.
            if (itemViewHolder.addButtonCart != null) {
                if(mShopContext.isShoppingList()){
                    itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);
                    itemViewHolder.addButtonCart.setEnabled(true);
                    itemViewHolder.addButtonCart.announceForAccessibility(mContext.getString(R.string.add) + item.title);
                }
                else if (ShelfItem.isUnavailable(item.availability)) {
                    if (item.showAlternatives) {
                        itemViewHolder.addButtonCart.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);
                        itemViewHolder.addButtonCart.setEnabled(false);
                        itemViewHolder.addButtonCart.announceForAccessibility(mContext.getString(R.string.ally_unavailable_item) + item.title);
                    }
                } else if (item.availability == 1) {
                    if ("Yes".equals(item.showFutureProductPrice)) {
                        itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);
                        itemViewHolder.addButtonCart.setEnabled(false);
                        itemViewHolder.addButtonCart.announceForAccessibility(mContext.getString(R.string.ally_unavailable_item) + item.title);
                    } else {
                        itemViewHolder.addButtonCart.setVisibility(View.GONE);
                    }
                } else {
                    itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);
                    itemViewHolder.addButtonCart.setEnabled(true);
                    itemViewHolder.addButtonCart.announceForAccessibility(mContext.getString(R.string.add) + item.title);
                }

                // Display the product quantity if there's no buttons pushed
                if (itemViewHolder.shelfItemQty != null) {
                    // Must run after the visibility rules above, since it reads the button's final
                    // visibility.
                    boolean isButtonShown =
                            itemViewHolder.addButtonCart.getVisibility() == View.VISIBLE;

                    // The quantity is shown only when no button is shown, the item is not being
                    // deleted and nothing is in progress.
                    boolean isEntityNotBusy = (!isButtonShown &&
                            !item.isInDeleteMode &&
                            (item.progressState == 0));

                    itemViewHolder.shelfItemQty.setVisibility(
                            isEntityNotBusy ? View.VISIBLE : View.GONE
                    );
                }
            }
        }

        if (itemViewHolder.shopAlternatives != null) {
            // Alternatives are offered only for unavailable, idle items that opted in, excluding
            // availability 1 and shopping lists; this matches the branch above that hides the add
            // button.
            boolean shouldShowShopAlternativesBtn =
                    ShelfItem.isUnavailable(item.availability) &&
                            item.showAlternatives &&
                            item.progressState == 0 &&
                            item.availability != 1 && !mShopContext.isShoppingList();

            itemViewHolder.shopAlternatives.setVisibility(
                    shouldShowShopAlternativesBtn ? View.VISIBLE : View.GONE
            );
        }


        // iconographic info display
        if (itemViewHolder.auxPromoIcon != null &&
                Looper.myLooper() == Looper.getMainLooper() &&
                item.promoIconId != null) {
            // Iconography is obtained lazily once; if getInstance returns null, icons are skipped
            // and retried on a later bind.
            if (mIconography == null) {
                mIconography =
                        Iconography.getInstance(mContext, mIconographyCallback, false,
                                AsdaServiceFactory.get());
            }
            if (mIconography != null) {
                ShelfListAdapterCommons commons = new ShelfListAdapterCommons(item);
                commons.loadIconographyIconImage(mIconography, itemViewHolder.auxPromoIcon, mContext,
                        itemViewHolder.auxPromoIconOverlay, mHideIconographyOverlayCallbacks,
                        mHandler);
            }
        }
    }

    /**
     * Long press only adds when the user is logged in; returning false lets the system treat the
     * press as unhandled.
     */
    private boolean onAddButtonLongClick(ShelfItemViewHolder itemViewHolder, final ShelfListItem item, View v) {
        Authentication auth = (Authentication) Authentication.getInstance();
        if (!auth.isLoggedIn()) {
            return false;
        }
        onAddButtonClick(itemViewHolder, item, true, v);
        return true;
    }

}
