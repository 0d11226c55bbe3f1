/*
 * Integer codes for slot types and slot expiry, exposed through ICartManagerKt.
 */
@file:JvmName("ICartManagerKt")

package com.zalmelix.android.base.interfaces

const val SLOT_TYPE_DELIVERY = 1

const val SLOT_TYPE_CC = 2

const val SLOT_EXPIRED = -1
