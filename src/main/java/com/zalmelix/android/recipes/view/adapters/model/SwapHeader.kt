/*
 * Epoxy model for the header row shown with ingredient swaps. Epoxy calls bind with a
 * SwapHeaderViewHolder, and bind writes the heading texts, the visibility of the swap and close
 * icons, and the close click listener into it.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.content.Context
import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R

@EpoxyModelClass(layout = R.layout.swap_header_item)
abstract class SwapHeader(val context: Context) : EpoxyModelWithHolder<SwapHeaderViewHolder>() {

    @EpoxyAttribute
    var hintTitle: String? = null

    @EpoxyAttribute
    var hintSubTitle: String? = null

    /**
     * Takes a View visibility constant. Null means the icon is shown.
     */
    @EpoxyAttribute
    var swapHintVisibility: Int? = null

    @EpoxyAttribute
    var swapHintCloseVisibility: Int? = null

    @EpoxyAttribute
    var closeClickListener: View.OnClickListener? = null

    override fun bind(holder: SwapHeaderViewHolder) {
        holder.title.setText(hintTitle)
        holder.subTitle.setText(hintSubTitle)
        // A null visibility falls back to VISIBLE. Both icons therefore stay shown unless the
        // caller passes View.GONE or View.INVISIBLE.
        holder.swapHint.visibility = swapHintVisibility ?: View.VISIBLE
        holder.closeHint.visibility = swapHintCloseVisibility ?: View.VISIBLE
        holder.closeHint.setOnClickListener(closeClickListener)
    }


}
