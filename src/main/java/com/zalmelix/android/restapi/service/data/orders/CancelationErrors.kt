/*
 * Holds an order record that Jackson builds from JSON, and lets that record pass between Android
 * components as a Parcelable. Jackson fills the constructor properties by their JSON keys.
 * writeToParcel flattens every property into a Parcel, and the private Parcel constructor rebuilds
 * an equal object by reading the same values back in the same order. Both methods use one
 * encoding: a nullable object, list or primitive is preceded by an int flag, 0 for null and 1 for
 * present, while strings rely on Parcel's own null handling. Any change to the property list must
 * be made at the same position in both methods.
 */
package com.zalmelix.android.restapi.service.data.orders

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AccessPointInfo
import com.zalmelix.android.restapi.service.data.BuyerInfo
import com.zalmelix.android.restapi.service.data.ChargeX
import com.zalmelix.android.restapi.service.data.DeliveryReservationDetail
import com.zalmelix.android.restapi.service.data.DeliveryTracking
import com.zalmelix.android.restapi.service.data.Instruction
import com.zalmelix.android.restapi.service.data.OrderCustomAttributes
import com.zalmelix.android.restapi.service.data.OrderLine
import com.zalmelix.android.restapi.service.data.OrderPayment3DSInfo
import com.zalmelix.android.restapi.service.data.OrderRecipeInfo
import com.zalmelix.android.restapi.service.data.OrderSummary
import com.zalmelix.android.restapi.service.data.OrderTotals
import com.zalmelix.android.restapi.service.data.PaymentMethod
import com.zalmelix.android.restapi.service.data.ReturnDetails
import com.zalmelix.android.restapi.service.data.ShipToAddres
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A JSON "stability" key is always dropped, and any key with no matching property is skipped
 * instead of making deserialization fail.
 */
@JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
data class CancelationErrors(
    @JsonProperty("buyerInfo")
    val buyerInfo: BuyerInfo?,
    @JsonProperty("orderNo") var orderNo: String?,
    @JsonProperty("orderType")
    val orderType: String?,
    @JsonProperty("lastModified")
    val lastModified: String?,
    @JsonProperty("affiliateId")
    val affiliateId: String?,
    @JsonProperty("orderSource")
    val orderSource: String?,
    @JsonProperty("paymentStatus")
    val paymentStatus: String?,
    @JsonProperty("tenantId")
    val tenantId: String?,
    @JsonProperty("verticalId")
    val verticalId: String?,
    @JsonProperty("shipToAddress")
    val shipToAddress: List<ShipToAddres?>?,
    @JsonProperty("accessPointInfo") var accessPointInfo: List<AccessPointInfo?>?,
    @JsonProperty("deliveryReservationDetails")
    val deliveryReservationDetails: List<DeliveryReservationDetail?>?,
    @JsonProperty("orderDate")
    val orderDate: String?,
    @JsonProperty("orderLines")
    val orderLines: List<OrderLine?>?,
    @JsonProperty("showGiftCardDetail")
    val showGiftCardDetail: Boolean? = false,
    @JsonProperty("paymentMethods")
    val paymentMethods: List<PaymentMethod?>?,
    @JsonProperty("charges")
    val charges: List<ChargeX?>?,
    @JsonProperty("orderTotals")
    val orderTotals: OrderTotals?,
    @JsonProperty("instructions")
    val instructions: List<Instruction?>?,
    @JsonProperty("orderCustomAttributes")
    val orderCustomAttributes: OrderCustomAttributes?,
    @JsonProperty("deliveryTracking")
    val deliveryTracking: DeliveryTracking?,
    @JsonProperty("orderSummary")
    val orderSummary: OrderSummary?,
    @JsonProperty("status")
    val status: String?,
    @JsonProperty("orderPayment3DSInfo")
    val orderPayment3DSInfo: OrderPayment3DSInfo?,
    @JsonProperty("specialItemList")
    val specialItemList: String?,
    @JsonProperty("extraHelpRequired")
    val extraHelpRequired: String?,
    @JsonProperty("minOrderAmount")
    val minOrderAmount: Double?,
    @JsonProperty("carrierBagOption")
    val carrierBagOption: Int?,
    @JsonProperty("statusText") var statusText: String?,
    @JsonProperty("isLegacyCheckin") var isLegacyCheckin: Boolean?,
    @JsonProperty("isCheckinEligible") var isCheckinEligible: Boolean?,
    @JsonProperty("orderRecipeInfo")
    val orderRecipeInfo: List<OrderRecipeInfo?>?,
    @JsonProperty("returnDetails")
    val returnDetails: ReturnDetails?,
    @JsonProperty("isAmendable")
    val isAmendable: Boolean?
) : Parcelable {
    // Kotlin evaluates these arguments left to right, so each read takes the next value that
    // writeToParcel wrote. Moving an argument here without the same move there shifts every later
    // read and corrupts the object or throws. Each list is rebuilt as an ArrayList from a flag,
    // the size, then a flag and the element for each entry. For example, [a, null] arrives as 1,
    // 2, 1, a's fields, 0 and is read back as [a, null]. A null list is a single 0, while an empty
    // list is 1, 0 and stays empty rather than null.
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
        parcel.readInt().let { if (it == 0) null else ArrayList<ShipToAddres?>().apply { repeat(parcel.readInt()) { add(parcel.readInt().let { if (it == 0) null else ShipToAddres.CREATOR.createFromParcel(parcel) }) } } },
        parcel.readInt().let { if (it == 0) null else ArrayList<AccessPointInfo?>().apply { repeat(parcel.readInt()) { add(parcel.readInt().let { if (it == 0) null else AccessPointInfo.CREATOR.createFromParcel(parcel) }) } } },
        parcel.readInt().let { if (it == 0) null else ArrayList<DeliveryReservationDetail?>().apply { repeat(parcel.readInt()) { add(parcel.readInt().let { if (it == 0) null else DeliveryReservationDetail.CREATOR.createFromParcel(parcel) }) } } },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else ArrayList<OrderLine?>().apply { repeat(parcel.readInt()) { add(parcel.readInt().let { if (it == 0) null else OrderLine.CREATOR.createFromParcel(parcel) }) } } },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it == 0) null else ArrayList<PaymentMethod?>().apply { repeat(parcel.readInt()) { add(parcel.readInt().let { if (it == 0) null else PaymentMethod.CREATOR.createFromParcel(parcel) }) } } },
        parcel.readInt().let { if (it == 0) null else ArrayList<ChargeX?>().apply { repeat(parcel.readInt()) { add(parcel.readInt().let { if (it == 0) null else ChargeX.CREATOR.createFromParcel(parcel) }) } } },
        parcel.readInt().let { if (it == 0) null else OrderTotals.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else ArrayList<Instruction?>().apply { repeat(parcel.readInt()) { add(parcel.readInt().let { if (it == 0) null else Instruction.CREATOR.createFromParcel(parcel) }) } } },
        parcel.readInt().let { if (it == 0) null else OrderCustomAttributes.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else DeliveryTracking.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else OrderSummary.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else OrderPayment3DSInfo.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it == 0) null else ArrayList<OrderRecipeInfo?>().apply { repeat(parcel.readInt()) { add(parcel.readInt().let { if (it == 0) null else OrderRecipeInfo.CREATOR.createFromParcel(parcel) }) } } },
        parcel.readInt().let { if (it == 0) null else ReturnDetails.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }) {
    }

    // Writes the properties in declaration order, matching the constructor's reads one for one.
    // Nested types write themselves in place through their own writeToParcel with the same flags,
    // so each of their CREATORs must read exactly what it wrote.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag 1 comes before the nested object so the reader knows whether to call
        // BuyerInfo.CREATOR. buyerInfo is a val, so the null check smart-casts it.
        if (buyerInfo == null) parcel.writeInt(0) else { parcel.writeInt(1); buyerInfo.writeToParcel(parcel, flags) }
        // writeString accepts null and readString gives it back, so string properties need no
        // flag.
        parcel.writeString(orderNo)
        parcel.writeString(orderType)
        parcel.writeString(lastModified)
        parcel.writeString(affiliateId)
        parcel.writeString(orderSource)
        parcel.writeString(paymentStatus)
        parcel.writeString(tenantId)
        parcel.writeString(verticalId)
        // The size is written after the presence flag and before the elements. Each element
        // carries its own flag because the list type allows null entries.
        if (shipToAddress == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(shipToAddress.size); shipToAddress.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
        // accessPointInfo is a var, so Kotlin will not smart-cast it after the null check and !!
        // is needed to reach its size and items.
        if (accessPointInfo == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(accessPointInfo!!.size); accessPointInfo!!.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
        if (deliveryReservationDetails == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(deliveryReservationDetails.size); deliveryReservationDetails.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
        parcel.writeString(orderDate)
        if (orderLines == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(orderLines.size); orderLines.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
        // A present boolean takes two ints. Null writes 0, true writes 1 then 1, and false writes
        // 1 then 0; the reader turns the second int back into a boolean with != 0.
        if (showGiftCardDetail == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(if (showGiftCardDetail) 1 else 0) }
        if (paymentMethods == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(paymentMethods.size); paymentMethods.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
        if (charges == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(charges.size); charges.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
        // A single nested object uses only the presence flag, with no size before it.
        if (orderTotals == null) parcel.writeInt(0) else { parcel.writeInt(1); orderTotals.writeToParcel(parcel, flags) }
        if (instructions == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(instructions.size); instructions.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
        if (orderCustomAttributes == null) parcel.writeInt(0) else { parcel.writeInt(1); orderCustomAttributes.writeToParcel(parcel, flags) }
        if (deliveryTracking == null) parcel.writeInt(0) else { parcel.writeInt(1); deliveryTracking.writeToParcel(parcel, flags) }
        if (orderSummary == null) parcel.writeInt(0) else { parcel.writeInt(1); orderSummary.writeToParcel(parcel, flags) }
        parcel.writeString(status)
        if (orderPayment3DSInfo == null) parcel.writeInt(0) else { parcel.writeInt(1); orderPayment3DSInfo.writeToParcel(parcel, flags) }
        parcel.writeString(specialItemList)
        parcel.writeString(extraHelpRequired)
        // The double follows its flag. For 12.5 the Parcel holds 1 then 12.5, while null holds
        // only 0.
        if (minOrderAmount == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(minOrderAmount) }
        // The int uses the same flag scheme, so a present carrierBagOption of 0 is written as 1, 0
        // and is not read back as null.
        if (carrierBagOption == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(carrierBagOption) }
        parcel.writeString(statusText)
        // Both check-in properties are vars and use !! for the same smart-cast reason as
        // accessPointInfo.
        if (isLegacyCheckin == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(if (isLegacyCheckin!!) 1 else 0) }
        if (isCheckinEligible == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(if (isCheckinEligible!!) 1 else 0) }
        if (orderRecipeInfo == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(orderRecipeInfo.size); orderRecipeInfo.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
        if (returnDetails == null) parcel.writeInt(0) else { parcel.writeInt(1); returnDetails.writeToParcel(parcel, flags) }
        // This is the last value written, and the constructor's final argument reads it. A
        // property added at the end must be written after this line and read after that final
        // argument to keep the positions aligned.
        if (isAmendable == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(if (isAmendable) 1 else 0) }
    }

    // Returns 0, declaring that the flattened form holds no special contents such as file
    // descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CancelationErrors> {
            override fun createFromParcel(parcel: Parcel): CancelationErrors {
                // Delegates to the private constructor, which outside code can reach only through
                // this method.
                return CancelationErrors(parcel)
            }

            override fun newArray(size: Int): Array<CancelationErrors?> {
                // Used when an array of these objects is unparceled. The slots start null and are
                // filled by createFromParcel.
                return arrayOfNulls(size)
            }
        }
    }
}
