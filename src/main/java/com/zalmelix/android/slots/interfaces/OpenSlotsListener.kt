/*
 * Callbacks a host implements to open a slot suggestion screen for a span or to view existing
 * slots.
 */
package com.zalmelix.android.slots.interfaces

import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedInfo

interface OpenSlotsListener {
    fun openSlotSuggestionFragment(
        spanId: String,
        label: String,
        suggestedSlotInfo: SlotSuggestedInfo?
    )
    fun onClickViewYourSlots()
}
