package com.zalmelix.android.app.main.helper

import com.zalmelix.android.analytics.events.LinkButtonClickEvent

class AppEventHelper {

    fun getNavigationClickEvent(id: String?, topFragmentTag: String?):LinkButtonClickEvent {
        // The button name goes in the fifth argument and the destination name in the tenth. For
        // example, id "shop_old" with tag "home" yields "nav_icon_shop" and "Homepage".
        return LinkButtonClickEvent(
            null,
            null,
            null,
            null,
            getNavBtnName(id),
            false,
            null,
            null,
            null,
            getNavBDestinationName(topFragmentTag),
            null
        )
    }

    private fun getNavBDestinationName(topFragmentTag: String?): String {
        // Both "shop" and "shop_old" map to the same label, and a null tag falls through to the
        // else branch.
        return when (topFragmentTag) {
            "account" -> {
                "Account"
            }
            "home" -> {
                "Homepage"
            }
            "shop",
            "shop_old" -> {
                "Shop"
            }
            "search" -> {
                "Search"
            }
            "orders" -> {
                "Orders"
            }
            "favourites" -> {
                "Favourites"
            }
            else -> {
                ""
            }
        }
    }

    private fun getNavBtnName(id: String?): String {
        var btnName = ""
        when (id) {
            "home" -> {
                btnName = "nav_icon_home"
            }
            "shop_old",
            "shop" -> {
                btnName = "nav_icon_shop"
            }
            "search" -> {
                btnName =  "nav_icon_search"
            }
            "favourites" -> {
                btnName = "nav_icon_favourites"
            }
            "orders" -> {
                btnName = "nav_icon_orders"
            }
            "account" -> {
                btnName = "nav_icon_account"
            }
            else -> {

            }
        }
        return btnName
    }

}
