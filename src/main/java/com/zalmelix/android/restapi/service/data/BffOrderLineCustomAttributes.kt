/*
 * Holds the custom attributes of one order line, filled from JSON by Jackson, which skips unknown
 * keys and the "stability" key. It is also an Android Parcelable, so it can be passed between
 * components through a Parcel. writeToParcel writes the ten strings in constructor order. It then
 * writes each nullable Boolean or Double as a presence int followed by its value.
 * CREATOR.createFromParcel reads the fields back in exactly that order, so adding or reordering a
 * field means changing both methods the same way.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffOrderLineCustomAttributes(
    @JsonProperty("wasPrice") val wasPrice: String?,
    @JsonProperty("substituted_price") val substituted_price: String?,
    @JsonProperty("associated_with_dish") val associated_with_dish: String?,
    @JsonProperty("number_of_recipes") val number_of_recipes: String?,
    @JsonProperty("skuSize") val skuSize: String?,
    @JsonProperty("totalPrice") val totalPrice: String?,
    @JsonProperty("nilPickQty") val nilPickQty: String?,
    @JsonProperty("specialType")  val specialType: String?,
    @JsonProperty("item_type")   var itemType: String?,
    @JsonProperty("itemName")  var itemName: String?,
    @JsonProperty("is_sdrs")  val isSdrs: Boolean? = false,
    @JsonProperty("sdrs_deposit_price")  val sdrsDepositPrice: Double?,
    @JsonProperty("sdrs_item_total_deposit_price")  val sdrsItemTotal: Double?,

    ) :
    Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(wasPrice)
        parcel.writeString(substituted_price)
        parcel.writeString(associated_with_dish)
        parcel.writeString(number_of_recipes)
        parcel.writeString(skuSize)
        parcel.writeString(totalPrice)
        parcel.writeString(nilPickQty)
        parcel.writeString(specialType)
        parcel.writeString(itemType)
        parcel.writeString(itemName)
        // A present isSdrs is written as a flag of 1 and then 1 or 0 for the value, so true gives
        // 1,1 and false gives 1,0. A null isSdrs is written as a single 0 with nothing after it.
        isSdrs?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }

        // The nullable doubles use the same flag-then-value layout: 2.5 is written as 1 followed
        // by 2.5, and null as a lone 0.
        sdrsDepositPrice?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run {
            parcel.writeInt(0)
        }

        sdrsItemTotal?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffOrderLineCustomAttributes> {
        override fun createFromParcel(parcel: Parcel): BffOrderLineCustomAttributes {
            // Kotlin evaluates arguments left to right, so these reads consume the parcel in the
            // order writeToParcel filled it. Each flag read comes before its value read, which is
            // how a null field skips its absent payload.
            return BffOrderLineCustomAttributes(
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
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        /**
         * Gives an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<BffOrderLineCustomAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
