/*
 * Adds one ModelCollector extension per model. Each creates the generated underscore subclass,
 * runs the caller's builder block on it and adds the result to the collector.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model

import com.airbnb.epoxy.ModelCollector

/**
 * [com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyProductModule]
 */
inline fun ModelCollector.epoxyProductModule(modelInitializer: EpoxyProductModuleBuilder.() -> Unit) {
    // also runs the block before add, so every attribute is set before the model is collected.
    add(EpoxyProductModule_().also(modelInitializer))
}

/**
 * [com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyLoadingItem]
 */
inline fun ModelCollector.epoxyLoadingItem(modelInitializer: EpoxyLoadingItemBuilder.() -> Unit) {
    add(EpoxyLoadingItem_().also(modelInitializer))
}

/**
 * [com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyHorizontalShelfItem]
 */
inline fun ModelCollector.epoxyHorizontalShelfItem(modelInitializer: EpoxyHorizontalShelfItemBuilder.() -> Unit) {
    add(EpoxyHorizontalShelfItem_().also(modelInitializer))
}

inline fun ModelCollector.emptyListViewItem(modelInitializer: EmptyListViewItemBuilder.() -> Unit) {
    add(EmptyListViewItem_().also(modelInitializer))
}
