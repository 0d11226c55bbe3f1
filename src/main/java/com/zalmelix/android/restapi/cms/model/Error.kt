/*
 * Holds one error entry read from JSON by Jackson, skipping unknown keys and "stability", and lets
 * it travel through an Android Parcel. The nested Location and Extensions types use the same
 * two-part scheme: writeToParcel writes the fields, and a private Parcel constructor reads them
 * back in exactly the same order. Error writes its nested objects inline, with no type marker, so
 * reading must call their CREATOR directly. Any change to the field order on one side must be made
 * on the other, or later reads will be misaligned.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Error(
        @JsonProperty("extensions")
        val extensions: Extensions? = null,
        @JsonProperty("locations")
        val locations: List<Location?>? = null,
        @JsonProperty("message")
        val message: String? = null,
        @JsonProperty("path")
        val path: List<String>? = null
) : Parcelable {
    // Each nullable value is preceded by a 0/1 presence flag.
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Extensions.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                // Each list element has its own presence flag; for example, locations [Location(3,
                // 5), null] is written as 1, 2, 1, 1, 3, 1, 5, 0.
                if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel)
            },
            parcel.readString(),
            parcel.createStringArrayList())

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Location(
            @JsonProperty("column")
            val column: Int? = null,
            @JsonProperty("line")
            val line: Int? = null
    ) : Parcelable {
        // Reads column, then line, mirroring writeToParcel.
        private constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt())

        // Null is encoded as flag 0 rather than as a sentinel value, so 0 is still a legal column
        // or line.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (column == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(column)
            }
            if (line == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(line)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Location> {
            override fun createFromParcel(parcel: Parcel): Location {
                return Location(parcel)
            }

            override fun newArray(size: Int): Array<Location?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Extensions(
            @JsonProperty("api")
            val api: String? = null,
            @JsonProperty("apiCode")
            val apiCode: Int? = null,
            @JsonProperty("code")
            val code: String? = null
    ) : Parcelable {
        /**
         * Only apiCode needs a presence flag; api and code go through writeString/readString,
         * which encode null themselves.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(api)
            if (apiCode == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(apiCode)
            }
            parcel.writeString(code)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Extensions> {
            override fun createFromParcel(parcel: Parcel): Extensions {
                return Extensions(parcel)
            }

            override fun newArray(size: Int): Array<Extensions?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * The write order is extensions, locations, message, path, and it must match the private
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (extensions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            extensions.writeToParcel(parcel, flags)
        }
        if (locations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(locations.size)
            for (location in locations) {
                if (location == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    location.writeToParcel(parcel, flags)
                }
            }
        }
        // writeString and writeStringList encode null themselves, so message and path get no
        // presence flag.
        parcel.writeString(message)
        parcel.writeStringList(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when it unparcels an Error.
     */
    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(parcel: Parcel): Error {
            return Error(parcel)
        }

        override fun newArray(size: Int): Array<Error?> {
            return arrayOfNulls(size)
        }
    }
}
