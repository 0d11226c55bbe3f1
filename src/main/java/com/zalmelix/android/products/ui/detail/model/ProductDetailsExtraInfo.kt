/*
 * Holds extra context for opening a product details view and flattens it into a Parcel and back.
 * writeToParcel and createFromParcel must use the same sequence. Plain booleans are stored as one
 * int of 0 or 1. Nullable booleans are stored as a presence int followed by a value int.
 */
package com.zalmelix.android.products.ui.detail.model

import android.os.Parcel
import android.os.Parcelable

data class ProductDetailsExtraInfo(
    val itemId: String,
    val specialOffers: Boolean = false,
    val specialOffersTagIsClickable: Boolean = false,
    val bannerCampaignId: String? = null,
    val searchQuery: String? = "",
    val availability: Boolean? = false,
    var price: String? = null,
    val previousSearchModule: String? = null,
    val isHamperView: Boolean? = null
) : Parcelable {

    /**
     * itemId is written first and is non-null, which the !! on its read in createFromParcel relies
     * on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeInt(if (specialOffers) 1 else 0)
        parcel.writeInt(if (specialOffersTagIsClickable) 1 else 0)
        parcel.writeString(bannerCampaignId)
        parcel.writeString(searchQuery)
        // Nullable booleans: a presence flag followed by the value
        if (availability == null) parcel.writeInt(0) else {
            // For example, availability = true writes 1 then 1, false writes 1 then 0, and null
            // writes only 0.
            parcel.writeInt(1)
            parcel.writeInt(if (availability) 1 else 0)
        }
        parcel.writeString(price)
        parcel.writeString(previousSearchModule)
        if (isHamperView == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isHamperView) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductDetailsExtraInfo> {
        override fun createFromParcel(parcel: Parcel): ProductDetailsExtraInfo {
            // A leading 0 for a nullable boolean yields null without reading a second int, which
            // keeps later reads aligned with what writeToParcel wrote.
            return ProductDetailsExtraInfo(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ProductDetailsExtraInfo?> {
            return arrayOfNulls(size)
        }
    }

}
