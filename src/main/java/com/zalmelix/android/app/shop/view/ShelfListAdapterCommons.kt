/*
 * Decides how a shelf item's price, was-price and promotional stickers are shown, and loads its
 * iconography icon into a view. Every property and method reads the mutable shelfListItem when it
 * is called, so assigning a new item changes all later results. populateWasPrice uses
 * showSaleSticker and showPriceDropSticker to choose between striking through the item's own
 * display price and showing a was-price derived from the promotion, writing straight into the
 * views it is given. loadIconographyIconImage hands a request to ImageLoader and only reveals the
 * icon and wires its overlay click once the load succeeds.
 */
package com.zalmelix.android.app.shop.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalmelix.android.R
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderCallback
import com.zalmelix.android.imageloader.ImageLoaderListener
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.products.ui.product.tile.view.OnIconographyIconClickListener
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.base.Iconography
import java.util.WeakHashMap

open class ShelfListAdapterCommons(
        var shelfListItem: ShelfListItem
) {
    /**
     * True only when availability is 0 and at least one bundled item exists; such items fall
     * through to the plain priceToDisplay below.
     */
    val isBundle: Boolean
        get() = shelfListItem.availability == 0 && shelfListItem.bundledItemCount > 0

    /**
     * For availability 0 non-bundles, an on-sale item or a promoType of exactly "price drop"
     * (matched case-sensitively here) shows salePrice; every other case shows the item's own
     * priceToDisplay.
     */
    val priceToDisplay: String?
        get() = if (shelfListItem.availability == 0 && shelfListItem.bundledItemCount == 0) {
            if (shelfListItem.onSale) {
                shelfListItem.salePrice
            } else if ("price drop" == shelfListItem.promotionInfo?.data?.promoType) {
                shelfListItem.salePrice
            } else shelfListItem.priceToDisplay
        } else shelfListItem.priceToDisplay

    /**
     * isFromCart suppresses the sticker even when all other conditions hold.
     */
    fun showSaleSticker(): Boolean =
            shelfListItem.availability == 0 && shelfListItem.bundledItemCount == 0 && shelfListItem.onSale && !shelfListItem.isFromCart

    /**
     * Unlike the sale sticker this ignores bundledItemCount and matches promoType ignoring case,
     * so a bundle can still get this sticker.
     */
    fun showPriceDropSticker(): Boolean =
            shelfListItem.availability == 0 && "price drop".equals(shelfListItem.promotionInfo?.data?.promoType, ignoreCase = true)

    /**
     * This method checks if there is a wasPrice, if so determines if it should be shown and populates the view.
     * When the price per weight is shown as well, the was price is appended to the shelfItemWeight view instead.
     */
    fun populateWasPrice(wasPriceView: TextView, itemCost: TextView?, arrowView: ImageView?, wasPricePrefixView: View?, pricePrefixView: View?,
                         shelfItemWeight: TextView?, usesCardItems: Boolean?, context: Context?) {

        var wasPrice: String? = null
        val isOutOfStock = shelfListItem.availability == 1
        val showFuturePrice = "Yes" == shelfListItem.showFutureProductPrice
        // Sticker branch: the regular priceToDisplay, e.g. "2.00", is struck through as the
        // was-price, and for a price drop itemCost is overwritten with salePrice.
        if (showSaleSticker() || showPriceDropSticker()) {
            val priceSpan = SpannableString(shelfListItem.priceToDisplay)
            priceSpan.setSpan(StrikethroughSpan(), 0, priceSpan.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            wasPriceView.text = priceSpan
            wasPriceView.visibility = View.VISIBLE
            if (showPriceDropSticker() && itemCost != null) {
                itemCost.text = shelfListItem.salePrice
            }
        } else {
            // Stays null when promotionInfo is null, which later hides wasPriceView.
            wasPrice = shelfListItem.promotionInfo?.getWasPriceToDisplay(shelfListItem.wasPrice, shelfListItem.priceToDisplay,
                    shelfListItem.salePrice)
            // For an out-of-stock item the raw wasPrice replaces whatever the promotion chose.
            if (isOutOfStock && shelfListItem.wasPrice != null) {
                wasPrice = shelfListItem.wasPrice
            }
            // Price-change styling applies when priceIncreased is set and either card items are
            // used or availability is 0.
            var usePriceIncreased = shelfListItem.priceIncreased != null && (usesCardItems!! || shelfListItem.availability == 0)
            if (usePriceIncreased) {
                val priceIncreased = shelfListItem.priceIncreased
                wasPrice = shelfListItem.wasPrice
                // Red for an increase, green when priceIncreased is false.
                if (itemCost != null && context != null) {
                    itemCost.setTextColor(
                            ContextCompat.getColor(
                                    context,
                                    if (priceIncreased == true) R.color.text_red else R.color.asda_dark_green
                            )
                    )
                }
                if (arrowView != null && shelfListItem.priceIncreased != null) {
                    arrowView.setImageResource(
                            if (priceIncreased == true) R.drawable.icn_red else R.drawable.icn_green
                    )
                    arrowView.visibility = View.VISIBLE
                }
            }
            // Both prefix views are set in every case, so their visibility never depends on an
            // earlier state.
            wasPricePrefixView?.visibility = if (usePriceIncreased) View.VISIBLE else View.GONE

            pricePrefixView?.visibility = if (usePriceIncreased) View.VISIBLE else View.GONE
            // Example: availability 1 with showFutureProductPrice "No" hides the was-price even if
            // one exists.
            if (!TextUtils.isEmpty(wasPrice) && (shelfListItem.availability == 0 || isOutOfStock && showFuturePrice)) {

                val wpSpan = SpannableString(wasPrice)
                wpSpan.setSpan(StrikethroughSpan(), 0, wpSpan.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // With "Both", the struck-through was-price is appended to the weight text and the
                // separate was-price view is hidden.
                if ("Both" == shelfListItem.pricePerWt) {
                    if (shelfItemWeight != null) {
                        shelfItemWeight.text = ShelfListItem.concatPricePerUOMWasPrice(shelfItemWeight.text, wpSpan)
                    }
                    wasPriceView.visibility = View.GONE
                }else {
                    wasPriceView.text = wpSpan
                    wasPriceView.visibility = View.VISIBLE
                }
            } else {
                wasPriceView.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing when iconography is null or has no icon for promoIconId; handler and the shared
     * callback map are only passed on to the click listener.
     */
    fun loadIconographyIconImage(iconography: Iconography?, auxPromoIcon: View, context: Context, auxPromoIconOverlay: TextView?,
                                 hideIconographyOverlayCallbacks: WeakHashMap<View, Runnable>, handler: Handler = Handler(Looper.getMainLooper())) {
        val icon = iconography?.getIcon(context, shelfListItem.promoIconId)
        if (icon != null) {
            val iconographyIconTarget = ImageLoaderCallback(object : ImageLoaderListener {
                override fun onSuccess() {
                    auxPromoIcon.visibility = View.VISIBLE
                    val textForOverlay = icon.description
                    // Accessibility text prefers the long description and falls back to the short
                    // one.
                    auxPromoIcon.contentDescription = icon.longDescription ?: icon.description
                    // The overlay tap is wired only when there is overlay text and an overlay
                    // view.
                    if (!TextUtils.isEmpty(textForOverlay) && auxPromoIconOverlay != null) {
                        auxPromoIcon.setOnClickListener(OnIconographyIconClickListener(textForOverlay, auxPromoIconOverlay, hideIconographyOverlayCallbacks, handler))
                    }
                }

                override fun onError() {
                    // INVISIBLE keeps the icon's layout space, unlike GONE.
                    auxPromoIcon.visibility = View.INVISIBLE
                }
            })
            // One dimension is used for both width and height, so the icon is requested square.
            val dimension = context.resources.getDimensionPixelSize(R.dimen.iconography_large)
            // auxPromoIcon must really be an ImageView or this cast throws.
            ImageLoader.load(context, auxPromoIcon as ImageView, ImageLoaderRequest.Builder()
                    .path(icon.imageUrl)
                    .width(dimension)
                    .height(dimension)
                    .build(), iconographyIconTarget)
        }
    }
}
