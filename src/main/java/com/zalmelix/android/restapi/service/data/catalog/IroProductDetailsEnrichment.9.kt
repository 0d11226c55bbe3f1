package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable

import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields and any "stability" property are skipped rather than failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsEnrichment : AsdaResponse() {

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Tags(
            @JsonProperty("index") val textIndex: String?,
            @JsonProperty("start_index") val startIndex: String?,
            @JsonProperty("length") val length: String?,
            @JsonProperty("type") val type: String?,
            @JsonProperty("type_id") val typeId: String?
    ) : Parcelable {

        /**
         * Fields are written in constructor order; createFromParcel reads them back in that same
         * order, so both must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(textIndex)
            parcel.writeString(startIndex)
            parcel.writeString(length)
            parcel.writeString(type)
            parcel.writeString(typeId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Tags> {
            override fun createFromParcel(parcel: Parcel): Tags {
                return Tags(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<Tags?> {
                return arrayOfNulls(size)
            }
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class FrontOfPackGda(
            @JsonProperty("headers") val headers: List<String>?,
            @JsonProperty("footers") val footers: List<String>?,
            @JsonProperty("front_of_pack_gda_values") val frontOfPackGdaValues: List<FrontOfPackGdaValues>?
    ) : Parcelable {

        /**
         * The two string lists use the platform's own null handling; the nested list uses an
         * explicit flag because its items are written field by field rather than as Parcelables.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(headers)
            parcel.writeStringList(footers)
            // 0 marks a null list; otherwise 1, the size and the items follow
            val frontOfPackGdaValues = frontOfPackGdaValues
            if (frontOfPackGdaValues == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(frontOfPackGdaValues.size)
                for (values in frontOfPackGdaValues) {
                    // Each item writes its fields inline with no per-item header, so the reader
                    // relies on the count written just before.
                    values.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FrontOfPackGda> {
            override fun createFromParcel(parcel: Parcel): FrontOfPackGda {
                return FrontOfPackGda(
                        parcel.createStringArrayList(),
                        parcel.createStringArrayList(),
                        if (parcel.readInt() == 0) null
                        else List(parcel.readInt()) { FrontOfPackGdaValues.CREATOR.createFromParcel(parcel) })
            }

            override fun newArray(size: Int): Array<FrontOfPackGda?> {
                return arrayOfNulls(size)
            }
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class FrontOfPackGdaValues(
            @JsonProperty("name") val name: String?,
            @JsonProperty("quantity") val quantity: List<Quantity>?,
            @JsonProperty("percentage") val percentage: String?,
            @JsonProperty("rating") val rating: String?
    ) : Parcelable {

        /**
         * Order is name, quantity list, percentage, rating; createFromParcel must follow it
         * exactly.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            // 0 marks a null list; otherwise 1, the size and the items follow
            val quantity = quantity
            if (quantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(quantity.size)
                for (item in quantity) {
                    item.writeToParcel(parcel, flags)
                }
            }
            parcel.writeString(percentage)
            parcel.writeString(rating)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FrontOfPackGdaValues> {
            override fun createFromParcel(parcel: Parcel): FrontOfPackGdaValues {
                return FrontOfPackGdaValues(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null
                        else List(parcel.readInt()) { Quantity.CREATOR.createFromParcel(parcel) },
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<FrontOfPackGdaValues?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Both fields are kept as strings as received; no numeric parsing happens here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Quantity(
            @JsonProperty("qty_value") val qty_value: String?,
            @JsonProperty("unit") val unit: String?
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(qty_value)
            parcel.writeString(unit)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Quantity> {
            override fun createFromParcel(parcel: Parcel): Quantity {
                return Quantity(
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<Quantity?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Unlike the other lists here, this one is non-nullable, so JSON without this field fails to
     * map.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class OverallInvalidItems(
            @JsonProperty("invalid_enrichments") val invalidEnrichments: List<String>
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(invalidEnrichments)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OverallInvalidItems> {
            override fun createFromParcel(parcel: Parcel): OverallInvalidItems {
                // The constructor takes a non-null list, and writeStringList was given a non-null
                // one, so createStringArrayList returns a list here; a null would throw.
                return OverallInvalidItems(parcel.createStringArrayList()!!)
            }

            override fun newArray(size: Int): Array<OverallInvalidItems?> {
                return arrayOfNulls(size)
            }
        }

    }
}
