/*
 * Holds a contract string and an optional nested FavouritesBffVariables, read from JSON by
 * Jackson, which ignores unknown keys and "stability". It can also be written to and rebuilt from
 * a Parcel. Reading mirrors writing: first the contract string, then an int flag, then the nested
 * object's own parcel data only when that flag is set.
 */
package com.zalmelix.android.restapi.service.data.criteo

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class FavouritesBffRequest(
        @JsonProperty("contract")
        var contract: String? = null,
        @JsonProperty("variables")
        var variables: FavouritesBffVariables? = null
) : Parcelable {
    /**
     * Any nonzero flag counts as present: after a written 1, FavouritesBffVariables.CREATOR reads
     * the bytes that follow.
     */
    private constructor(source: Parcel) : this(
            source.readString(),
            source.readInt().let { exists -> if (exists == 0) null else FavouritesBffVariables.CREATOR.createFromParcel(source) }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contract)
        // A 0/1 presence flag precedes the optional nested variables
        when (variables) {
            null -> 0.also { dest.writeInt(it) }
            else -> 1.let { exist ->
                dest.writeInt(exist)
                // The ?. is needed because variables is a mutable property that cannot be
                // smart-cast. Its data must come right after the flag so the reader finds it
                // there.
                variables?.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavouritesBffRequest> = object : Parcelable.Creator<FavouritesBffRequest> {
            override fun createFromParcel(source: Parcel): FavouritesBffRequest = FavouritesBffRequest(source)
            override fun newArray(size: Int): Array<FavouritesBffRequest?> = arrayOfNulls(size)
        }
    }
}
