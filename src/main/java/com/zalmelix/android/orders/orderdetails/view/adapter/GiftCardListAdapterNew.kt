/*
 * Lists gift card payments, showing each card's masked number and the amount applied. The adapter
 * keeps its list in giftCards, and onBindViewHolder picks out the GiftCardPayment entries from it
 * by position. updateList diffs the current list against new data with GiftCardDiffCallback,
 * dispatches the resulting insert, remove and move events, then stores the new list.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.orders.R
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.WismoOrderResponse

class GiftCardListAdapterNew(
  val context: Context,
  var giftCards: List<*>
  ) : RecyclerView.Adapter<GiftCardListAdapterNew.GiftCardViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardViewHolder {
    val layoutInflater = LayoutInflater.from(context)
    val giftCardDetailView = layoutInflater.inflate(R.layout.gift_card_item_view, parent, false)
    return GiftCardViewHolder(giftCardDetailView)
  }

  override fun getItemCount(): Int = giftCards.size

  override fun onBindViewHolder(holder: GiftCardViewHolder, position: Int) {
    // Only GiftCardPayment elements are kept before indexing, so position counts within that
    // filtered view of giftCards.
    val currentGiftCard= giftCards.filterIsInstance<WismoOrderResponse.GiftCardPayment>().get(position)
    holder.giftCardNumber?.text = context.getString(R.string.card_mask_string, currentGiftCard.maskedGcNum)
    // The applied amount is turned into text and passed through RestUtils.addPoundIfNecessary
    // before display.
    holder.giftCardAmountUsed?.text = RestUtils.addPoundIfNecessary(currentGiftCard.amtApplied.toString())
  }

  fun updateList(data: List<WismoOrderResponse.GiftCardPayment>) {
    val result = DiffUtil.calculateDiff(GiftCardDiffCallback(this.giftCards, data))
    result.dispatchUpdatesTo(this)
    // giftCards is swapped only after the diff, because the callback reads it as the old list.
    this.giftCards = data

  }

  class GiftCardViewHolder(giftCardDetailView: View): RecyclerView.ViewHolder(giftCardDetailView) {
    var giftCardNumber: TextView? = giftCardDetailView.findViewById(R.id.gift_card_number)
    var giftCardAmountUsed: TextView? = giftCardDetailView.findViewById(R.id.gift_card_amount_used)
  }

  // To check the difference between the old data and the new data and update the list accordingly
  open class GiftCardDiffCallback(
    private val oldData: List<*>,
    private val newData: List<*>
  ) : DiffUtil.Callback() {

    override fun getOldListSize() = oldData.size
    override fun getNewListSize() = newData.size

    /**
     * Both checks use equals, so an entry whose fields changed counts as a removal plus an
     * insertion, not an in-place change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      return oldData[oldItemPosition] == newData[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      return oldData[oldItemPosition] == newData[newItemPosition]
    }
  }
}
