/*
 * A booking record that Jackson fills from JSON using the snake_case keys, and that Android can
 * pass between components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order. Strings are written directly. Each
 * nullable number and the Boolean is written as an int presence flag (0 for null, 1 for present)
 * followed by the value only when present. A field added, removed or moved must change at the same
 * position in both methods, or every later field is read from the wrong bytes.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing the parse, and "stability" is named explicitly
 * so it is ignored as well.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SubscriptionBooking(
    // parcelable fields
    @JsonProperty("booking_id")var booking_id: String? = null,
    @JsonProperty("issue_date")var issue_date: String? = null,
    @JsonProperty("booked_time")var booked_time: String? = null,
    @JsonProperty("booking_price")var booking_price: Double? = null,
    @JsonProperty("base_slot_price")var base_slot_price: Double? = null,
    @JsonProperty("start_time")var start_time: String? = null,
    @JsonProperty("end_time")var end_time: String? = null,
    @JsonProperty("service_time")var service_time: Int? = null,
    @JsonProperty("status")var status: String? = null,
    @JsonProperty("email_sent")var email_sent: Boolean? = null,
    @JsonProperty("fulfill_store_id")var fulfill_store_id: Int? = null,
    @JsonProperty("dispense_store_id")var dispense_store_id: Int? = null,
    @JsonProperty("access_point_id")var access_point_id: String? = null,
    @JsonProperty("cutoff_time")var cutoff_time: String? = null,
    @JsonProperty("expiry_time")var expiry_time: String? = null,
    @JsonProperty("expiry_days")var expiry_days: String? = null,
    @JsonProperty("external_ref_id")var external_ref_id: String? = null,
) : Parcelable {

    companion object {
        const val SKIP_INITIATED = "SKIP_INITIATED"
        const val LOCAL_SKIPPED = "LOCAL_SKIPPED"

        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionBooking> =
            object : Parcelable.Creator<SubscriptionBooking> {
                // Each flagged value reads its presence int first and reads the value only if that
                // int is non-zero. For example, a null booking_price was written as a single 0, so
                // no double is read and the next read is base_slot_price's flag. email_sent takes
                // two ints, the flag and then 1 or 0 for true or false.
                override fun createFromParcel(parcel: Parcel): SubscriptionBooking = SubscriptionBooking(
                    booking_id = parcel.readString(),
                    issue_date = parcel.readString(),
                    booked_time = parcel.readString(),
                    booking_price = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    base_slot_price = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    start_time = parcel.readString(),
                    end_time = parcel.readString(),
                    service_time = if (parcel.readInt() == 0) null else parcel.readInt(),
                    status = parcel.readString(),
                    email_sent = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    fulfill_store_id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    dispense_store_id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    access_point_id  = parcel.readString(),
                    cutoff_time  = parcel.readString(),
                    expiry_time  = parcel.readString(),
                    expiry_days  = parcel.readString(),
                    external_ref_id  = parcel.readString()
                )

                // The array starts filled with nulls, and the platform fills in the elements.
                override fun newArray(size: Int): Array<SubscriptionBooking?> = arrayOfNulls(size)
            }
    }

    /**
     * A return of 0 declares that no file descriptors are carried in the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order here is the exact contract that createFromParcel reads against.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(booking_id)
        out.writeString(issue_date)
        out.writeString(booked_time)
        // With booking_price = 12.5, this writes int 1 then double 12.5; with null, it writes only
        // int 0.
        booking_price.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        base_slot_price.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        out.writeString(start_time)
        out.writeString(end_time)
        service_time.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        out.writeString(status)
        // true is written as 1,1, false as 1,0, and null as a lone 0.
        email_sent.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        fulfill_store_id.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        dispense_store_id.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        out.writeString(access_point_id)
        out.writeString(cutoff_time)
        out.writeString(expiry_time)
        out.writeString(expiry_days)
        // This is the last field, so a new field appended here must also go last in
        // createFromParcel.
        out.writeString(external_ref_id)

    }
}
