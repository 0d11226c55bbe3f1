/*
 * Holds one options flag that Jackson can bind from JSON and that Android can pass as a
 * Parcelable. Jackson creates the object through the no-arg constructor and then sets the
 * property. When parcelled, the object writes a single int and reads one int back, which keeps the
 * parcel position aligned for any data after it.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class SlotsSuggestionOptions() : Parcelable {
    /**
     * The flag is false whenever the JSON omits this key.
     */
    @JsonProperty("isRecurringListFlowEnabled")
    var isRecurringListFlowEnabled: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only a marker value is parcelled; the flag itself is not written
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SlotsSuggestionOptions> {
            override fun createFromParcel(parcel: Parcel): SlotsSuggestionOptions {
                // Consume the marker written by writeToParcel
                parcel.readInt()
                // The instance is built fresh, with every field at its declared default.
                return SlotsSuggestionOptions()
            }

            override fun newArray(size: Int): Array<SlotsSuggestionOptions?> {
                return arrayOfNulls(size)
            }
        }
    }
}
