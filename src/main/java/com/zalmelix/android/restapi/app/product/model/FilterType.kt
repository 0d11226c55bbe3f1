/*
 * Source-only lint check that limits annotated Ints to TYPE_RADIO or TYPE_CHECKBOX.
 */
package com.zalmelix.android.restapi.app.product.model

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(value = [TYPE_RADIO, TYPE_CHECKBOX])
annotation class FilterType
