/*
 * String keys naming the home-delivery and click-and-collect booking flows.
 */
package com.zalmelix.android.app.bookslotv3

object BookSlotType {
    const val HOME_DELIVERY = "HomeDeliveryFragment"
    const val CLICK_AND_COLLECT = "ClickAndCollect"
}
