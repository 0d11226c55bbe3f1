/*
 * Extends a paged recipe list controller so that an optional CMS section can lead the list.
 * addDynamicSection stores a loader and asks for a rebuild. The overridden addModels then puts one
 * model built from that loader at the front before passing the list to the parent.
 */
package com.zalmelix.recipes.adapters.controllers

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.airbnb.epoxy.EpoxyModel
import com.zalmelix.android.app.shop.ShelfDynamicSectionLoader
import com.zalmelix.android.recipes.view.controllers.SearchRecipePagedListController
import com.zalmelix.recipes.adapters.models.CmsContentEpoxyModel_

class NonCuratedRecipePagedListController(context: Context) :
    SearchRecipePagedListController(context, false) {

    @VisibleForTesting
    var dynamicLoader: ShelfDynamicSectionLoader? = null

    fun addDynamicSection(loader: ShelfDynamicSectionLoader) {
        this.dynamicLoader = loader
        // The rebuild makes addModels run again with the new loader in place.
        requestModelBuild()
    }

    override fun addModels(models: List<EpoxyModel<*>>) {
        // The CMS section, when present, is always shown first
        dynamicLoader?.let {
            val listOfModels: MutableList<EpoxyModel<*>> = models.toMutableList()
            val model = CmsContentEpoxyModel_().id("cms").loader(it)
            listOfModels.add(0, model)
            super.addModels(listOfModels)
        } ?: super.addModels(models)

    }
}
