/*
 * Holds one substituted line item, which Jackson builds from JSON and Android carries between
 * components as a Parcel. Jackson fills each constructor parameter from the JSON key named in its
 * annotation. writeToParcel writes all seventeen fields in constructor order, and CREATOR reads
 * them back in that same order. The parcel has no field names, so adding, removing or reordering a
 * field means changing both sides together.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

/**
 * Any JSON key without a matching property is skipped rather than failing the parse, and
 * "stability" is always dropped.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubstitutedItem(
    @JsonProperty("isOverridden")
    val isOverridden: Boolean?,

    @JsonProperty("upc")
    val upc: String?,

    @JsonProperty("description")
    val description: String?,

    @JsonProperty("consumerItemNumber")
    val consumerItemNumber: String?,

    @JsonProperty("quantity")
    val quantity: BigDecimal?,

    @JsonProperty("unitPrice")
    val unitPrice: BigDecimal?,

    @JsonProperty("priceCharged")
    val priceCharged: BigDecimal?,

    @JsonProperty("storeUnitPrice")
    val storeUnitPrice: BigDecimal?,

    @JsonProperty("UOM")
    val uOM: String?,

    @JsonProperty("department")
    val department: String?,

    @JsonProperty("wmItemNum")
    val wmItemNum: String?,

    @JsonProperty("pickedBy")
    val pickedBy: String?,

    @JsonProperty("code")
    val code: String?,

    @JsonProperty("substConsumerItemNumber")
    val substConsumerItemNumber: String?,

    @JsonProperty("pricePerUOM")
    val pricePerUOM: String?,

    @JsonProperty("skuSize")
    val skuSize: String?,

    @JsonProperty("imageURL")
    val imageURL: String?
) : Parcelable {

    /**
     * The order of writes here is the whole parcel layout that createFromParcel depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable Boolean: presence flag followed by the value
        if (isOverridden == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, true writes 1 then 1, false writes 1 then 0, and null writes only 0, so
            // the reader must check the first int before reading a second.
            parcel.writeInt(if (isOverridden) 1 else 0)
        }
        parcel.writeString(upc)
        parcel.writeString(description)
        parcel.writeString(consumerItemNumber)
        // BigDecimal goes through Java serialization, which also records a null, and the reader
        // casts it back to BigDecimal?.
        parcel.writeSerializable(quantity)
        parcel.writeSerializable(unitPrice)
        parcel.writeSerializable(priceCharged)
        parcel.writeSerializable(storeUnitPrice)
        parcel.writeString(uOM)
        parcel.writeString(department)
        parcel.writeString(wmItemNum)
        parcel.writeString(pickedBy)
        parcel.writeString(code)
        parcel.writeString(substConsumerItemNumber)
        parcel.writeString(pricePerUOM)
        parcel.writeString(skuSize)
        parcel.writeString(imageURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which is how Android finds the creator for this
         * Parcelable.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubstitutedItem> {
            override fun createFromParcel(parcel: Parcel): SubstitutedItem {
                // Kotlin evaluates the arguments left to right, so each read lines up with its
                // write in writeToParcel.
                return SubstitutedItem(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Returns an array with every slot null, for the Parcel code to fill.
            override fun newArray(size: Int): Array<SubstitutedItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
