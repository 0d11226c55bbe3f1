/*
 * Adds status rows to a paged Epoxy list. The page models that reach addModels are passed on with
 * one extra row appended: an error header, a loading row or an empty-state row. setIsLoading and
 * setListError store the state and request a rebuild, and an error takes precedence over loading.
 */
package com.zalmelix.android.recipes.view.controllers

import android.content.Context
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging.PagedListEpoxyController
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.ErrorItem_
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeHeaderEpoxyModel_
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import java.lang.ref.WeakReference

abstract class PagedListController<T : Any>(_context: Context) : PagedListEpoxyController<T>() {

    protected var isLoading = true
    /**
     * Held weakly, so once the context is collected the error header and the empty row are left
     * out, while page models still show.
     */
    protected var context: WeakReference<Context>? = WeakReference(_context)
    private var listError: Throwable? = null

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        requestModelBuild()
    }

    fun setListError(throwable: Throwable?) {
        this.listError = throwable
        isLoading = false
        requestModelBuild()
    }

    protected fun isErrorList() = listError != null

    override fun addModels(models: List<EpoxyModel<*>>) {
        // With an error set, the page models are kept and the error header goes after them;
        // isLoading is not consulted on this path.
        listError?.let {
            val data = models.toMutableList()
            context?.get()?.let { context ->
                data.add(
                        FavRecipeHeaderEpoxyModel_()
                                .id("header")
                                .content(context.getString(R.string.fav_recipe_error))
                )
            }
            super.addModels(data)
            return
        } ?: run {
            var data = models
            if (isLoading) {
                // While loading, the loading row is added only when no page models exist yet, so
                // loaded pages show without it.
                if (models.isEmpty()) {
                    data = data.toMutableList()
                    data.add(LoadingItem_().id("loading"))
                }
                super.addModels(data)
                return
            }

            // Loading has ended with no models, so the empty message becomes the only row,
            // provided the context is still alive.
            if (models.isEmpty()) {
                data = data.toMutableList()
                context?.get()?.let {
                    data.add(
                            ErrorItem_()
                                    .id("empty")
                                    .errorMessage(it.getString(R.string.fav_recipe_empty))
                    )
                }
            }
            super.addModels(data)
        }
    }
}
