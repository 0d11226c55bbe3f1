/*
 * Fills one order-details row for an ordered, substitute or unavailable item from
 * SubsAndUnAvailableData. onBind chooses the row by the item's type code and sets every view's
 * text, colour, visibility and paint flags on each bind, because recycled rows keep the last
 * values. Three private helpers set the deposit amounts for the ordered and substitute rows, and a
 * fourth loads the product image. The deposit views and the deposit suffix in the "costs more"
 * label appear only when the SDRS feature flag is on.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter.viewholder

import android.content.Context
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBinding
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.ui.isVisible
import com.zalmelix.android.designlibrary.utils.toDp
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.OrderSubstituteItemListBinding
import com.zalmelix.android.orders.orderdetails.model.IOrderDetailsAdapterData
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl
import com.zalmelix.android.orders.orderdetails.model.SubsAndUnAvailableData
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.utils.RestApiUtil
import java.text.DecimalFormat

/**
 * Takes a generic ViewBinding and only draws when it is an OrderSubstituteItemListBinding.
 */
class SubstituteItemViewHolder(private val viewBinding: ViewBinding) : BaseRecyclerViewHolder<IOrderDetailsAdapterData>(viewBinding) {

    override fun onBind(adapterData: IOrderDetailsAdapterData, clickListener: ((String, Any?) -> Unit)?) {

        // Any other data or binding pair leaves the row as it was.
        if (adapterData is OrderDetailsAdapterDataImpl<*> && viewBinding is OrderSubstituteItemListBinding) {
            val binding = viewBinding
            // Read once per bind and passed to each SDRS helper, so the whole row uses one flag
            // value; a missing settings manager turns the flag off.
            val isSdrsFlagEnabled = OrdersConfig.iFeatureSettingManager?.isSDRSEnabled(binding.root.context).orFalse()

            // This is an unchecked cast, so the data must be SubsAndUnAvailableData or binding
            // throws ClassCastException.
            val orderedItem = adapterData.data as SubsAndUnAvailableData
            setProductImage(binding, orderedItem)

            binding.itemDescription.text = binding.root.context.resources.getString(R.string.item_qty_with_desc, orderedItem.qty.toString(), orderedItem.description)
            binding.itemActualPrice.text = RestUtils.addPoundIfNecessary(orderedItem.totalPrice)

            // Every branch of the type switch below sets textTitle's visibility again, so this
            // line only decides the price.
            if (orderedItem.totalPrice.isNullOrEmpty()) {
                binding.itemActualPrice?.gone()
                binding.textTitle?.gone()
            } else {
                binding.itemActualPrice?.visible()
                binding.textTitle?.visible()
            }

            // apply returns the view, so the text is set after visibility; a null size hides the
            // view and clears its text.
            binding.substituteItemQty.apply {
                if (orderedItem.skuSize.isNullOrEmpty())
                    gone()
                else
                    visible()
            }.text = orderedItem.skuSize
            // The weight is formatted by getFormattedWeight, so 1.5 shows as "1.5" and 2.0 as "2"
            // before the kg suffix.
            if (orderedItem.isWeightedItem.orFalse()) {
                binding.weightQty.apply {
                    visible()
                    text = itemView.context.getString(R.string.qty_kg_suffix, getFormattedWeight(orderedItem.weight))
                    // Assigning 0 clears every paint flag, so only a type 1 row with
                    // shouldShowStrikeWeight keeps the strike-through.
                    binding.weightQty.paintFlags = when (orderedItem.type) {
                        1 -> if (orderedItem.shouldShowStrikeWeight.orFalse()) binding.weightQty.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else 0
                        else -> 0
                    }
                }
            } else {
                binding.weightQty.gone()
            }
            // Type 1 uses the txt_you_ordered title, type 2 uses txt_we_sent, and any other value
            // draws the not-available row.
            when (orderedItem.type) {
                1 -> {
                    binding.textTitle.visible()
                    binding.itemStrikedPrice.gone()
                    binding.textTitle.text = binding.root.context.getString(R.string.txt_you_ordered)
                    binding.itemDescription.setTextColor(ContextCompat.getColor(binding.root.context, R.color.wismo_gray_regular))
                    binding.itemActualPrice.setTextColor(ContextCompat.getColor(binding.root.context, R.color.wismo_gray_regular))
                    // OR keeps any flags already on the view while adding strike-through; the type
                    // 2 branch resets them to 0.
                    binding.itemActualPrice.paintFlags = binding.itemActualPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    binding.subsLabelGroup?.gone()
                    handleSdrsForYouOrderItem(binding, orderedItem, isSdrsFlagEnabled)
                }
                2 -> {
                    // Only the first substitute of a group shows the title.
                    binding.textTitle.isVisible(orderedItem.isFirstItem.orFalse())
                    binding.textTitle.text = binding.root.context.getString(R.string.txt_we_sent)
                    binding.itemDescription.setTextColor(ContextCompat.getColor(binding.root.context, R.color.almost_black))
                    binding.itemActualPrice.paintFlags = 0
                    binding.itemActualPrice.setTextColor(ContextCompat.getColor(binding.root.context, R.color.almost_black))
                    handleSdrsForSubsItem(binding, orderedItem, isSdrsFlagEnabled)
                    // The struck old price shows only with shouldShowStrikePrice, but substitute
                    // labels 1 and 3 below hide it again, so the label wins.
                    binding.itemStrikedPrice.also {
                        if (orderedItem.shouldShowStrikePrice.orFalse()) {
                            it.visible()
                            it.text = RestUtils.addPoundIfNecessary(orderedItem.strikedPrice)
                            binding.itemStrikedPrice.paintFlags = binding.itemStrikedPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        } else {
                            it.gone()
                        }
                    }
                    // subsLabel chooses among three label styles; any other value, or
                    // subsLabelToShow unset, hides the label group.
                    if (orderedItem.subsLabelToShow.orFalse()) {
                        //Substitute Labels
                        when (orderedItem.subsLabel) {
                            1 -> {
                                binding.subsLabelGroup?.visible()
                                binding.itemStrikedPrice?.gone()
                                binding.subsLabel.text = RestUtils.fromHtml(binding.root.context?.getString(R.string.substitute_text_your_discount))
                                binding.subsLabelImg?.setImageDrawable(ContextCompat.getDrawable(binding.root.context, R.drawable.ic_tickmark))
                                binding.itemActualPrice.paintFlags = 0
                            }
                            2 -> {
                                binding.subsLabelGroup?.visible()
                                // The format argument is the deposit suffix from
                                // getSdrsDepositText; it is empty unless this is an SDRS
                                // substitute and the flag is on.
                                binding.subsLabel?.text = RestUtils.fromHtml(binding.root.context?.getString(R.string.txt_substitute_costs_more, getSdrsDepositText(binding.root.context, orderedItem, isSdrsFlagEnabled)))
                                binding.subsLabelImg?.setImageDrawable(ContextCompat.getDrawable(binding.root.context, R.drawable.ic_tickmark))
                                binding.itemActualPrice.paintFlags = 0
                                binding.itemActualPrice?.setTextColor(ContextCompat.getColor(binding.root.context, R.color.almost_black))
                            }
                            // Unlike case 2, this case leaves the price colour as set for type 2
                            // above.
                            3 -> {
                                binding.subsLabelGroup?.visible()
                                binding.itemStrikedPrice?.gone()
                                binding.subsLabel.text = RestUtils.fromHtml(binding.root.context?.getString(R.string.substitute_text_costs_less))
                                binding.subsLabelImg?.setImageDrawable(ContextCompat.getDrawable(binding.root.context, R.drawable.ic_thumbs_up_green))
                            }
                            else -> {
                                binding.subsLabelGroup?.gone()
                            }
                        }
                    } else {
                        binding.subsLabelGroup?.gone()
                    }
                }
                else -> {
                    // Unavailable row: no title, grey struck price, a red-cross label in semibold,
                    // and both deposit views hidden directly instead of through a helper.
                    binding.textTitle.gone()
                    binding.itemActualPrice.paintFlags = binding.itemActualPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    binding.itemActualPrice.setTextColor(ContextCompat.getColor(binding.root.context, R.color.wismo_gray_regular))
                    binding.subsLabelGroup?.visible()
                    binding.subsLabel.text = RestUtils.fromHtml(binding.root.context?.getString(R.string.not_available_text))
                    binding.subsLabel.typeface = ResourcesCompat.getFont(binding.subsLabel.context, R.font.source_sans_pro_semibold)
                    binding.subsLabelImg.setImageDrawable(ContextCompat.getDrawable(binding.root.context, R.drawable.ic_cross_red))
                    binding.sdrsRefundAmount.gone()
                    binding.sdrsRefundAmountStriked.gone()
                }
            }
        }
    }

    /**
     * Substitute rows never show the struck deposit; the plain deposit shows only for an SDRS
     * substitute with the flag on.
     */
    private fun handleSdrsForSubsItem(binding: OrderSubstituteItemListBinding, orderedItem: SubsAndUnAvailableData, isSdrsFlagEnabled: Boolean) {
        binding.sdrsRefundAmountStriked.gone()
        if (orderedItem.isSubSdrsItem && isSdrsFlagEnabled) {
            binding.sdrsRefundAmount.visible()
            // A null subSdrsPrice becomes 0 before conversion to pence for the formatted string.
            binding.sdrsRefundAmount.text = binding.root.context.getString(R.string.sdrs_deposit_amount_next_line, RestApiUtil.convertDoublePriceToPence(orderedItem.subSdrsPrice.orZero()))
        } else {
            binding.sdrsRefundAmount.gone()
        }
    }

    /**
     * Ordered-item rows never show the plain deposit; the struck grey deposit shows only when all
     * three checks pass.
     */
    private fun handleSdrsForYouOrderItem(binding: OrderSubstituteItemListBinding, orderedItem: SubsAndUnAvailableData, isSdrsFlagEnabled: Boolean) {
        with(binding.sdrsRefundAmountStriked) {
            // A flagged SDRS item with a price of 0 or null still hides the deposit, because the
            // price must be above 0.
            if (orderedItem.isSDRSItem.orFalse() && orderedItem.sdrsPrice.orZero() > 0 && isSdrsFlagEnabled) {
                text = binding.root.context.getString(R.string.sdrs_deposit_amount_next_line, RestApiUtil.convertDoublePriceToPence(orderedItem.sdrsPrice.orZero()))
                binding.sdrsRefundAmount.gone()
                visible()
                paintFlags = binding.sdrsRefundAmountStriked.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                setTextColor(ContextCompat.getColor(binding.root.context, R.color.wismo_gray_regular))
            } else {
                binding.sdrsRefundAmount.gone()
                gone()
            }
        }
    }

    /**
     * Returns an empty string unless both conditions hold, so the "costs more" text then has no
     * deposit note.
     */
    private fun getSdrsDepositText(context: Context, orderedItem: SubsAndUnAvailableData, isSdrsEnabled: Boolean): String {
        var substituteCostNextLine = ""
        if (orderedItem.isSubSdrsItem.orFalse() && isSdrsEnabled) {
            substituteCostNextLine = context.getString(R.string.txt_sdrs_substitute_exclude_seposit)
        }
        return substituteCostNextLine
    }

    private fun setProductImage(binding: OrderSubstituteItemListBinding, orderedItem: SubsAndUnAvailableData) {
        // Type 1 rows show a fixed drawable, padded by 10dp on the left, right and bottom, instead
        // of the product photo.
        if (orderedItem.type == 1) {
            ImageLoader.load(binding.root.context, binding.imgItem, ImageLoaderRequest.Builder().path(R.drawable.ic_swap_new).build())
            binding.imgItem.setPadding(10.toDp(binding.root.context), 0, 10.toDp(binding.root.context), 10.toDp(binding.root.context))
        } else {
            val imageURL = orderedItem.imageURL
            // A null or empty URL loads the no_photo placeholder directly; a URL that fails to
            // load falls back to the same drawable through errorRes.
            if (imageURL.isNullOrEmpty()) {
                ImageLoader.load(binding.root.context, binding.imgItem, ImageLoaderRequest.Builder().noFade(true).path(R.drawable.no_photo).build(), null)
            } else {
                ImageLoader.load(binding.root.context, binding.imgItem, ImageLoaderRequest.Builder().noFade(true).path(imageURL).errorRes(R.drawable.no_photo).build(), null)
            }
        }
    }

    /**
     * @return format the picked goods weight to 1 decimal places
     */
    private fun getFormattedWeight(pickedWeight: Float?): String {
        // The pattern "0.#" allows at most one decimal and drops a trailing zero; a null weight
        // formats as "0".
        val df: DecimalFormat = DecimalFormat("0.#")
        return df.format(pickedWeight.orZero())
    }
}
