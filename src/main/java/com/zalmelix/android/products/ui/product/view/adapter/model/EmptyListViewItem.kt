/*
 * Epoxy model for an empty-list row. It shows a message rendered from HTML and a button whose text
 * and click listener come from the caller.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.restapi.service.RestUtils

@EpoxyModelClass
abstract class EmptyListViewItem : EpoxyModelWithHolder<EmptyRecipeViewTrolleyHolder>()
{
     @EpoxyAttribute
     var message : String? = null
     @EpoxyAttribute
     var buttonText : String? = null
     /**
      * Left out of the model's hash, so a new listener instance alone does not make Epoxy see the
      * model as changed.
      */
     @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
     var buttonListener : View.OnClickListener? = null

     override fun getDefaultLayout(): Int = R.layout.empty_entry_layout

     override fun bind(holder: EmptyRecipeViewTrolleyHolder) {
          holder.message.text = RestUtils.fromHtml(message)
          holder.button.text = buttonText
          // Each binding replaces whatever listener a recycled view had before.
          holder.button.setOnClickListener(buttonListener)
     }
}
