/*
 * Wraps a wallet id from JSON as a Parcelable; the one string that writeToParcel writes is the
 * only value createFromParcel reads back.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips unknown keys and the "stability" key when it maps the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
data class Rewards(

	@JsonProperty("wallet_id")
	var walletId: String? = null
):Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(walletId)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Rewards> {
		override fun createFromParcel(parcel: Parcel): Rewards {
			return Rewards(parcel.readString())
		}

		override fun newArray(size: Int): Array<Rewards?> {
			return arrayOfNulls(size)
		}
	}
}
