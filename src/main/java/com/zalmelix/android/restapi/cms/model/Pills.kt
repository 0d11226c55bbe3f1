/*
 * Describes one pill entry that Jackson builds from the name, offer_type, page_id, uid and
 * is_default keys, skipping unknown keys and "stability", and copies it through a Parcel. Every
 * field may be null. The writer emits four strings and then the default flag. The creator must
 * read them back in the same order, or values shift into the wrong fields.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Pills(@get:JsonProperty("name") @set:JsonProperty("name") @param:JsonProperty("name") var name: String? = null,
                 @get:JsonProperty("offer_type") @set:JsonProperty("offer_type") @param:JsonProperty("offer_type") var offerType: String? = null,
                 @get:JsonProperty("page_id") @set:JsonProperty("page_id") @param:JsonProperty("page_id") var pageId: String? = null,
                 @get:JsonProperty("uid") @set:JsonProperty("uid") @param:JsonProperty("uid") var uId: String? = null,
                 @get:JsonProperty("is_default") @set:JsonProperty("is_default") @param:JsonProperty("is_default") var defaultPill: Boolean? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(offerType)
        parcel.writeString(pageId)
        parcel.writeString(uId)
        val defaultPill = defaultPill
        // A presence flag precedes the boolean value
        if (defaultPill == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The boolean takes two ints: null writes only 0, true writes 1 then 1, and false
            // writes 1 then 0.
            parcel.writeInt(if (defaultPill) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pills> = object : Parcelable.Creator<Pills> {
            override fun createFromParcel(parcel: Parcel): Pills {
                // Reads in write order. A 0 flag returns null and skips the second read, and any
                // nonzero second int becomes true.
                return Pills(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Pills?> {
                return arrayOfNulls(size)
            }
        }
    }

}
