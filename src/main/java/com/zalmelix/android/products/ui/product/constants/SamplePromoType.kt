/*
 * Defines promotion type strings for samples, plus a source-only annotation that makes lint accept
 * only these three values where it is applied.
 */
package com.zalmelix.android.products.ui.product.constants

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    SamplePromoType.BPD_AMOUNT_OFF,
    SamplePromoType.FREE_SAMPLE,
    SamplePromoType.BPD_PERCENT_OFF
)
annotation class SamplePromoType {
    companion object {
        const val BPD_AMOUNT_OFF = "BPD_AMOUNT_OFF"
        const val BPD_PERCENT_OFF = "BPD_PERCENT_OFF"
        const val FREE_SAMPLE = "FREE_SAMPLE"
    }
}
