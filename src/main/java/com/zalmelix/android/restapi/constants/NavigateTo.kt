/*
 * A sealed, Serializable navigation target; EGiftCard is its only declared case.
 */
package com.zalmelix.android.restapi.constants

import java.io.Serializable

sealed class NavigateTo : Serializable {

    object EGiftCard : NavigateTo()
}
