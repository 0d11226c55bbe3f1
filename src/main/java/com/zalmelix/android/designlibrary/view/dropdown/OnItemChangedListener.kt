/*
 * Callback for a chosen popup option index and for a clear tap.
 */
package com.zalmelix.android.designlibrary.view.dropdown

interface OnItemChangedListener {
    fun onChanged(index: Int)
    fun onClearClick();
}
