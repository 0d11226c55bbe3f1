/*
 * Separator defaults for getItemsAndQuantitiesFromCart; Java code sees them on ICXOCartManagerKt.
 */
@file:JvmName("ICXOCartManagerKt")

package com.zalmelix.android.base.interfaces

const val  ITEM_SEPARATOR = "|"
const val QTY_SEPARATOR="|"
