/*
 * Serializes the card fields of an add-card request to snake_case JSON, dropping null ones, and
 * parcels them so a card being added can pass between Android components. All fourteen fields are
 * nullable Strings, so the parcel holds fourteen strings in declaration order.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The card part of an add-card request: dates, holder and type in clear, the number and CVV as the
 * card encryption service returned them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Payment(
    @get:JsonProperty("start_month")
    var startMonth: String? = null,
    @get:JsonProperty("start_year")
    var startYear: String? = null,
    @get:JsonProperty("issue_number")
    var issueNumber: String? = null,
    @get:JsonProperty("name_on_card")
    var nameOnCard: String? = null,
    @get:JsonProperty("card_type")
    var cardType: String? = null,
    @get:JsonProperty("expiry_month")
    var expiryMonth: String? = null,
    @get:JsonProperty("expiry_year")
    var expiryYear: String? = null,
    @get:JsonProperty("last_4_digits")
    var last4Digits: String? = null,
    @get:JsonProperty("encrypted_cc")
    var encryptedCc: String? = null,
    @get:JsonProperty("encrypted_cvv")
    var encryptedCvv: String? = null,
    @get:JsonProperty("integrity_check")
    var integrityCheck: String? = null,
    @get:JsonProperty("key_id")
    var keyId: String? = null,
    @get:JsonProperty("phase")
    var phase: String? = null,
    @get:JsonProperty("credit_card_nickname")
    var cardNickName: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the constructor's parameter order, because createFromParcel
     * passes fourteen positional readString calls straight into the constructor. A field added or
     * dropped on one side shifts every later value; for example, leaving out issueNumber here
     * would make the name on the card come back as issueNumber.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startMonth)
        parcel.writeString(startYear)
        parcel.writeString(issueNumber)
        parcel.writeString(nameOnCard)
        parcel.writeString(cardType)
        parcel.writeString(expiryMonth)
        parcel.writeString(expiryYear)
        parcel.writeString(last4Digits)
        // The encrypted number, encrypted CVV, integrity check, key id and phase are stored
        // exactly as they were set, because nothing in this class decrypts or checks them.
        parcel.writeString(encryptedCc)
        parcel.writeString(encryptedCvv)
        parcel.writeString(integrityCheck)
        parcel.writeString(keyId)
        parcel.writeString(phase)
        parcel.writeString(cardNickName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Payment> = object : Parcelable.Creator<Payment> {
            // Reads the strings back by position, so the n-th readString fills the n-th
            // constructor parameter, from startMonth through cardNickName.
            override fun createFromParcel(source: Parcel) = Payment(source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString())
            override fun newArray(size: Int): Array<Payment?> = arrayOfNulls(size)
        }
    }
}
