/*
 * Holds one card record (brand, expiry, token, flags and a nested address) that Jackson binds from
 * snake_case JSON keys, skipping unknown keys and "stability", and lets it pass between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same
 * fields in the same order, because a Parcel is read back strictly in sequence.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CardsItem(
    @JsonProperty("reference")
    val reference: String? = null,
    @JsonProperty("last_4_digits")
    val last4Digits: String? = null,
    @JsonProperty("address")
    val address: AddressesItem? = null,
    @JsonProperty("is_expired")
    val isExpired: Boolean? = null,
    @JsonProperty("expiry_date")
    val expiryDate: String? = null,
    @JsonProperty("payment_token")
    val paymentToken: String? = null,
    @JsonProperty("card_brand")
    val cardBrand: String? = null,
    @JsonProperty("is_main_card")
    val isMainCard: Boolean? = null,
    @JsonProperty("id")
    val id: String? = null,
    @JsonProperty("card")
    val card: String? = null,
    @JsonProperty("is_used")
    val isUsed: Boolean? = null,
    @JsonProperty("name_on_card")
    val nameOnCard: String? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Strings go through writeString, which carries null itself. Nullable Booleans and the nested
     * address are written as a presence int, 0 for null and 1 for present, followed by the value.
     * For example, isExpired = false writes 1 then 0, while null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(reference)
        writeString(last4Digits)
        if (address == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The address writes its own fields inline here, so AddressesItem.CREATOR must read
            // back exactly what this call writes.
            address.writeToParcel(this, flags)
        }
        if (isExpired == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isExpired) 1 else 0)
        }
        writeString(expiryDate)
        writeString(paymentToken)
        writeString(cardBrand)
        if (isMainCard == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isMainCard) 1 else 0)
        }
        writeString(id)
        writeString(card)
        if (isUsed == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isUsed) 1 else 0)
        }
        writeString(nameOnCard)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardsItem> {
            // Named arguments run in the order written, which matches the write order. Each
            // presence int is read first, and the value int is read only when the presence int is
            // not 0.
            override fun createFromParcel(parcel: Parcel) = CardsItem(
                reference = parcel.readString(),
                last4Digits = parcel.readString(),
                address = if (parcel.readInt() == 0) null else AddressesItem.CREATOR.createFromParcel(parcel),
                isExpired = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                expiryDate = parcel.readString(),
                paymentToken = parcel.readString(),
                cardBrand = parcel.readString(),
                isMainCard = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                id = parcel.readString(),
                card = parcel.readString(),
                isUsed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                nameOnCard = parcel.readString()
            )

            // Builds the array of nulls Parcelable needs for typed arrays.
            override fun newArray(size: Int) = arrayOfNulls<CardsItem>(size)
        }
    }
}
