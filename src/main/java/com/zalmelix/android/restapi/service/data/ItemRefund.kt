/*
 * Holds one refund line item as Jackson maps it from JSON, with each constructor parameter bound
 * to a named JSON property. It is Parcelable, so it can be passed between Android components.
 * writeToParcel flattens the fields in constructor order, writing text as strings and BigDecimal
 * values through Java serialization, then appends the optional sub list with presence markers.
 * CREATOR.createFromParcel reads the same sequence back and rebuilds the object through the
 * constructor. Adding, removing or reordering a field on one side without the other shifts every
 * later read.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

data class ItemRefund(@JsonProperty("submittedDate") val submittedDate: String?,
                      @JsonProperty("state") val state: String?,
                      @JsonProperty("deliveredQty") val deliveredQty: BigDecimal?,
                      @JsonProperty("orderedCIN") val orderedCIN: String?,
                      @JsonProperty("quantityToReturn") val quantityToReturn: BigDecimal?,
                      @JsonProperty("refundAmount") val refundAmount: BigDecimal?,
                      @JsonProperty("skuId") val skuId: String?,
                      @JsonProperty("displayName") val displayName: String?,
                      @JsonProperty("name") val name: String?,
                      @JsonProperty("imageUrl") val imageUrl: String?,
                      @JsonProperty("description") val description: String?,
                      @JsonProperty("itemType") val itemType: String?,
                      @JsonProperty("orderedSkuId") val orderedSkuId: String?,
                      @JsonProperty("cin") val cin: String?,
                      @JsonProperty("reason") val reason: String?,
                      @JsonProperty("pricePerUOM") val pricePerUOM: String?,
                      @JsonProperty("refundDate") val refundDate: String?,
                      @JsonProperty("totalRefundAmount") val totalRefundAmount: BigDecimal?,
                      @JsonProperty("uom") val unitOfMeasure: String?,
                      @JsonProperty("weight") val weight: BigDecimal?,
                      @JsonProperty("sub") val sub: List<Sub?>?): Parcelable {

    // Parcel's writeString and writeSerializable both accept null, so every nullable scalar field
    // round-trips without an extra flag; only the list needs explicit markers.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(submittedDate)
        parcel.writeString(state)
        parcel.writeSerializable(deliveredQty)
        parcel.writeString(orderedCIN)
        parcel.writeSerializable(quantityToReturn)
        parcel.writeSerializable(refundAmount)
        parcel.writeString(skuId)
        parcel.writeString(displayName)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(description)
        parcel.writeString(itemType)
        parcel.writeString(orderedSkuId)
        parcel.writeString(cin)
        parcel.writeString(reason)
        parcel.writeString(pricePerUOM)
        parcel.writeString(refundDate)
        parcel.writeSerializable(totalRefundAmount)
        parcel.writeString(unitOfMeasure)
        parcel.writeSerializable(weight)
        // A leading 0 means the whole list was null; a 1 means a size and that many entries
        // follow, which keeps a null list distinct from an empty one. For example, listOf(null, s)
        // writes 1, 2, 0, 1 and then the fields of s.
        if (sub == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sub.size)
            sub.forEach {
                // Each entry carries its own 0/1 marker so null entries survive. A non-null entry
                // writes itself inline, so Sub.CREATOR must consume exactly what Sub.writeToParcel
                // produces or all later reads go astray.
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }

    // Returns 0, declaring that no file descriptors are carried in the parceled content.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemRefund> = object : Parcelable.Creator<ItemRefund> {
            override fun createFromParcel(parcel: Parcel): ItemRefund {
                val submittedDate: String? = parcel.readString()
                val state: String? = parcel.readString()
                // The cast restores the static type lost by readSerializable; a null written for
                // this field comes back as null and passes the nullable cast.
                val deliveredQty: BigDecimal? = parcel.readSerializable() as BigDecimal?
                val orderedCIN: String? = parcel.readString()
                val quantityToReturn: BigDecimal? = parcel.readSerializable() as BigDecimal?
                val refundAmount: BigDecimal? = parcel.readSerializable() as BigDecimal?
                val skuId: String? = parcel.readString()
                val displayName: String? = parcel.readString()
                val name: String? = parcel.readString()
                val imageUrl: String? = parcel.readString()
                val description: String? = parcel.readString()
                val itemType: String? = parcel.readString()
                val orderedSkuId: String? = parcel.readString()
                val cin: String? = parcel.readString()
                val reason: String? = parcel.readString()
                val pricePerUOM: String? = parcel.readString()
                val refundDate: String? = parcel.readString()
                val totalRefundAmount: BigDecimal? = parcel.readSerializable() as BigDecimal?
                val unitOfMeasure: String? = parcel.readString()
                val weight: BigDecimal? = parcel.readSerializable() as BigDecimal?
                var sub: List<Sub?>? = null
                // Mirrors the list marker from writeToParcel: 0 leaves sub null, and otherwise the
                // next int is the entry count.
                if (parcel.readInt() == 0) {
                    sub = null
                } else {
                    val list = mutableListOf<Sub?>()
                    // The count is read once, when the range is built and before any entry is
                    // read. Each pass then reads that entry's 0/1 marker and, for a 1, builds a
                    // Sub from the bytes that follow.
                    for (i in 0 until parcel.readInt()) {
                        list.add(if (parcel.readInt() == 0) null else Sub.CREATOR.createFromParcel(parcel))
                    }
                    sub = list
                }
                return ItemRefund(submittedDate,state,deliveredQty,
                    orderedCIN,quantityToReturn,refundAmount,skuId,
                    displayName,name,imageUrl,description,itemType,
                    orderedSkuId,cin,reason,pricePerUOM,refundDate,
                    totalRefundAmount,unitOfMeasure,weight,sub)
            }
            // Supplies the typed array Android needs when unparceling arrays of this class; every
            // slot starts as null.
            override fun newArray(size: Int): Array<ItemRefund?> {
                return arrayOfNulls(size)
            }
        }
    }

}
