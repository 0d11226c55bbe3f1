/*
 * Holds one bottom link's navigation type, display title and drawable resource id.
 */
package com.zalmelix.android.bottomlinks.model

import com.zalmelix.android.bottomlinks.constants.BottomNavType

data class BottomNavigationModel(
    val bottomNavigationType: BottomNavType,
    val title: String,
    val iconResourceId: Int
)
