/*
 * Declares one operation that takes two nullable mutable lists and a product span size and returns
 * nothing, so implementations can only act through side effects.
 */
package com.zalmelix.android.base.core.interfaces

import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData

interface IAdmonGroupDataManager {
    fun mergeBannersAndSponsoredProductsToListing(
        data: MutableList<IGroupAdapterData>?, resultsList: MutableList<*>?,
        productSpanSize: Int
    )
}
