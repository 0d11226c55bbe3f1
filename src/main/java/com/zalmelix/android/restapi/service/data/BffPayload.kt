/*
 * Models an order payload that Jackson builds from JSON and that can be passed between Android
 * components as a Parcelable. Jackson maps JSON keys to constructor parameters through
 * @JsonProperty. writeToParcel flattens the fields in declaration order, and the private Parcel
 * constructor reads them back in exactly that order, so the two must always be changed together.
 * Nullable booleans, nested objects and lists are each preceded by an int presence flag, and lists
 * also carry their size.
 */
package com.zalmelix.android.restapi.service.data

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * With ignoreUnknown, JSON keys that have no matching property are skipped instead of failing
 * deserialization, and a "stability" key is always ignored.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BffPayload(
    @JsonProperty("status")
    val status: String?,

    @JsonProperty("statusText")
    val statusText: String?,

    @JsonProperty("isExpressOrder")
    val isExpressOrder: Boolean?,

    @JsonProperty("isAmendable")
    val isAmendable: Boolean?,

    @JsonProperty("isCancelable")
    val isCancellable: Boolean?,

    @JsonProperty("orderNo")
    val orderNo: String?,

    @JsonProperty("orderDate")
    val orderDate: String?,

    @JsonProperty("orderType")
    val orderType: String?,

    @JsonProperty("showGiftCardDetail")
    val showGiftCardDetail: Boolean?,

    @JsonProperty("affiliateId")
    val affiliateId: String?,

    @JsonProperty("buyerInfo")
    val buyerInfo: BffBuyerInfo?,

    @JsonProperty("paymentMethods")
    val paymentMethods: List<BffPaymentMethod>?,

    @JsonProperty("shipToAddress")
    val shipToAddress: List<BffPersonalInfo>?,

    @JsonProperty("orderLines")
    val orderLines: List<BffOrderLine>?,

    @JsonProperty("deliveryTracking")
    val deliveryTracking: BffDeliveryTracking?,

    @JsonProperty("accessPointInfo")
    val accessPointInfo: List<BffAccessPointInfo>?,

    @JsonProperty("deliveryReservationDetails")
    val deliveryReservationDetails: List<BffDeliveryReservationDetail>?,

    @JsonProperty("orderCustomAttributes")
    val orderCustomAttributes: BffOrderCustomAttributes?,

    @JsonProperty("orderRecipeInfo")
    val orderRecipeInfo: List<BffOrderRecipeInfo>?,

    @JsonProperty("returnDetails")
    val returnDetails: BffReturnDetails?,

    @JsonProperty("orderSummary")
    val orderSummary: BffOrderSummary?,

    @JsonProperty("orderInfo")
    val orderInfo: BffOrderInfo? = null,

    @JsonProperty("loyaltyInfo")
    val loyaltyInfo: List<LoyaltyInfo?>? = null,

    @JsonProperty("uiOrderStatus")
    var uiOrderStatus: String? = null,

    @JsonProperty("is_vat_enabled")
    var isVATEnabled: Boolean = false,

    @JsonProperty("is_vat_available")
    var isVatAvailable: Boolean = false,

    @JsonProperty("vat_Available_date")
    var vatAvailableDate: String? = null,

    @JsonProperty("cancelCategory")
    var cancelCategory: String? = null
) : Parcelable {
    // Because this property is declared in the class body rather than the constructor, it is left
    // out of the data class equals, hashCode, copy and toString. It is also never written to the
    // parcel, so an instance rebuilt from a Parcel always has it set to false.
    var containsRestOfOrdersSection = false

    // Reads fields in the order written by writeToParcel; nullable values are preceded by a presence flag
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcelableCreator<BffBuyerInfo>().createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { BffPaymentMethod.CREATOR.createFromParcel(parcel) } },
        parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { BffPersonalInfo.CREATOR.createFromParcel(parcel) } },
        parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { BffOrderLine.CREATOR.createFromParcel(parcel) } },
        parcel.readInt().let { if (it == 0) null else BffDeliveryTracking.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { BffAccessPointInfo.CREATOR.createFromParcel(parcel) } },
        parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { parcelableCreator<BffDeliveryReservationDetail>().createFromParcel(parcel) } },
        parcel.readInt().let { if (it == 0) null else BffOrderCustomAttributes.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { BffOrderRecipeInfo.CREATOR.createFromParcel(parcel) } },
        parcel.readInt().let { if (it == 0) null else BffReturnDetails.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else BffOrderSummary.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else BffOrderInfo.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let {
            // A leading 0 means the whole list was null when written, and nothing else follows for
            // this field.
            if (it == 0) null
            else {
                // This list is built by hand rather than with List(size) because its elements may
                // themselves be null.
                val list = mutableListOf<LoyaltyInfo?>()
                repeat(parcel.readInt()) {
                    // Each element has its own presence flag. For example, [a, null] is read as 1,
                    // 2, 1, a's fields, 0.
                    parcel.readInt().let { flag -> list.add(if (flag == 0) null else LoyaltyInfo.CREATOR.createFromParcel(parcel)) }
                }
                list
            }
        },
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()
    )

    // Writes every constructor field in declaration order, and the Parcel constructor must consume
    // the values in the same sequence. Adding, removing or reordering a field on one side only
    // shifts every later read and corrupts the rest of the object.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(statusText)
        // The elvis branch runs only when the value is null, because the let block ends in a call
        // that returns Unit, never null. So true writes 1, 1, false writes 1, 0, and null writes a
        // single 0.
        isExpressOrder?. let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isAmendable?. let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isCancellable?. let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(orderNo)
        parcel.writeString(orderDate)
        parcel.writeString(orderType)
        showGiftCardDetail?. let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(affiliateId)
        // The nested object writes its own fields after the flag. On reading,
        // parcelableCreator<BffBuyerInfo>() must consume exactly what this writeToParcel produced.
        buyerInfo?. let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // Lists are written as flag 1, then the size, then each element with no per-element flag,
        // so the elements cannot be null. For example, two methods give 1, 2, record, record,
        // while an empty list gives 1, 0 and stays distinct from null, which gives 0.
        paymentMethods?. let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { method -> method.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        shipToAddress?. let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { info -> info.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        orderLines?. let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { line -> line.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        deliveryTracking?. let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        accessPointInfo?. let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { info -> info.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        // These elements are read back through parcelableCreator rather than a CREATOR field, so
        // that type's creator must match this write format.
        deliveryReservationDetails?. let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { detail -> detail.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        orderCustomAttributes?. let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        orderRecipeInfo?. let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { info -> info.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        returnDetails?. let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        orderSummary?. let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        orderInfo?. let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // Unlike the other lists, each element here gets its own 0/1 flag because the element type
        // is nullable. This matches the loop in the Parcel constructor.
        loyaltyInfo?. let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { loyalty ->
                when (loyalty) {
                    null -> parcel.writeInt(0)
                    else -> {
                        parcel.writeInt(1)
                        loyalty.writeToParcel(parcel, flags)
                    }
                }
            }
        } ?: parcel.writeInt(0)
        // uiOrderStatus and the other var fields are written with whatever value they hold at this
        // moment, including any changes made after deserialization.
        parcel.writeString(uiOrderStatus)
        // Non-null booleans are written as 1 or 0 with no presence flag, and are read back with
        // readInt() != 0.
        parcel.writeInt(if (isVATEnabled) 1 else 0)
        parcel.writeInt(if (isVatAvailable) 1 else 0)
        parcel.writeString(vatAvailableDate)
        parcel.writeString(cancelCategory)
    }

    // Returns 0, so this object reports no special contents to the Parcel machinery.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BffPayload> = object : Parcelable.Creator<BffPayload> {
            // Delegates to the private constructor, so any change to the field layout belongs
            // there and in writeToParcel.
            override fun createFromParcel(parcel: Parcel): BffPayload {
                return BffPayload(parcel)
            }

            // Returns an array of nulls of the requested size, which the framework fills when it
            // unparcels typed arrays.
            override fun newArray(size: Int): Array<BffPayload?> {
                return arrayOfNulls(size)
            }
        }
    }
}
