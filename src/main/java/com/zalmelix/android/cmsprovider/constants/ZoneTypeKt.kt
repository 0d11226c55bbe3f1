/*
 * Java callers reach the top-level ZONE key through class ZoneTypeKt.
 */
@file:JvmName("ZoneTypeKt")

package com.zalmelix.android.cmsprovider.constants

const val ZONE: String = "zone"
