/*
 * Builds the body of a version 3 slot reservation request. It holds customer, order, address,
 * service, access point and slot objects, plus date, window, token, origin and delivery impact
 * strings, which Jackson maps to snake_case JSON keys. To pass between Android components, it
 * writes itself to a Parcel field by field, and CREATOR rebuilds it by reading the same sequence.
 * The write order in writeToParcel and the argument order in createFromParcel must therefore stay
 * in step with the constructor.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ReserveSlotRequestDataV3(
        @JsonProperty(value = "customer_info")
        var customer_info: CustomerInfo? = null,

        @JsonProperty(value = "order_info")
        var order_info: OrderInfo? = null,

        @JsonProperty(value = "service_address")
        var service_address: ServiceAddress? = null,

        @JsonProperty(value = "service_info")
        var service_info: ServiceInfo? = null,

        @JsonProperty(value = "start_date")
        var start_date: String? = null,

        @JsonProperty(value = "end_date")
        var end_date: String? = null,

        @JsonProperty(value = "slot_window")
        var slot_window: String? = null,

        @JsonProperty(value = "token")
        var token: String? = null,

        @JsonProperty(value = "request_origin")
        var request_origin: String = "android",

        @JsonProperty(value = "accesspoint_info")
        var accesspoint_info: AccessPoint? = null,

        @JsonProperty(value = "slot_info")
        var slot_info: SlotInfo? = null,

        @JsonProperty(value = "delivery_impact")
        var delivery_impact: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // each nullable parcelable field is preceded by a presence flag (0 = null, 1 = present)
        val customer_info = this.customer_info
        if (customer_info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            customer_info.writeToParcel(parcel, flags)
        }
        val order_info = this.order_info
        if (order_info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            order_info.writeToParcel(parcel, flags)
        }
        val service_address = this.service_address
        if (service_address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            service_address.writeToParcel(parcel, flags)
        }
        val service_info = this.service_info
        if (service_info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            service_info.writeToParcel(parcel, flags)
        }
        // Plain strings need no separate flag because Parcel.writeString records null itself.
        // These five sit between service_info and accesspoint_info in the stream, and the creator
        // reads them in this order.
        parcel.writeString(start_date)
        parcel.writeString(end_date)
        parcel.writeString(slot_window)
        parcel.writeString(token)
        parcel.writeString(request_origin)
        val accesspoint_info = this.accesspoint_info
        if (accesspoint_info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            accesspoint_info.writeToParcel(parcel, flags)
        }
        val slot_info = this.slot_info
        if (slot_info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            slot_info.writeToParcel(parcel, flags)
        }
        // This is the last value written, and createFromParcel reads it as the final constructor
        // argument.
        parcel.writeString(delivery_impact)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReserveSlotRequestDataV3> {
            override fun createFromParcel(parcel: Parcel): ReserveSlotRequestDataV3 {
                return ReserveSlotRequestDataV3(
                        if (parcel.readInt() == 0) null else parcelableCreator<CustomerInfo>().createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else OrderInfo.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else ServiceAddress.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else ServiceInfo.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else AccessPoint.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() != 0) SlotInfo.CREATOR.createFromParcel(parcel) else null,
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<ReserveSlotRequestDataV3?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * String constants named after the delivery_impact field. This class stores that field as
         * a free String and never compares it with them.
         */
        const val DeliveryImpact_Check = "check"
        const val DeliveryImpact_Continue = "continue"
    }

}
