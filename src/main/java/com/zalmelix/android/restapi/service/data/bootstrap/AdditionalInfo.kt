/*
 * Holds optional account details that Jackson reads from snake_case JSON keys, and passes them
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order and with the same encoding. If either side is reordered, or
 * a field is added to only one side, every later read picks up the wrong value. Strings go through
 * writeString and readString, which carry nulls. Each nullable Boolean takes one or two ints.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and a "stability" property are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class AdditionalInfo(

    @JsonProperty("last_login_at")
    val lastLoginAt: String? = null,

    @JsonProperty("is_active")
    val isActive: Boolean? = null,

    @JsonProperty("last_mkt_pref_update_at")
    val lastMktPrefUpdateAt: String? = null,

    @JsonProperty("last_name")
    val lastName: String? = null,

    @JsonProperty("created_date")
    val createdDate: String? = null,

    @JsonProperty("title")
    val title: String? = null,

    @JsonProperty("first_name")
    val firstName: String? = null,

    @JsonProperty("is_over_18")
    val isOver18: Boolean? = null
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lastLoginAt)
        // Nullable booleans are written as a presence flag followed by the value
        if (isActive == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (isActive) 1 else 0)
        }
        dest.writeString(lastMktPrefUpdateAt)
        dest.writeString(lastName)
        dest.writeString(createdDate)
        dest.writeString(title)
        dest.writeString(firstName)
        if (isOver18 == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (isOver18) 1 else 0)
        }
    }

    companion object CREATOR: Parcelable.Creator<AdditionalInfo> {
        override fun createFromParcel(source: Parcel): AdditionalInfo {
            // Reads mirror writeToParcel. When isActive is false it was written as 1 then 0, so
            // readInt() gives 1, passes takeIf, and the next readInt() gives 0, which becomes
            // false. When it is null it was written as a lone 0, so takeIf gives null and let
            // skips the second read, leaving the cursor on lastMktPrefUpdateAt.
            return AdditionalInfo(
                lastLoginAt = source.readString(),
                isActive = source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 },
                lastMktPrefUpdateAt = source.readString(),
                lastName = source.readString(),
                createdDate = source.readString(),
                title = source.readString(),
                firstName = source.readString(),
                isOver18 = source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 }
            )
        }

        override fun newArray(size: Int): Array<AdditionalInfo?> = arrayOfNulls(size)
    }
}
