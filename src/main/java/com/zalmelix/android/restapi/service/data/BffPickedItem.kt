/*
 * Maps a picked-item JSON object through Jackson, skipping unknown keys and any "stability" key,
 * and makes it Parcelable so it can pass through Android Parcels. writeToParcel writes the fields
 * in constructor order, and CREATOR.createFromParcel reads them back in that same order, so the
 * two must always change together.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The property pickedWeight is filled from the JSON key "weight", not from a key with its own
 * name.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffPickedItem(
    @JsonProperty("id") val id: String?,
    @JsonProperty("description") val description: String?,
    @JsonProperty("substitutedQuantity") val substitutedQuantity: Int?,
    @JsonProperty("unitPrice") val unitPrice: Float?,
    @JsonProperty("substitutedItemList") val substitutedItemList: List<BffSubstitutedItem>?,
    @JsonProperty("weight") val pickedWeight: Float?,
    @JsonProperty("adjustedPrice") val adjustedPrice: Float?,
    @JsonProperty("webAdjustedPrice") val webAdjustedPrice: Float?
) : Parcelable {

    // Each nullable value is preceded by a presence flag: 0 for null, 1 otherwise.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings get no presence flag because Parcel.writeString stores null itself and
        // readString gives it back.
        parcel.writeString(id)
        parcel.writeString(description)
        substitutedQuantity?.run { parcel.writeInt(1) ;parcel.writeInt(substitutedQuantity)}?: run {parcel.writeInt(0)}
        unitPrice?.run{ parcel.writeInt(1); parcel.writeFloat(unitPrice)} ?: run {parcel.writeInt(0)}
        // The list layout is flag 1, then its size, then each element's fields inline; for
        // example, two items give 1, 2, item0, item1.
        substitutedItemList?.run {
            parcel.writeInt(1)
            parcel.writeInt(this.size)
            for (elm in this) {
                elm.writeToParcel(parcel, flags)
            }
        } ?: run { parcel.writeInt(0) }
        pickedWeight?.run { parcel.writeInt(1); parcel.writeFloat(pickedWeight) } ?: run { parcel.writeInt(0) }
        adjustedPrice?.run { parcel.writeInt(1); parcel.writeFloat(adjustedPrice)} ?: run { parcel.writeInt(0) }
        webAdjustedPrice?.run { parcel.writeInt(1); parcel.writeFloat(webAdjustedPrice)} ?: run { parcel.writeInt(0) }
    }

    /**
     * Zero means the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BffPickedItem> {
            override fun createFromParcel(parcel: Parcel): BffPickedItem {
                return BffPickedItem(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else ArrayList<BffSubstitutedItem>().apply {
                        // The count follows the presence flag, and each element relies on
                        // BffSubstitutedItem.CREATOR reading exactly what its writeToParcel wrote.
                        val readInt = parcel.readInt()
                        for (i in 0 until readInt) {
                            add(BffSubstitutedItem.CREATOR.createFromParcel(parcel))
                        }
                    },
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<BffPickedItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
