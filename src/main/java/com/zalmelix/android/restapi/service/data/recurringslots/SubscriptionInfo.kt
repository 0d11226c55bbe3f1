/*
 * Holds one recurring-slot subscription record that Jackson fills from JSON and that Android can
 * pass between components as a Parcelable. Jackson maps each snake_case key onto a nullable
 * property, so any key missing from the payload stays null. writeToParcel and
 * CREATOR.createFromParcel share a fixed field order that acts as the wire format. Nested
 * ServiceAddress and SubscriptionBooking values are written and read by their own parcel code at
 * their place in that order.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped instead of failing the whole decode, and a "stability" property is
 * ignored on both reading and writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SubscriptionInfo(
    @JsonProperty("subscription_id")
    var subscription_id: String? = null,
    @JsonProperty("start_date")
    var start_date: String? = null,
    @JsonProperty("end_date")
    var end_date: String? = null,
    @JsonProperty("start_time")
    var start_time: String? = null,
    @JsonProperty("end_time")
    var end_time: String? = null,
    @JsonProperty("frequency")
    var frequency: String? = null,
    @JsonProperty("group")
    var group: String? = null,
    @JsonProperty("status")
    var status: String? = null,
    @JsonProperty("postcode")
    var postcode: String? = null,
    @JsonProperty("fulfillment_type")
    var fulfillment_type: String? = null,

    @JsonProperty("next_booking_date")
    var next_booking_date: String? = null,
    @JsonProperty("next_booking_expiry_days")
    var next_booking_expiry_days: String? = null,
    @JsonProperty("next_booking_expiry_time")
    var next_booking_expiry_time: String? = null,

    @JsonProperty("unused_bookings_counter")
    var unused_bookings_counter: Int? = null,
    @JsonProperty("email_sent")
    var email_sent: Boolean? = null,

    @JsonProperty("service_address")
    var service_address: ServiceAddress? = null,

    @JsonProperty("subscription_bookings")
    var subscription_bookings: List<SubscriptionBooking>? = null,

    @JsonProperty("reservation_id")
    var reservation_id: String? = null,
    @JsonProperty("suggested_start_time")
    var suggested_start_time: String? = null,
    @JsonProperty("suggested_end_time")
    var suggested_end_time: String? = null,
    @JsonProperty("reservation_expiry_time")
    var reservation_expiry_time: String? = null,

    @JsonProperty("cart_id")
    var cart_id: String? = null,
    @JsonProperty("duration") var duration: String? = null
) : Parcelable {

    // Returns 0, so the contents bitmask reports no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here must match the read order in createFromParcel exactly. Adding, removing
    // or reordering a field on only one side makes every later field read from the wrong position.
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(subscription_id)
        writeString(start_date)
        writeString(end_date)
        writeString(start_time)
        writeString(end_time)
        writeString(frequency)
        writeString(group)
        writeString(status)
        writeString(postcode)
        writeString(fulfillment_type)

        writeString(next_booking_date)
        writeString(next_booking_expiry_days)
        writeString(next_booking_expiry_time)

        // Nullable non-string values are written as an int presence flag, then the value only when
        // present. For example, a counter of 3 writes 1, 3, while null writes just 0.
        if (unused_bookings_counter == null) writeInt(0) else {
            writeInt(1)
            writeInt(unused_bookings_counter!!)
        }
        // The Boolean becomes an int after the flag, so true writes 1, 1 and false writes 1, 0.
        if (email_sent == null) writeInt(0) else {
            writeInt(1)
            writeInt(if (email_sent!!) 1 else 0)
        }

        // The address writes itself into the same parcel at this point, and ServiceAddress.CREATOR
        // reads it back from the same position.
        if (service_address == null) writeInt(0) else {
            writeInt(1)
            service_address!!.writeToParcel(out, flags)
        }

        // The list is written as the flag, then the size, then each booking in order. An empty
        // list writes 1, 0 and comes back as an empty list, not as null.
        if (subscription_bookings == null) writeInt(0) else {
            writeInt(1)
            writeInt(subscription_bookings!!.size)
            subscription_bookings!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
        // These strings come after the nested objects, so they are read correctly only if the
        // nested readers consume exactly what their writers produced.
        writeString(reservation_id)
        writeString(suggested_start_time)
        writeString(suggested_end_time)
        writeString(reservation_expiry_time)
        writeString(cart_id)
        writeString(duration)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionInfo> =
            object : Parcelable.Creator<SubscriptionInfo> {
                override fun createFromParcel(parcel: Parcel): SubscriptionInfo
                        = with(parcel) {
                    SubscriptionInfo(
                        subscription_id = readString(),
                        start_date = readString(),
                        end_date = readString(),
                        start_time = readString(),
                        end_time = readString(),
                        frequency = readString(),
                        group = readString(),
                        status = readString(),
                        postcode = readString(),
                        fulfillment_type = readString(),

                        next_booking_date = readString(),
                        next_booking_expiry_days = readString(),
                        next_booking_expiry_time = readString(),

                        unused_bookings_counter = if (readInt() == 0) {
                            // The flag is read first. A 0 yields null and consumes no value, which
                            // matches the single int that was written for null.
                            null
                        } else {
                            readInt()
                        },
                        email_sent = if (readInt() == 0) {
                            null
                        } else {
                            // Any nonzero int is read as true, which mirrors the 1 or 0 written
                            // for the Boolean.
                            readInt() != 0
                        },

                        service_address = if (readInt() == 0) {
                            null
                        } else {
                            ServiceAddress.CREATOR.createFromParcel(parcel)
                        },

                        subscription_bookings = if (readInt() == 0) {
                            null
                        } else {
                            // The size is read before the elements so that repeat makes exactly
                            // that many calls. A size of 0 gives an empty mutable list.
                            val size = readInt()
                            mutableListOf<SubscriptionBooking>().apply {
                                repeat(size) {
                                    add(
                                        SubscriptionBooking.CREATOR.createFromParcel(parcel)
                                    )
                                }

                            }
                        },

                        reservation_id = readString(),
                        suggested_start_time = readString(),
                        suggested_end_time = readString(),
                        reservation_expiry_time = readString(),
                        cart_id = readString(),
                        duration = readString()
                    )
                }

                // Parcel uses this to allocate typed arrays, and every slot starts as null.
                override fun newArray(size: Int): Array<SubscriptionInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
