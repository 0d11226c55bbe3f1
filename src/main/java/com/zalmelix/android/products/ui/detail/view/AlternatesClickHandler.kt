/*
 * Click handler that sends a product's alternates request to the shared alternatives manager, with
 * the item id, its available replacements joined into one string, its department and its primary
 * shelf.
 */
package com.zalmelix.android.products.ui.detail.view

import android.view.View
import androidx.fragment.app.Fragment
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import java.lang.ref.WeakReference

class AlternatesClickHandler(
    private val item: IroProductDetailsPdp.Items,
    private val weakRefSourceFragment: WeakReference<Fragment?>
) : (View) -> Unit {

    override fun invoke(view: View) {
        // A null item id, replacement list or department, a null primary shelf or a collected
        // fragment each end the click with nothing sent; replacements [a, b] are passed as "a,b".
        var skuId = item.itemId ?: return
        var availableReplacements = item.inventory?.availableReplacements ?: return
        var deptId = item.item?.taxonomyInfo?.deptId ?: return
        var primaryShelf = item.item?.taxonomyInfo?.primaryShelf
        if (primaryShelf != null) {
            var source = weakRefSourceFragment.get() ?: return
            AsdaProductsConfig.pdpIPDPAlternativesManager.alterNativesClick(
                skuId,
                availableReplacements.joinToString(","),
                deptId,
                primaryShelf,
                source
            )
        }
    }
}
