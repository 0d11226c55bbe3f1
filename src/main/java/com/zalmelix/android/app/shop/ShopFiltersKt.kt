/*
 * Names the file's JVM class `ShopFiltersKt` and defines a private tag string visible only inside
 * this file.
 */
@file:JvmName("ShopFiltersKt")

package com.zalmelix.android.app.shop

private const val TAG = "Shop Filters"
