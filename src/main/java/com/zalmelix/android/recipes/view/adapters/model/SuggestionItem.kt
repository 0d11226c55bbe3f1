/*
 * Epoxy model for one suggestion row. Epoxy calls bind with a SuggestionHolder, and bind copies
 * the title, subtitle and click listener into it and shows or hides the caret.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R

@EpoxyModelClass(layout = R.layout.suggestion_row_item)
abstract class SuggestionItem : EpoxyModelWithHolder<SuggestionHolder>() {

    @EpoxyAttribute
    var title: String? = null

    @EpoxyAttribute
    var subtitle: String? = null

    /**
     * Left out of the model's hash, so passing a new listener instance on its own does not make
     * Epoxy treat the row as changed.
     */
    @EpoxyAttribute(hash = false)
    var clickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var showCaretIcon: Boolean = true

    override fun bind(holder: SuggestionHolder) {
        // INVISIBLE rather than GONE, so the caret's space stays reserved in the layout when it is
        // hidden.
        if (showCaretIcon) {
            holder.imageView.visibility = View.VISIBLE
        } else if (!showCaretIcon) {
            holder.imageView.visibility = View.INVISIBLE
        }
        holder.titleView.text = title
        holder.subtitleView.text = subtitle
        holder.itemView.setOnClickListener(clickListener)
    }


}
