/*
 * Declares RecyclerView support for product lists: adapters for grid and horizontal product lists,
 * span-size handling for single or multi-column grids, and sort and filter analytics attached to a
 * RecyclerView.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

interface InterfaceAdapterProvider {
    /**
     * The adapter is nullable and typed with `in RecyclerView.ViewHolder`, so callers must handle
     * a null adapter before attaching it.
     */
    fun getProductAdapter(sourceFragment: Fragment, context: Context?, additionalInfoMap: Map<String, Any?>): RecyclerView.Adapter<in RecyclerView.ViewHolder>?

    fun setUpSortFilterAnalytics(slotsRecyclerView: RecyclerView, filterApplied: String, sortApplied: String)

    /**
     * Takes an existing SpanSizeLookup plus a single-column flag and may return null rather than a
     * lookup.
     */
    fun updateAndGetProductSpanSizeLookUp(spanSizeLookup: GridLayoutManager.SpanSizeLookup, isSingleColumn: Boolean): GridLayoutManager.SpanSizeLookup?


    fun getHorizontalProductAdapter(productList: List<IroProductDetailsPlp.Items?>, sourceFragment: Fragment): RecyclerView.Adapter<*>
}
