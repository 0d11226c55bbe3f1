/*
 * Sets up a RecyclerView for a CMS zone. It picks a horizontal, vertical or grid layout from the
 * zone's mobile view format, attaches a matching divider decoration and a scroll lock, and returns
 * the tile width the items should use. It also forwards analytics calls to
 * ProductViewProviderHelper. Other helpers swap a grid's span lookup and compute how many products
 * fit in a row; ProductMultipleAdSlotSpanSizeLookup uses that row count for banner widths.
 */
package com.zalmelix.android.products.ui.product.helper.view

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.cmsprovider.constants.ViewFormat
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.designlibrary.view.recyclerview.AsdaDividerItemDecoration
import com.zalmelix.android.designlibrary.view.recyclerview.SafeGridLayoutManager
import com.zalmelix.android.designlibrary.view.recyclerview.SafeLinearLayoutManager
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.helper.ProductSpanSizeLookup
import com.zalmelix.android.products.ui.product.helper.ProductViewProviderHelper
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.restapi.cms.model.Zone

import kotlin.math.max

class ProductViewHelper {

    private val productViewProviderHelper = ProductViewProviderHelper()

    fun setUpRecyclerView(
        context: Context,
        additionalInfo: Map<String, Any?>,
        it: Zone,
        recyclerView: RecyclerView,
        productViewInfoModel: ProductViewInfoModel
    ): Int {
        // For linear layouts this value is returned unchanged as the item width.
        var tileWidth = AsdaProductsConfig.productManager.getHorizontalTileWidth(context)
        // The value read from additionalInfo is negated: an absent or false "isScrollable" gives
        // true, and true gives false. The result drives both allowScroll and suppressLayout below.
        val isScrollable =
            (additionalInfo["isScrollable"] as? Boolean ?: false).not()

        // A product listing with no view format defaults to grid. The default is written back into
        // the zone's config, so later readers of that Zone see it too.
        if(it.configs?.mobileViewFormat.isNullOrEmpty() && ZoneType.get(it.type) == ZoneType.PRODUCT_LISTING){
            it.configs?.mobileViewFormat = ViewFormat.GRID.value
        }

        // Any format other than HORIZONTAL or VERTICAL reaches the grid branch, including GRID
        // itself.
        val viewFormat =  ViewFormat.get( it.configs?.mobileViewFormat)

        val layoutManager: RecyclerView.LayoutManager
        val dividerItemDecoration: RecyclerView.ItemDecoration
        when (viewFormat) {
            ViewFormat.HORIZONTAL -> {

                recyclerView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )

                layoutManager = SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                dividerItemDecoration = AsdaDividerItemDecoration(context, 0)
            }
            ViewFormat.VERTICAL -> {
                layoutManager = SafeLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                dividerItemDecoration = AsdaDividerItemDecoration(context, 1)
            }
            else -> {
                // Uses integer division, so 1080px / 360px gives 3 columns. The max keeps at least
                // one column when a tile is wider than the screen.
                val columnCount = max(1, context.resources.displayMetrics.widthPixels / tileWidth)
                // A grid returns -1 instead of a pixel width.
                tileWidth = -1
                layoutManager = SafeGridLayoutManager(
                    context,
                    columnCount
                )

                // When multiple ad slots apply, the default lookup stays in place, giving each
                // item one column, until another lookup is set, for example through
                // setSpanSizeLookUp.
                if ((additionalInfo["is_multi_ad_slots_applicable"] as? Boolean ?: false).not()) {
                    layoutManager.setSpanSizeLookup(ProductSpanSizeLookup(it))
                }

                dividerItemDecoration = AsdaDividerItemDecoration(context, 2)
            }
        }

        recyclerView.layoutManager = layoutManager
        // addItemDecoration appends to any existing decorations, so calling this twice on the same
        // view stacks dividers.
        recyclerView.addItemDecoration(dividerItemDecoration)
        productViewInfoModel.allowScroll = isScrollable
        // When the computed flag is false, layout passes and scrolling are suppressed on the view.
        recyclerView.suppressLayout(isScrollable.not())
        return tileWidth
    }

    fun sendPersonalisedSamplesAnalytics(
        items: List<IGroupAdapterData>,
        additionalInfo: Map<String, Any?>,
    ) {
        productViewProviderHelper.sendPersonalisedSamplesAnalytics(items,additionalInfo)
    }

    fun sendBrandPoweredDiscountAnalytics(
        items: List<IGroupAdapterData>,
        additionalInfo: Map<String, Any?>,
    ) {
        productViewProviderHelper.sendBrandPoweredDiscountAnalytics(items,additionalInfo)
    }

    /**
     * This does nothing unless the view already has a grid layout manager, which setUpRecyclerView
     * installs only for the grid format.
     */
    fun setSpanSizeLookUp(recyclerView: RecyclerView, spanSizeLookup: GridLayoutManager.SpanSizeLookup) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = spanSizeLookup
        }
    }

    fun getRowProductCount(): Int {
        // On a tablet the row count is the screen width divided by the tile width, with a minimum
        // of 1: 1600px / 400px gives 4. Phones always get 2.
        val maxSpanAllowedAtInitalRendering =
            if (AsdaBaseUtils.isTablet(AsdaBaseCoreConfig.application)) max(
                1, AsdaBaseCoreConfig.application.resources.displayMetrics.widthPixels / AsdaProductsConfig.productManager.getHorizontalTileWidth(
                    AsdaBaseCoreConfig.application)
            ) else 2
        return maxSpanAllowedAtInitalRendering
    }
}
