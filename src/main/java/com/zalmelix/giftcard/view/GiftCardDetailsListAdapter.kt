/*
 * Shows gift card payments in a RecyclerView, with one inflated row per list entry. Each row shows
 * the card number, grouped into fours by GiftCardUtils, and the panel code as it stands.
 */
package com.zalmelix.giftcard.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.R
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.giftcard.GiftCardUtils

class GiftCardDetailsListAdapter(val context: Context, var giftCards : List<WismoOrderResponse.GiftCardPayment>) :
    RecyclerView.Adapter<GiftCardDetailsListAdapter.GiftCardDetailsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardDetailsViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.order_history_gift_card_details_item_view, parent, false)
        return GiftCardDetailsViewHolder(view)
    }

    /**
     * Reads the current giftCards list, which is a var and can be replaced from outside.
     */
    override fun getItemCount() = giftCards.size

    override fun onBindViewHolder(holder: GiftCardDetailsViewHolder, position: Int) {
        // The string template turns gcNum into a String before the formatter groups it.
        holder.giftCardNumber?.text = GiftCardUtils.formatGiftCardNumber("${giftCards[position].gcNum}")
        holder.giftCardPin?.text = giftCards[position].panelCode
    }

    class GiftCardDetailsViewHolder(giftCardDetailView: View) : RecyclerView.ViewHolder(giftCardDetailView) {
        /**
         * The views are held as nullable, so binding skips any row whose layout lacks either view.
         */
        var giftCardNumber: TextView? = giftCardDetailView.findViewById(R.id.order_gift_card_number)
        var giftCardPin: TextView? = giftCardDetailView.findViewById(R.id.order_gift_card_panel_code)
    }

}
