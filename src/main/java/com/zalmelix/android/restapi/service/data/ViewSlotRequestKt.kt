@file:JvmName("ViewSlotRequestKt")

package com.zalmelix.android.restapi.service.data

// Copies the postal code and coordinates of an address into a new one
fun buildCustomerAddress(address: SlotResponse.DeliveryAddress?): SlotResponse.DeliveryAddress {
    // A null address still yields an address object, with postalCode, latitude and longitude all
    // null.
    return SlotResponse.DeliveryAddress().apply {
        this.postalCode = address?.postalCode
        this.latitude = address?.latitude
        this.longitude = address?.longitude
    }
}
