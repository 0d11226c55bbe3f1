/*
 * Gives the shelf grid's column count by delegating to ShelfListBaseFragment with a second
 * argument of 0.
 */
package com.zalmelix.android.app.shop.view

import android.content.Context

import com.zalmelix.android.app.shop.ShelfListBaseFragment
import com.zalmelix.android.base.interfaces.InterfaceColumnFinder

class ColumnFinder: InterfaceColumnFinder {
    override fun getColumnCount(context: Context): Int {
        return ShelfListBaseFragment.getGridColumnCount( context, 0)
    }
}
