/*
 * Epoxy model for a serving-size row. It shows the servingSize text, and it attaches one shared
 * listener to both the decrease and increase buttons only when enableClickListener is true.
 * @EpoxyModelClass has Epoxy's processor generate the concrete subclass, with setters for the
 * @EpoxyAttribute fields.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R

@EpoxyModelClass
abstract class ServingSizeItem : EpoxyModelWithHolder<ServingSizeViewHolder>() {

    @EpoxyAttribute()
    var servingSize: String? = null

    @EpoxyAttribute()
    var servingChangeClickListener: View.OnClickListener? = null

    /**
     * Nullable. Both null and false leave the buttons without listeners.
     */
    @EpoxyAttribute()
    var enableClickListener: Boolean? = null

    override fun getDefaultLayout(): Int = R.layout.serving_size_layout

    override fun bind(holder: ServingSizeViewHolder) {
        // A null servingSize leaves the TextView empty.
        holder.servingSize.text = servingSize

        // Both buttons share a listener, which receives the clicked view to tell them apart.
        if (enableClickListener == true) {
            holder.decreaseQty.setOnClickListener(servingChangeClickListener)
            holder.increaseQty.setOnClickListener(servingChangeClickListener)
        } else {
            // Clearing the listeners stops a recycled view from keeping one set by an earlier
            // bind.
            holder.decreaseQty.setOnClickListener(null)
            holder.increaseQty.setOnClickListener(null)
        }
    }
}
