/*
 * Bundles a list of user segment strings with optional loyalty information, for both JSON and
 * Parcel transport. The parcel holds the string list first, then a 0/1 flag. The nested
 * LoyaltyInfo bytes follow only when the flag is 1, and createFromParcel reads in exactly that
 * order.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CXOData(
    @get:JsonProperty("user_segments")
    var userSegments: List<String>? = null,

    @get:JsonProperty("loyalty_info")
    var loyaltyInfo: LoyaltyInfo? = null
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written with a length of -1, which createStringArrayList turns back into
        // null rather than an empty list.
        parcel.writeStringList(userSegments)
        val loyaltyInfo = this.loyaltyInfo
        if (loyaltyInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            loyaltyInfo.writeToParcel(parcel, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CXOData> =
            object : Parcelable.Creator<CXOData> {

                override fun createFromParcel(source: Parcel): CXOData {
                    return CXOData(
                        source.createStringArrayList(),
                        if (source.readInt() == 0) null else LoyaltyInfo.CREATOR.createFromParcel(source)
                    )
                }

                override fun newArray(size: Int): Array<CXOData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
