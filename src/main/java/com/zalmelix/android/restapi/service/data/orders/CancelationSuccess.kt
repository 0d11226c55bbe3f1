/*
 * Holds one order record as Jackson builds it from JSON, and lets Android carry it between
 * components as a Parcelable. Each constructor parameter is bound to the JSON key of the same
 * name. writeToParcel flattens every field in one fixed sequence, and CREATOR.createFromParcel
 * reads them back in that exact sequence to rebuild the object. Strings go through
 * writeString/readString directly. Every other nullable field is preceded by an int presence flag,
 * and nested types write and read their own fields inline through their own writeToParcel and
 * CREATOR. Adding, removing or reordering a field means changing the constructor, the writer and
 * the reader together.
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
 * Keys in the JSON that have no matching parameter are skipped instead of failing the parse. The
 * "stability" key is named here, so it is ignored even if it is present. Five properties are
 * declared var (orderNo, accessPointInfo, statusText, isLegacyCheckin, isCheckinEligible), so they
 * can be changed after construction. The rest are fixed once the object is built.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CancelationSuccess(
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
    @JsonProperty("isAmendable") val isAmendable: Boolean?
):Parcelable {
    // Because the companion object is named CREATOR, it serves as the class's Parcelable.Creator.
    // Android uses it to rebuild instances from a Parcel, and it also creates arrays of them.
    companion object CREATOR : Parcelable.Creator<CancelationSuccess> {
        /**
         * Every read mirrors a write in writeToParcel, in the same place. A nullable object or
         * number starts with an int flag: 0 means null and nothing more is read for that field,
         * and any other value means the payload follows. Strings have no flag because readString
         * returns null for a null that writeString stored. If one read is missing or out of place,
         * every later field is read from the wrong offset.
         */
        override fun createFromParcel(parcel: Parcel): CancelationSuccess {
            // The arguments are positional, so their order must match the constructor parameter
            // order as well as the write order. For example, orderType is the third argument and
            // the third field written.
            return CancelationSuccess(
                if (parcel.readInt() == 0) null else BuyerInfo.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<ShipToAddres?>().apply {
                    // After the list flag comes the element count, which writeToParcel wrote as
                    // the list size. Each element then has its own 0/1 flag. For example, a
                    // shipToAddress of [A, null] is stored as 1, 2, 1, A's fields, 0, and it reads
                    // back as a two-element list whose second entry is null. An empty list is
                    // stored as 1, 0 and comes back empty, not null.
                    repeat(parcel.readInt()) {
                        add(if (parcel.readInt() == 0) null else ShipToAddres.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else ArrayList<AccessPointInfo?>().apply {
                    // accessPointInfo follows the same pattern: a list flag, a count, then a flag
                    // and payload per element.
                    repeat(parcel.readInt()) {
                        add(if (parcel.readInt() == 0) null else  AccessPointInfo.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else ArrayList<DeliveryReservationDetail?>().apply {
                    repeat(parcel.readInt()) {
                        // deliveryReservationDetails comes next. It is read with the same flag,
                        // count and per-element flag pattern.
                        add(if (parcel.readInt() == 0) null else  DeliveryReservationDetail.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<OrderLine?>().apply {
                    repeat(parcel.readInt()) {
                        // orderLines comes after the orderDate string. Right after this list,
                        // showGiftCardDetail is read as two ints: a presence flag, then the value,
                        // where any nonzero value means true.
                        add(if (parcel.readInt() == 0) null else OrderLine.CREATOR.createFromParcel(parcel))
                    }
                }, if (parcel.readInt() == 0) null else parcel.readInt() != 0,  // showGiftCardDetail
                if (parcel.readInt() == 0) null else ArrayList<PaymentMethod?>().apply {
                    repeat(parcel.readInt()) {
                        // paymentMethods uses the same list layout, with elements rebuilt through
                        // PaymentMethod.CREATOR.
                        add(if (parcel.readInt() == 0) null else PaymentMethod.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else ArrayList<ChargeX?>().apply {
                    repeat(parcel.readInt()) {
                        // charges elements are rebuilt through ChargeX.CREATOR, each behind its
                        // own null flag.
                        add(if (parcel.readInt() == 0) null else ChargeX.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else OrderTotals.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ArrayList<Instruction?>().apply {
                    repeat(parcel.readInt()) {
                        // instructions is the last list before the three single nested objects.
                        // Those objects each use one flag followed by the nested object's own
                        // fields.
                        add(if (parcel.readInt() == 0) null else Instruction.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else OrderCustomAttributes.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else DeliveryTracking.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else OrderSummary.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else OrderPayment3DSInfo.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),  // minOrderAmount
                if (parcel.readInt() == 0) null else parcel.readInt(),     // carrierBagOption
                parcel.readString(), // statusText
                if (parcel.readInt() == 0) null else parcel.readInt() != 0, // isLegacyCheckin
                if (parcel.readInt() == 0) null else parcel.readInt() != 0, // isCheckinEligible
                if (parcel.readInt() == 0) null else ArrayList<OrderRecipeInfo?>().apply {
                    repeat(parcel.readInt()) {
                        // orderRecipeInfo sits between the two check-in booleans and
                        // returnDetails. The final read is isAmendable, which must stay last
                        // because the writer puts it last.
                        add(if (parcel.readInt() == 0) null else OrderRecipeInfo.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else ReturnDetails.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0 // isAmendable
            )
        }

        /**
         * Returns an array of the requested size with every slot null. The platform fills it when
         * it unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<CancelationSuccess?> {
            return arrayOfNulls(size)
        }
    }

    // Zero tells the platform that the flattened data carries no special objects such as file
    // descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write sequence here defines the wire layout that createFromParcel depends on. The flags
    // value is handed on unchanged to each nested writeToParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (buyerInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // buyerInfo is a val, so after the null check it is smart-cast to non-null. Its fields
            // are written inline, directly after the 1 flag.
            buyerInfo.writeToParcel(parcel, flags)
        }
        // writeString stores null itself, so plain String fields need no presence flag.
        parcel.writeString(orderNo)
        parcel.writeString(orderType)
        parcel.writeString(lastModified)
        parcel.writeString(affiliateId)
        parcel.writeString(orderSource)
        parcel.writeString(paymentStatus)
        parcel.writeString(tenantId)
        parcel.writeString(verticalId)
        if (shipToAddress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size has to come before the elements, because the reader uses it as the repeat
            // count.
            parcel.writeInt(shipToAddress.size)
            shipToAddress.forEach { address ->
                if (address == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    address.writeToParcel(parcel, flags)
                }
            }
        }
        // The mutable property is copied into a local first. Kotlin cannot smart-cast a var
        // property after a null check, since it could change in between, but a local val can be
        // smart-cast.
        val accessPointInfo = this.accessPointInfo
        if (accessPointInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(accessPointInfo.size)
            accessPointInfo.forEach { deliveryUn ->
                if (deliveryUn == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    deliveryUn.writeToParcel(parcel, flags)
                }
            }
        }
        if (deliveryReservationDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(deliveryReservationDetails.size)
            // The size is written first, then each element gets its own null flag.
            deliveryReservationDetails.forEach { deliveryUn ->
                if (deliveryUn == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    deliveryUn.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(orderDate)
        if (orderLines == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderLines.size)
            orderLines.forEach { order ->
                if (order == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    order.writeToParcel(parcel, flags)
                }
            }
        }
        // A nullable Boolean takes two ints. null is written as 0. false is written as 1, 0, and
        // true as 1, 1.
        if (showGiftCardDetail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showGiftCardDetail) 1 else 0)
        }
        if (paymentMethods == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The paymentMethods elements are written in list order, and the reader appends them
            // in the same order.
            parcel.writeInt(paymentMethods.size)
            paymentMethods.forEach { order ->
                if (order == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    order.writeToParcel(parcel, flags)
                }
            }
        }
        if (charges == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(charges.size)
            charges.forEach { order ->
                if (order == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    order.writeToParcel(parcel, flags)
                }
            }
        }
        // orderTotals is a single object, so it has one flag and no count.
        if (orderTotals == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderTotals.writeToParcel(parcel, flags)
        }

        if (instructions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(instructions.size)
            instructions.forEach { order ->
                if (order == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    order.writeToParcel(parcel, flags)
                }
            }
        }
        // orderCustomAttributes and deliveryTracking each write one flag and then, only if
        // present, their own fields.
        if (orderCustomAttributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderCustomAttributes.writeToParcel(parcel, flags)
        }
        if (deliveryTracking == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryTracking.writeToParcel(parcel, flags)
        }

        if (orderSummary == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderSummary.writeToParcel(parcel, flags)
        }
        parcel.writeString(status)
        // The 3DS payment info comes after the status string and uses the same single-object flag.
        if (orderPayment3DSInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderPayment3DSInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(specialItemList)
        parcel.writeString(extraHelpRequired)
        // minOrderAmount is written as a flag followed by a double. The reader must use readDouble
        // here, not readInt, or the following fields would be misread.
        if (minOrderAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(minOrderAmount)
        }

        // carrierBagOption is a nullable Int, so it is a flag followed by the value. For example,
        // null is written as 0 and 3 as 1, 3.
        if (carrierBagOption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(carrierBagOption)
        }
        parcel.writeString(statusText)
        // A local copy is needed for the smart cast because isLegacyCheckin is a var. It is
        // encoded the same way as showGiftCardDetail.
        val isLegacyCheckin = this.isLegacyCheckin
        if (isLegacyCheckin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLegacyCheckin) 1 else 0)
        }
        // isCheckinEligible is also a var, so it is copied to a local before the same two-int
        // Boolean encoding.
        val isCheckinEligible = this.isCheckinEligible
        if (isCheckinEligible == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCheckinEligible) 1 else 0)
        }
        if (orderRecipeInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderRecipeInfo.size)
            // orderRecipeInfo is written in the same list layout that the reader's repeat loop
            // expects.
            orderRecipeInfo.forEach { integrat ->
                if (integrat == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    integrat.writeToParcel(parcel, flags)
                }
            }
        }
        // returnDetails is a single object: one flag, then its fields when present.
        if (returnDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            returnDetails.writeToParcel(parcel, flags)
        }
        // isAmendable is the last field written, and it is also the last value createFromParcel
        // reads. Any new field should be appended after it on both sides.
        if (isAmendable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAmendable) 1 else 0)
        }
    }
}
