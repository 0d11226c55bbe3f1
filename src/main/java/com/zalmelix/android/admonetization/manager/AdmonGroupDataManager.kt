/*
 * Forwards a listing merge to a new ProductListingMultiAdSlotHelper, and skips the merge when
 * there is no listing data to merge into.
 */
package com.zalmelix.android.admonetization.manager

import com.zalmelix.android.admonetization.helper.ProductListingMultiAdSlotHelper
import com.zalmelix.android.base.core.interfaces.IAdmonGroupDataManager
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData

object AdmonGroupDataManager : IAdmonGroupDataManager {
    override fun mergeBannersAndSponsoredProductsToListing(
        data: MutableList<IGroupAdapterData>?,
        resultsList: MutableList<*>?,
        productSpanSize: Int,
    ) {
        // The helper is created on every call, so no state carries over between merges. A null
        // data list returns before the merge runs, while a null resultsList is passed through
        // unchanged.
        ProductListingMultiAdSlotHelper().mergeBannersAndSponsoredProductsToListing(
            data = data ?: return,
            resultsList = resultsList,
            productSpanSize,
        )
    }
}
