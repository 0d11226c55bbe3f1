/*
 * Holds references to the widgets of one product tile so an adapter can bind a product without
 * looking views up again. All lookups run once, when the holder is constructed, and are reused
 * each time RecyclerView rebinds the holder to another item. The three overrides expose the
 * add-to-cart button, progress bar and product image through IProductTileView, so code written
 * against that interface can reach them.
 */
package com.zalmelix.android.products.ui.product.tile.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.interfaces.IProductTileView
import com.zalmelix.android.designlibrary.view.asdarewards.AsdaRewardsPromoView
import com.zalmelix.android.designlibrary.view.promo.AsdaPromoView
import com.zalmelix.android.designlibrary.view.sdrs.AsdaSDRSView
import com.zalmelix.android.product.ui.R

/**
 * Each property has a non-null type, so if the inflated layout lacks one of these ids, the
 * assignment throws while the holder is being constructed rather than later during binding.
 */
class ProductTileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IProductTileView {

    val nameText: AppCompatTextView = itemView.findViewById(R.id.item_title)
    val totalReviewCountText: AppCompatTextView = itemView.findViewById(R.id.total_reviews_count_label)
    val weightText: AppCompatTextView = itemView.findViewById(R.id.item_weight)
    val wasPriceText: AppCompatTextView = itemView.findViewById(R.id.item_was_price)
    val priceText: AppCompatTextView = itemView.findViewById(R.id.item_cost)
    val sdrsDepositPrice: AppCompatTextView = itemView.findViewById(R.id.tvDepositAmount)
    val pricePerUomText: AppCompatTextView = itemView.findViewById(R.id.price_per_uom)
    val unAvailableText: AppCompatTextView = itemView.findViewById(R.id.unavailable_label_overlay)
    val linkSavePromoView: AsdaPromoView = itemView.findViewById(R.id.promo_view)
    val plpAsdaRewardsEarnComponent: AsdaRewardsPromoView = itemView.findViewById(R.id.plpAsdaRewards)
    /**
     * linkSavePromoView and bundlePromoView share a view type but point at separate ids, so
     * binding code must pick the right one.
     */
    val bundlePromoView: AsdaPromoView = itemView.findViewById(R.id.bundle_sticker)

    val ratingBar: AppCompatRatingBar = itemView.findViewById(R.id.rating_bar)
    val productImage: AppCompatImageView = itemView.findViewById(R.id.product_image)
    val addCartBtn: AppCompatButton = itemView.findViewById(R.id.add_button_cart)
    val shoppingImage: AppCompatImageView = itemView.findViewById(R.id.shopping_image)
    val favoriteImage: AppCompatImageView = itemView.findViewById(R.id.favorite_image)
    val stickerImage1: AppCompatImageView = itemView.findViewById(R.id.sticker_image1)
    val stickerImage2: AppCompatImageView = itemView.findViewById(R.id.sticker_image2)
    val stickerText1: AppCompatTextView = itemView.findViewById(R.id.sticker_text1)
    val stickerText2: AppCompatTextView = itemView.findViewById(R.id.sticker_text2)
    val ivPlpSdrsIcon: AsdaSDRSView = itemView.findViewById(R.id.ivPlpSdrsIcon)

    val alternativeBtn: AppCompatButton = itemView.findViewById(R.id.shop_alternatives)
    val viewInShelf: AppCompatButton = itemView.findViewById(R.id.view_the_shelf)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progress_indicator)
    /**
     * A ConstraintLayout Group applies its visibility to all the views it references, so toggling
     * this one shows or hides them together.
     */
    val groupRatingBar: Group = itemView.findViewById(R.id.group_rating_bar)
    val offerStatusBar: TextView = itemView.findViewById(R.id.offer_status)
    val seeAllOffers: TextView = itemView.findViewById(R.id.see_all_items)
    val isSponsoredLabel: TextView = itemView.findViewById(R.id.item_sponsored_label)
    val previouslyPurchased: AppCompatTextView = itemView.findViewById(R.id.previously_purchased)

    /**
     * Returns the same instance as addCartBtn, so changes made through the interface appear in the
     * tile directly.
     */
    override fun getAddToCartView(): AppCompatButton = addCartBtn

    override fun getProgressBarView(): ProgressBar = progressBar

    override fun getProductImageView(): AppCompatImageView = productImage
}
