/*
 * Annotation that limits String values to five request types. FREE_SAMPLE and both BPD values
 * equal SamplePromoType's strings.
 */
package com.zalmelix.android.restapi.ad.model

import androidx.annotation.StringDef

/**
 * Source retention drops this annotation after compiling, so nothing checks it at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
    SampleRequestType.ALL,
    SampleRequestType.FREE_SAMPLE,
    SampleRequestType.BRAND_POWERED_DISCOUNT,
    SampleRequestType.BPD_AMOUNT_OFF,
    SampleRequestType.BPD_PERCENT_OFF
)
annotation class SampleRequestType {
    companion object {
        /**
         * The only lower-case value here.
         */
        const val ALL = "all"
        const val FREE_SAMPLE = "FREE_SAMPLE"
        const val BRAND_POWERED_DISCOUNT = "BRAND_POWERED_DISCOUNT"
        const val BPD_AMOUNT_OFF = "BPD_AMOUNT_OFF"
        const val BPD_PERCENT_OFF = "BPD_PERCENT_OFF"
    }

}
