/*
 * Records an id and an optional margin by which a position changes, mapped by Jackson from "id"
 * and "position_change_by_margin", and copies both through a Parcel in a fixed order: the id
 * string, then a flagged integer.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PositionChange(@get:JsonProperty("id") @set:JsonProperty("id") @param:JsonProperty("id") var id: String? = null,
                          @get:JsonProperty("position_change_by_margin") @set:JsonProperty("position_change_by_margin") @param:JsonProperty("position_change_by_margin") var positionChageByMargin: Int? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The local copy lets the null check smart-cast the var to Int.
        val positionChageByMargin = positionChageByMargin
        // A presence flag precedes the integer value
        if (positionChageByMargin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(positionChageByMargin)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PositionChange> = object : Parcelable.Creator<PositionChange> {
            override fun createFromParcel(parcel: Parcel): PositionChange {
                // Reads the id first, then the flag. A margin of -3 travels as the ints 1 and -3,
                // and null travels as a lone 0, which reads back as null.
                return PositionChange(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<PositionChange?> {
                return arrayOfNulls(size)
            }
        }
    }
}
