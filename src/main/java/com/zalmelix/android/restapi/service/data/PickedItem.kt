/*
 * Models one picked order line as received from the REST API, with price fields as BigDecimal and
 * each nested UPC and substituted item kept in its own class. Jackson fills the fields from JSON
 * by the @JsonProperty keys. Android Parcelable support lets the item travel between components by
 * flattening it into a Parcel. writeToParcel and CREATOR.createFromParcel must visit the fields in
 * exactly the same order, because a Parcel holds no field names and values are matched only by
 * position.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

/**
 * JSON keys with no matching property are skipped rather than failing the parse, and a "stability"
 * property is ignored even if one is present.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PickedItem(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("description")
    val description: String?,
    @JsonProperty("quantity")
    val quantity: String?,
    @JsonProperty("totalPrice")
    val totalPrice: BigDecimal?,
    @JsonProperty("weight")
    val weight: String?,
    @JsonProperty("unitPrice")
    val unitPrice: BigDecimal?,
    @JsonProperty("consumerItemNumber")
    val consumerItemNumber: String?,
    @JsonProperty("win")
    val win: String?,
    @JsonProperty("pickedBy")
    val pickedBy: String?,
    @JsonProperty("upcList")
    val upcList: List<Upc?>?,
    @JsonProperty("adjPriceExVAT")
    val adjPriceExVAT: BigDecimal?,
    @JsonProperty("adjustedPrice")
    val adjustedPrice: BigDecimal?,
    @JsonProperty("webAdjustedPrice")
    val webAdjustedPrice: BigDecimal?,
    @JsonProperty("VATAmount")
    val vATAmount: BigDecimal?,
    @JsonProperty("substitutedQuantity")
    val substitutedQuantity: Long?,
    @JsonProperty("substitutedItemList")
    val substitutedItemList: List<SubstitutedItem?>?
) : Parcelable {
    /**
     * Returns 0 because nothing written here is a file descriptor, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to the order or the type of a write here must be mirrored in createFromParcel, or
     * every later field will be read from the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(description)
        dest.writeString(quantity)
        // BigDecimal is written with writeSerializable, which also carries a null. It is read back
        // with readSerializable and cast to BigDecimal?.
        dest.writeSerializable(totalPrice)
        dest.writeString(weight)
        dest.writeSerializable(unitPrice)
        dest.writeString(consumerItemNumber)
        dest.writeString(win)
        dest.writeString(pickedBy)
        // A nullable list is written as a presence flag (0 for null, 1 for present), then the
        // size, then a flag for each element. For example, [upcA, null] writes 1, 2, 1, the fields
        // of upcA, 0.
        if (upcList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(upcList.size)
            for (child_upcList in upcList) {
                if (child_upcList == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    // The child writes only its fields and no class name, so the reader must know
                    // the type and call Upc.CREATOR.
                    child_upcList.writeToParcel(dest, flags)
                }
            }
        }
        dest.writeSerializable(adjPriceExVAT)
        dest.writeSerializable(adjustedPrice)
        dest.writeSerializable(webAdjustedPrice)
        dest.writeSerializable(vATAmount)
        // writeLong cannot take a null, so a flag is written first and the long is written only
        // when a value exists.
        if (substitutedQuantity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(substitutedQuantity)
        }
        if (substitutedItemList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(substitutedItemList.size)
            for (child_substitutedItemList in substitutedItemList) {
                if (child_substitutedItemList == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    // Same element layout as the UPC list, read back with SubstitutedItem.CREATOR.
                    child_substitutedItemList.writeToParcel(dest, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickedItem> =
            object : Parcelable.Creator<PickedItem> {
                override fun createFromParcel(source: Parcel): PickedItem {
                    // Reads back in the order used by writeToParcel. Each nullable list or Long
                    // first reads its 0 or 1 presence flag.
                    return PickedItem(
                        id = source.readString(),
                        description = source.readString(),
                        quantity = source.readString(),
                        totalPrice = source.readSerializable() as BigDecimal?,
                        weight = source.readString(),
                        unitPrice = source.readSerializable() as BigDecimal?,
                        consumerItemNumber = source.readString(),
                        win = source.readString(),
                        pickedBy = source.readString(),
                        upcList = if (source.readInt() == 0) {
                            null
                        } else {
                            // The size is read before the loop and used as the ArrayList capacity.
                            // Each element then reads its own flag, so null entries keep their
                            // positions.
                            val size = source.readInt()
                            ArrayList<Upc?>(size).apply {
                                for (i in 0 until size) {
                                    add(
                                        if (source.readInt() == 0) {
                                            null
                                        } else {
                                            Upc.CREATOR.createFromParcel(source)
                                        }
                                    )
                                }
                            }
                        },
                        adjPriceExVAT = source.readSerializable() as BigDecimal?,
                        adjustedPrice = source.readSerializable() as BigDecimal?,
                        webAdjustedPrice = source.readSerializable() as BigDecimal?,
                        vATAmount = source.readSerializable() as BigDecimal?,
                        substitutedQuantity = if (source.readInt() == 0) null else source.readLong(),
                        substitutedItemList = if (source.readInt() == 0) {
                            null
                        } else {
                            val size = source.readInt()
                            ArrayList<SubstitutedItem?>(size).apply {
                                for (i in 0 until size) {
                                    add(
                                        if (source.readInt() == 0) {
                                            null
                                        } else {
                                            SubstitutedItem.CREATOR.createFromParcel(source)
                                        }
                                    )
                                }
                            }
                        },
                    )
                }

                // Used by the framework to create a typed array. Every slot starts as null.
                override fun newArray(size: Int): Array<PickedItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
