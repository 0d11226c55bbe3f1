/*
 * Carries a query contract name plus optional nested parameters; Jackson maps it to and from JSON,
 * and it can travel between Android components as a Parcelable. The parcel layout is the contract
 * string, then an int presence flag, then the nested parameters' own fields, and createFromParcel
 * must read them back in exactly that order.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and any "stability" key are dropped when reading, and null or empty values are
 * left out when writing.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class RmpHooklogicQuery (
    @JsonProperty("contract") var contract: String? = null,
    @JsonProperty("variables") var variables: RmpHookLogicParams? = null
): Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contract)
        // The flag lets the reader tell whether nested fields follow; without it, reading would
        // consume whatever comes next in the parcel.
        if(variables == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested fields go straight into this parcel with no length prefix, so
            // RmpHookLogicParams.CREATOR must read exactly what this write produces.
            variables?.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RmpHooklogicQuery>{

        override fun createFromParcel(parcel: Parcel): RmpHooklogicQuery {
            return RmpHooklogicQuery(
                parcel.readString(),
                // A leading 0 marks absent variables
                if (parcel.readInt() == 0) null else RmpHookLogicParams.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RmpHooklogicQuery?> {
            return arrayOfNulls(size)
        }
    }
}
