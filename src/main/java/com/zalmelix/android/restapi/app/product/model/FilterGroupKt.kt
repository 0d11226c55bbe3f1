/*
 * Integer codes for the two filter group types that FilterType allows.
 */
@file:JvmName("FilterGroupKt")

package com.zalmelix.android.restapi.app.product.model

const val TYPE_RADIO = 1
const val TYPE_CHECKBOX = 2
