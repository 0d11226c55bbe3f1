package com.zalmelix.android.products.ui.product.tile.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.base.core.view.adapter.BaseGroupAdapterViewProvider
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.adapter.WIDTH_NONE
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.utils.view.loadImage
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.utils.parseFloat

/**
 * Group adapter provider for product tiles: wraps PLP items, inflates one tile each and binds its
 * name, weight, prices, image and trolley quantity. A tap on the tile opens the product page and
 * the add button goes through the adapter's add-to-trolley flow; an unavailable item shows why
 * instead of the button.
 */
object ProductTileGroupAdapterViewProvider : BaseGroupAdapterViewProvider() {

    override fun getAdapterItems(items: List<Any>): List<IGroupAdapterData> =
        items.filterIsInstance<IroProductDetailsPlp.Items>().map { GroupAdapterDataImpl(this, it) }

    override fun getAdapterItem(item: Any): IGroupAdapterData? =
        (item as? IroProductDetailsPlp.Items)?.let { GroupAdapterDataImpl(this, it) }

    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int = WIDTH_NONE

    override fun inflateView(parentView: ViewGroup): View =
        LayoutInflater.from(parentView.context).inflate(R.layout.product_tile_item, parentView, false)

    override fun getViewHolder(view: View, additionalInfo: MutableMap<String, Any>, width: Int): RecyclerView.ViewHolder {
        if (width > 0) {
            view.layoutParams = (view.layoutParams ?: RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)).apply { this.width = width }
        }
        return ProductTileViewHolder(view)
    }

    override fun bindView(
        context: Context,
        adapter: GroupAdapter,
        viewHolder: RecyclerView.ViewHolder,
        data: IGroupAdapterData,
        additionalInfo: MutableMap<String, Any>,
        position: Int
    ) {
        val item = (data as? GroupAdapterDataImpl<*>)?.data as? IroProductDetailsPlp.Items ?: return
        if (viewHolder !is ProductTileViewHolder || adapter !is ProductTileGroupAdapter) return
        viewHolder.nameText.text = item.item?.name
        viewHolder.weightText.text = item.item?.extendedItemInfo?.weight
        viewHolder.priceText.text = adapter.priceFormatter.format(item)
        viewHolder.pricePerUomText.text = item.price?.priceInfo?.pricePerUom
        loadImage(item, adapter.productViewInfoModel.isBigIcon, context, viewHolder.productImage, additionalInfo)
        viewHolder.itemView.setOnClickListener { adapter.launchPdp(item) }
        // Each bind reads the trolley, so a product in it shows its quantity instead of "Add".
        viewHolder.addCartBtn.text = AsdaProductsConfig.productManager.getQuantityText(context, item,
            adapter.getQuantityControllerViewInfoModel(false, 1), adapter.isAvailable(item.inventory?.availabilityInfo))
        viewHolder.addCartBtn.setOnClickListener {
            // The position is kept so that the add can go on after a guest signs in; a guest is
            // asked to sign in through the product manager, as the shelf list does.
            adapter.setAddToTrolleyPosition(viewHolder.adapterPosition)
            if (!AsdaProductsConfig.authentication.isLoggedIn()) {
                val maxQuantity = item.inventory?.availabilityInfo?.maxQuantity?.toString().orEmpty().parseFloat(0.01f, 99f)
                val quantityController = ItemQuantityController(RestUtils.poundStringToBigDecimal(item.price?.priceInfo?.price),
                    item.price?.priceInfo?.avgWeight?.toString() ?: "", item.price?.priceInfo?.salesUnit, maxQuantity, false)
                AsdaProductsConfig.productManager.onTrolleyModify(context, "ShelfList", item.itemId,
                    quantityController.getItemQtyForCartAdd(), adapter.getViewId())
            } else {
                adapter.addItemToCart(item, viewHolder, viewHolder.adapterPosition, false)
            }
        }
        // An item out of stock (or not sold) shows that instead of its add button, as in the regulars list.
        val unavailable = adapter.availabilityInfoValidator.isUnavailable(item.inventory?.availabilityInfo)
        viewHolder.addCartBtn.visibility = if (unavailable) View.GONE else View.VISIBLE
        viewHolder.unAvailableText.visibility = if (unavailable) View.VISIBLE else View.GONE
        if (unavailable) viewHolder.unAvailableText.setText(
            if (adapter.availabilityInfoValidator.isOutOfStock(item.inventory?.availabilityInfo)) R.string.out_of_stock
            else R.string.product_shelf_item_unavailable
        )
        adapter.updateProgressBarVisibility(viewHolder, position)
        adapter.setUpScrollEvent(position)
    }

    override fun getItems(attr: Map<String, Any>): List<IGroupAdapterData> =
        getAdapterItems((attr["zone"] as? Zone)?.configs?.products?.items.orEmpty())

    /**
     * Fires the click beacon that an ad placement put on the item; items without one send nothing.
     */
    fun sendCriteoClickEvent(item: IroProductDetailsPlp.Items) {
        AdTrackingServiceQuery().sendRMPBannerOnClickBeacon(
            AdBannerModel(isCriteoEnabled = true, iroItems = listOf(item))
        )
    }
}
