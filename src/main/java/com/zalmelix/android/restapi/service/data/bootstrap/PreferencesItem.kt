/*
 * Holds one preference entry, four nullable strings mapped from JSON by Jackson, and passes it
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the strings in the same order, because the Parcel carries no field names.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips unknown keys and the "stability" key instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
data class PreferencesItem(

	@JsonProperty("contact_reference_id")
	val contactReferenceId: String? = null,

	@JsonProperty("id")
	val id: String? = null,

	@JsonProperty("type")
	val type: String? = null,

	@JsonProperty("value")
	val value: String? = null
) : Parcelable {

	/**
	 * Null values come back as null through readString.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(contactReferenceId)
		parcel.writeString(id)
		parcel.writeString(type)
		parcel.writeString(value)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<PreferencesItem> {
		override fun createFromParcel(parcel: Parcel): PreferencesItem {
			return PreferencesItem(
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString())
		}

		override fun newArray(size: Int): Array<PreferencesItem?> {
			return arrayOfNulls(size)
		}
	}
}
