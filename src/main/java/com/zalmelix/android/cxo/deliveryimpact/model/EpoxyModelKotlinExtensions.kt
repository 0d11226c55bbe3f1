/*
 * Gives EpoxyController builder-style helpers for delivery-impact and gift-card restricted item
 * models. Each one builds a new generated model, runs the caller's initializer on it, then adds it
 * to the controller.
 */
package com.zalmelix.android.cxo.deliveryimpact.model

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.epoxyUnavailableItemHeader(
    modelInitializer: EpoxyUnavailableItemHeaderBuilder.() -> Unit
) {
    // All configuration has to happen inside the initializer, because addTo runs straight after
    // it.
    EpoxyUnavailableItemHeader_().also(modelInitializer).addTo(this)
}

inline fun EpoxyController.epoxyDeliveryImpactItem(
    modelInitializer: EpoxyDeliveryImpactItemModelBuilder.() -> Unit
) {
    EpoxyDeliveryImpactItemModel_().also(modelInitializer).addTo(this)
}

inline fun EpoxyController.epoxyGiftCardRestrictedItemHeader(
    modelInitializer: EpoxyGiftCardRestrictedItemHeaderBuilder.() -> Unit
) {
    EpoxyGiftCardRestrictedItemHeader_().also(modelInitializer).addTo(this)
}

inline fun EpoxyController.epoxyGiftCardRestrictedItemFooter(
    modelInitializer: EpoxyGiftCardRestrictedItemFooterBuilder.() -> Unit
) {
    EpoxyGiftCardRestrictedItemFooter_().also(modelInitializer).addTo(this)
}
