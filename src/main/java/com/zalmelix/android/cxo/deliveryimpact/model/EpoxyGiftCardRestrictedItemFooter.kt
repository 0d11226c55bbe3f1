/*
 * Epoxy model for a footer row with two green buttons: one removes restricted items, the other
 * removes gift cards. Callers set the attributes through EpoxyGiftCardRestrictedItemFooter_, and
 * bind then copies each attribute onto the buttons that the holder located once in bindView.
 */
package com.zalmelix.android.cxo.deliveryimpact.model

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.cxo.R
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen

@EpoxyModelClass(layout = R.layout.gift_card_restricted_item_footer)
abstract class EpoxyGiftCardRestrictedItemFooter :
    EpoxyModelWithHolder<EpoxyGiftCardRestrictedItemFooter.ItemViewHolder>() {

    @EpoxyAttribute
    var removeItemListener: View.OnClickListener? = null

    @EpoxyAttribute
    var removeGiftCardListener: View.OnClickListener? = null

    @EpoxyAttribute
    var removeItemText: String? = null

    @EpoxyAttribute
    var removeGiftCardText: String? = null

    /**
     * Takes a View visibility constant; the GONE default keeps the button hidden unless the caller
     * sets it.
     */
    @EpoxyAttribute
    var removeGiftCardVisibility: Int = View.GONE

    @EpoxyAttribute
    var removeItemVisibility: Int = View.GONE

    override fun getDefaultLayout(): Int = R.layout.gift_card_restricted_item_footer

    /**
     * All three properties are written on every bind, so a recycled holder never keeps the text,
     * visibility or listener of a previous model; a null listener replaces any earlier one.
     */
    override fun bind(holder: ItemViewHolder) {
        holder.removeItemButton?.setOnClickListener(removeItemListener)
        holder.removeItemButton?.text = removeItemText
        holder.removeItemButton?.visibility = removeItemVisibility
        holder.removeGiftCardButton?.text = removeGiftCardText
        holder.removeGiftCardButton?.setOnClickListener(removeGiftCardListener)
        holder.removeGiftCardButton?.visibility = removeGiftCardVisibility
    }

    inner class ItemViewHolder : EpoxyHolder() {
        lateinit var containerView: View
        lateinit var removeItemButton: SecondaryButtonGreen
        lateinit var removeGiftCardButton: PrimaryButtonGreen

        /**
         * Both buttons are searched inside gc_footer_layout, so the layout must nest them under
         * that container.
         */
        override fun bindView(itemView: View) {
            val container = itemView.findViewById<ConstraintLayout>(R.id.gc_footer_layout)
            containerView = container
            removeItemButton = container.findViewById(R.id.remove_items)
            removeGiftCardButton = container.findViewById(R.id.remove_gift_cards)
        }
    }
}
