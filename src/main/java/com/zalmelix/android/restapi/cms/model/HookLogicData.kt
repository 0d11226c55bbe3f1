/*
 * Wraps a single HookLogic under the "hooklogic" JSON key and carries it through a Parcel. The
 * wrapper writes only a presence flag and, when the value is present, the HookLogic's own
 * encoding. Jackson fills it through the constructor parameter and ignores unknown keys.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class HookLogicData(

        @param:JsonProperty("hooklogic")
        var hooklogic: HookLogic? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading int of 1 marks a present hooklogic, 0 marks null
        val hooklogic = this.hooklogic
        if (hooklogic == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            hooklogic.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HookLogicData> = object : Parcelable.Creator<HookLogicData> {
            // A 0 flag yields a wrapper with a null hooklogic; any other value hands the rest of
            // the Parcel to HookLogic.CREATOR.
            override fun createFromParcel(parcel: Parcel): HookLogicData {
                return HookLogicData(
                        if (parcel.readInt() == 0) null else HookLogic.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<HookLogicData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
