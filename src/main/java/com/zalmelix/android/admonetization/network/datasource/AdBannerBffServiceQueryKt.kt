/*
 * Kotlin file holding the fallback page id used by getPageId.
 */
@file:JvmName("AdBannerBffServiceQueryKt")

package com.zalmelix.android.admonetization.network.datasource

const val PAGE_ID = "viewCategoryAppAndroid"
