/*
 * Carries personalisation details for a recipe placement as seven nullable strings and makes them
 * Parcelable so they can travel in a Bundle or Intent. writeToParcel and CREATOR must handle the
 * fields in the same order, because a Parcel holds values by position and not by name.
 */
package com.zalmelix.android.recipes.model

import android.os.Parcel
import android.os.Parcelable

data class P13NRecipeInfo(
        val location: String? = null,
        val strategyId: String? = null,
        val strategyMessage: String? = null,
        val placement: String? = null,
        val recipes: String? = null,
        val pageName: String? = null,
        val section: String? = null) : Parcelable {

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor order that createFromParcel uses; adding a field
     * means adding it in both places at the same position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(location)
        out.writeString(strategyId)
        out.writeString(strategyMessage)
        out.writeString(placement)
        out.writeString(recipes)
        out.writeString(pageName)
        out.writeString(section)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<P13NRecipeInfo> = object : Parcelable.Creator<P13NRecipeInfo> {
            // Reads the seven strings back in the order they were written; a null written as a
            // string reads back as null.
            override fun createFromParcel(parcel: Parcel): P13NRecipeInfo {
                return P13NRecipeInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }
            // Used by the platform to make typed arrays when it unparcels a list of these.
            override fun newArray(size: Int): Array<P13NRecipeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
