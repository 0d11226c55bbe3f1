/*
 * Holds sort options and a default option read from JSON by Jackson, which ignores unknown keys.
 * Parceling writes one marker int, and recreating the object reads that int back and returns a
 * fresh instance whose options and default option are null.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class SortOptions : Parcelable {
    @field:JsonProperty("options")
    var options: List<Option>? = null
    var defaultOption: String? = null
    /**
     * The "_default" and "default" keys both set defaultOption, so if both appear, the value from
     * whichever setter runs last is kept.
     */
    @JsonProperty("_default")
    fun setV1Default(default: String?) {
        this.defaultOption = default
    }

    @JsonProperty("default")
    fun setV2Default(default: String?) {
        this.defaultOption = default
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<SortOptions> {
        override fun createFromParcel(parcel: Parcel): SortOptions {
            parcel.readInt()
            return SortOptions()
        }

        override fun newArray(size: Int): Array<SortOptions?> {
            return arrayOfNulls(size)
        }
    }
}
