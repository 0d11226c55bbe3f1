/*
 * Declares a lookup that derives a column count from a Context.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context

interface InterfaceColumnFinder {

    fun getColumnCount(context: Context): Int
}
