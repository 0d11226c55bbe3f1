package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A "stability" key in the JSON is always skipped, and any other unknown key is ignored rather
 * than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class RecipeViewResponse : RecipeResponse(), Parcelable {

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class SaturatedFat(
        @JsonProperty("Amount")
        val amount: String? = null,
        @JsonProperty("Percent")
        val percent: String? = null,
        @JsonProperty("Colour")
        val color: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reordering these writes without changing createFromParcel in step swaps the field values
         * on restore.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            parcel.writeString(percent)
            parcel.writeString(color)
        }

        companion object CREATOR : Parcelable.Creator<SaturatedFat> {
            /**
             * Reads must follow the write order amount, percent, colour, because a parcel carries
             * no field names.
             */
            override fun createFromParcel(parcel: Parcel): SaturatedFat = SaturatedFat(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            /**
             * Entries start as null; the platform fills them while unparcelling an array.
             */
            override fun newArray(size: Int): Array<SaturatedFat?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Salt(
        @JsonProperty("Amount")
        val amount: String? = null,
        @JsonProperty("Percent")
        val percent: String? = null,
        @JsonProperty("Colour")
        val color: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            parcel.writeString(percent)
            parcel.writeString(color)
        }

        companion object CREATOR : Parcelable.Creator<Salt> {
            override fun createFromParcel(parcel: Parcel): Salt =
                Salt(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Salt?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Sugar(
        @JsonProperty("Amount")
        val amount: String? = null,
        @JsonProperty("Percent")
        val percent: String? = null,
        @JsonProperty("Colour")
        val color: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            parcel.writeString(percent)
            parcel.writeString(color)
        }

        companion object CREATOR : Parcelable.Creator<Sugar> {
            override fun createFromParcel(parcel: Parcel): Sugar =
                Sugar(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Sugar?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Kilojoules is an Int here but a String in EnergyDetails, so the two values are not
     * interchangeable without conversion.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class NutritionalDetails(
        @JsonProperty("PortionSize")
        val portionSize: String? = null,
        @JsonProperty("Kilojoules")
        val kilojoules: Int? = null,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        // A leading 1/0 flag marks whether a kilojoules value follows.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(portionSize)
            // A zero kilojoules value still writes flag 1 then 0, so it is restored as 0 rather
            // than null.
            kilojoules?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: run {
                parcel.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<NutritionalDetails> {
            override fun createFromParcel(parcel: Parcel): NutritionalDetails {
                return NutritionalDetails(
                    parcel.readString(), if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                )
            }

            override fun newArray(size: Int): Array<NutritionalDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike the capitalised nutrient keys, these JSON keys are lowercase with underscores, so
     * renaming a property needs its annotation kept as is.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class EnergyDetails(
        @JsonProperty("calories")
        val calories: String? = null,
        @JsonProperty("kilojoules")
        val kilojoules: String? = null,
        @JsonProperty("kj_per_100")
        val kilojoulesPerHundred: String? = null,
        @JsonProperty("cal_per_100")
        val calPerHundred: String? = null,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order here is calories, kilojoules, per-hundred kilojoules, per-hundred calories;
         * createFromParcel reads the same order positionally.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(calories)
            parcel.writeString(kilojoules)
            parcel.writeString(kilojoulesPerHundred)
            parcel.writeString(calPerHundred)
        }

        companion object CREATOR : Parcelable.Creator<EnergyDetails> {
            override fun createFromParcel(parcel: Parcel): EnergyDetails {
                return EnergyDetails(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<EnergyDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
