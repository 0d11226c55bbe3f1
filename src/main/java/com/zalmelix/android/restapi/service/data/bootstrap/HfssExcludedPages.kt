/*
 * Maps page identifiers found under the JSON key mobile to Boolean flags. The parcel layout is a
 * presence int, then the entry count, then each key string followed by 1 or 0 for its value.
 * createFromParcel reads the same fields in the same order, and a presence int of 0 restores a
 * null map.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class HfssExcludedPages(
        @JsonProperty("mobile")
        val mobileHfss: MutableMap<String, Boolean>? = mutableMapOf()) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null map writes only this 0, and the reader relies on that to stop after one int.
        dest.writeInt(if (mobileHfss != null) 1 else 0)
        mobileHfss?.let {
            // For example, {"home": true, "cart": false} writes 1, 2, "home", 1, "cart", 0.
            dest.writeInt(mobileHfss.size)
            mobileHfss.forEach { (k, v) ->
                dest.writeString(k)
                dest.writeInt(if (v == true) 1 else 0)
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HfssExcludedPages> {
            override fun createFromParcel(parcel: Parcel): HfssExcludedPages {
                val mobileHfssParcel: MutableMap<String, Boolean>? = if (parcel.readInt() == 0) null
                else {
                    val size = parcel.readInt()
                    // keys are read unchecked, as written by writeToParcel
                    val map = LinkedHashMap<String?, Boolean>(size)
                    for (i in 0 until size) {
                        val k = parcel.readString()
                        val v = parcel.readInt() != 0
                        map[k] = v
                    }
                    map as MutableMap<String, Boolean>
                }
                return HfssExcludedPages(mobileHfssParcel)
            }

            override fun newArray(size: Int): Array<HfssExcludedPages?> = arrayOfNulls(size)
        }
    }
}
