/*
 * Epoxy model for an error message row. favoriteMode chooses which of two layouts it uses. bind
 * sets the message text, and it uses errorTextColor when given, otherwise the colours the view had
 * before its first bind.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.content.res.ColorStateList
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R

@EpoxyModelClass
abstract class ErrorItem : EpoxyModelWithHolder<ErrorItemHolder>(){

    @EpoxyAttribute
    var errorMessage: String? = null

    @EpoxyAttribute
    var errorTextColor: Int? = null

    /**
     * getDefaultLayout reads this flag, so it decides whether the row inflates error_entry or
     * recipe_error.
     */
    @EpoxyAttribute
    var favoriteMode = false

    override fun getDefaultLayout(): Int {
        return if (favoriteMode)
            R.layout.error_entry
        else
            R.layout.recipe_error
    }

    override fun bind(holder: ErrorItemHolder) {
       holder.message.text = errorMessage
        // With no colour set, the colours the view had before its first bind are restored.
        val defaultColors = holder.message.getTag(R.id.message) as? ColorStateList
            ?: holder.message.textColors.also { holder.message.setTag(R.id.message, it) }
        // Copying the mutable property into a local lets the null check smart-cast it to a
        // non-null Int.
        val color = errorTextColor
        if (color != null) holder.message.setTextColor(color) else holder.message.setTextColor(defaultColors)
    }
}
