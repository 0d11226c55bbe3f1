/*
 * Holds one address record parsed by Jackson from JSON and carried across components as a
 * Parcelable. Coordinates stay as strings, and the JSON key "default" maps to jsonMemberDefault.
 * The parcel layout is eight strings, then the flagged Boolean, then four more strings, and
 * createFromParcel must read that exact sequence. Every string may be null.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys and a "stability" property are ignored when deserializing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class AddressesItem(

	@JsonProperty("country")
	val country: String? = null,

	@JsonProperty("formatted_address")
	val formattedAddress: String? = null,

	@JsonProperty("address_type")
	val addressType: String? = null,

	@JsonProperty("city")
	val city: String? = null,

	@JsonProperty("latitude")
	val latitude: String? = null,

	@JsonProperty("postcode")
	val postcode: String? = null,

	@JsonProperty("type")
	val type: String? = null,

	@JsonProperty("delivery_instruction")
	val deliveryInstruction: String? = null,

	@JsonProperty("default")
	val jsonMemberDefault: Boolean? = null,

	@JsonProperty("id")
	val id: String? = null,

	@JsonProperty("line2")
	val line2: String? = null,

	@JsonProperty("line1")
	val line1: String? = null,

	@JsonProperty("longitude")
	val longitude: String? = null
) : Parcelable {
	override fun describeContents() = 0
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(country)
		dest.writeString(formattedAddress)
		dest.writeString(addressType)
		dest.writeString(city)
		dest.writeString(latitude)
		dest.writeString(postcode)
		dest.writeString(type)
		dest.writeString(deliveryInstruction)
		// Presence flag followed by the value when the flag is set
		if (jsonMemberDefault == null) dest.writeInt(0)
		else {
			// A non-null default takes two ints: 1, then 1 for true or 0 for false. A null default
			// takes only the single 0. Both cases leave id as the next field.
			dest.writeInt(1)
			dest.writeInt(if (jsonMemberDefault) 1 else 0)
		}
		dest.writeString(id)
		dest.writeString(line2)
		dest.writeString(line1)
		dest.writeString(longitude)
	}

	companion object CREATOR: Parcelable.Creator<AddressesItem> {
		/**
		 * Named arguments do not set the read order: each readString or readInt runs in the order
		 * written, and that order must match writeToParcel. When the default flag reads 0, the let
		 * block never calls readInt again, so id is read from the correct position.
		 */
		override fun createFromParcel(source: Parcel) = AddressesItem(
			country = source.readString(),
			formattedAddress = source.readString(),
			addressType = source.readString(),
			city = source.readString(),
			latitude = source.readString(),
			postcode = source.readString(),
			type = source.readString(),
			deliveryInstruction = source.readString(),
			jsonMemberDefault = source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 },
			id = source.readString(),
			line2 = source.readString(),
			line1 = source.readString(),
			longitude = source.readString()
		)

		override fun newArray(size: Int): Array<AddressesItem?> = arrayOfNulls(size)
	}
}
