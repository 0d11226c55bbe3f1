/*
 * Each function extends EpoxyController with a builder-style call that creates one generated Epoxy
 * model, lets the caller's lambda configure it through that model's builder interface, and then
 * adds it to the receiving controller. None of them return the model, so the lambda is the only
 * place to set its properties. Models are appended in the order the functions are called, so call
 * order decides row order. Apart from swapHeader, which also takes a Context, they are identical
 * in shape.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.content.Context
import com.airbnb.epoxy.EpoxyController

fun EpoxyController.unavailableRecipeItem(modelInitializer: (UnavailableRecipeItemModelBuilder.() -> Unit)) {
    // apply runs the caller's lambda before addTo, so any id or property the lambda sets is
    // already in place when the controller receives the model; setting values after this call is
    // not possible because the model is not returned.
    val model = UnavailableRecipeItemModel_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.favRecipeHeader(modelInitializer: (FavRecipeHeaderEpoxyModelBuilder.() -> Unit)) {
    val model = FavRecipeHeaderEpoxyModel_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.servingSizeItem(modelInitializer: (ServingSizeItemBuilder.() -> Unit)) {
    val model = ServingSizeItem_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.ingredientItem(modelInitializer: (IngredientItemBuilder.() -> Unit)) {
    val model = IngredientItem_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.errorItem(modelInitializer: (ErrorItemBuilder.() -> Unit)) {
    val model = ErrorItem_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.trolleyRecipeItem(modelInitializer: (TrolleyRecipeItemBuilder.() -> Unit)) {
    val model = TrolleyRecipeItem_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.favRecipeItem(modelInitializer: (FavRecipeItemEpoxyModelBuilder.() -> Unit)) {
    val model = FavRecipeItemEpoxyModel_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.favClearFilterItem(modelInitializer: (FavClearFilterItemBuilder.() -> Unit)) {
    val model = FavClearFilterItem_().apply(modelInitializer)
    model.addTo(this)
}

/**
 * Unlike the other builders, this model needs a Context, which may be null, at construction,
 * before the lambda runs.
 */
fun EpoxyController.swapHeader(context: Context?, modelInitializer: (SwapHeaderBuilder.() -> Unit)) {
    val model = SwapHeader_(context).apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.impactedItem(modelInitializer: (ImpactedItemModelBuilder.() -> Unit)) {
    val model = ImpactedItemModel_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.unavailableRecipeHandled(modelInitializer: (UnavailableRecipeHandledModelBuilder.() -> Unit)) {
    val model = UnavailableRecipeHandledModel_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.suggestionItem(modelInitializer: (SuggestionItemBuilder.() -> Unit)) {
    val model = SuggestionItem_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.impactedRecipeItem(modelInitializer: (ImpactedRecipeItemModelBuilder.() -> Unit)) {
    val model = ImpactedRecipeItemModel_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.recipeItemLoading(modelInitializer: (RecipeItemLoadingEpoxyModelBuilder.() -> Unit)) {
    val model = RecipeItemLoadingEpoxyModel_().apply(modelInitializer)
    model.addTo(this)
}

fun EpoxyController.loadingItem(modelInitializer: (LoadingItemBuilder.() -> Unit)) {
    val model = LoadingItem_().apply(modelInitializer)
    model.addTo(this)
}
