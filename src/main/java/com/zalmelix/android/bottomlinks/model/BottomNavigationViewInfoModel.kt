/*
 * Carries optional view id and source page strings, both null by default.
 */
package com.zalmelix.android.bottomlinks.model

data class BottomNavigationViewInfoModel(
    val viewId: String? = null,
    val sourcePage: String? = null
)
