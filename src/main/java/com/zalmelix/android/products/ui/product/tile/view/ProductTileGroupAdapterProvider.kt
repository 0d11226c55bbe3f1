/*
 * Builds the product tile group adapter for a CMS zone, always starting it with an empty item
 * list. It reads the horizontal tile width from the products config and fills a
 * ProductViewInfoModel from the source page and the additional info. It then hands both, with the
 * fragment, the context and the same additionalInfo map, to ProductTileGroupAdapter.
 */
package com.zalmelix.android.products.ui.product.tile.view

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.IAdapterProvider
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.helper.ProductHelper
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.restapi.cms.model.Zone

class ProductTileGroupAdapterProvider : IAdapterProvider {

    private val productHelper: ProductHelper = ProductHelper()

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        viewProvider: IViewProvider?,
        zone: Zone?,
        additionalInfo: Map<String, Any>
    ): RecyclerView.Adapter<out RecyclerView.ViewHolder> {

        val productTileWidth =
            AsdaProductsConfig.productManager.getHorizontalTileWidth(context)
        val productViewInfoModel =
            ProductViewInfoModel().apply {
                this.sourcePage = sourcePage
                screenName = null
                allowScroll = true
                isShoppingList = productHelper.isShoppingListEnabled(additionalInfo)
                // A viewId entry in additionalInfo wins and is turned into text with toString.
                // Without that entry, the id comes from the CMS view manager.
                viewId = if (additionalInfo.containsKey("viewId")) {
                    additionalInfo["viewId"].toString()
                } else AsdaCMSConfig.viewManager.id
            }

        // The zone and viewProvider arguments are not passed on, so items reach the adapter some
        // other way.
        return ProductTileGroupAdapter(
            sourceFragment,
            context,
            productTileWidth,
            listOf(),
            productViewInfoModel,
            additionalInfo
        )
    }
}
