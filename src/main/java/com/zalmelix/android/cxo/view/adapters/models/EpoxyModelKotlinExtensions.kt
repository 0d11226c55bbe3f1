/*
 * Adds EpoxyController helpers for trolley recipe, substitution header, cart header and cart
 * footer models, each following the same create, initialize, add sequence.
 */
package com.zalmelix.android.cxo.view.adapters.models

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.trolleyRecipeItem(
    modelInitializer: TrolleyRecipeItemBuilder.() -> Unit
) {
    // Models appear in the order these helpers are called.
    TrolleyRecipeItem_().also(modelInitializer).addTo(this)
}

inline fun EpoxyController.substitutionHeader(
    modelInitializer: SubstitutionHeaderBuilder.() -> Unit
) {
    SubstitutionHeader_().also(modelInitializer).addTo(this)
}

inline fun EpoxyController.cartFooterItem(
    modelInitializer: CartFooterItemBuilder.() -> Unit
) {
    CartFooterItem_().also(modelInitializer).addTo(this)
}

inline fun EpoxyController.cartHeaderItem(
    modelInitializer: CartHeaderItemBuilder.() -> Unit
) {
    CartHeaderItem_().also(modelInitializer).addTo(this)
}
