package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped and a "stability" key is always ignored, so neither can make
 * deserialisation of the response fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsPlp: AsdaResponse()
{
    companion object CREATOR : Parcelable.Creator<IroProductDetailsPlp> {
        override fun createFromParcel(parcel: Parcel): IroProductDetailsPlp {
            return IroProductDetailsPlp(parcel)
        }

        override fun newArray(size: Int): Array<IroProductDetailsPlp?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Every field is nullable with a null default, so a partial JSON object still deserialises.
     * Missing keys stay null rather than failing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ClothingEssentials(
        @JsonProperty("brand")
        val brand: String? = null,
        @JsonProperty("care_label")
        val careLabel: String? = null,
        @JsonProperty("character")
        val character: String? = null,
        @JsonProperty("colour")
        val colour: String? = null,
        @JsonProperty("composition")
        val composition: String? = null,
        @JsonProperty("extra_details")
        val extraDetails: String? = null,
        @JsonProperty("fabric_details")
        val fabricDetails: String? = null,
        @JsonProperty("gender")
        val gender: String? = null,
        @JsonProperty("product_type")
        val productType: String? = null,
        @JsonProperty("size")
        val size: String? = null,
        @JsonProperty("size_guide_dep")
        val sizeGuideDep: String? = null,
        @JsonProperty("sizing_information")
        val sizingInformation: String? = null,
        @JsonProperty("style")
        val style: String? = null,
        @JsonProperty("variants")
        val variants: List<String>? = null,
        @JsonProperty("long_description")
        val longDescription: String? = null,
        @JsonProperty("sustainability")
        val sustainability: String? = null
    ) : Parcelable {
        /**
         * Reads fields in the same order writeToParcel writes them. Variants is the fourteenth
         * value, so any field inserted before it must be inserted at the same point on both sides.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        /**
         * Write order must match the read order in the Parcel constructor exactly, because parcels
         * carry no field names. Adding, removing or reordering a field here without the same
         * change there shifts every later value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(brand)
            parcel.writeString(careLabel)
            parcel.writeString(character)
            parcel.writeString(colour)
            parcel.writeString(composition)
            parcel.writeString(extraDetails)
            parcel.writeString(fabricDetails)
            parcel.writeString(gender)
            parcel.writeString(productType)
            parcel.writeString(size)
            parcel.writeString(sizeGuideDep)
            parcel.writeString(sizingInformation)
            parcel.writeString(style)
            // A null list is written as a null marker and read back as null by
            // createStringArrayList. An empty list stays empty, so the two are not merged.
            parcel.writeStringList(variants)
            parcel.writeString(longDescription)
            parcel.writeString(sustainability)
        }

        /**
         * Returns 0 because the class holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ClothingEssentials> {
            override fun createFromParcel(parcel: Parcel): ClothingEssentials {
                return ClothingEssentials(parcel)
            }

            override fun newArray(size: Int): Array<ClothingEssentials?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class FavouriteInfo(
        @JsonProperty("is_favourite_insert")
        val isFavouriteInsert: Boolean
    ) : Parcelable {
        /**
         * Reads back the single int written by writeToParcel. Any non-zero value becomes true.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0
        ) {
        }

        /**
         * The Boolean is stored as an int, 1 for true and 0 for false. The reader treats any
         * non-zero value as true.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isFavouriteInsert) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FavouriteInfo> {
            override fun createFromParcel(parcel: Parcel): FavouriteInfo {
                return FavouriteInfo(parcel)
            }

            override fun newArray(size: Int): Array<FavouriteInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike the other nested classes, neither field has a default. Both must be passed when
     * constructing directly, though either may be null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ExtendedItemInfo(
        @JsonProperty("weight")
        val weight: String?,
        @JsonProperty("is_bws")
        val isBws: Boolean?
    ) : Parcelable {
        // A presence flag comes first, then the value itself when present
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(weight)
            // Adds a presence flag so a null Boolean survives the round trip. For example, null is
            // written as 0, true as 1 then 1, and false as 1 then 0. The reader relies on this
            // one- or two-int layout.
            if (isBws == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isBws) 1 else 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ExtendedItemInfo> {
            override fun createFromParcel(parcel: Parcel): ExtendedItemInfo {
                return ExtendedItemInfo(parcel)
            }

            override fun newArray(size: Int): Array<ExtendedItemInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
