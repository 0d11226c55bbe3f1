/*
 * Wraps an ad decision engine reply: an optional Data that holds the response under the
 * "banner_decision_engine" key, plus an optional error list. Both are mapped by Jackson and passed
 * through Android Parcels. Each nullable part is written as 0 when absent, or as 1 followed by its
 * contents. createFromParcel reads these flags back in the same order, data first and then errors.
 * Data hands its payload to BannerDecisionEngineResponse's own writer and CREATOR, so these
 * classes add only the presence flags around it.
 */
package com.zalmelix.android.restapi.service.data.criteo

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.cms.model.Error
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel.BannerDecisionEngineResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class AdDecisionEngineBffModel(
    @JsonProperty("data") val data: Data?,
    @JsonProperty("error") var errors: List<Error?>? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }

        // errors is a var, so Kotlin cannot smart-cast the property to non-null. The local copy
        // allows the null check and the loop.
        val errors = this.errors
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errors.size)
            for (item in errors) {
                // List elements here are nullable, so each one gets its own flag. For example,
                // [null, e] writes 1, 2, 0, 1 and then e's fields.
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    item.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AdDecisionEngineBffModel> {
        override fun createFromParcel(parcel: Parcel): AdDecisionEngineBffModel {
            val data = if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
            val errors = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Error?>(size).apply {
                    for (i in 0 until size) {
                        add(if (parcel.readInt() == 0) null else Error.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return AdDecisionEngineBffModel(data, errors)
        }

        override fun newArray(size: Int): Array<AdDecisionEngineBffModel?> {
            return arrayOfNulls(size)
        }
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Data(
        @JsonProperty("banner_decision_engine") val response: BannerDecisionEngineResponse?
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A present Data with no response writes 1 from the outer class and 0 here. Because
            // Data's creator always reads its own flag, the two layers stay aligned.
            if (response == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                response.writeToParcel(parcel, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(if (parcel.readInt() == 0) null else BannerDecisionEngineResponse.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }
}
