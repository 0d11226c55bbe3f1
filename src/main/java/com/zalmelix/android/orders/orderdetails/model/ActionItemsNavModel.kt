/*
 * Pairs an ActionNavType with a drawable icon and a string title resource; titleID defaults to 0.
 */
package com.zalmelix.android.orders.orderdetails.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zalmelix.android.orders.constants.ActionNavType

data class ActionItemsNavModel(val actionNavType: ActionNavType,
    @DrawableRes val iconResourceId: Int,
    @StringRes val titleID: Int = 0)
