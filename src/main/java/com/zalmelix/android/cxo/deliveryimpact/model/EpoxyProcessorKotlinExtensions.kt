/*
 * Extension functions that give Epoxy's ModelCollector a builder-style syntax. Each one creates
 * the matching underscore-suffixed model, runs the caller's initializer on it through its builder
 * interface, and adds it to the collector. Models appear in the list in the order these calls are
 * made.
 */
package com.zalmelix.android.cxo.deliveryimpact.model

import com.airbnb.epoxy.ModelCollector

public fun ModelCollector.epoxyDeliveryImpactItem(modelInitializer:
    com.zalmelix.android.cxo.deliveryimpact.model.EpoxyDeliveryImpactItemModelBuilder.() -> Unit) {
  add(EpoxyDeliveryImpactItemModel_().apply(modelInitializer))
}

public fun ModelCollector.epoxyGiftCardRestrictedItemFooter(modelInitializer:
    com.zalmelix.android.cxo.deliveryimpact.model.EpoxyGiftCardRestrictedItemFooterBuilder.() -> Unit) {
  add(EpoxyGiftCardRestrictedItemFooter_().apply(modelInitializer))
}

public fun ModelCollector.epoxyGiftCardRestrictedItemHeader(modelInitializer:
    com.zalmelix.android.cxo.deliveryimpact.model.EpoxyGiftCardRestrictedItemHeaderBuilder.() -> Unit)
    {
  add(EpoxyGiftCardRestrictedItemHeader_().apply(modelInitializer))
}

public fun ModelCollector.epoxyUnavailableItemHeader(modelInitializer:
    com.zalmelix.android.cxo.deliveryimpact.model.EpoxyUnavailableItemHeaderBuilder.() -> Unit) {
  add(EpoxyUnavailableItemHeader_().apply(modelInitializer))
}
