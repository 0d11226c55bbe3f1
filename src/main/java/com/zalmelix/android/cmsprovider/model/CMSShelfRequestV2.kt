/*
 * Mirrors CMSShelfRequest but carries CMSShelfVariablesV2; FullTaxonomyDataSource wraps the
 * taxonomy menu contract and its page variables in it.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CMSShelfRequestV2(@JsonProperty("contract") var contract: String? = null,
                             @JsonProperty("variables") var variables: CMSShelfVariablesV2? = null
        ): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contract)
        // The presence flag lets null variables come back from the parcel as null instead of a new
        // object.
        if (variables == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            variables?.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CMSShelfRequestV2> {
        override fun createFromParcel(parcel: Parcel): CMSShelfRequestV2 {
            // Field order must match writeToParcel: contract string, presence flag, then the
            // nested variables parcelled by their own creator.
            return CMSShelfRequestV2(
                parcel.readString(),
                if (parcel.readInt() == 0) null
                else CMSShelfVariablesV2.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * newArray only allocates the array for the Parcelable machinery; every element starts as
         * null.
         */
        override fun newArray(size: Int): Array<CMSShelfRequestV2?> {
            return arrayOfNulls(size)
        }
    }
}
