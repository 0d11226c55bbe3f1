/*
 * Holds one product line of an order, mapped from JSON by Jackson and passed between Android
 * components as a Parcelable. Jackson fills each constructor parameter from the JSON property of
 * the same name, drops a "stability" property and ignores any other unknown one. The parcel
 * carries no field names. writeToParcel and CREATOR.createFromParcel must therefore visit the
 * fields in the same order with the same null markers. The nested OfferId, OfferLogistics and
 * OfferAttributes values are written and read through their own parcel methods.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class OrderProduct(
    @JsonProperty("offerId")
    val offerId: OfferId?,
    @JsonProperty("productName")
    val productName: String?,
    @JsonProperty("offerLogistics")
    val offerLogistics: OfferLogistics?,
    @JsonProperty("description")
    val description: String?,
    @JsonProperty("pricePerUOM")
    val pricePerUOM: String?,
    @JsonProperty("maxQty")
    val maxQty: BigDecimal?,
    @JsonProperty("bundleItemCount")
    val bundleItemCount: Int?,
    @JsonProperty("deptName")
    val deptName: String?,
    @JsonProperty("offerAttributes")
    val offerAttributes: OfferAttributes?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // Each nullable nested object is preceded by a presence flag: 0 means null and nothing
        // follows, 1 means the object's own fields follow.
        if (offerId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            offerId.writeToParcel(dest, flags)
        }
        // writeString accepts null and readString returns it, so String fields need no flag of
        // their own.
        dest.writeString(productName)
        if (offerLogistics == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            offerLogistics.writeToParcel(dest, flags)
        }
        dest.writeString(description)
        dest.writeString(pricePerUOM)
        // maxQty goes through Java serialization, which also records null, so it has no presence
        // flag; the reader casts the result back to BigDecimal?.
        dest.writeSerializable(this.maxQty)
        // An Int? cannot be written directly, so a flag comes first: 3 is written as 1 then 3, and
        // null as a single 0.
        if (bundleItemCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(bundleItemCount)
        }
        dest.writeString(deptName)
        if (offerAttributes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            offerAttributes.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderProduct> = object : Parcelable.Creator<OrderProduct> {
            override fun createFromParcel(source: Parcel): OrderProduct {
                // Kotlin evaluates these arguments left to right, so each read consumes the parcel
                // in exactly the order writeToParcel wrote it. Each flag test reads its int before
                // the value behind it. Adding or reordering a field needs the same change here and
                // in writeToParcel.
                return OrderProduct(
                    if (source.readInt() == 0) null else OfferId.CREATOR.createFromParcel(source),
                    source.readString(),
                    if (source.readInt() == 0) null else OfferLogistics.CREATOR.createFromParcel(source),
                    source.readString(),
                    source.readString(),
                    source.readSerializable() as BigDecimal?,
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    if (source.readInt() == 0) null else OfferAttributes.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<OrderProduct?> {
                return arrayOfNulls(size)
            }
        }
    }
}
