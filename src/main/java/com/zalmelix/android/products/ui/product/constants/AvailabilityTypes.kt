/*
 * Defines integer codes for a product's availability, with a source-only annotation that lets lint
 * limit Int parameters to these four values.
 */
package com.zalmelix.android.products.ui.product.constants

import androidx.annotation.IntDef

object AvailabilityTypes {

    const val AVAILABLE = 0
    const val COMING_SOON = 1
    const val UNAVAILABLE = 2
    const val OUT_OF_STOCK = 3

    @IntDef(AVAILABLE, COMING_SOON, UNAVAILABLE, OUT_OF_STOCK)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Availability

}
