/*
 * Binds a list of bundled products to BundleItemViewHolder rows inflated from pdp_bundle_item. The
 * row count comes from items alone. Prices and promotions are parallel lists matched to items by
 * index. The bundle's shared inventory and the click callback go to every row.
 */
package com.zalmelix.android.products.ui.detail.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.detail.view.viewholders.BundleItemViewHolder
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.BundledItemsPrice
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.Item
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.PromotionInfo

class PdpBundleItemsAdapter(
    private val items: List<Item>,
    private val bundleItemPrices: List<BundledItemsPrice>,
    private val promotionInfo: List<PromotionInfo>,
    private val item: IroProductDetailsPdp.Items,
    private val itemClick: (Int) -> Unit
) : RecyclerView.Adapter<BundleItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BundleItemViewHolder {
        return BundleItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.pdp_bundle_item, parent, false)
        )
    }

    override fun getItemCount() = items.size

    /**
     * The size checks let prices or promotions be shorter than items. For example, with three
     * items and two prices, the third row gets a null price instead of an index error.
     */
    override fun onBindViewHolder(holder: BundleItemViewHolder, position: Int) {
        holder.bind(
            items[position],
            if (bundleItemPrices.size > position) bundleItemPrices[position] else null,
            if (promotionInfo.size > position) promotionInfo[position] else null,
            itemClick,
            item.inventory
        )
    }
}
