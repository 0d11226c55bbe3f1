/*
 * Lint restricts an Int that carries this annotation to the four companion constants, 1 to 4;
 * SOURCE retention keeps the annotation out of compiled classes, so nothing is enforced at run
 * time.
 */
package com.zalmelix.android.orders.constants

import androidx.annotation.IntDef

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@IntDef(
    value = [SubstitutionLabelsType.SUBSTITUTE_EQUAL_PRICE,
        SubstitutionLabelsType.SUBSTITUTE_HIGH_PRICE,
        SubstitutionLabelsType.SUBSTITUTE_LOW_PRICE, SubstitutionLabelsType.NONE])
annotation class SubstitutionLabelsType {

    companion object {
        const val SUBSTITUTE_EQUAL_PRICE: Int = 1
        const val SUBSTITUTE_HIGH_PRICE: Int = 2
        const val SUBSTITUTE_LOW_PRICE: Int = 3
        const val NONE: Int = 4
    }
}
