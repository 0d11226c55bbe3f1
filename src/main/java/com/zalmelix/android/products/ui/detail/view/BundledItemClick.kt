/*
 * Maps a clicked bundle position to that bundled item's sku id and passes the id to the supplied
 * callback.
 */
package com.zalmelix.android.products.ui.detail.view

import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp

class BundledItemClick(
        private val item: IroProductDetailsPdp.Items,
        private val bundleItemClick: (String?) -> Unit
        ) : (Int) -> Unit {
        override fun invoke(p1: Int) {
                // A null list, or a position at or past its size, is ignored.
                if(item.inventory?.bundledItems != null && item.inventory?.bundledItems!!.size > p1) {
                        bundleItemClick.invoke(item.inventory?.bundledItems!![p1].skuId)
                }
        }
}
