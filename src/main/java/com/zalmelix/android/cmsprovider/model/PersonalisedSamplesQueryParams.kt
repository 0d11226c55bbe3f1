/*
 * Wraps personalised sample variables with a contract name into a request body that Jackson
 * serializes, leaving out its own null or empty properties, and that can also travel in a Parcel.
 * The contract string defaults to mobile/samples/personalised.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class PersonalisedSamplesQueryParams(
    @JsonProperty("contract")
    val contract: String = "mobile/samples/personalised",
    @JsonProperty("variables")
    var variables: PersonalisedSamplesParams,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contract)
        // The nested params are written inline into the same parcel, so createFromParcel must read
        // them directly after the contract string.
        variables.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonalisedSamplesQueryParams> {
        override fun createFromParcel(parcel: Parcel): PersonalisedSamplesQueryParams {
            return PersonalisedSamplesQueryParams(
                parcel.readString()!!,
                PersonalisedSamplesParams.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PersonalisedSamplesQueryParams?> {
            return arrayOfNulls(size)
        }
    }
}
