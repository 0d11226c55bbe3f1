/*
 * SlotInfo holds one delivery slot as Jackson reads it from JSON, with every server field nullable
 * except is_express_slot. Its flag getters derive status from the reason codes and price_details,
 * caching the result in private fields that matching setters can also set. writeToParcel and
 * CREATOR.createFromParcel move the constructor fields through an Android Parcel in one fixed
 * order that both sides must share. The slotDay* fields and the private flags are outside the
 * constructor, so they are not parceled, not copied by copy() and not part of equals.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SlotInfo(
    @JsonProperty("slot_id") var slot_id: String? = null,
    @JsonProperty("start_time") var start_time: String? = null,
    @JsonProperty("end_time") var end_time: String? = null,
    @JsonProperty("base_slot_price") var base_slot_price: Float? = null,
    @JsonProperty("final_slot_price") var final_slot_price: Float? = null,
    @JsonProperty("total_discount") var total_discount: Float? = null,
    @JsonProperty("total_premium") var total_premium: Float? = null,
    @JsonProperty("price_details") var price_details: List<PriceDetail>? = null,
    @JsonProperty("customer_cutoff_time") var customer_cutoff_time: String? = null,
    @JsonProperty("status") var status: String? = null,
    @JsonProperty("window") var window: String? = null,
    @JsonProperty("max_capacity") var max_capacity: Int? = null,
    @JsonProperty("current_capacity") var current_capacity: Int? = null,
    @JsonProperty("reserved_capacity") var reserved_capacity: Int? = null,
    @JsonProperty("sla_in_mins") var sla_in_mins: Int? = null,
    @JsonProperty("is_ammendable") var is_ammendable: Boolean? = null,
    @JsonProperty("is_express_slot") @get:JsonProperty("is_express_slot") var is_express_slot: Boolean = false,
    @JsonProperty("priority") var priority: Int? = null,
    @JsonProperty("capacity_type") var capacity_type: String? = null,
    @JsonProperty("slot_type") var slot_type: String? = null,
    @JsonProperty("reason") var reason: List<String>? = null,
    @JsonProperty("slot_accesspoint_id") var slotAccesspointId: String? = null,
    @JsonProperty("slot_dispense_store_id") var slotDispenseStoreId: String? = null,
    @JsonProperty("slot_fulfill_store_id") var slotFulfillStoreId: String? = null,
    @JsonProperty("slot_remote_site_id") var slotRemoteSiteId: String? = null,
    @JsonProperty("is_primary") @get:JsonProperty("is_primary") var isPrimary: Boolean? = null
) : Parcelable {

    // These four slotDay ids are skipped by Jackson and by writeToParcel, so after a parcel round
    // trip they are null until set again.
    @JsonIgnore
    var slotDayAccesspointId: String? = null

    @JsonIgnore
    var slotDayDispenseStoreId: String? = null

    @JsonIgnore
    var slotDayFulfillStoreId: String? = null

    @JsonIgnore
    var slotDayRemoteSiteId: String? = null

    // The cached flag can only be forced true by the getter, never back to false; the setter is
    // the only way to clear it, and the next getter call sets it again if reason still has "FULL".
    private var isSlotUnavailableAndFull: Boolean = false
    fun setSlotUnavailableAndFull(isSlotUnavailableAndFull: Boolean) {
        this.isSlotUnavailableAndFull = isSlotUnavailableAndFull
    }
    fun isSlotUnavailableAndFull(): Boolean {
        // A null reason is treated as empty, so the getter then returns whatever the setter last
        // stored; for example ["RI","FULL"] gives true.
        for (str in reason ?: listOf()) {
            if (str == "FULL") {
                this.isSlotUnavailableAndFull = true
                break
            }
        }
        return this.isSlotUnavailableAndFull
    }

    private var isUDSlotQtyExceed: Boolean = false
    fun setUDSlotQtyExceed(isUDSlotQtyExceed: Boolean) {
        this.isUDSlotQtyExceed = isUDSlotQtyExceed
    }
    // Same caching rule as isSlotUnavailableAndFull, keyed on the code
    // "UNATTENDED_SLOT_QTY_LIMIT_EXCEEDED" instead of "FULL".
    fun isUDSlotQtyExceed(): Boolean {
        for (str in reason ?: listOf()) {
            if (str == "UNATTENDED_SLOT_QTY_LIMIT_EXCEEDED") {
                this.isUDSlotQtyExceed = true
                break
            }
        }
        return this.isUDSlotQtyExceed
    }

    private var isSlotFree: Boolean = false
    fun setSlotFree(isSlotFree: Boolean) {
        this.isSlotFree = isSlotFree
    }
    fun isSlotFree(): Boolean {
        // Widening to Double and using compareTo means only an exact 0.0 counts as free; null,
        // 0.01, or -0.0 (which compareTo ranks below 0.0) leave the stored flag unchanged.
        if (this.final_slot_price != null && this.final_slot_price!!.toDouble().compareTo(0.0) == 0) {
            this.isSlotFree = true
        }
        return this.isSlotFree
    }

    private var hasDeliveryPassDiscount: Boolean = false
    fun setHasDeliveryPassDiscount(hasDeliveryPassDiscount: Boolean) {
        this.hasDeliveryPassDiscount = hasDeliveryPassDiscount
    }
    fun getHasDeliveryPassDiscount(): Boolean {
        // The category and type must match on the same PriceDetail entry; the loop has no break,
        // so it scans every entry but only ever flips the flag to true.
        if (price_details != null) {
            for (priceDetail in price_details ?: listOf()) {
                if (SlotInfoPriceDetailCategory.DISCOUNT.type == priceDetail.category &&
                    SlotInfoPriceDetailType.DELIVERY_PASS.type == priceDetail.type) {
                    this.hasDeliveryPassDiscount = true
                }
            }
        }
        return this.hasDeliveryPassDiscount
    }

    private var isSameDayPremium: Boolean = false
    fun setSameDayPremium(sameDayPremium: Boolean) {
        this.isSameDayPremium = sameDayPremium
    }
    fun isSameDayPremium(): Boolean {
        // Same matching as getHasDeliveryPassDiscount, but for the PREMIUM category paired with
        // the SAME_DAY type.
        if (price_details != null) {
            for (priceDetail in price_details ?: listOf()) {
                if (SlotInfoPriceDetailCategory.PREMIUM.type == priceDetail.category &&
                    SlotInfoPriceDetailType.SAME_DAY.type == priceDetail.type) {
                    isSameDayPremium = true
                }
            }
        }
        return this.isSameDayPremium
    }

    private var isExpressAndSlotUnavailable: Boolean = false
    fun setExpressAndSlotUnavailable(expressAndSlotUnavailable: Boolean) {
        this.isExpressAndSlotUnavailable = expressAndSlotUnavailable
    }
    fun isExpressAndSlotUnavailable(): Boolean {
        // Reason code "EXPRESS_NO_ITEM" latches this flag true, with the same caching rule as the
        // other reason checks.
        for (str in reason ?: listOf()) {
            if (str == "EXPRESS_NO_ITEM") {
                this.isExpressAndSlotUnavailable = true
                break
            }
        }
        return this.isExpressAndSlotUnavailable
    }

    private var hasRestrictedItem: Boolean = false
    fun setHasRestrictedItem(hasRestrictedItem: Boolean) {
        this.hasRestrictedItem = hasRestrictedItem
    }
    fun getHasRestrictedItem(): Boolean {
        // Unlike the other getters, this one recomputes and overwrites the flag on every call, so
        // the setter's value never survives it. It is true only when reason is exactly one entry
        // "RI": ["RI"] gives true, while ["RI","FULL"], ["RI","RI"] and null all give false.
        if (reason?.filter { it == "RI" }?.isNotEmpty() ?: false &&
            (reason?.size ?: 0) == 1) {
            this.hasRestrictedItem = true
        } else {
            this.hasRestrictedItem = false
        }
        return this.hasRestrictedItem
    }

    // Zero means the parcel carries no file descriptors.
    override fun describeContents(): Int = 0

    // Every nullable number or Boolean is written as a presence int, 1 then the value or 0 alone,
    // so null stays distinct from 0 or false; for example base_slot_price 12.5 writes 1, 12.5 and
    // null writes just 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slot_id)
        parcel.writeString(start_time)
        parcel.writeString(end_time)

        // Write base_slot_price (Float)
        base_slot_price?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)

        // Write final_slot_price (Float)
        final_slot_price?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)

        // Write total_discount (Float)
        total_discount?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)

        // Write total_premium (Float)
        total_premium?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)

        // Write price_details (List<PriceDetail>)
        price_details?.let {
            // The list is written as presence, size, then each PriceDetail in its own format; an
            // empty list writes 1, 0 and reads back empty rather than null.
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { detail ->
                detail.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        parcel.writeString(customer_cutoff_time)
        parcel.writeString(status)
        parcel.writeString(window)

        // Write max_capacity (Int)
        max_capacity?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // Write current_capacity (Int)
        current_capacity?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // Write reserved_capacity (Int)
        reserved_capacity?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // Write sla_in_mins (Int)
        sla_in_mins?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // Write is_ammendable (Boolean)
        is_ammendable?.let {
            // Two ints per nullable Boolean give three round-trip states: 0 for null, 1,0 for
            // false and 1,1 for true.
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        // is_express_slot is non-null, so it takes a single int with no presence flag, and the
        // reader must not expect one.
        parcel.writeInt(if (is_express_slot) 1 else 0)

        // Write priority (Int)
        priority?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(capacity_type)
        parcel.writeString(slot_type)
        // writeStringList writes -1 for a null list, which createStringArrayList turns back into
        // null, so reason keeps its null.
        parcel.writeStringList(reason)
        parcel.writeString(slotAccesspointId)
        parcel.writeString(slotDispenseStoreId)
        parcel.writeString(slotFulfillStoreId)
        parcel.writeString(slotRemoteSiteId)

        // Write is_primary (Boolean)
        isPrimary?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    // Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
    // rebuild a SlotInfo from a Parcel.
    companion object CREATOR : Parcelable.Creator<SlotInfo> {
        override fun createFromParcel(parcel: Parcel): SlotInfo {
            // Kotlin evaluates named arguments in the order written here, which is what keeps
            // these sequential reads aligned with writeToParcel; reordering any argument shifts
            // every later read.
            return SlotInfo(
                slot_id = parcel.readString(),
                start_time = parcel.readString(),
                end_time = parcel.readString(),
                base_slot_price = if (parcel.readInt() != 0) parcel.readFloat() else null,
                final_slot_price = if (parcel.readInt() != 0) parcel.readFloat() else null,
                total_discount = if (parcel.readInt() != 0) parcel.readFloat() else null,
                total_premium = if (parcel.readInt() != 0) parcel.readFloat() else null,
                price_details = if (parcel.readInt() != 0) {
                    (parcel.readInt()).let { size ->
                        mutableListOf<PriceDetail>().apply {
                            // Reads exactly size entries, relying on PriceDetail.CREATOR to
                            // consume what PriceDetail.writeToParcel wrote.
                            repeat(size) { add(PriceDetail.CREATOR.createFromParcel(parcel)) }
                        }
                    }
                } else null,
                customer_cutoff_time = parcel.readString(),
                status = parcel.readString(),
                window = parcel.readString(),
                max_capacity = if (parcel.readInt() != 0) parcel.readInt() else null,
                current_capacity = if (parcel.readInt() != 0) parcel.readInt() else null,
                reserved_capacity = if (parcel.readInt() != 0) parcel.readInt() else null,
                sla_in_mins = if (parcel.readInt() != 0) parcel.readInt() else null,
                is_ammendable = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                is_express_slot = parcel.readInt() != 0,
                priority = if (parcel.readInt() != 0) parcel.readInt() else null,
                capacity_type = parcel.readString(),
                slot_type = parcel.readString(),
                reason = parcel.createStringArrayList(),
                slotAccesspointId = parcel.readString(),
                slotDispenseStoreId = parcel.readString(),
                slotFulfillStoreId = parcel.readString(),
                slotRemoteSiteId = parcel.readString(),
                isPrimary = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        /**
         * Needed by the Parcelable contract for typed arrays; slots start as null.
         */
        override fun newArray(size: Int): Array<SlotInfo?> = arrayOfNulls(size)
    }
}
