/*
 * Adds Kotlin builder functions for four Epoxy models. Each one creates the model class with the
 * trailing underscore, runs the caller's initializer on it to set attributes, then adds the
 * configured model to the collector.
 */
package com.zalmelix.android.cxo.view.adapters.models

import com.airbnb.epoxy.ModelCollector

public inline fun ModelCollector.substitutionHeader(modelInitializer: SubstitutionHeaderBuilder.() -> Unit) {
  add(SubstitutionHeader_().apply(modelInitializer))
}

public inline fun ModelCollector.cartHeaderItem(modelInitializer: CartHeaderItemBuilder.() -> Unit) {
  add(CartHeaderItem_().apply(modelInitializer))
}

public inline fun ModelCollector.cartFooterItem(modelInitializer: CartFooterItemBuilder.() -> Unit
    ) {
  add(CartFooterItem_().apply(modelInitializer))
}

public inline fun ModelCollector.trolleyRecipeItem(modelInitializer: TrolleyRecipeItemBuilder.() ->
    Unit) {
  add(TrolleyRecipeItem_().apply(modelInitializer))
}
