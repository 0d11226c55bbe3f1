/*
 * A mutable holder that starts empty and is filled through its properties, both by Jackson and by
 * createFromParcel. Jackson writes each property under the snake_case key named on its getter and
 * leaves nulls out entirely. The Parcel carries all fourteen strings in one fixed order without
 * names, nulls included, so the write and read lists must stay in step.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The card that pays for an amended order: its clear details, the encrypted number and CVV and
 * the 3-D Secure result.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class PaymentInfo : Parcelable {

    /**
     * The annotation sits on the getter, but Jackson applies the renamed key to the matching
     * setter as well, so "credit_card_nickname" is used for both reading and writing.
     */
    @get:JsonProperty("credit_card_nickname")
    var creditCardNickName: String? = null

    @get:JsonProperty("card_holder_name")
    var cardHolderName: String? = null

    @get:JsonProperty("card_type")
    var cardType: String? = null

    @get:JsonProperty("expiry_month")
    var expiryMonth: String? = null

    @get:JsonProperty("expiry_year")
    var expiryYear: String? = null

    @get:JsonProperty("start_month")
    var startMonth: String? = null

    @get:JsonProperty("start_year")
    var startYear: String? = null

    @get:JsonProperty("last_4_digits")
    var last4Digits: String? = null

    /**
     * The encrypted values are kept exactly as received; nothing in this class encrypts or
     * decrypts them.
     */
    @get:JsonProperty("encrypted_pan")
    var encryptedPan: String? = null

    @get:JsonProperty("encrypted_cvv")
    var encryptedCvv: String? = null

    @get:JsonProperty("integrity_check")
    var integrityCheck: String? = null

    @get:JsonProperty("key_id")
    var keyId: String? = null

    @get:JsonProperty("phase")
    var phase: String? = null

    @get:JsonProperty("pares")
    var pares: String? = null

    /**
     * No file descriptors are written, so this returns 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Every field is written as a string in declaration order; readString later gives back null
     * and empty text as distinct values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(creditCardNickName)
        parcel.writeString(cardHolderName)
        parcel.writeString(cardType)
        parcel.writeString(expiryMonth)
        parcel.writeString(expiryYear)
        parcel.writeString(startMonth)
        parcel.writeString(startYear)
        parcel.writeString(last4Digits)
        parcel.writeString(encryptedPan)
        parcel.writeString(encryptedCvv)
        parcel.writeString(integrityCheck)
        parcel.writeString(keyId)
        parcel.writeString(phase)
        parcel.writeString(pares)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentInfo> = object : Parcelable.Creator<PaymentInfo> {
            // apply fills a new instance in exactly the order of the writes; moving a field on
            // only one side shifts every value after it.
            override fun createFromParcel(source: Parcel) = PaymentInfo().apply {
                creditCardNickName = source.readString()
                cardHolderName = source.readString()
                cardType = source.readString()
                expiryMonth = source.readString()
                expiryYear = source.readString()
                startMonth = source.readString()
                startYear = source.readString()
                last4Digits = source.readString()
                encryptedPan = source.readString()
                encryptedCvv = source.readString()
                integrityCheck = source.readString()
                keyId = source.readString()
                phase = source.readString()
                pares = source.readString()
            }

            // Arrays start with every slot null.
            override fun newArray(size: Int): Array<PaymentInfo?> = arrayOfNulls(size)
        }
    }
}
