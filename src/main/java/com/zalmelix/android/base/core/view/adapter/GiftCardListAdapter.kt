/*
 * Shows one row per gift card payment, and the tag given at construction decides which record type
 * is read and which fields fill the row. Every row is inflated from the same layout. The holder
 * looks up two optional images, and each tag branch makes one of them visible. The ORDER_DETAILS
 * branch reads WismoOrderResponse.GiftCardPayment. The two confirmation tags read
 * PurchaseOrder.PaymentDetails, showing either the applied or the refunded amount. updateData
 * swaps the list and redraws every row.
 */
package com.zalmelix.android.base.core.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.R
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder

/**
 * giftCards is typed List<*> so one adapter class can carry either payment type, and the tag must
 * match the type the list actually holds.
 */
class GiftCardListAdapter(val context: Context, var giftCards: List<*>, tag: String) : RecyclerView.Adapter<GiftCardListAdapter.GiftCardViewHolder>() {

    /**
     * listType is fixed at construction, so every row of one adapter takes the same branch.
     */
    private val listType: String = tag

    class GiftCardViewHolder(giftCardDetailView: View) : RecyclerView.ViewHolder(giftCardDetailView) {
        /**
         * findViewById returns null when the id is absent from the inflated layout, so the field
         * can be null and later safe calls skip it.
         */
        var giftCardImage = if (giftCardDetailView.findViewById<ImageView>(R.id.order_gift_card_image) != null) {
            giftCardDetailView.findViewById<ImageView>(R.id.order_gift_card_image)
        } else null

        var giftCardOrderConfirmationImage = if (giftCardDetailView.findViewById<ImageView>(R.id.order_confirmation_gift_card_image) != null) {
            giftCardDetailView.findViewById<ImageView>(R.id.order_confirmation_gift_card_image)
        } else null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardViewHolder {
        val giftCardItemView = LayoutInflater.from(context).inflate(R.layout.order_history_gift_card_item_view, parent, false)
        return GiftCardViewHolder(giftCardItemView)
    }

    override fun getItemCount(): Int {
        return giftCards.size
    }

    override fun onBindViewHolder(holder: GiftCardViewHolder, position: Int) {
        val amountUsed: String
        when (listType) {
            ORDER_DETAILS -> {
                holder.giftCardImage?.visibility = VISIBLE
                // position indexes the filtered list, so rows match the source positions only when
                // every element is of this type.
                val giftCards = giftCards.filterIsInstance<WismoOrderResponse.GiftCardPayment>()
                holder.itemView.findViewById<TextView>(R.id.order_gift_card_number).text = context.getString(R.string.card_mask_string, giftCards[position].maskedGcNum)
                // This branch alone passes the amount through RestUtils.addPoundIfNecessary, while
                // the other branches show the raw string.
                holder.itemView.findViewById<TextView>(R.id.order_gift_card_amount_used).text = RestUtils.addPoundIfNecessary("${giftCards[position].amtApplied}")
            }
            GIFT_CARD_AMOUNT_USED -> {
                holder.giftCardOrderConfirmationImage?.visibility = VISIBLE
                val giftCards = giftCards.filterIsInstance<PurchaseOrder.PaymentDetails>()
                val number = giftCards[position].cardDisplayNumber
                amountUsed = "${giftCards[position].amtApplied}"
                with(holder) {
                    itemView.findViewById<TextView>(R.id.order_gift_card_number).text = context.getString(R.string.gift_card_masked_number, number)
                    itemView.findViewById<TextView>(R.id.order_gift_card_amount_used).text = amountUsed
                }
            }
            GIFT_CARD_REFUND_AMOUNT -> {
                holder.giftCardOrderConfirmationImage?.visibility = VISIBLE
                val refund    = giftCards.filterIsInstance<PurchaseOrder.PaymentDetails>()
                val refundNumber = refund[position].cardDisplayNumber
                // Refund rows read amtRefunded instead of amtApplied and use the same number and
                // amount views.
                val refundAmount = "${refund[position].amtRefunded}"

                with(holder) {
                    itemView.findViewById<TextView>(R.id.order_gift_card_number).text = context.getString(R.string.gift_card_masked_number, refundNumber)
                    itemView.findViewById<TextView>(R.id.order_gift_card_amount_used).text = refundAmount
                }
            }
            else -> {
                // An unknown tag only shows the image and leaves both text views as inflated.
                holder.giftCardOrderConfirmationImage?.visibility = VISIBLE
            }
        }
    }

    /**
     * The parameter accepts only GiftCardPayment, which matches the ORDER_DETAILS branch, and the
     * whole list is redrawn because no per-item change is reported.
     */
    fun updateData(data: List<WismoOrderResponse.GiftCardPayment>) {
        this.giftCards = data
        notifyDataSetChanged()
    }

}
