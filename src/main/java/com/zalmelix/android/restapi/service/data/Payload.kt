/*
 * Holds one order record that Jackson reads from JSON and that Android passes between components
 * as a Parcelable. Jackson fills the primary constructor through the @JsonProperty names. The
 * private Parcel constructor and writeToParcel are a matched pair that must read and write the
 * fields in exactly the same sequence, because a Parcel is a flat stream with no field names.
 * Nested order types are handled by their own CREATOR and writeToParcel, so each of those must
 * also stay symmetric, or every field after them goes out of step. The CREATOR companion is how
 * the framework rebuilds a Payload from a parcel.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization, and a "stability" key is
 * ignored explicitly. Any field added to this constructor must also be added at the matching
 * position in both the Parcel constructor and writeToParcel, or every later field will be read
 * from the wrong offset.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Payload(
    @JsonProperty("buyerInfo") val buyerInfo: BuyerInfo?,
    @JsonProperty("orderNo") var orderNo: String?,
    @JsonProperty("orderType") val orderType: String?,
    @JsonProperty("lastModified") val lastModified: String?,
    @JsonProperty("affiliateId") val affiliateId: String?,
    @JsonProperty("orderSource") val orderSource: String?,
    @JsonProperty("paymentStatus") val paymentStatus: String?,
    @JsonProperty("tenantId") val tenantId: String?,
    @JsonProperty("verticalId") val verticalId: String?,
    @JsonProperty("shipToAddress") val shipToAddress: List<ShipToAddres?>?,
    @JsonProperty("accessPointInfo") var accessPointInfo: List<AccessPointInfo?>?,
    @JsonProperty("deliveryReservationDetails") val deliveryReservationDetails: List<DeliveryReservationDetail?>?,
    @JsonProperty("orderDate") val orderDate: String?,
    @JsonProperty("orderLines") val orderLines: List<OrderLine?>?,
    @JsonProperty("showGiftCardDetail") val showGiftCardDetail: Boolean? = false,
    @JsonProperty("paymentMethods") val paymentMethods: List<PaymentMethod?>?,
    @JsonProperty("charges") val charges: List<ChargeX?>?,
    @JsonProperty("orderTotals") val orderTotals: OrderTotals?,
    @JsonProperty("instructions") val instructions: List<Instruction?>?,
    @JsonProperty("orderCustomAttributes") val orderCustomAttributes: OrderCustomAttributes?,
    @JsonProperty("deliveryTracking") val deliveryTracking: DeliveryTracking?,
    @JsonProperty("orderSummary") val orderSummary: OrderSummary?,
    @JsonProperty("status") val status: String?,
    @JsonProperty("orderPayment3DSInfo") val orderPayment3DSInfo: OrderPayment3DSInfo?,
    @JsonProperty("specialItemList") val specialItemList: String?,
    @JsonProperty("extraHelpRequired") val extraHelpRequired: String?,
    @JsonProperty("minOrderAmount") val minOrderAmount: Double?,
    @JsonProperty("carrierBagOption") val carrierBagOption: Int?,
    @JsonProperty("statusText") var statusText: String?,
    @JsonProperty("isLegacyCheckin") var isLegacyCheckin: Boolean?,
    @JsonProperty("isCheckinEligible") var isCheckinEligible: Boolean?,
    @JsonProperty("orderRecipeInfo") val orderRecipeInfo: List<OrderRecipeInfo?>?,
    @JsonProperty("returnDetails") val returnDetails: ReturnDetails?,
    @JsonProperty("isAmendable") val isAmendable: Boolean = false,
    @JsonProperty("isExpressOrder") val isExpressOrder: Boolean?,
    @JsonProperty("isCancelable") val isCancellable: Boolean?,
    @JsonProperty("webOrderTotal") val webOrderTotal: Double?,
    @JsonProperty("orderInfo") val orderInfo: OrderInfo? = null
) : Parcelable {
    // Every nullable value in the parcel is preceded by a presence flag (0 = null).
    private constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else BuyerInfo.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else {
                // Lists are read as an outer flag, then the size, then a flag and the element for
                // each entry. MutableList runs the lambda once per index in ascending order, so
                // the reads consume the stream in the sequence writeToParcel produced. A size of 0
                // gives an empty list, which differs from the null produced when the outer flag is
                // 0.
                MutableList(parcel.readInt()){
                    if (parcel.readInt() == 0) null else ShipToAddres.CREATOR.createFromParcel(parcel)
                }
            }
        },
        parcel.readInt().let { if (it == 0) null else {
                // Uses the same flag, size and per-element flag layout as the address list. Its
                // position between the address list and the reservation list must match the order
                // in writeToParcel.
                MutableList(parcel.readInt()){
                    if(parcel.readInt() == 0) null else AccessPointInfo.CREATOR.createFromParcel(parcel)
                }
            }
        },
        parcel.readInt().let { if (it == 0) null else {
                MutableList(parcel.readInt()){
                    if(parcel.readInt() == 0) null else DeliveryReservationDetail.CREATOR.createFromParcel(parcel)
                }
            }
        },
        parcel.readString(),
        parcel.readInt() .let { if (it == 0) null else {
                // The orderDate string is read just before this list with no flag, as it is
                // written. The showGiftCardDetail Boolean follows as a flag plus a 1/0 int.
                // Because the parcel path always passes a value, the false default only applies to
                // other callers.
                MutableList(parcel.readInt()){
                    if(parcel.readInt() == 0) null else OrderLine.CREATOR.createFromParcel(parcel)
                }
            }
        },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0},
        parcel.readInt().let { if (it == 0) null else {
                MutableList(parcel.readInt()){
                    if(parcel.readInt() == 0) null else PaymentMethod.CREATOR.createFromParcel(parcel)
                }
            }
        },
        parcel.readInt() .let { if (it == 0) null else {
                // Reads the charges list. OrderTotals follows and is built through its own CREATOR
                // only when its flag is 1.
                MutableList(parcel.readInt()){
                    if(parcel.readInt() == 0) null else ChargeX.CREATOR.createFromParcel(parcel)
                } }
        },
        parcel.readInt().let { if (it == 0) null else OrderTotals.CREATOR.createFromParcel(parcel)},
        parcel.readInt().let { if (it == 0) null else {
                // After the instructions list come three flagged single objects, the status
                // string, flagged 3DS info, and two plain strings. Then minOrderAmount and
                // carrierBagOption are read as a flag plus a Double or an Int, followed by
                // statusText and the two flagged check-in Booleans.
                MutableList(parcel.readInt()){
                    if(parcel.readInt() == 0) null else Instruction.CREATOR.createFromParcel(parcel)
                }
            }
        },
        parcel.readInt().let { if (it == 0) null else OrderCustomAttributes.CREATOR.createFromParcel(parcel)},
        parcel.readInt().let { if (it == 0) null else DeliveryTracking.CREATOR.createFromParcel(parcel)},
        parcel.readInt().let { if (it == 0) null else OrderSummary.CREATOR.createFromParcel(parcel)},
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else OrderPayment3DSInfo.CREATOR.createFromParcel(parcel)},
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt()},
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0},
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0},
        parcel.readInt().let { if (it == 0) null else {
                // After the recipe list, isAmendable is read as a bare int with no presence flag
                // because that property is non-null. The writer must therefore also skip the flag
                // for it.
                MutableList(parcel.readInt()){
                    if(parcel.readInt() == 0) null else OrderRecipeInfo.CREATOR.createFromParcel(parcel)
                }
            }
        },
        parcel.readInt().let { if (it == 0) null else ReturnDetails.CREATOR.createFromParcel(parcel)},
        parcel.readInt() != 0,
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0},
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0},
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readInt().let { if (it == 0) null else OrderInfo.CREATOR.createFromParcel(parcel) }
    ) {
    }

    // Writes the fields in constructor order. Nullable objects, lists, numbers and Booleans get a
    // presence flag of 1 or 0 first. Strings go straight to writeString, which records null
    // itself, so the reader uses readString with no flag. Example: shipToAddress = [a, null]
    // writes 1, 2, 1, a's own fields, 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(buyerInfo == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields. Its CREATOR must read them back in the same
            // order, or the rest of this parcel is misaligned.
            buyerInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(orderNo)
        parcel.writeString(orderType)
        parcel.writeString(lastModified)
        parcel.writeString(affiliateId)
        parcel.writeString(orderSource)
        parcel.writeString(paymentStatus)
        parcel.writeString(tenantId)
        parcel.writeString(verticalId)
        // The outer flag separates a null list from an empty one. An empty list writes 1 and then
        // size 0, and nothing more.
        if(shipToAddress == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shipToAddress.size)
            shipToAddress.forEachIndexed { index, shipToAddres ->
                if(shipToAddres == null) {
                    // A null element still takes one int slot, so the reader's per-index loop
                    // stays aligned with the element count written just before.
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    shipToAddres.writeToParcel(parcel, flags)
                }
            }
    }
        if(accessPointInfo == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // accessPointInfo is a var property, so Kotlin cannot smart-cast it after the null
            // check, which is why !! is used. Inside the lambda, the parameter of the same name
            // shadows the property and refers to the current element.
            parcel.writeInt(accessPointInfo!!.size)
            accessPointInfo!!.forEachIndexed { index, accessPointInfo ->
                if(accessPointInfo == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    accessPointInfo.writeToParcel(parcel, flags)
                }
            }
        }
        if(deliveryReservationDetails == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(deliveryReservationDetails.size)
            deliveryReservationDetails.forEachIndexed { index, deliveryReservationDetail ->
                if(deliveryReservationDetail == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    deliveryReservationDetail.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(orderDate)
        if(orderLines == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderLines.size)
            orderLines.forEachIndexed { index, orderLine ->
                if(orderLine == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    orderLine.writeToParcel(parcel, flags)
                }
            }
        }
        // A nullable Boolean is encoded as a flag and then 1 or 0. Null, false and true therefore
        // become 0; 1,0; and 1,1.
        if(showGiftCardDetail == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showGiftCardDetail) 1 else 0)
        }
        if(paymentMethods == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paymentMethods.size)
            paymentMethods.forEachIndexed { index, paymentMethod ->
                if(paymentMethod == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    paymentMethod.writeToParcel(parcel, flags)
                }
            }
        }
        if(charges == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(charges.size)
            charges.forEachIndexed { index, chargeX ->
                if(chargeX == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    chargeX.writeToParcel(parcel, flags)
                }
            }
        }
        // Single nested objects write only the flag when null. When present, they write 1 followed
        // by their own fields, which the constructor reads through the matching CREATOR.
        if(orderTotals == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderTotals.writeToParcel(parcel, flags)
        }
        if(instructions == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(instructions.size)
            instructions.forEachIndexed { index, instruction ->
                if(instruction == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    instruction.writeToParcel(parcel, flags)
                }
            }
        }
        if(orderCustomAttributes == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderCustomAttributes.writeToParcel(parcel, flags)
        }
        if(deliveryTracking == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryTracking.writeToParcel(parcel, flags)
        }
        if(orderSummary == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderSummary.writeToParcel(parcel, flags)
        }
        // The status string sits between orderSummary and the 3DS info on both sides and is
        // written without a flag.
        parcel.writeString(status)
        if(orderPayment3DSInfo == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderPayment3DSInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(specialItemList)
        parcel.writeString(extraHelpRequired)
        // Double and Int values use the same flag scheme. The value itself is written only when
        // present, so a null costs one int.
        if(minOrderAmount == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(minOrderAmount)
        }
        if(carrierBagOption == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(carrierBagOption)
        }
        // statusText is a var, but as a String it is still written without a flag, which matches
        // the plain readString in the constructor.
        parcel.writeString(statusText)
        if(isLegacyCheckin == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // isLegacyCheckin, like isCheckinEligible below, is a var, so !! is needed after the
            // null check for the same smart-cast reason as accessPointInfo.
            parcel.writeInt(if (isLegacyCheckin!!) 1 else 0)
        }
        if(isCheckinEligible == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCheckinEligible!!) 1 else 0)
        }
        // The recipe list uses the same flag, size and per-element flag layout. The lambda
        // parameter shadows the property name.
        if(orderRecipeInfo == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderRecipeInfo.size)
            orderRecipeInfo.forEachIndexed { index, orderRecipeInfo ->
                if(orderRecipeInfo == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    orderRecipeInfo.writeToParcel(parcel, flags)
                }
            }
        }
        if(returnDetails == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            returnDetails.writeToParcel(parcel, flags)
        }
        // isAmendable is non-null, so only 1 or 0 is written, matching the bare readInt() != 0 in
        // the constructor. Adding a flag here would shift every later field.
        parcel.writeInt(if (isAmendable) 1 else 0)
        if(isExpressOrder == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isExpressOrder) 1 else 0)
        }
        if(isCancellable == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCancellable) 1 else 0)
        }
        // webOrderTotal is written with the same flag-then-Double layout as minOrderAmount. It is
        // the last numeric field before orderInfo.
        if(webOrderTotal == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(webOrderTotal)
        }
        // orderInfo is last in both directions. A new field appended after it must also be read
        // after orderInfo in the Parcel constructor.
        if(orderInfo == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderInfo.writeToParcel(parcel, flags)
        }
    }

    // Returns 0, the value that tells the framework no special contents such as file descriptors
    // are flagged for this object.
    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so that Kotlin exposes it as the static CREATOR field Android looks up when
    // unparcelling a Payload.
    companion object CREATOR : Parcelable.Creator<Payload> {
        /**
         * Delegates to the private Parcel constructor, which expects the parcel to be positioned
         * at the first field written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): Payload {
            return Payload(parcel)
        }

        /**
         * Supplies an array of nulls of the requested size, which the framework fills when
         * unparcelling Payload arrays.
         */
        override fun newArray(size: Int): Array<Payload?> {
            return arrayOfNulls(size)
        }

    }
}
