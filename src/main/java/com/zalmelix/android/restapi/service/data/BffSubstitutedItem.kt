/*
 * Jackson binds the substitute's description, prices, weight and deposit values into this class,
 * ignoring unknown keys and any "stability" key. The item can also be written to a Parcel.
 * writeToParcel and CREATOR must keep the same eleven-field order, because the parcel stores
 * values by position, not by name.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** An item picked in place of an ordered one. */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffSubstitutedItem(
    @JsonProperty("description") val description: String? = null,
    @JsonProperty("quantity") val quantity: Int? = null,
    @JsonProperty("imageURL") val imageURL: String? = null,
    @JsonProperty("pricePerUOM") val pricePerUOM: String? = null,
    @JsonProperty("unitPrice") val unitPrice: Float? = null,
    @JsonProperty("storeUnitPrice") val storeUnitPrice: Float? = null,
    @JsonProperty("priceCharged") val priceCharged: Float? = null,
    @JsonProperty("webAdjustedPrice") val webAdjustedPrice: Float? = null,
    @JsonProperty("weight") val weight: Float? = null,
    @JsonProperty("is_sdrs") val isSdrs: Boolean? = null,
    @JsonProperty("sdrs_item_total_deposit_price") val sdrsItemTotal: Double? = null
) : Parcelable {

    /**
     * Fields are written in constructor order so that createFromParcel can pass them straight back
     * by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        // writeValue records the value's type, so a null Int, Float, Boolean or Double comes back
        // as null rather than zero.
        parcel.writeValue(quantity)
        parcel.writeString(imageURL)
        parcel.writeString(pricePerUOM)
        parcel.writeValue(unitPrice)
        parcel.writeValue(storeUnitPrice)
        parcel.writeValue(priceCharged)
        parcel.writeValue(webAdjustedPrice)
        parcel.writeValue(weight)
        parcel.writeValue(isSdrs)
        parcel.writeValue(sdrsItemTotal)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BffSubstitutedItem> = object : Parcelable.Creator<BffSubstitutedItem> {
            // The reads mirror the writes one to one; moving or adding a field on only one side
            // shifts every value after it.
            override fun createFromParcel(source: Parcel) = BffSubstitutedItem(
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readString(),
                source.readString(),
                source.readValue(Float::class.java.classLoader) as Float?,
                source.readValue(Float::class.java.classLoader) as Float?,
                source.readValue(Float::class.java.classLoader) as Float?,
                source.readValue(Float::class.java.classLoader) as Float?,
                source.readValue(Float::class.java.classLoader) as Float?,
                source.readValue(Boolean::class.java.classLoader) as Boolean?,
                source.readValue(Double::class.java.classLoader) as Double?
            )

            // Arrays start with every slot null.
            override fun newArray(size: Int): Array<BffSubstitutedItem?> = arrayOfNulls(size)
        }
    }
}
