package com.zalmelix.android.restapi.service.data.catalog

fun IroProductDetailsPdp.Items.toPlpItems(): IroProductDetailsPlp.Items {
    return IroProductDetailsPlp.Items(this.itemId, this.isBundle, this.item,  this.inventory, this.price,
        this.promotionInfo, quantity = this.quantity, itemEnrichment = this.itemEnrichment)
        .also { it.isFreeSample = this.isFreeSample
        it.samplePromoType = this.samplePromoType
        it.bpdDescription = this.bpdDescription
        }

}
