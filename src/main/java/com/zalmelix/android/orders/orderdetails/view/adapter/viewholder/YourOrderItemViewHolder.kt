/*
 * Fills one order-details list row from a pair holding an order line and an editable flag. onBind
 * sets the image, size, quantity or weight, price, loyalty badge, review button, promotion banner
 * and deposit text, in that order. Later steps can overwrite earlier ones: the free-sample branch
 * replaces the price set by the price step. Most views are shown or hidden explicitly in both
 * branches so a reused row does not keep the previous item's state. User taps are reported through
 * the passed clickListener with a string key.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter.viewholder

import android.graphics.Paint
import androidx.viewbinding.ViewBinding
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.invisible
import com.zalmelix.android.base.core.view.ui.isVisible
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.YourOrdersListItemBinding
import com.zalmelix.android.orders.orderdetails.helper.OrderDetailsHelper
import com.zalmelix.android.orders.orderdetails.model.IOrderDetailsAdapterData
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.BffOrderLine
import com.zalmelix.android.restapi.utils.RestApiUtil
import java.text.DecimalFormat

/**
 * Only acts when the binding is a YourOrdersListItemBinding. Any other binding, or data that is
 * not an OrderDetailsAdapterDataImpl, leaves the row unchanged.
 */
class YourOrderItemViewHolder constructor(private val viewBinding: ViewBinding) :
  BaseRecyclerViewHolder<IOrderDetailsAdapterData>(viewBinding) {

  override fun onBind(
      adapterData: IOrderDetailsAdapterData,
      clickListener: ((String, Any?) -> Unit)?
  ) {
    if (adapterData is OrderDetailsAdapterDataImpl<*>) {
      val viewBinding = this.viewBinding
      if (viewBinding is YourOrdersListItemBinding) {
        val helper = OrderDetailsHelper()
        // The cast checks only that data is a Pair. The Boolean decides whether writeReview is
        // shown.
        val (orderedItem, isEditable) = adapterData.data as Pair<BffOrderLine, Boolean>

        setImageView(viewBinding, orderedItem)

        viewBinding.shelfItemWeight.text =
            orderedItem.orderLineCustomAttributes?.skuSize

        // Uses the picked price when one is present and non-zero. Otherwise it falls back to the
        // line's totalPrice, as getProductPrice explains.
        val unitPrice = getProductPrice(orderedItem)

        // salesUnit is compared case-insensitively. Weighted and Both lines show kilogram weights,
        // while every other unit puts the count in the title instead.
        if ("Weighted".equals(orderedItem.salesUnit, true) ||
            "Both".equals(orderedItem.salesUnit, true)) {
          val pickedWeight = orderedItem.pickedItem?.pickedWeight.orZero()
          // Exact float equality, so any difference between picked and ordered weight counts as a
          // change.
          val isOriginalQtyPicked = pickedWeight == orderedItem.weight

          // Example: ordered 1.0 and picked 0.8 shows "1" struck through next to "0.8". A null
          // picked weight becomes 0 and shows no change.
          if (pickedWeight > 0 && !isOriginalQtyPicked) {
            viewBinding.weightChangeGroup.visible()
            viewBinding.changedQty.visible()
            viewBinding.changedQty.text =
                itemView.context.getString(R.string.qty_kg_suffix, getFormattedWeight(pickedWeight))
            // Only the strike-through bit is set or cleared, so other paint flags are kept.
            viewBinding.qty.paintFlags = viewBinding.qty.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
          } else {
            viewBinding.weightChangeGroup.gone()
            viewBinding.changedQty.invisible()
            viewBinding.qty.paintFlags =
                viewBinding.qty.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
          }
          viewBinding.qty.visible()
          viewBinding.qty.text =
              itemView.context.getString(R.string.qty_kg_suffix, getFormattedWeight(orderedItem.weight))
          viewBinding.shelfItemTitle.text = helper.getItemDesc(orderedItem)
        } else {
          viewBinding.weightChangeGroup.gone()
          viewBinding.qty.invisible()
          viewBinding.changedQty.invisible()
          viewBinding.shelfItemTitle.text =
              viewBinding.root.context.resources.getString(
                  R.string.item_qty_with_desc,
                  orderedItem.quantity.toString(),
                  helper.getItemDesc(orderedItem))
        }

        // display the changed price if greater than unit price
        if (unitPrice > 0 && orderedItem.totalPriceToShow.toFloat() > unitPrice) {
          // Example: unitPrice 2.5 with totalPriceToShow 3.0 shows 2.5 as the new price and 3.0
          // struck through. A unitPrice of 0 always takes the else branch.
          viewBinding.changedShelfItemCost.visible()
          viewBinding.changedShelfItemCost.text = RestUtils.addPoundIfNecessary(unitPrice.toString())
          viewBinding.shelfItemCost.paintFlags =
              viewBinding.shelfItemCost.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

          viewBinding.shelfItemCost.text =
              RestUtils.addPoundIfNecessary(orderedItem.totalPriceToShow.toString())
        } else {
          viewBinding.changedShelfItemCost.gone()
          // Only the strike-through flag is cleared; any other flag set on this view is kept.
          viewBinding.shelfItemCost.paintFlags =
              viewBinding.shelfItemCost.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
          viewBinding.shelfItemCost.text = RestUtils.addPoundIfNecessary(unitPrice.toString())
        }

        viewBinding.weightChangeInfo.setSafeOnClickListener {
          // Sends the key with an empty string, not the order line.
          clickListener?.invoke("weight info", "")
        }

        // A null or empty loyalty list hides the badge.
        if (orderedItem.loyaltyItemInfo?.isNotEmpty().orFalse()) {
          val loyaltyType = helper.getLoyaltyRewardType(orderedItem)
          viewBinding.labelStarProduct.visible()
          // The reward type is matched with exact case.
          when {
            "superstar" == loyaltyType -> viewBinding.labelStarProduct.superStarProductView()
            "star" == loyaltyType -> viewBinding.labelStarProduct.starProductView()
          }
        } else {
          viewBinding.labelStarProduct.gone()
        }

        // writeReview is nullable in the binding, so both calls are skipped when the layout has no
        // such view.
        viewBinding.writeReview?.isVisible(isEditable)
        viewBinding.writeReview?.setSafeOnClickListener {
          clickListener?.invoke("write_review", orderedItem)
        }

        // When a line is both a free sample and a brand-powered discount, the free-sample path
        // wins.
        if (isFreeSampleOrBrandPoweredDiscountItem(orderedItem)) {
          viewBinding.promotionTag.visible()
          if (isFreeSampleItem(orderedItem)) {
            viewBinding.promotionTag.populatePromo(
                AsdaPromoBannerView.PromoType.PROMO_TYPE_FREE_SAMPLE, "")
            // Setting the flags to 0 clears every paint flag. The price becomes zero, overriding
            // whatever the price step wrote.
            viewBinding.shelfItemCost.paintFlags = 0
            viewBinding.shelfItemCost.text = RestUtils.addPoundIfNecessary("0")
            viewBinding.changedShelfItemCost.gone()
          } else {
            // This branch runs only when isBrandPoweredDiscountItem is true, so the description
            // here is non-empty.
            viewBinding.promotionTag.populatePromo(
                AsdaPromoBannerView.PromoType.PROMO_TYPE_BRAND_POWERED_DISCOUNT,
                orderedItem.brandPowerDiscountInfo?.brandPowerDiscountDescription)
          }
        } else viewBinding.promotionTag.gone()

        renderSdrsItems(viewBinding, orderedItem)
      }
    }
  }

  /**
   * Falls back to no_photo both when the URL is null or empty and when loading fails.
   */
  private fun setImageView(
      binding: YourOrdersListItemBinding,
      orderedItem: BffOrderLine?,
  ) {
    val itemImagePath = orderedItem?.orderProduct?.offerLogistics?.itemImageURL
    if (!itemImagePath.isNullOrEmpty()) {
      ImageLoader.load(
          binding.root.context,
          imageView = binding.shelfProductImage,
          imageLoaderRequest =
          ImageLoaderRequest.Builder()
              .noFade(true)
              .path(itemImagePath)
              .errorRes(R.drawable.no_photo)
              .build())
    } else {
      ImageLoader.load(
          binding.root.context,
          imageView = binding.shelfProductImage,
          imageLoaderRequest = ImageLoaderRequest.Builder()
              .noFade(true)
              .path(R.drawable.no_photo)
              .build())
    }
  }

  private fun renderSdrsItems(
      binding: YourOrdersListItemBinding,
      orderedItem: BffOrderLine?,
  ) {
    // The SDRS deposit is shown only when the feature flag and the line's isSdrs are both true; a
    // null setting manager counts as disabled. Otherwise sdrsRefundAmount is hidden.
    if (OrdersConfig.iFeatureSettingManager?.isSDRSEnabled(
        binding.root.context).orFalse() &&
        orderedItem?.orderLineCustomAttributes?.isSdrs.orFalse()) {
      // A null total is shown as a zero deposit.
      val sdrsItemTotal = orderedItem?.orderLineCustomAttributes?.sdrsItemTotal.orZero()
      binding.sdrsRefundAmount.visible()
      binding.sdrsRefundAmount.text =
          itemView.context.getString(
              R.string.sdrs_deposit_amount_next_line,
              RestApiUtil.convertDoublePriceToPence(sdrsItemTotal),
          )
    } else {
      binding.sdrsRefundAmount.gone()
    }
  }

  /**
   * Method to get the price for each item. Gets the picked item price , if picked item price is not
   * present indicates it is a non splittable product and accesses the totalPrice attribute from the
   * orderlinecustomattributes.
   *
   * @param orderedItem - [com.zalmelix.android.restapi.service.data.BffOrderLine].
   */
  private fun getProductPrice(orderedItem: BffOrderLine?): Float {
    // Example: a webAdjustedPrice of 1.75 returns 1.75. A price of 0 or null uses totalPrice, and
    // if that is also missing the result is 0.
    return if (orderedItem?.pickedItem != null &&
        orderedItem.pickedItem?.webAdjustedPrice.orZero() != 0f)
        orderedItem.pickedItem?.webAdjustedPrice.orZero()
    else orderedItem?.orderLineCustomAttributes?.totalPrice?.toFloat().orZero()
  }

  private fun isFreeSampleItem(orderedItem: BffOrderLine): Boolean {
    // Free samples are marked by specialType "PFS", matched ignoring case.
    return "PFS".equals(orderedItem.orderLineCustomAttributes?.specialType, true)
  }

  private fun isBrandPoweredDiscountItem(orderedItem: BffOrderLine?): Boolean {
    return !orderedItem?.brandPowerDiscountInfo?.brandPowerDiscountDescription.isNullOrEmpty()
  }

  private fun isFreeSampleOrBrandPoweredDiscountItem(orderedItem: BffOrderLine): Boolean {
    return isFreeSampleItem(orderedItem) || isBrandPoweredDiscountItem(orderedItem)
  }

  private fun getFormattedWeight(pickedWeight: Float?): String {
    // The pattern "0.#" keeps at most one decimal and drops a trailing zero. So 1.0 gives "1",
    // 1.25 gives "1.2" under DecimalFormat's default half-even rounding, and null gives "0".
    return DecimalFormat("0.#").format(pickedWeight.orZero())
  }
}
