/*
 * Cart and its nested SlotInfo are Jackson-bound cart models that can also travel through an
 * Android Parcel. Each writeToParcel writes fields in a fixed sequence, and the matching
 * CREATOR.createFromParcel reads them back in exactly that sequence, so the two must change
 * together. Nested BuyerInfo, Location, OrderGroup and CartPriceSummary values are written and
 * read by their own Parcelable code, in place, inside the same stream. Nullable booleans, the Int
 * and the Double are encoded as an int presence flag followed by the value, while strings and the
 * string list rely on Parcel's own null handling.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips any JSON property without a matching field, and ignores "stability" by name even
 * if such a field existed.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Cart(
        @JsonProperty("buyerInfo") val buyerInfo: BuyerInfo,
        @JsonProperty("location") var location: Location,
        @JsonProperty("orderGroups") val orderGroups: List<OrderGroup>,
        @JsonProperty("cart_price_summary") val cartPriceSummary: CartPriceSummary,
        @JsonProperty("totalItemQuantity") val totalItemQuantity: Int,
        @JsonProperty("tax_printed_on_next_order") val taxPrintedOnNextOrder: String,
        @JsonProperty("crm_sample_offer_eligible_champagne") val crmSampleOfferEligibleChampagne: Boolean? = null,
        @JsonProperty("crm_sample_offer_eligible_lifestyle") val crmSampleOfferEligibleLifestyle: Boolean? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Cart> = object : Parcelable.Creator<Cart> {
            // Reads follow the exact write order of writeToParcel; nested objects consume their
            // own bytes first, so a change in any nested layout shifts every later read here.
            override fun createFromParcel(parcel: Parcel): Cart {
                val buyerInfo = BuyerInfo.CREATOR.createFromParcel(parcel)
                val location = Location.CREATOR.createFromParcel(parcel)
                // Count written ahead of the groups; with 0, no groups are read and the list is
                // empty.
                val size = parcel.readInt()
                val orderGroups = ArrayList<OrderGroup>(size)
                repeat(size) { orderGroups.add(OrderGroup.CREATOR.createFromParcel(parcel)) }
                // Kotlin evaluates arguments left to right, so each flag int is read before its
                // value. For example, ints 1,0 give false, ints 0 give null after consuming one
                // int. The !! holds because taxPrintedOnNextOrder is non-null when written.
                return Cart(buyerInfo, location, orderGroups, CartPriceSummary.CREATOR.createFromParcel(parcel),
                        parcel.readInt(), parcel.readString()!!,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0)
            }

            // Used by Parcel when reading arrays of Cart; slots start null.
            override fun newArray(size: Int): Array<Cart?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here defines the wire layout that createFromParcel must mirror.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        buyerInfo.writeToParcel(parcel, flags)
        location.writeToParcel(parcel, flags)
        // Size prefix lets the reader know how many OrderGroup records follow.
        parcel.writeInt(orderGroups.size)
        for (orderGroup in orderGroups) {
            orderGroup.writeToParcel(parcel, flags)
        }
        cartPriceSummary.writeToParcel(parcel, flags)
        parcel.writeInt(totalItemQuantity)
        parcel.writeString(taxPrintedOnNextOrder)
        // also returns its non-null receiver, so the run branch only fires on null. true writes
        // 1,1; false writes 1,0; null writes a single 0.
        crmSampleOfferEligibleChampagne?.also {
            parcel.writeInt(1)
            parcel.writeInt(if (crmSampleOfferEligibleChampagne) 1 else 0)
        } ?: kotlin.run { parcel.writeInt(0) }
        // Same flag-then-value encoding as the champagne flag, read by the last argument in
        // createFromParcel.
        crmSampleOfferEligibleLifestyle?.also {
            parcel.writeInt(1)
            parcel.writeInt(if (crmSampleOfferEligibleLifestyle) 1 else 0)
        } ?: kotlin.run { parcel.writeInt(0) }
    }

    /**
     * Properties are private, so outside code reads none of them directly; Jackson fills them
     * through the annotated constructor, and the Parcel methods below copy them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class SlotInfo(
            @JsonProperty("cartSlotId")
            private val cartSlotId: String?,

            @JsonProperty("fulfillment_type")
            private val fulfillmentType: String?,

            @JsonProperty("postCode")
            private val postCode: String?,

            @JsonProperty("storeId")
            private val storeId: String?,

            @JsonProperty("outbaseStore")
            private val outbaseStore: String?,

            @JsonProperty("isRecurringSlot")
            private val isRecurringSlot: Boolean,

            @JsonProperty("startDateTime")
            private val startDateTime: String?,

            @JsonProperty("endDateTime")
            private val endDateTime: String?,

            @JsonProperty("expressItemLimit")
            private val expressItemLimit: Int?,

            @JsonProperty("reservation_id")
            private val reservationId: String?,

            @JsonProperty("casprSlotId")
            private val casprSlotId: String?,

            @JsonProperty("bookedUntilTime")
            private val bookedUntilTime: String?,

            @JsonProperty("slotCutoffTime")
            private val slotCutoffTime: String?,

            @JsonProperty("slotRestrictions")
            private val slotRestrictions: List<String>?,

            @JsonProperty("slotGroup")
            private val slotGroup: String?,

            @JsonProperty("slotType")
            private val slotType: String?,

            @JsonProperty("isFlexSlot")
            private val isFlexSlot: Boolean,

            @JsonProperty("isExpired")
            private val slotExpired: Boolean?,

            @JsonProperty("isPrimary")
            private val isPrimary: Boolean?,

            @JsonProperty("slotPrice")
            private val slotPrice: Double?,

            @JsonProperty("isUnattended")
            private val isUnattendedSlot: Boolean?,

            @JsonProperty("is3rdPartyProvider")
            private val is3rdPartyProvider: Boolean?,

            @JsonProperty("deliveryProvider")
            private val deliveryProvider: String?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SlotInfo> = object : Parcelable.Creator<SlotInfo> {
                // Nullable values are preceded by a presence flag, mirroring writeToParcel
                override fun createFromParcel(parcel: Parcel): SlotInfo {
                    // Positional arguments must line up with the constructor order and with
                    // writeToParcel. The non-null booleans isRecurringSlot and isFlexSlot are a
                    // bare 1/0 int with no flag, and createStringArrayList returns null when
                    // writeStringList was given null.
                    return SlotInfo(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                            parcel.readString(), parcel.readInt() != 0, parcel.readString(), parcel.readString(),
                            if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(),
                            parcel.readString(), parcel.readString(),
                            parcel.readString(), parcel.createStringArrayList(), parcel.readString(),
                            parcel.readString(), parcel.readInt() != 0,
                            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                            if (parcel.readInt() == 0) null else parcel.readDouble(),
                            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                            parcel.readString())
                }

                // Array factory used by Parcel for SlotInfo arrays.
                override fun newArray(size: Int): Array<SlotInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        // Every write below pairs with one positional read in createFromParcel; adding a field
        // means adding it at the same position in both.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cartSlotId)
            parcel.writeString(fulfillmentType)
            parcel.writeString(postCode)
            parcel.writeString(storeId)
            parcel.writeString(outbaseStore)
            // Non-null Boolean stored as 1 or 0, decoded with readInt() != 0.
            parcel.writeInt(if (isRecurringSlot) 1 else 0)
            parcel.writeString(startDateTime)
            parcel.writeString(endDateTime)
            // Int? becomes flag then value: a limit of 5 writes 1,5; null writes 0 and the reader
            // skips the value read.
            expressItemLimit?.also {
                parcel.writeInt(1)
                parcel.writeInt(expressItemLimit)
            } ?: kotlin.run { parcel.writeInt(0) }
            parcel.writeString(reservationId)
            parcel.writeString(casprSlotId)
            parcel.writeString(bookedUntilTime)
            parcel.writeString(slotCutoffTime)
            // A null list is written as a marker that createStringArrayList turns back into null.
            parcel.writeStringList(slotRestrictions)
            parcel.writeString(slotGroup)
            parcel.writeString(slotType)
            parcel.writeInt(if (isFlexSlot) 1 else 0)
            slotExpired?.also {
                parcel.writeInt(1)
                parcel.writeInt(if (slotExpired) 1 else 0)
            } ?: kotlin.run { parcel.writeInt(0) }
            isPrimary?.also {
                parcel.writeInt(1)
                parcel.writeInt(if (isPrimary) 1 else 0)
            } ?: kotlin.run { parcel.writeInt(0) }
            // The Double follows its flag, so the reader must use readDouble here rather than
            // readInt, or later fields are misaligned.
            slotPrice?.also {
                parcel.writeInt(1)
                parcel.writeDouble(slotPrice)
            } ?: kotlin.run { parcel.writeInt(0) }
            isUnattendedSlot?.also {
                parcel.writeInt(1)
                parcel.writeInt(if (isUnattendedSlot) 1 else 0)
            } ?: kotlin.run { parcel.writeInt(0) }
            is3rdPartyProvider?.also {
                parcel.writeInt(1)
                parcel.writeInt(if (is3rdPartyProvider) 1 else 0)
            } ?: kotlin.run { parcel.writeInt(0) }
            // Final field; createFromParcel's last readString consumes it.
            parcel.writeString(deliveryProvider)
        }
    }

}
