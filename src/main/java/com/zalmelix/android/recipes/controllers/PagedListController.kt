/*
 * Acts as a base for Epoxy paged lists and appends at most one status row after the page models it
 * is given. The choice depends on two shared fields, the loading flag and the last list error. An
 * error takes precedence and always adds a header, even when models are present. Loading and empty
 * states add a row only when the page list is empty. The public setters store the new state and
 * request a rebuild, so the status row follows the latest call.
 */
package com.zalmelix.android.recipes.controllers

import android.content.Context

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging.PagedListEpoxyController
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.ErrorItem_
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeHeaderEpoxyModel_
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_

abstract class PagedListController<T>(
    val context: Context
) : PagedListEpoxyController<T>() {

    /**
     * Starts true, so the first build shows the loading row until a caller reports otherwise.
     */
    private var isLoading = true
    private var listError: Throwable? = null

    protected fun isLoading(): Boolean {
        return isLoading
    }

    /**
     * Unlike setIsLoading, this does not request a rebuild, so the change only shows on the next
     * build.
     */
    protected fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        this.requestModelBuild()
    }

    /**
     * Clearing loading here means that passing null later falls through to the normal or empty
     * branch rather than the spinner.
     */
    fun setListError(error: Throwable?) {
        listError = error
        this.isLoading = false
        this.requestModelBuild()
    }

    protected fun isErrorList() : Boolean {
        return listError != null
    }

    override fun addModels(models: List<EpoxyModel<*>>) {
        when {
            isErrorList() -> {
                // The error header is appended after any existing models, not instead of them.
                super.addModels(models.toMutableList().apply {
                    add(FavRecipeHeaderEpoxyModel_()
                        .id("header")
                        .content(context.getString(R.string.fav_recipe_error)))
                })
            }
            isLoading() -> {
                var list = models
                // For example, with 3 models while loading, no spinner is added; it only appears
                // when the page is still empty.
                if (models.isEmpty()) {
                    list = models.toMutableList().apply {
                        add(LoadingItem_()
                            .id("loading"))
                    }
                }
                super.addModels(list)
            }
            else -> {
                var list = models
                if (models.isEmpty()) {
                    list = models.toMutableList().apply {
                        add(ErrorItem_()
                            .id("empty")
                            .errorMessage(context.getString(R.string.fav_recipe_empty))
                        )
                    }
                }
                super.addModels(list)
            }
        }
    }
}
