/*
 * Holds the custom attributes of an order line as Jackson maps them from JSON, and lets them
 * travel between Android components as a Parcelable. writeToParcel writes every field in a fixed
 * order, and CREATOR.createFromParcel reads them back in that same order. Strings go straight
 * through. The nullable Boolean and Int each carry a presence int before their value, and the
 * BigDecimal is written as a Serializable. The read and write orders must stay in step, or every
 * later field is decoded wrong.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

/**
 * Unknown JSON keys are dropped instead of failing deserialization, and a "stability" key is
 * always ignored.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JvmSuppressWildcards
data class OrderLineCustomAttributes(
    @JsonProperty(value = "hasColleagueDiscount")
    val hasColleagueDiscount: String?,
    @JsonProperty(value = "webItemDescription")
    val webItemDescription: String?,
    @JsonProperty(value = "nilPickQty")
    val nilPickQty: String?,
    @JsonProperty(value = "commodityId")
    val commodityId: String?,
    @JsonProperty(value = "averageWeight")
    val averageWeight: String?,
    @JsonProperty(value = "commodityGroupDesc")
    val commodityGroupDesc: String?,
    @JsonProperty(value = "totalPrice")
    val totalPrice: String?,
    @JsonProperty(value = "wasPrice")
    val wasPrice: String?,
    @JsonProperty(value = "associated_with_dish")
    var associatedWithDish: Boolean?,
    @JsonProperty(value = "number_of_recipes")
    var numberOfRecipes: Int?,
    @JsonProperty(value = "substituted_price")
    val substitutedPrice: BigDecimal?,
    @JsonProperty(value = "skuSize")
    val skuSize: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OrderLineCustomAttributes> {
        override fun createFromParcel(parcel: Parcel): OrderLineCustomAttributes {
            // Fields are read in the exact order writeToParcel wrote them, so adding or moving a
            // field means changing both methods together.
            return OrderLineCustomAttributes(
                hasColleagueDiscount = parcel.readString(),
                webItemDescription = parcel.readString(),
                nilPickQty = parcel.readString(),
                commodityId = parcel.readString(),
                averageWeight = parcel.readString(),
                commodityGroupDesc = parcel.readString(),
                totalPrice = parcel.readString(),
                wasPrice = parcel.readString(),
                associatedWithDish = when (parcel.readInt()) {
                    // A leading 0 means null was written and no value int follows. Otherwise the
                    // next int is the value, where nonzero means true, so the ints 1, 0 decode to
                    // false.
                    0 -> null
                    else -> parcel.readInt() != 0
                },
                numberOfRecipes = when (parcel.readInt()) {
                    // This uses the same presence-flag scheme: the ints 1, 3 decode to 3, while a
                    // single 0 decodes to null and consumes nothing more.
                    0 -> null
                    else -> parcel.readInt()
                },
                substitutedPrice = parcel.readSerializable() as BigDecimal?,
                skuSize = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderLineCustomAttributes?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is not used by any write in this method.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.also {
            it.writeString(hasColleagueDiscount)
            it.writeString(webItemDescription)
            it.writeString(nilPickQty)
            it.writeString(commodityId)
            it.writeString(averageWeight)
            it.writeString(commodityGroupDesc)
            it.writeString(totalPrice)
            it.writeString(wasPrice)

            // Writing 0 alone for null keeps the stream in step with the reader, which consumes
            // the value int only after it sees a nonzero flag.
            when (associatedWithDish) {
                null -> it.writeInt(0)
                else -> {
                    it.writeInt(1)
                    // The !! is reached only in the non-null branch of the when.
                    it.writeInt(if (associatedWithDish!!) 1 else 0)
                }
            }

            when (numberOfRecipes) {
                null -> it.writeInt(0)
                else -> {
                    it.writeInt(1)
                    it.writeInt(numberOfRecipes!!)
                }
            }

            // The reader casts the result back with as BigDecimal?, so a null price round-trips as
            // null.
            it.writeSerializable(substitutedPrice)

            it.writeString(skuSize)
        }
    }
}
