/*
 * Lets only the first grid position widen. It spans two columns when the zone's first additional
 * content is a double-width banner and removeFirst is false; every other position spans one.
 */
package com.zalmelix.android.products.ui.product.helper

import androidx.recyclerview.widget.GridLayoutManager

import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Zone

class ProductSpanSizeLookup(private val zone: Zone, private val removeFirst: Boolean = false) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (position == 0) {
            getColumnSpan()
        } else {
            1
        }
    }

    fun getColumnSpan(): Int {
        val dwbZoneType = ZoneType.get(zone.configs?.additionalContents?.firstOrNull()?.type)
        return if (dwbZoneType == ZoneType.DOUBLE_WIDTH_BANNER && !removeFirst) {
             2
        } else {
            1
        }
    }

    /**
     * Returns a new lookup and leaves this one unchanged, so the result must be set on the layout
     * manager, for example through ProductViewHelper.setSpanSizeLookUp.
     */
    fun updateAndGet(removeFirst: Boolean): ProductSpanSizeLookup {
        return ProductSpanSizeLookup(zone, removeFirst)
    }
}
