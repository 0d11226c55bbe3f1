/*
 * Annotation that limits String values to the four promo type constants below.
 */
package com.zalmelix.android.restapi.ad.model

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    SamplePromoType.FREE_SAMPLE,
    SamplePromoType.BPD_AMOUNT_OFF,
    SamplePromoType.BPD_PERCENT_OFF,
    SamplePromoType.UNKNOWN
)
annotation class SamplePromoType {
    companion object {
        const val FREE_SAMPLE = "FREE_SAMPLE"
        const val BPD_AMOUNT_OFF = "BPD_AMOUNT_OFF"
        const val BPD_PERCENT_OFF = "BPD_PERCENT_OFF"
        /**
         * Unlike the other values, this one is not all upper case, so compare it exactly as
         * written.
         */
        const val UNKNOWN = "Unknown"
    }

}
