/*
 * Epoxy model for the header above the list of unavailable items, with a continue button and an
 * optional rewards disclaimer banner. bind connects the button to continueListener and shows or
 * hides the banner depending on disclaimerText. The holder finds the button inside header_layout
 * but looks up the banner from the whole item view.
 */
package com.zalmelix.android.cxo.deliveryimpact.model

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cxo.R
import com.zalmelix.android.designlibrary.view.banner.AsdaBanner
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen

@EpoxyModelClass(layout = R.layout.cxo_unavailable_list_header)
abstract class EpoxyUnavailableItemHeader :
    EpoxyModelWithHolder<EpoxyUnavailableItemHeader.ItemViewHolder>() {

    /**
     * A plain Kotlin lambda rather than a View listener; bind wraps it in a click handler.
     */
    @EpoxyAttribute
    var continueListener: (() -> Unit)? = null

    @EpoxyAttribute
    var disclaimerText: String? = null

    override fun getDefaultLayout(): Int = R.layout.cxo_unavailable_list_header

    override fun bind(holder: ItemViewHolder) {
        // The wrapper reads continueListener when the click happens, so a null value leaves the
        // button doing nothing.
        holder.continueButton?.setSafeOnClickListener {
            continueListener?.invoke()
        }
        // The disclaimer is shown when disclaimerText is set and hidden when it is null, so a
        // recycled holder does not keep the earlier banner.
        disclaimerText?.let {
            holder.rewardsDisclaimer?.visible()
            holder.rewardsDisclaimer?.setText(it)
        }
        if (disclaimerText == null) holder.rewardsDisclaimer?.visibility = View.GONE
    }

    inner class ItemViewHolder : EpoxyHolder() {
        lateinit var container: View
        lateinit var titleText: AppCompatTextView
        lateinit var info: AppCompatTextView
        lateinit var continueButton: PrimaryButtonGreen
        lateinit var rewardsDisclaimer: AsdaBanner

        override fun bindView(itemView: View) {
            container = itemView.findViewById<ConstraintLayout>(R.id.header_layout)
            continueButton = container.findViewById(R.id.continue_button)
            // Searched from itemView rather than container, so the banner can sit outside
            // header_layout.
            rewardsDisclaimer = itemView.findViewById(R.id.rewardsDisclaimer)
        }
    }
}
