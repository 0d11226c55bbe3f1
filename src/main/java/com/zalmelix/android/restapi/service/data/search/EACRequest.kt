/*
 * Builds the auto-suggest request body that Jackson serializes as a fixed contract string plus a
 * nested variables object. It is also Parcelable so it can cross Android Parcels. Parcelling
 * delegates entirely to Variables, which writes five values in a fixed order; reading rebuilds
 * Variables in that same order and wraps it. contract and requestOrigin live in class bodies, so
 * they are never parcelled and always hold their literal values.
 */
package com.zalmelix.android.restapi.service.data.search

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class EACRequest(
    @JsonProperty("variables")
    var variables: Variables
    ) : Parcelable {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and the
     * parcel, but is still serialized.
     */
    @JsonProperty("contract")
    val contract: String = "mobile/auto-suggest/auto-suggest"

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    data class Variables(
        @JsonProperty("search_term")
        val searchTerm: String,
        @JsonProperty("store_id")
        val storeId: String,
        @JsonProperty("cacheable")
        val cacheable: Boolean,
        @JsonProperty("ship_on_date")
        val shipOnDate: String,
        @JsonProperty("view_port")
        val viewport: String
    ) : Parcelable {
        /**
         * Like contract, this sits outside equals and the parcel, and is serialized as "android".
         */
        @JsonProperty("request_origin")
        val requestOrigin: String = "android"
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The write order must match createFromParcel exactly: searchTerm, storeId, cacheable,
            // shipOnDate, viewport.
            parcel.writeString(searchTerm)
            parcel.writeString(storeId)
            // Stored as 1 or 0; reading treats any non-zero value as true.
            parcel.writeInt(if (cacheable) 1 else 0)
            parcel.writeString(shipOnDate)
            parcel.writeString(viewport)
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Parcel looks
         * up.
         */
        companion object CREATOR : Parcelable.Creator<Variables> {
            override fun createFromParcel(parcel: Parcel): Variables {
                // readString is nullable, and orEmpty turns a null into "" so the non-null
                // parameters are satisfied.
                return Variables(
                    parcel.readString().orEmpty(),
                    parcel.readString().orEmpty(),
                    parcel.readInt() != 0,
                    parcel.readString().orEmpty(),
                    parcel.readString().orEmpty()
                )
            }

            override fun newArray(size: Int): Array<Variables?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the Variables layout goes into the parcel; EACRequest adds nothing of its own.
        variables.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<EACRequest> {
        override fun createFromParcel(parcel: Parcel): EACRequest {
            // Reads back the layout written by writeToParcel.
            return EACRequest(Variables.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<EACRequest?> {
            return arrayOfNulls(size)
        }
    }
}
