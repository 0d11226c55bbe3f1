/*
 * Epoxy model for a header row that shows a single title. bind applies the styled title and its
 * movement method to the text view that the holder found once inside gc_header_layout.
 */
package com.zalmelix.android.cxo.deliveryimpact.model

import android.text.SpannableString
import android.text.method.MovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.cxo.R

@EpoxyModelClass(layout = R.layout.gift_card_restricted_item_header)
abstract class EpoxyGiftCardRestrictedItemHeader :
    EpoxyModelWithHolder<EpoxyGiftCardRestrictedItemHeader.ItemViewHolder>() {

    @EpoxyAttribute
    var titleText: SpannableString? = null

    /**
     * A movement method such as LinkMovementMethod lets clickable spans in titleText react to
     * taps.
     */
    @EpoxyAttribute
    var movementMethod: MovementMethod? = null

    override fun getDefaultLayout(): Int = R.layout.gift_card_restricted_item_header

    /**
     * Text and movement method are reset on every bind, so a reused holder takes this model's
     * values.
     */
    override fun bind(holder: ItemViewHolder) {
        holder.title?.text = titleText
        holder.title?.movementMethod = movementMethod
    }

    inner class ItemViewHolder : EpoxyHolder() {
        lateinit var container: View
        lateinit var title: AppCompatTextView
        override fun bindView(itemView: View) {
            container = itemView.findViewById<ConstraintLayout>(R.id.gc_header_layout)
            title = container.findViewById(R.id.text_top)
        }
    }
}
