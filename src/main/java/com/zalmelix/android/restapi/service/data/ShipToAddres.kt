/*
 * Shipping destination with an address, store id and name, email and storefront id. Jackson maps
 * it from JSON, and it is carried as a Parcelable. Each nested object uses its own parcel code,
 * preceded by a presence flag so that null survives the round trip.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])

data class ShipToAddres(
    @JsonProperty(value = "address") val address: Address?,
    @JsonProperty(value = "storeId") val storeId: String?,
    @JsonProperty(value = "storename") val storename: String?,
    @JsonProperty(value = "email") val email: Email?,
    @JsonProperty(value = "storeFrontId") val storeFrontId: StoreFrontId?
    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShipToAddres> {
        override fun createFromParcel(parcel: Parcel): ShipToAddres {
            // Reads in the exact order writeToParcel writes: the address flag and data, the two
            // strings, then the email and storefront flags and data.
            return ShipToAddres(
                 if(parcel.readInt() != 0)parcel.run {Address.CREATOR.createFromParcel(this)} else null,
                parcel.readString(),
                parcel.readString(),
                 if(parcel.readInt() != 0)parcel.run {Email.CREATOR.createFromParcel(this)} else null,
                 if(parcel.readInt() != 0)parcel.run {StoreFrontId.createFromParcel(this)} else null)
        }

        override fun newArray(size: Int): Array<ShipToAddres?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out){
            // A 0 alone marks null, while 1 is followed by the nested object's own fields. Any
            // reordering here must be mirrored in createFromParcel.
            if(address == null){writeInt(0)}else{writeInt(1);address.writeToParcel(this,flags)}
            writeString(storeId)
            writeString(storename)
            if(email == null){writeInt(0)}else{writeInt(1);email.writeToParcel(this,flags)}
            if(storeFrontId == null){writeInt(0)}else{writeInt(1);storeFrontId.writeToParcel(this,flags)}
        }
    }
}
