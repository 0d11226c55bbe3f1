/*
 * Extensions that let an EpoxyController add product-module, shelf, empty-list and loading models
 * through builder blocks. Each one creates a new model, configures it with the caller's block and
 * then adds it to the receiving controller.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model

import com.airbnb.epoxy.EpoxyController

public inline fun EpoxyController.epoxyProductModule(modelInitializer: EpoxyProductModuleBuilder.() -> Unit) {
    // apply runs the block with the model as receiver, so the model must satisfy the builder type,
    // and every property set there is in place before addTo hands the model to the controller.
    EpoxyProductModule_().apply { modelInitializer() }.addTo(this)
}

public inline fun EpoxyController.epoxyHorizontalShelfItem(modelInitializer: EpoxyHorizontalShelfItemBuilder.() -> Unit) {
    EpoxyHorizontalShelfItem_().apply { modelInitializer() }.addTo(this)
}

public inline fun EpoxyController.emptyListViewItem(modelInitializer: EmptyListViewItemBuilder.() -> Unit) {
    EmptyListViewItem_().apply { modelInitializer() }.addTo(this)
}

public inline fun EpoxyController.epoxyLoadingItem(modelInitializer: EpoxyLoadingItemBuilder.() -> Unit) {
    EpoxyLoadingItem_().apply { modelInitializer() }.addTo(this)
}
