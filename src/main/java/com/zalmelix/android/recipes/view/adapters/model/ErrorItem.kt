package com.zalmelix.android.recipes.view.adapters.model

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R

@EpoxyModelClass(layout = R.layout.recipe_error)
abstract class ErrorItem : EpoxyModelWithHolder<ErrorItemHolder>(){

    @EpoxyAttribute
    var errorMessage: String? = null

    @EpoxyAttribute
    var errorTextColor: Int? = null

    @EpoxyAttribute
    var favoriteMode = false

    override fun getDefaultLayout(): Int {
        // favoriteMode switches layout, and both layouts must contain a view with id R.id.message
        // for ErrorItemHolder to bind.
        return if (favoriteMode)
            R.layout.error_entry
        else
            R.layout.recipe_error
    }

    override fun bind(holder: ErrorItemHolder) {
       holder.message.text = errorMessage
        // With no colour set, setTextColor is not called, so a recycled view keeps whatever colour
        // it was last given.
        errorTextColor?.let {holder.message.setTextColor(it)}
    }
}
