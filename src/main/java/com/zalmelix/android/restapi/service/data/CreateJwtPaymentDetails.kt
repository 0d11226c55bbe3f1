/*
 * Holds seven nullable payment-card strings, each mapped to a snake_case JSON key through its
 * getter annotation. It is parcelable as seven consecutive strings with no prefix or count. The
 * enclosing request's writeToParcel calls this writeToParcel, and its creator calls this CREATOR.
 * So the string order here also fixes the tail of that outer parcel layout.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped, and a property named stability is ignored when reading and
 * writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CreateJwtPaymentDetails(

    @get:JsonProperty("credit_card_nickname")
    var creditCardNickName: String? = null,

    @get:JsonProperty("encrypted_pan")
    var encryptedPan: String? = null,

    @get:JsonProperty("encrypted_cvv")
    var encryptedCvv: String? = null,

    @get:JsonProperty("integrity_check")
    var integrityCheck: String? = null,

    @get:JsonProperty("key_id")
    var keyId: String? = null,

    @get:JsonProperty("phase")
    var phase: String? = null,

    @get:JsonProperty("card_type_name")
    var cardTypeName: String? = null

) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so any field left null comes back as null instead of shifting the
     * later fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(creditCardNickName)
        dest.writeString(encryptedPan)
        dest.writeString(encryptedCvv)
        dest.writeString(integrityCheck)
        dest.writeString(keyId)
        dest.writeString(phase)
        dest.writeString(cardTypeName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CreateJwtPaymentDetails> = object : Parcelable.Creator<CreateJwtPaymentDetails> {
            // Fields are read in exactly the order writeToParcel wrote them. Swapping any two
            // lines on one side only would put each value into the wrong field, for example
            // encryptedPan landing in creditCardNickName.
            override fun createFromParcel(parcel: Parcel): CreateJwtPaymentDetails {
                return CreateJwtPaymentDetails(

                    creditCardNickName = parcel.readString(),
                    encryptedPan = parcel.readString(),
                    encryptedCvv = parcel.readString(),
                    integrityCheck = parcel.readString(),
                    keyId = parcel.readString(),
                    phase = parcel.readString(),
                    cardTypeName = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CreateJwtPaymentDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
