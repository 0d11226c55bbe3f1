/*
 * Tells a GridLayoutManager how many columns each adapter item spans, based on the type of data
 * wrapped in the item at that position.
 */
package com.zalmelix.android.favourites.features.favorites.view

import androidx.recyclerview.widget.GridLayoutManager

import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

internal class FavSpanSizeLookUp(private val result: List<IGroupAdapterData>, private val maxColumns: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // An out-of-range position, or an item that is not a GroupAdapterDataImpl, falls back to
        // one column. With maxColumns 3, a header spans 3 and a banner spans 2.
        return when (result.getOrNull(position)) {
            is GroupAdapterDataImpl<*> -> {
                when ((result[position] as GroupAdapterDataImpl<*>).data) {
                    is HeaderData -> {
                        maxColumns
                    }
                    is AdBannerModel -> {
                        DOUBLE_WIDTH
                    }
                    else -> {
                        DEFAULT_WIDTH
                    }
                }
            }
            else -> {
                DEFAULT_WIDTH
            }
        }
    }
}
