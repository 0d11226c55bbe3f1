/*
 * Response model whose optional data holds an optional FavouritesBffModel.Criteo; when Jackson
 * reads it, unknown fields and any "stability" property are skipped. Each level is Parcelable and
 * writes a 0/1 presence flag before its nested object, and the matching CREATOR reads that flag
 * and then calls the child CREATOR directly.
 */
package com.zalmelix.android.restapi.service.data.criteo

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CriteoBffModel(
    @JsonProperty("data")
    val data: Data?
) : Parcelable {
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Data(
        @JsonProperty("criteo")
        val criteo: FavouritesBffModel.Criteo?
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel) = Data(
                if (parcel.readInt() == 0) null else FavouritesBffModel.Criteo.CREATOR.createFromParcel(
                    parcel
                )
            )

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * When data is present but criteo is null, the parcel holds 1 from the outer writeToParcel
         * followed by 0 from here.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (criteo == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                criteo?.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CriteoBffModel> {
        /**
         * A 0 flag yields a model with null data, and nothing further is read from the parcel.
         */
        override fun createFromParcel(parcel: Parcel) = CriteoBffModel(
            if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<CriteoBffModel?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            data?.writeToParcel(out, flags)
        }
    }
}
