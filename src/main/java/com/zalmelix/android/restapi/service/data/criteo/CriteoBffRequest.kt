/*
 * Request body that pairs a contract string with BffVariables; Jackson omits null properties when
 * writing and ignores unknown fields and "stability" when reading. It is also Parcelable, carrying
 * both parts through a parcel.
 */
package com.zalmelix.android.restapi.service.data.criteo

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CriteoBffRequest(
    @JsonProperty("contract")
    var contract: String? = null,

    @JsonProperty("variables")
    var variables: BffVariables? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CriteoBffRequest> {
        override fun createFromParcel(parcel: Parcel) = CriteoBffRequest(
            parcel.readString(),
            if (parcel.readInt() == 0) null else BffVariables.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<CriteoBffRequest?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * contract goes first, then the 0/1 flag and the inline variables, in the same order
     * createFromParcel reads them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(contract)
        if (variables == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            variables?.writeToParcel(out, flags)
        }
    }
}
