/*
 * Decides how many grid columns each row item spans in a product listing that mixes product tiles
 * with ad banners. getSpanSize looks up the item at a position and unwraps the payload of a
 * GroupAdapterDataImpl. Products and unrecognised items take one column. Banners get their width
 * from getSpanSizeForBannerItem according to their zone type. On tablets, a plain banner spans a
 * row width computed once by ProductViewHelper when the lookup is built, and any exception during
 * lookup is logged and falls back to one column.
 */
package com.zalmelix.android.products.ui.product.helper

import androidx.recyclerview.widget.GridLayoutManager

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.products.ui.product.helper.view.ProductViewHelper
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.googlead.GoogleBannerModel

class ProductMultipleAdSlotSpanSizeLookup(val data: List<IGroupAdapterData>): GridLayoutManager.SpanSizeLookup() {

    companion object {
        private const val PRODUCT_SPAN = 1
        private const val DWB_SPAN = 2
    }

    private var helper = ProductViewHelper()
    /**
     * This is a property initializer, so the row width is fixed when the lookup is created and a
     * later change in screen width is not picked up.
     */
    private var maxSpanAllowedAtInitalRendering = helper.getRowProductCount()

    override fun getSpanSize(position: Int): Int {
        // The catch also covers a position outside the list, since data.get then throws.
        return try {
            val item = data.get(position)
            if (item is GroupAdapterDataImpl<*>) {
                when (val customerViewModel = item.data) {
                    is IroProductDetailsPlp.Items -> {
                        PRODUCT_SPAN
                    }
                    is AdBannerModel -> {
                        getSpanSizeForBannerItem(customerViewModel.type)
                    }
                    is GoogleBannerModel -> {
                        // A null adBannerModel yields a null type, which matches neither zone
                        // value and falls through to one column.
                        getSpanSizeForBannerItem(customerViewModel.adBannerModel?.type)
                    }
                    else -> {
                        PRODUCT_SPAN
                    }
                }
            } else {
                PRODUCT_SPAN
            }
        } catch (e: Exception) {
            // The whole item list and the failing position are attached to the log entry to help
            // reproduce the case.
            AsdaBaseCoreConfig.asdaLogger.log(
                error = IAsdaLogger.AsdaError(
                    throwable = e
                ),
                additionalInfo = mutableMapOf(
                    "data" to data,
                    "position" to position
                ),
                message = "Unknown Exception Occurred while setting span in multiple banners listing",
            )
            PRODUCT_SPAN
        }
    }

    private fun getSpanSizeForBannerItem(type: String?): Int {
        return if (type == ZoneType.DOUBLE_WIDTH_BANNER.value) {
             DWB_SPAN
        } else if (type == ZoneType.BANNER.value) {
            // Example: a 1200px-wide tablet with 300px tiles gives a row of 4, so the banner spans
            // 4 columns; on a phone it spans 2.
            if(AsdaBaseUtils.isTablet(AsdaBaseCoreConfig.application))  maxSpanAllowedAtInitalRendering else DWB_SPAN
        } else {
            PRODUCT_SPAN
        }
    }
}
