/*
 * Binds one refunded item row. It first shows or hides the refund status layout by refund state,
 * then either hands the item to RefundSubstituteItemView or fills the original-item views with the
 * image, the name with quantity and the price. For ordinary items it also decides the SDRS parts:
 * a deposit amount text and a linked message whose click opens SDRSInfoDialog. Each branch sets
 * the visibility of the views it governs, because RecyclerView reuses holders and earlier state
 * would otherwise remain.
 */
package com.zalmelix.android.orders.refund.view.viewholder

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.view.RefundStatusLayout
import com.zalmelix.android.orders.refund.view.RefundSubstituteItemView
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.setSDRSSpannableText
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse
import com.zalmelix.android.restapi.utils.RestApiUtil

import java.math.BigDecimal
import java.util.Locale

class ReturnRefundItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val originalItemContainer: ViewGroup = itemView.findViewById(R.id.original_item_container)
    private val substituteItemView: RefundSubstituteItemView = itemView.findViewById(R.id.substitute_item)
    private val productImage: ImageView = itemView.findViewById(R.id.product_image)
    private val productName: TextView = itemView.findViewById(R.id.product_name)
    private val refundStatusLayout: RefundStatusLayout = itemView.findViewById(R.id.refund_details_layout)
    private val orderedItemPrice: TextView = itemView.findViewById(R.id.ordered_item_price)
    private val sdrsRefundAmount: TextView = itemView.findViewById(R.id.sdrsDepositPrice)
    private val sdrsMessage: TextView = itemView.findViewById(R.id.refundInfoText)

    fun bind(item: RefundSummaryDetailsResponse.Item) {

        // The status layout is filled only when refund details exist and the state is not "Return
        // accepted" in any letter case; otherwise it is hidden.
        item.refundDetails?.let {
            if (!it.refundState.equals("Return accepted", true)) {
                refundStatusLayout.visible()
                refundStatusLayout.init(item)

            } else {
                refundStatusLayout.gone()
            }
        } ?: run {
            refundStatusLayout.gone()
        }

        // The item type must equal "substitute" exactly, including case; null item details take
        // the ordinary path.
        if (item.itemDetails?.itemType == "substitute") {
            renderSubstituteDetails(item)
        } else {
            renderOrdinaryItemRefundDetails(item, item.refundDetails?.refundState)
        }
    }

    private fun setProductNameAndImage(item: RefundSummaryDetailsResponse.Item, context: Context) {
        val imageUrl = item.itemDetails?.imageUrl
        if (!imageUrl.isNullOrEmpty()) {
            ImageLoader.load(
                context,
                productImage,
                ImageLoaderRequest.Builder()
                    .path(item.itemDetails?.imageUrl)
                    .errorRes(R.drawable.no_photo)
                    .build()
            )
        } else {
            productImage.setImageResource(R.drawable.no_photo)
        }
        // The quantity comes from refundDetails and may be null, while a missing product name
        // becomes an empty string.
        productName.text = context.getString(R.string.txt_product_name_with_quantity, item.refundDetails?.quantity, item.itemDetails?.productName ?: "")
    }

    private fun renderSubstituteDetails(item: RefundSummaryDetailsResponse.Item) {
        originalItemContainer.gone()
        substituteItemView.visible()
        substituteItemView.render(item)
    }

    private fun renderOrdinaryItemRefundDetails(item: RefundSummaryDetailsResponse.Item, refundState: String?) {
        substituteItemView.gone()
        originalItemContainer.visible()

        setProductNameAndImage(item, itemView.context)

        // A null amount becomes zero. The Double goes through its string form into BigDecimal, so
        // 2.5 becomes BigDecimal("2.5") rather than the exact binary double value, before addPound
        // formats it.
        orderedItemPrice.text = AsdaBaseUtils.addPound(BigDecimal(item.refundDetails?.amount.orZero().toString()))

        // All three must hold: the feature setting reports SDRS enabled (a null manager counts as
        // false), the item is flagged isSdrs, and the state equals "Refund agreed" with matching
        // case.
        if (OrdersConfig.iFeatureSettingManager?.isSDRSEnabled(itemView.context).orFalse() &&
            item.refundDetails?.isSdrs.orFalse() && refundState.equals("Refund agreed", false)
        ) {

            sdrsRefundAmount.visible()
            // The deposit goes through convertDoublePriceToPence before it is formatted into
            // sdrs_deposit_amount; a null deposit counts as zero.
            val msgRefundAmount = itemView.context.getString(R.string.sdrs_deposit_amount, RestApiUtil.convertDoublePriceToPence(item.refundDetails?.sdrsDepositPrice.orZero()))
            // With a zero deposit the amount view is hidden.
            if (item.refundDetails?.sdrsDepositPrice.orZero() > 0.0) {
                sdrsRefundAmount.text = msgRefundAmount
            } else {
                sdrsRefundAmount.gone()
            }
            // With a positive deposit the amount shows and setSDRSItems hides the message; with a
            // zero deposit the amount hides and the message may show instead.
            setSDRSItems(item.refundDetails, itemView.context)
        } else {
            // Outside the SDRS case both views are hidden, so a reused holder drops earlier SDRS
            // content.
            sdrsMessage.gone()
            sdrsRefundAmount.gone()
        }
    }

    private fun setSDRSItems(refundDetails: RefundSummaryDetailsResponse.RefundDetails?, context: Context) {
        if (isSdrsMessageRequiresToShow(refundDetails)) {
            sdrsMessage.visible()
            val message1 = context.getString(R.string.refund_does_not_include)
            val message2 = context.getString(R.string.return_bottle_and_cans)
            val sdrsMessageSpan = context.setSDRSSpannableText(
                message1,
                message2,
                true
            ) {
                // The dialog needs a support fragment manager, so a click from any other kind of
                // context does nothing.
                if (context is AppCompatActivity) {
                    SDRSInfoDialog
                        .newInstance()
                        .showIfSafe(context.supportFragmentManager, context)
                }
            }
            sdrsMessage.text = sdrsMessageSpan
            // LinkMovementMethod lets the TextView pass taps to clickable spans in its text, so
            // the click handler above can run.
            sdrsMessage.movementMethod = LinkMovementMethod.getInstance()

        } else {
            sdrsMessage.gone()
        }
    }

    /**
     * This is true only when the deposit is zero or null, the item is flagged isSdrs, the state
     * equals "Refund agreed" exactly, and the reason is not a missing item.
     */
    private fun isSdrsMessageRequiresToShow(refundDetails: RefundSummaryDetailsResponse.RefundDetails?): Boolean =
        refundDetails?.sdrsDepositPrice.orZero() == 0.0
                && refundDetails?.isSdrs.orFalse()
                && refundDetails?.refundState.equals("Refund agreed", false)
                && !isMissingItem(refundDetails)

    /**
     * The reason is compared in lower case using Locale.ROOT, so "Missing Item" counts as missing;
     * a null reason stays null and gives false.
     */
    private fun isMissingItem(refundDetails: RefundSummaryDetailsResponse.RefundDetails?) =
        refundDetails?.reason?.lowercase(Locale.ROOT).let { it == "missing charged" || it == "missing item" }
}
