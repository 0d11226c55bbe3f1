package com.zalmelix.android.slots.bookslot.bookslotv3.constants

/**
 * Provides a collection of constant values representing
 * different types of book slots.
 *
 * @property UNATTENDED_DELIVERY Represents the unattended delivery book slot type.
 * @property HOME_DELIVERY Represents the home delivery book slot type.
 * @property CLICK_AND_COLLECT Represents the click and collect book slot type.
 */
object BookSlotType {
    /**
     * The values are screen or fragment names rather than display text, so renaming a fragment
     * class means updating these strings too.
     */
    const val UNATTENDED_DELIVERY = "UnAttendedDeliveryFragment"
    const val HOME_DELIVERY = "HomeDeliveryFragment"
    const val CLICK_AND_COLLECT = "ClickAndCollect"
}
