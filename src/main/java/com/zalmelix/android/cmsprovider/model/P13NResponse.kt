/*
 * Models a personalization response read from JSON: errors, beacon and placement strings, status
 * fields, and strategy results that carry product items. Each class here is Parcelable, and
 * writeToParcel emits fields in a fixed order that the matching Parcel constructor reads back in
 * the same order, so a field added, removed or moved must change on both sides. Nested Error and
 * Result objects are written inline through their own writeToParcel, and the outer class records
 * whether each one is present.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A "stability" key is skipped along with unknown keys, and absent keys keep the defaults of empty
 * lists and empty strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class P13NResponse(
    @JsonProperty("errors") val errors: List<Error?>? = listOf(),
    @JsonProperty("On_load_beacon") val onLoadBeacon: String? = "",
    @JsonProperty("placement") val placement: String? = "",
    @JsonProperty("results") var results: List<Result?>? = listOf(),
    @JsonProperty("status_code") val statusCode: String? = "",
    @JsonProperty("status_message") val statusMessage: String? = ""
) : Parcelable {
    // Lists are written as a presence flag, the size, then a presence flag before each element
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            // A 0 flag gives a null slot, so a list such as [null, e] comes back with its null in
            // the same position.
            if (parcel.readInt() == 0) null else Error.CREATOR.createFromParcel(parcel)
        },
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            // Results are decoded through Result.CREATOR directly because the writer stores only
            // their fields and no class name.
            if (parcel.readInt() == 0) null else Result.CREATOR.createFromParcel(parcel)
        },
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val errors = errors
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, errors = [null, Error("E1", "bad")] writes 1, 2, 0, 1, "E1", "bad":
            // present, the size, then one flag per element.
            parcel.writeInt(errors.size)
            for (error in errors) {
                if (error == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    error.writeToParcel(parcel, flags)
                }
            }
        }
        // These two strings sit between the lists to match the constructor's read order.
        // writeString accepts null, so a null field reads back as null.
        parcel.writeString(onLoadBeacon)
        parcel.writeString(placement)
        val results = results
        if (results == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(results.size)
            for (result in results) {
                if (result == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    result.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(statusCode)
        parcel.writeString(statusMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<P13NResponse> {
        override fun createFromParcel(parcel: Parcel): P13NResponse {
            return P13NResponse(parcel)
        }

        override fun newArray(size: Int): Array<P13NResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One strategy with its product items, icon flag and message. Fields the JSON omits keep empty
     * defaults.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Result(
        @JsonProperty("items") var items: MutableList<IroProductDetailsPlp.Items>? = ArrayList(),
        @JsonProperty("strategy_icon_flag") val strategyIconFlag: Boolean? = false,
        @JsonProperty("strategy_id") val strategyId: String? = "",
        @JsonProperty("strategy_message") val strategyMessage: String? = "",
        @JsonProperty("total_result") val totalResult: String? = ""
    ) : Parcelable {
        /**
         * Items are rebuilt by readParcelable with this class's loader, which resolves the class
         * that writeParcelable recorded, and the !! rejects a null element. The icon flag is read
         * as a presence int, then 1 for true or 0 for false.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                parcel.readParcelable<IroProductDetailsPlp.Items>(Result::class.java.classLoader)!!
            },
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val items = items
            if (items == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(items.size)
                for (item in items) {
                    // writeParcelable stores the item's class name before its fields, unlike the
                    // inline writes used for Error and Result.
                    parcel.writeParcelable(item, flags)
                }
            }
            val strategyIconFlag = strategyIconFlag
            if (strategyIconFlag == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // For example, true writes 1, 1; false writes 1, 0; and null writes only 0, which
                // reads back as null.
                parcel.writeInt(if (strategyIconFlag) 1 else 0)
            }
            parcel.writeString(strategyId)
            parcel.writeString(strategyMessage)
            parcel.writeString(totalResult)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                return Result(parcel)
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * An error code and message pair whose Parcel form is just the two strings in order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Error (
    @JsonProperty("error_code") val errorCode: String? = "",
    @JsonProperty("error_message") val errorMessage: String? = ""
    ): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorCode)
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Error>
    {
        override fun createFromParcel(parcel: Parcel): Error {
            return Error(parcel)
        }

        override fun newArray(size: Int): Array<Error?> {
            return arrayOfNulls(size)
        }
    }
}
}
