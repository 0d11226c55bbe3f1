/*
 * Holds a JSON response with an optional data object (an auth token nested under "bv") and an
 * optional list of errors, and moves it between Android components through a Parcel. Each nullable
 * nested object is written as a 0/1 presence flag followed by its own fields inline. The errors
 * list is written as a flag, then a count, then each entry. CREATOR reads these values back in
 * exactly the order writeToParcel writes them, so any change to one side must be mirrored on the
 * other.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.Error
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * During Jackson deserialization, unknown keys and a "stability" property are skipped instead of
 * causing a failure.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BVAuthTokenNewResponse(
    @JsonProperty("data")
    val data: Data?,
    @JsonProperty("errors")
    val errors: List<Error>?
): AsdaResponse(), Parcelable {


    companion object CREATOR : Parcelable.Creator<BVAuthTokenNewResponse> {
        override fun createFromParcel(parcel: Parcel): BVAuthTokenNewResponse {
            // A 0 flag means data was null; any other value means a Data body follows inline in
            // the stream.
            val tempData = parcel.readInt()
            val data = if ( tempData == 0) {
                null
            } else {
                Data.createFromParcel(parcel)
            }
            val tempErrors = parcel.readInt()
            val errors = if ( tempErrors == 0) {
                null
            } else {
                // Flag 0 gives null, while flag 1 with count 0 gives an empty list, so null and
                // empty stay distinct after a round trip; for example, flag 1, count 2, then two
                // Error bodies of two strings each.
                val errorsSize = parcel.readInt()
                val errorsList = ArrayList<Error>(errorsSize)

                repeat(errorsSize) {
                    errorsList.add(Error.createFromParcel(parcel))
                }

                errorsList
            }

            // At this point the parcel has been read in write order: data flag and body, then
            // errors flag, count and entries.
            return BVAuthTokenNewResponse(data, errors)
        }

        override fun newArray(size: Int): Array<BVAuthTokenNewResponse?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if ( data == null ) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Data writes its body inline with no class name in the stream, so the reader must
            // call Data.createFromParcel directly.
            data.writeToParcel(parcel, flags)
        }

        // component2() is the errors property; a bare "errors" here means AsdaResponse's field.
        val errors = component2()
        if( errors == null ) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errors.size)
            errors.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Data(
        @JsonProperty("bv")
        val bazaarVoice: BazaarVoice?
    ): Parcelable {


        companion object CREATOR: Parcelable.Creator<Data>{
            override fun createFromParcel(parcel: Parcel) = Data(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    BazaarVoice.createFromParcel(parcel)
                }
            )


            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if ( bazaarVoice == null ) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                bazaarVoice.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents() = 0
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class BazaarVoice(
        @JsonProperty("uas_token")
        val uasToken: String?
    ): Parcelable {
        companion object CREATOR: Parcelable.Creator<BazaarVoice> {
            /**
             * readString returns null where writeString wrote null, so the token's nullness is
             * kept without a separate flag.
             */
            override fun createFromParcel(parcel: Parcel) = BazaarVoice(
                parcel.readString()
            )

            override fun newArray(size: Int): Array<BazaarVoice?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(uasToken)
        }

        override fun describeContents() = 0

    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Error(
        @JsonProperty("code")
        val code: String?,
        @JsonProperty("message")
        val message : String?
    ): Parcelable {
        companion object CREATOR : Parcelable.Creator<Error> {
            /**
             * Reads code then message, matching the write order in writeToParcel below.
             */
            override fun createFromParcel(parcel: Parcel) = Error(
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Error?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(code)
            parcel.writeString(message)
        }

        override fun describeContents() = 0

    }

}
