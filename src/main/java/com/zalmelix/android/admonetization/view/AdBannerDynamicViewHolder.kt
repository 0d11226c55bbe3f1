/*
 * Holds the view references for one dynamic ad banner tile, covering images, price parts, promo,
 * stickers, disclaimers and buttons, all looked up once when the holder is created. Through
 * IProductTileView it hands shared product-tile code the add-to-cart button, an optional progress
 * bar and whichever product image is currently shown.
 */
package com.zalmelix.android.admonetization.view

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.R
import com.zalmelix.android.base.interfaces.IProductTileView
import com.zalmelix.android.designlibrary.view.promo.AsdaPromoView
import com.zalmelix.android.designlibrary.view.sdrs.AsdaSDRSView

class AdBannerDynamicViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView),
    IProductTileView {
    /**
     * These three are declared without initializers and assigned in init, which runs after the
     * property initializers above it in declaration order.
     */
    var smallImage: AppCompatImageView
    var imageFullView: AppCompatImageView
    var description: TextView
    /**
     * Non-null properties like this one require their id to exist in every layout used with this
     * holder; otherwise construction fails when the null lookup result is assigned.
     */
    val promoView: AsdaPromoView = itemView.findViewById(R.id.promotion_tag)
    val itemPrice: TextView = itemView.findViewById(R.id.banner_item_price)
    val itemPriceDecimals: TextView = itemView.findViewById(R.id.banner_item_price_superscript)
    val itemUnit: TextView = itemView.findViewById(R.id.banner_item_each)
    val priceSupplementInfo: TextView = itemView.findViewById(R.id.item_price_supplement_info)
    val promoIcon: AppCompatImageView = itemView.findViewById(R.id.promo_icon)
    val promoIconAlcohol: View = itemView.findViewById(R.id.promo_icon_alcohol)
    val itemButton: Button = itemView.findViewById(R.id.add_button_cart)
    val itemViewGroup: Group = itemView.findViewById(R.id.banner_item_view_group)
    val availabilityDisclaimer: TextView = itemView.findViewById(R.id.banner_item_availability)
    val bwsItemDisclaimer: TextView = itemView.findViewById(R.id.bws_item_disclaimer)
    val currencyView: View = itemView.findViewById(R.id.banner_item_currency)
    val itemPencePrice: TextView = itemView.findViewById(R.id.banner_item_pence_price)
    val bannerContainer: View = itemView.findViewById(R.id.banner_merchandising_container)
    /**
     * Nullable because some layouts may lack progress_indicator; getProgressBarView passes that
     * null on to callers.
     */
    val progressBar: View? = itemView.findViewById(R.id.progress_indicator)
    val stickerTextView: AppCompatTextView = itemView.findViewById(R.id.sticker_text)
    val ivBannerSdrsIcon: AsdaSDRSView =itemView.findViewById(R.id.ivBannerSdrsIcon)
    val tvBannerSdrsDepositPrice: TextView =itemView.findViewById(R.id.tvBannerSdrsDepositPrice)
    /**
     * Falls back to the add-to-cart button when the layout has no static shop-now button, so this
     * always refers to some button.
     */
    var shopNowButtonStatic: Button = itemView.findViewById<Button>(R.id.shop_now_button_static) ?: itemButton

    init {
        smallImage = itemView.findViewById(R.id.banner_small_image_view)
        imageFullView = itemView.findViewById(R.id.banner_image_full_view)
        description = itemView.findViewById(R.id.banner_item_description)
    }

    override fun getAddToCartView(): Button {
        return itemButton
    }

    override fun getProgressBarView(): View? {
        return progressBar
    }

    /**
     * Returns the full-width image only while it is VISIBLE; when it is GONE or INVISIBLE the
     * small image is returned even if that one is hidden too.
     */
    override fun getProductImageView(): AppCompatImageView {
        return if (imageFullView.visibility == View.VISIBLE)
            imageFullView
        else smallImage

    }
}
