/*
 * Holds one feedback record that Jackson maps to and from snake_case JSON and that Android can
 * pass through a Parcel. The optional Properties object is written inline behind a presence
 * marker. createFromParcel must read values back in exactly the order writeToParcel wrote them.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips a "stability" key and any unknown key on input, so extra server fields do not fail
 * deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Feedback(
    @param:JsonProperty("properties") @get:JsonProperty("properties") @set:JsonProperty("properties")
    var properties: Properties? = null,

    @param:JsonProperty("received_at") @get:JsonProperty("received_at") @set:JsonProperty("received_at")
    var receivedAt: String? = null,

    @param:JsonProperty("status") @get:JsonProperty("status") @set:JsonProperty("status")
    var status: String? = null,

    @param:JsonProperty("system") @get:JsonProperty("system") @set:JsonProperty("system")
    var system: String = "android",

    @param:JsonProperty("sanchaar_id") @get:JsonProperty("sanchaar_id") @set:JsonProperty("sanchaar_id")
    var sanchaarId: String,

    @param:JsonProperty("type") @get:JsonProperty("type") @set:JsonProperty("type")
    var type: String = "pn"
) : Parcelable {

    /**
     * Layout: an int marker (0 absent, 1 present), the three Properties strings if present, then
     * receivedAt, status, system, sanchaarId and type.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (properties == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            properties!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(receivedAt)
        parcel.writeString(status)
        parcel.writeString(system)
        parcel.writeString(sanchaarId)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Feedback> {
        override fun createFromParcel(parcel: Parcel): Feedback {
            // Arguments are positional and follow the written order. The last three use !! because
            // those properties are non-null, so a null in those slots throws NullPointerException.
            return Feedback(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Properties.createFromParcel(parcel)
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Feedback?> {
            return arrayOfNulls(size)
        }
    }
}
