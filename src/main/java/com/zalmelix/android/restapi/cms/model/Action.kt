/*
 * A CMS action with a type and an optional award. It is read from JSON with unknown fields and
 * "stability" ignored. It is written to an Android Parcel as the type string, then an int flag,
 * then the award's own fields.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Action(@JsonProperty(value = "actionType") var actionType: String? = null,
             @JsonProperty(value = "award") var award: Award? = null) : Parcelable {
    // A leading int flag tells whether an award follows
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else Award.CREATOR.createFromParcel(parcel)) {
    }

    /**
     * Must write in the same order the parcel constructor reads, or the award flag and fields
     * shift out of place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actionType)
        // The local copy lets the mutable property be smart-cast to non-null.
        val award = award
        if (award == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            award.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Action> {
        override fun createFromParcel(parcel: Parcel): Action {
            return Action(parcel)
        }

        override fun newArray(size: Int): Array<Action?> {
            return arrayOfNulls(size)
        }
    }


}
