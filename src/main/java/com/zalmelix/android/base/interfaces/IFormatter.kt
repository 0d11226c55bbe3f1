/*
 * Generic converter from IN to OUT that may throw RxFailure.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.base.RxFailure

interface IFormatter<IN, OUT> {
    @Throws(RxFailure::class)
    fun format(value: IN): OUT
}
