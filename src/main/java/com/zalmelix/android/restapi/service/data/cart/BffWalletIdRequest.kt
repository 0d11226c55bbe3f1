/*
 * Builds a wallet id request with an origin, a contract and optional variables, serialized without
 * null fields. Parceling writes the two strings, then a presence int, then the variables only if
 * they are present, and createFromParcel reads them back in that order.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class BffWalletIdRequest(

        @JsonProperty("requestorigin")
        var requestorigin: String? = "android",

        @JsonProperty("contract")
        var contract: String? = null,

        @JsonProperty("variables")
        var variables: BffCXOVariables? = null

         ): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestorigin)
        parcel.writeString(contract)
        // Copying the property to a local val lets the compiler smart-cast it to non-null below.
        val variables = this.variables
        // 0 marks absent variables and 1 means a BffCXOVariables follows. The reader checks this
        // int before trying to read the nested string.
        if (variables == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            variables.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffWalletIdRequest> {
        override fun createFromParcel(parcel: Parcel): BffWalletIdRequest {
            // The presence int is read only after both strings, matching the write order. It
            // decides whether the nested creator is called at all.
            return BffWalletIdRequest(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else BffCXOVariables.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<BffWalletIdRequest?> {
            return arrayOfNulls(size)
        }
    }
}
