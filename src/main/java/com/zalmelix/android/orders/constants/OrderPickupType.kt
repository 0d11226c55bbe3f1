/*
 * Lint-checked Int set: an Int marked with this annotation may hold only 1, 2 or 3, and SOURCE
 * retention drops the annotation after compilation.
 */
package com.zalmelix.android.orders.constants

import androidx.annotation.IntDef

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@IntDef(value = [OrderPickupType.ORDERED, OrderPickupType.SUBSTITUTE, OrderPickupType.UNAVAILABLE])
annotation class OrderPickupType {

    companion object {
        const val ORDERED: Int = 1
        const val SUBSTITUTE: Int = 2
        const val UNAVAILABLE: Int = 3
    }
}
