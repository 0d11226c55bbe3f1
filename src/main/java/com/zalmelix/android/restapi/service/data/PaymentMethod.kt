/*
 * Holds one payment method as Jackson reads it from JSON, and lets Android pass it between
 * components as a Parcelable. writeToParcel flattens the fields into a Parcel in a fixed order,
 * and the CREATOR in the companion reads them back in that same order to rebuild the object, so
 * the two must change together. Each nullable non-string field is preceded by an int flag, 0 for
 * null and 1 for present. Nested billing info and transactions are written and read by their own
 * writeToParcel and CREATOR.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of causing a failure, and a property named stability is
 * left out both when reading and when writing JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true,
        value = ["stability"])
data class PaymentMethod(@JsonProperty("paymentType") val paymentType: String?, @JsonProperty("pmId") val pmId: String?, @JsonProperty("last4DigitsOfCard") val last4DigitsOfCard: String?, @JsonProperty("personInfoBillTo") val personInfoBillTo: PersonInfoBillTo?, @JsonProperty("instrumentExpiry") val instrumentExpiry: String?, @JsonProperty("isInstrumentValid") val isInstrumentValid: Boolean?,
                                  @JsonProperty("transactions") val transactions: List<Transaction?>?, @JsonProperty("cardId") var cardId: String?, @JsonProperty("cardNumber") var cardNumber: String?, @JsonProperty("panelCode") var panelCode: String?,
                                  @JsonProperty("amount") val amount: Double?) : Parcelable {

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.paymentType)
        dest.writeString(this.pmId)
        dest.writeString(this.last4DigitsOfCard)
        // writeString handles null by itself, but objects and primitives need this 0/1 presence
        // flag so the reader knows whether a value follows.
        if (this.personInfoBillTo == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            this.personInfoBillTo!!.writeToParcel(dest, flags)
        }
        dest.writeString(this.instrumentExpiry)
        if (this.isInstrumentValid == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            // After the presence flag, the Boolean is stored as a second int, 1 for true and 0 for
            // false, so true writes the ints 1, 1.
            dest.writeInt((if (this.isInstrumentValid!!) 1 else 0))
        }
        if (this.transactions == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            // The list is written as flag, count, then each element's own 0/1 flag and body, so
            // null entries survive; a two-item list whose second item is null writes 1, 2, 1, the
            // transaction, 0.
            dest.writeInt(this.transactions!!.size)
            for (transactionsEle in this.transactions!!) {
                if (transactionsEle == null)
                    dest.writeInt(0)
                else {
                    dest.writeInt(1)
                    transactionsEle.writeToParcel(dest, flags)
                }
            }
        }
        dest.writeString(this.cardId)
        dest.writeString(this.cardNumber)
        dest.writeString(this.panelCode)
        if (this.amount == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(this.amount!!)
        }
    }

    companion object {

        @JvmField

        val CREATOR: Parcelable.Creator<PaymentMethod> = object : Parcelable.Creator<PaymentMethod> {
            // Reads must mirror writeToParcel field by field; reading one value too many or too
            // few shifts every later field.
            override fun createFromParcel(source: Parcel): PaymentMethod {
                val paymentType = source.readString()
                val pmId = source.readString()
                val last4DigitsOfCard = source.readString()
                val personInfoBillTo = if (source.readInt() == 0) null else PersonInfoBillTo.CREATOR.createFromParcel(source)
                val instrumentExpiry = source.readString()
                // Reads the flag first, then the value int; any nonzero value int becomes true.
                val isInstrumentValid = if (source.readInt() == 0) null else source.readInt() != 0
                val transactions: ArrayList<Transaction?>?
                if (source.readInt() == 0)
                    transactions = null
                else {
                    val size = source.readInt()
                    // ArrayList(size) only presizes capacity; repeat adds the elements, keeping
                    // null slots where the flag was 0.
                    transactions = ArrayList(size)
                    repeat(size) {
                        transactions.add(if (source.readInt() == 0) null else Transaction.CREATOR.createFromParcel(source))
                    }
                }
                val cardId = source.readString()
                val cardNumber = source.readString()
                val panelCode = source.readString()
                val amount = if (source.readInt() == 0) null else source.readDouble()
                return PaymentMethod(paymentType, pmId, last4DigitsOfCard, personInfoBillTo, instrumentExpiry,
                        isInstrumentValid, transactions, cardId, cardNumber, panelCode, amount)
            }

            // Returns an array of the given length filled with null.
            override fun newArray(size: Int): Array<PaymentMethod?> {
                return arrayOfNulls(size)
            }

        }
    }
}
