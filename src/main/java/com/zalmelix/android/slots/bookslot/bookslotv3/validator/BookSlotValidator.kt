/*
 * Checks whether a slot or service address shown to the user matches what is already booked,
 * either in a cart or in a slot response. Time checks need exact equality of both the start and
 * end strings. Address checks pair four fields and pass only when isMatchOrBothEmpty holds for
 * each pair. The class holds no state.
 */
package com.zalmelix.android.slots.bookslot.bookslotv3.validator

import com.zalmelix.android.restapi.service.data.SlotResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.utils.isMatchOrBothEmpty

/**
 * BookSlotValidator class contains all data validation related Methods.
 */
class BookSlotValidator {

    fun isTimeMatch(
        slotInfo: SlotInfo,
        bookedStartAndEndTime: Pair<String?, String?>
    ): Boolean {
        // Plain == is used, so two nulls count as equal, and the same time written in a different
        // string format does not match.
        return slotInfo.start_time == bookedStartAndEndTime.first && slotInfo.end_time == bookedStartAndEndTime.second
    }

    fun isTimeMatch(
        slotInfo: SlotInfo,
        cartSlotInfo: Cart.SlotInfo?
    ): Boolean {
        with(slotInfo) {
            // When cartSlotInfo is null both right-hand values are null, so this matches only if
            // the slot's start and end times are also null.
            return start_time == cartSlotInfo?.startDateTime && end_time == cartSlotInfo?.endDateTime
        }
    }

    fun isAddressMatch(
        serviceAddressPresented: ServiceAddress?,
        fulfillmentAddress: Cart.FulfillmentAddress?
    ): Boolean {
        // The pairs are address with address_line_one, address2 with address_line_two, city with
        // city, and postalCode with postcode; && stops at the first pair that fails.
        return fulfillmentAddress?.address.isMatchOrBothEmpty(serviceAddressPresented?.address_line_one) &&
            fulfillmentAddress?.address2.isMatchOrBothEmpty(serviceAddressPresented?.address_line_two) &&
            fulfillmentAddress?.city.isMatchOrBothEmpty(serviceAddressPresented?.city) &&
            fulfillmentAddress?.postalCode.isMatchOrBothEmpty(serviceAddressPresented?.postcode)
    }

    fun isAddressMatch(
        serviceAddressPresented: ServiceAddress?,
        deliveryAddress: SlotResponse.DeliveryAddress?
    ): Boolean {
        // This uses the same four field pairs as the Cart overload, so a change to one mapping
        // should be made in both.
        return deliveryAddress?.address.isMatchOrBothEmpty(serviceAddressPresented?.address_line_one) &&
            deliveryAddress?.address2.isMatchOrBothEmpty(serviceAddressPresented?.address_line_two) &&
            deliveryAddress?.city.isMatchOrBothEmpty(serviceAddressPresented?.city) &&
            deliveryAddress?.postalCode.isMatchOrBothEmpty(serviceAddressPresented?.postcode)
    }
}
