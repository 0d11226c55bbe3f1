/*
 * Models one contact entry that Jackson reads from JSON and that can be passed through a Parcel.
 * The writer and the CREATOR walk the seven fields in one fixed order, with jsonMemberDefault
 * carried as a presence flag and then its value.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ContactsItem(
    @JsonProperty("country_code")
    val countryCode: String? = null,
    @JsonProperty("default")
    val jsonMemberDefault: Boolean? = null,
    @JsonProperty("sub_type")
    val subType: String? = null,
    @JsonProperty("masked")
    val masked: String? = null,
    @JsonProperty("contact")
    val contact: String? = null,
    @JsonProperty("id")
    val id: String? = null,
    @JsonProperty("type")
    val type: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(countryCode)
        // The argument is evaluated before the outer call. For a non-null jsonMemberDefault, the
        // inner writeInt(1) lands first and the outer call then writes 1 or 0. Null writes a
        // single 0. So true writes 1, 1 and false writes 1, 0, which matches the reader.
        writeInt(
            if (jsonMemberDefault == null) 0 else {
                writeInt(1)
                if (jsonMemberDefault) 1 else 0
            })
        writeString(subType)
        writeString(masked)
        writeString(contact)
        writeString(id)
        writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactsItem> {
            override fun createFromParcel(parcel: Parcel) = ContactsItem(
                countryCode = parcel.readString(),
                jsonMemberDefault = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                subType = parcel.readString(),
                masked = parcel.readString(),
                contact = parcel.readString(),
                id = parcel.readString(),
                type = parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<ContactsItem>(size)
        }
    }
}
