/*
 * Implements InterfaceAdapterProvider by handing out this module's concrete product adapters and
 * span lookup, so callers deal only with RecyclerView types. Each method delegates to one concrete
 * class; a span lookup or adapter of another type is met with null or no action.
 */
package com.zalmelix.android.app.shop

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.interfaces.InterfaceAdapterProvider
import com.zalmelix.android.products.ui.product.helper.ProductSpanSizeLookup
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.products.ui.product.tile.view.ProductTileGroupAdapter
import com.zalmelix.android.products.ui.product.tile.view.RegularsListingAdapter
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class ProductAdapterProvider : InterfaceAdapterProvider {
    override fun getProductAdapter(sourceFragment: Fragment, context: Context?, additionalInfoMap: Map<String, Any?>): RecyclerView.Adapter<in RecyclerView.ViewHolder> {
        // context must be non-null or !! throws. The adapter starts with an empty list, -1 as its
        // third argument and a fresh ProductViewInfoModel, and the info map is cast to non-null
        // values.
        return ProductTileGroupAdapter(sourceFragment, context!!, -1, ArrayList(), ProductViewInfoModel(), additionalInfoMap as Map<String, Any>) as RecyclerView.Adapter<in RecyclerView.ViewHolder>
    }

    override fun updateAndGetProductSpanSizeLookUp(spanSizeLookup: GridLayoutManager.SpanSizeLookup,
                                                   removeFirst: Boolean): GridLayoutManager.SpanSizeLookup? {
        // Updates and returns the lookup when it is a ProductSpanSizeLookup; any other lookup
        // returns null.
        return if (spanSizeLookup is ProductSpanSizeLookup) {
            spanSizeLookup.updateAndGet(removeFirst)
        } else null
    }

    override fun setUpSortFilterAnalytics(recyclerView: RecyclerView, filterApplied: String, sortApplied: String) {
        (recyclerView.adapter as? ProductTileGroupAdapter)?.notifySortFilterAnalytics(filterApplied, sortApplied)
    }

    override fun getHorizontalProductAdapter(productsList: List<IroProductDetailsPlp.Items?>, sourceFragment: Fragment): RegularsListingAdapter {
        // Null items are dropped and the rest copied into a new mutable list owned by the adapter.
        return RegularsListingAdapter(productsList.filterNotNull().toMutableList(), sourceFragment)
    }
}
