/*
 * Reads a quantity as a BigDecimal and notifies one nullable Listener of changes.
 * OnQuantityAppliedCallback reports increases, add-or-modify completion with a status code,
 * removal, and a canceled removal.
 */
package com.zalmelix.android.base.interfaces

import java.math.BigDecimal

interface IQuantityController {
    interface Listener {
        fun onQuantityChanged()
    }

    interface OnQuantityAppliedCallback {
        fun onQuantityIncreased()
        fun onAddOrModifyFinished(statusCode: Int)
        fun onRemoveFinished()
        fun onRemoveCanceled()
    }

    fun getCurrentQuantity(): BigDecimal

    fun setListener(listener: Listener?)
}
