/*
 * Holds one service address as read from JSON and carries it between Android components as a
 * Parcelable. Some address fields can arrive under two names, so the init block copies a filled
 * value into the empty one. This means callers can read address_line_one, address_1 or address_2
 * whichever key the server sent. writeToParcel and CREATOR.createFromParcel must handle the
 * fifteen strings in the same positional order, matching the constructor. The init block runs
 * again when a copy is rebuilt from a parcel.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and a "stability" key are dropped, so new server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ServiceAddress(
    @JsonProperty("postcode") var postcode: String? = null,
    @JsonProperty("latitude") var latitude: String? = null,
    @JsonProperty("longitude") var longitude: String? = null,
    @JsonProperty("city") var city: String? = null,
    @JsonProperty("country") var country: String? = null,
    @JsonProperty("address_line_one") var address_line_one: String? = null,
    @JsonProperty("address_line_two") var address_line_two: String? = null,
    @JsonProperty("address_id") var address_id: String? = null,
    @JsonProperty("delivery_instructions") var delivery_instructions: String? = null,
    @JsonProperty("address_line_1") private var address_line_1: String? = null,
    @JsonProperty("address_1") var address_1: String? = null,
    @JsonProperty("address_2") var address_2: String? = null,
    @JsonProperty("store_id") var storeId: String? = null,
    @JsonProperty("dispense_store_id") var dispenseStoreId: String? = null,
    @JsonProperty("remote_site_id") var remoteSiteId: String? = null
) : Parcelable {

    init {
        // Fill blank address fields from their alternative field names:
        // address_line_1 -> address_line_one -> address_1, address_line_two -> address_2
        if (!address_line_1.isNullOrEmpty() && address_line_one.isNullOrBlank()) {
            // The source is checked with isNullOrEmpty but the target with isNullOrBlank, so a
            // whitespace-only target such as " " is overwritten.
            address_line_one = address_line_1
        }
        // This must come after the address_line_1 step so the chain reaches address_1. For
        // example, address_line_1="10 High St" with address_line_one=null and address_1="" fills
        // both fields with "10 High St".
        if (!address_line_one.isNullOrEmpty() && address_1.isNullOrBlank()) {
            address_1 = address_line_one
        }
        if (!address_line_two.isNullOrEmpty() && address_2.isNullOrBlank()) {
            address_2 = address_line_two
        }
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The write order here is the wire format. It must match the constructor parameter order that
     * createFromParcel relies on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(postcode)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(address_line_one)
        parcel.writeString(address_line_two)
        parcel.writeString(address_id)
        parcel.writeString(delivery_instructions)
        parcel.writeString(address_line_1)
        parcel.writeString(address_1)
        parcel.writeString(address_2)
        parcel.writeString(storeId)
        parcel.writeString(dispenseStoreId)
        parcel.writeString(remoteSiteId)
    }

    companion object CREATOR : Parcelable.Creator<ServiceAddress> {
        /**
         * Reads the fifteen strings back by position straight into the constructor, so adding or
         * reordering a property means changing both methods. The copied fields are already filled
         * here, so the init block makes no further changes.
         */
        override fun createFromParcel(parcel: Parcel) = ServiceAddress(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        /**
         * Creates an empty array of the requested size for Parcelable array unmarshalling.
         */
        override fun newArray(size: Int): Array<ServiceAddress?> = arrayOfNulls(size)
    }
}
