/*
 * Fills one row of a bundle list: title, deposit badge, promotion and was-price, availability
 * label, weight text, price, quantity and product image. It then sets a click callback that
 * reports the row's adapter position. Most sections set their views to shown or hidden on every
 * bind, because the holder is reused for different items. The image is fetched in two steps.
 * First, a ProductAssetRepository is created for each bind to resolve asset paths from scene7Id
 * and scene7Host, at a size taken from the image view. Second, its response observer loads the
 * first path with ImageLoader. boundItem records the latest item, so a late response for an
 * earlier item is ignored.
 */
package com.zalmelix.android.products.ui.detail.view.viewholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel
import com.zalmelix.android.designlibrary.view.promo.AsdaPromoView
import com.zalmelix.android.designlibrary.view.sdrs.AsdaSDRSView
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.calculator.PdpWeightCalculator
import com.zalmelix.android.products.ui.detail.repository.ProductAssetRepository
import com.zalmelix.android.products.ui.detail.view.PdpPriceHelper
import com.zalmelix.android.products.ui.product.formatter.PromotionInfoFormatter
import com.zalmelix.android.products.ui.product.model.PromoViewInfoModel
import com.zalmelix.android.products.ui.product.validator.AvailabilityInfoValidator
import com.zalmelix.android.products.ui.utils.view.getBundleItemAvailability
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.BundledItemsPrice
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.Inventory
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.Item
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.PromotionInfo

class BundleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Holds the item most recently passed to showItemImage. The asset observer compares it by
     * identity to drop responses for items this holder no longer shows.
     */
    private var boundItem: Item? = null

    fun bind(
        item: Item,
        price: BundledItemsPrice?,
        promotionInfo: PromotionInfo?,
        clickListener: (Int) -> Unit,
        inventory: Inventory?
    ) {
        itemView.findViewById<TextView>(R.id.item_title).text = "${item.brand} ${item.itemName}"

        // The deposit badge and text show only when the SDRS feature is enabled for this context
        // and the price flags the item as SDRS. A null price counts as not SDRS through orFalse.
        // The else branch hides both views, so a reused row does not keep a previous item's badge.
        if (AsdaProductsConfig.featureSettingsManager.isSDRSEnabled(itemView.context) && price?.isSDRSItem.orFalse()) {
            itemView.findViewById<AsdaSDRSView>(R.id.ivBundleSdrsIcon).visible()
            itemView.findViewById<TextView>(R.id.tvBundleDeposit).visible()
            itemView.findViewById<TextView>(R.id.tvBundleDeposit).text =
                itemView.context.getString(com.zalmelix.android.product.ui.R.string.sdrs_deposit_amount, price?.priceInfo?.sdrsDepositPrice)
        } else {
            itemView.findViewById<AsdaSDRSView>(R.id.ivBundleSdrsIcon).gone()
            itemView.findViewById<TextView>(R.id.tvBundleDeposit).gone()
        }

        setupPromotion(itemView, promotionInfo)
        setUpItemAvailability(inventory, item)
        // The weight text is built from the item's weight, the price per unit of measure and the
        // count of the item's own bundled items, using 0 when that list is null.
        // populateWeightInfo hides the view when the result is empty.
        itemView.findViewById<TextView>(R.id.item_weight).populateWeightInfo(
            PdpWeightCalculator()
                .getWeightInfo(
                    itemView.context,
                    item.extendedItemInfo?.weight,
                    price?.priceInfo?.pricePerUom,
                    item.bundledItems?.size ?: 0
                )
        )
        // With a null price, both the cost and quantity texts are set to null.
        itemView.findViewById<TextView>(R.id.item_cost).text = price?.priceInfo?.price
        itemView.findViewById<TextView>(R.id.qty).text = price?.bundleItemQuantity
        showItemImage(itemView, item)
        // adapterPosition is read when the click happens, not at bind time, so the callback gets
        // the row's current position.
        itemView.setOnClickListener { clickListener(adapterPosition) }
    }

    private fun showItemImage(itemView: View, item: Item) {
        boundItem = item
        // Without a scene7Id or scene7Host no asset lookup is made and the placeholder is shown at once.
        if (item.images?.scene7Id == null || item.images?.scene7Host == null) {
            showErrorImage(itemView.context, itemView.findViewById(com.zalmelix.android.product.ui.R.id.product_image))
        } else {
            // The image view stays hidden while the lookup runs, so no earlier image shows in its
            // place.
            itemView
                .findViewById<AppCompatImageView>(com.zalmelix.android.product.ui.R.id.product_image)
                .gone()

            val productAssetRepository =
                ProductAssetRepository(SchedulerProvider() as ISchedulerProvider)
            productAssetRepository.response.observeForever {
                // Rows are recycled. If this holder was rebound to another item before the
                // response arrived, the response is dropped. The check compares by identity, not
                // by equality.
                if (boundItem !== item) return@observeForever
                // State 2 carries the loaded asset list
                if (it.currentState == 2) {
                    // Only the first asset path is used. A null or empty list leaves the image
                    // view hidden, with no placeholder.
                    it.data?.let { assets ->
                        if (assets.isNotEmpty()) {
                            val largeImageFileLocation =
                                assets[0]
                            itemView
                                .findViewById<AppCompatImageView>(com.zalmelix.android.product.ui.R.id.product_image)
                                .visible()
                            ImageLoader.load(
                                itemView.context,
                                itemView.findViewById(com.zalmelix.android.product.ui.R.id.product_image),
                                ImageLoaderRequest.Builder()
                                    .path(largeImageFileLocation)
                                    .errorRes(com.zalmelix.android.product.ui.R.drawable.icn_nophoto_lg)
                                    .build()
                            )
                        }
                    }
                } else {
                    // Every other state shows the placeholder image. If state 2 arrives later, the
                    // loaded image replaces it.
                    showErrorImage(
                        itemView.context,
                        itemView.findViewById(com.zalmelix.android.product.ui.R.id.product_image)
                    )
                }
            }

            // scene7Id and scene7Host are both checked above.
            productAssetRepository.execute(
                item.images?.scene7Id!!,
                item.images?.scene7Host!!,
                getImageWidth(
                    itemView
                        .findViewById<AppCompatImageView>(com.zalmelix.android.product.ui.R.id.product_image)
                ),
                getImageHeight(
                    itemView
                        .findViewById<AppCompatImageView>(com.zalmelix.android.product.ui.R.id.product_image)
                )
            )
        }
    }

    // Falls back to a default size when the view is unmeasured or larger than 2365 px
    private fun getImageWidth(container: View): Int {
        // For example, an unmeasured view with width 0, or a view 3000 px wide, requests 735. A
        // 600 px view requests 600.
        return if (container.width == 0 || container.width > 2365) {
            735
        } else {
            container.width
        }
    }

    /**
     * This applies the same rule as getImageWidth to the height, so each dimension falls back on
     * its own. A view 600 wide and 0 high requests 600 by 735.
     */
    private fun getImageHeight(container: View): Int {
        return if (container.height == 0 || container.height > 2365) {
            735
        } else {
            container.height
        }
    }

    /**
     * Forces the view visible and sets the placeholder drawable directly, without going through
     * ImageLoader.
     */
    private fun showErrorImage(
        context: Context,
        imageView: ImageView
    ) {
        imageView.visibility = View.VISIBLE
        val errorDrawable =
            ContextCompat.getDrawable(context, com.zalmelix.android.product.ui.R.drawable.icn_nophoto_lg)
        imageView.setImageDrawable(errorDrawable)
    }

    /**
     * Shows the builder's text, or hides the view when the text is empty.
     */
    private fun TextView.populateWeightInfo(value: StringBuilder) {
        value.toString()
            .takeIf { it.isNotEmpty() }
            ?.let {
                this@populateWeightInfo.visible()
                this@populateWeightInfo.text = it
            }
            ?: this@populateWeightInfo.gone()
    }

    private fun setupPromotion(itemView: View, promotionInfo: PromotionInfo?) {
        // A null promotion gives an empty list, so the loop does nothing and the promo and
        // was-price views are hidden.
        val promoTypeInfoList: List<PromoTypeInfoModel> = if (promotionInfo != null) {
            // The single promotion is wrapped in a list for the formatter, which returns a list of
            // display models.
            PromotionInfoFormatter().format(PromoViewInfoModel(listOf(promotionInfo), null, false))
        } else {
            ArrayList()
        }
        if (promoTypeInfoList.isEmpty()) {
            itemView.findViewById<AsdaPromoView>(R.id.promotion).gone()
            itemView.findViewById<TextView>(R.id.item_was_price).gone()
        }
        // Each model is written into the same promo view, so with several models only the last one
        // stays displayed. The was-price visibility is also decided by the last model.
        promoTypeInfoList
            .forEach {
                itemView.findViewById<AsdaPromoView>(R.id.promotion).visible()
                itemView.findViewById<AsdaPromoView>(R.id.promotion).setPromoTypeInfo(it.copy(applyComplete = true))
                // The was-price shows only for a ROLLBACK model with a non-empty rollback
                // wasPrice, which PdpPriceHelper formats; any other model hides it.
                if (it.promoType == PromoType.ROLLBACK && !promotionInfo?.rollback?.wasPrice.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.item_was_price).text = PdpPriceHelper().getWasPriceText(
                        promotionInfo?.rollback?.wasPrice!!
                    )
                    itemView.findViewById<TextView>(R.id.item_was_price).visible()
                } else {
                    itemView.findViewById<TextView>(R.id.item_was_price).gone()
                }
            }
    }

    private fun setUpItemAvailability(
        inventory: Inventory?,
        bundleItem: Item
    ) {
        // A null skuId is looked up as an empty string. When getBundleItemAvailability returns
        // null, the run branch hides the label, just as the else branch does for any code other
        // than 2 or 3.
        getBundleItemAvailability(bundleItem.skuId.orEmpty(), inventory)?.let { availabilityResponse ->
            // 2 marks the item as unavailable, 3 as out of stock
            when (AvailabilityInfoValidator().getAvailabilityByChar(availabilityResponse)) {
                2 ->
                    with(itemView.findViewById<TextView>(R.id.unavailable_label)) {
                        visible()
                        text =
                            context.getString(com.zalmelix.android.product.ui.R.string.product_shelf_item_unavailable)
                    }
                3 ->
                    with(itemView.findViewById<TextView>(R.id.unavailable_label)) {
                        visible()
                        text =
                            context.getString(com.zalmelix.android.product.ui.R.string.out_of_stock)
                    }
                else -> {
                    itemView.findViewById<TextView>(R.id.unavailable_label).gone()
                }
            }
        } ?: run {
            itemView.findViewById<TextView>(R.id.unavailable_label).gone()
        }
    }
}
