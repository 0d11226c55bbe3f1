/*
 * Holds an optional personalised-samples value that Jackson fills from the "personalised_samples"
 * key, skipping unknown keys and "stability", and lets it travel between Android components as a
 * Parcel. writeToParcel and CREATOR must agree on one layout: an int flag, then the nested
 * object's own fields when it is present.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PersonalisedSamplesData(@param:JsonProperty("personalised_samples") var personalisedSamples: PersonalisedSamples? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the var into a local lets the null check smart-cast it for the nested write.
        val personalisedSamples = personalisedSamples
        // A presence flag precedes the nested value
        if (personalisedSamples == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            personalisedSamples.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonalisedSamplesData> = object : Parcelable.Creator<PersonalisedSamplesData> {
            override fun createFromParcel(parcel: Parcel): PersonalisedSamplesData {
                // A 0 flag yields null and reads nothing more; any other flag hands the rest of
                // the parcel to the nested type's creator.
                return PersonalisedSamplesData(
                        if (parcel.readInt() == 0) null else parcelableCreator<PersonalisedSamples>().createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<PersonalisedSamplesData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
