/*
 * Shared sentinel position and list-mode constants for the banner adapter.
 */
@file:JvmName("AdBannerAdapterKt")

package com.zalmelix.android.admonetization.view.adapter

const val NONE = -1

const val LIST_MODE_BANNER_PROMOTIONS = 107
