/*
 * Holds a ship-to contact (address, name, SMS number, email) that Jackson fills from JSON,
 * skipping unknown keys and a "stability" key, and that moves between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel form one protocol. The four parts go in a
 * fixed order, each behind an int flag. Each present part is written and read by its own type's
 * parcel code, so both sides must keep the same order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ShipToAddress(
    @JsonProperty("address") val address: Address?,
    @JsonProperty("name") val name: Name?,
    @JsonProperty("smsMobileNo") val smsMobileNo: SmsMobileNo?,
    @JsonProperty("email") val email: Email?
) : Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShipToAddress> = object : Parcelable.Creator<ShipToAddress> {
            override fun createFromParcel(parcel: Parcel): ShipToAddress {
                // Any nonzero flag counts as present. The part's CREATOR must then consume exactly
                // what its writeToParcel wrote, or every later read shifts. For example, a null
                // address and a set name give 0, then 1 followed by the name's data.
                val address: Address? = with(parcel.readInt()) {
                    if (this==0) null else {
                        Address.CREATOR.createFromParcel(parcel)
                    }
                }
                val name: Name? = with(parcel.readInt()) {
                    if (this==0) null else {
                        Name.CREATOR.createFromParcel(parcel)
                    }
                }
                val smsMobNo: SmsMobileNo? = with(parcel.readInt()) {
                    if (this==0) null else {
                        SmsMobileNo.CREATOR.createFromParcel(parcel)
                    }
                }
                val email: Email? = with(parcel.readInt()) {
                    if (this==0) null else {
                        Email.CREATOR.createFromParcel(parcel)
                    }
                }

                return ShipToAddress(address,name,smsMobNo,email)
            }

            // The Creator contract requires this; it returns an array of the given size with every
            // slot null.
            override fun newArray(size: Int): Array<ShipToAddress?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    // Each part is preceded by a flag: 0 when absent, 1 when it follows.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            if(address==null) writeInt(0)
            else {
                writeInt(1)
                address.writeToParcel(this, flags)
            }
            if(name==null) writeInt(0)
            else {
                writeInt(1)
                name.writeToParcel(this, flags)
            }
            if(smsMobileNo==null) writeInt(0)
            else {
                writeInt(1)
                smsMobileNo.writeToParcel(this, flags)
            }
            if(email==null) writeInt(0)
            else {
                writeInt(1)
                email.writeToParcel(this, flags)
            }
        }
    }

}
