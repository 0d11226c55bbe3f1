/*
 * Holds the data payload of a reserve-slot response. Jackson fills it from the JSON keys named on
 * each field, and it is passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order: two strings, five
 * nullable objects each behind a 0/1 flag, a string, then three nullable collections each behind a
 * flag and a count. equals and hashCode are overridden so that the messages array counts by its
 * elements.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.PriceChange
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes
import com.zalmelix.android.restapi.service.data.recipes.UnavailableRecipes
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips a "stability" property and any JSON key not mapped below, rather than failing
 * deserialization.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class ReserveSlotResponseDataV3(
    @JsonProperty("current_time")
    var current_time: String? = null,

    @JsonProperty("supported_timezone")
    var supported_timezone: String? = null,

    @JsonProperty("accesspoint_info")
    var accesspoint_info: AccessPoint? = null,

    @JsonProperty("slot_info")
    var slot_info: SlotInfo? = null,

    @JsonProperty("order_info")
    var order_info: OrderInfo? = null,

    @JsonProperty("service_info")
    var service_info: ServiceInfo? = null,

    @JsonProperty("service_address")
    var service_address: ServiceAddress? = null,

    @JsonProperty("show_dp_alert")
    var show_dp_alert: String? = null,

    @JsonProperty("messages")
    var messages: Array<PriceChange>? = null,
    @JsonProperty("unavailable_recipes")
    var unavailable_recipes: List<UnavailableRecipes>? = null,
    @JsonProperty("impacted_recipes")
    var impacted_recipes: List<ImpactedRecipes>? = null

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReserveSlotResponseDataV3> {
            // Reads fields strictly in the order writeToParcel writes them. A flag of 0 means the
            // field was null and nothing more follows for it. Nested objects are rebuilt through
            // their own CREATOR, because they were written directly without a class name.
            override fun createFromParcel(parcel: Parcel): ReserveSlotResponseDataV3 {
                // For messages, the flag is followed by a count and then each element, read with
                // readParcelable using this class's loader to match writeParcelable. For example,
                // flag 1, count 2, then two PriceChange records. The recipe lists come back as new
                // mutable lists filled the same way.
                return ReserveSlotResponseDataV3(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else AccessPoint.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else SlotInfo.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else OrderInfo.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ServiceInfo.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ServiceAddress.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else arrayOfNulls<PriceChange>(parcel.readInt()).also { array ->
                        repeat(array.size) { i -> array[i] = parcel.readParcelable(ReserveSlotResponseDataV3::class.java.classLoader) }
                    } as Array<PriceChange>,
                    if (parcel.readInt() == 0) null else mutableListOf<UnavailableRecipes>().also { list ->
                        repeat(parcel.readInt()) { list.add(UnavailableRecipes.CREATOR.createFromParcel(parcel)) }
                    },
                    if (parcel.readInt() == 0) null else mutableListOf<ImpactedRecipes>().also { list ->
                        repeat(parcel.readInt()) { list.add(ImpactedRecipes.CREATOR.createFromParcel(parcel)) }
                    })
            }

            // The framework uses this to allocate arrays of this type, and every slot starts as
            // null.
            override fun newArray(size: Int): Array<ReserveSlotResponseDataV3?> = arrayOfNulls(size)
        }
    }

    // Compares messages by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReserveSlotResponseDataV3

        if (current_time != other.current_time) return false
        if (supported_timezone != other.supported_timezone) return false
        if (accesspoint_info != other.accesspoint_info) return false
        if (slot_info != other.slot_info) return false
        if (order_info != other.order_info) return false
        if (service_info != other.service_info) return false
        if (service_address != other.service_address) return false
        if (show_dp_alert != other.show_dp_alert) return false
        // If both arrays are null they count as equal. If exactly one is null the objects are
        // unequal. Otherwise the elements are compared pairwise in order.
        if (messages != null) {
            if (other.messages == null) return false
            if (!messages!!.contentEquals(other.messages!!)) return false
        } else if (other.messages != null) return false
        // Lists compare by their elements through their own equals, so they need no special
        // handling.
        if (unavailable_recipes != other.unavailable_recipes) return false
        if (impacted_recipes != other.impacted_recipes) return false

        return true
    }

    /**
     * Combines the fields in the same order as equals, using the usual 31 multiplier, and a null
     * field contributes 0.
     */
    override fun hashCode(): Int {
        var result = current_time?.hashCode() ?: 0
        result = 31 * result + (supported_timezone?.hashCode() ?: 0)
        result = 31 * result + (accesspoint_info?.hashCode() ?: 0)
        result = 31 * result + (slot_info?.hashCode() ?: 0)
        result = 31 * result + (order_info?.hashCode() ?: 0)
        result = 31 * result + (service_info?.hashCode() ?: 0)
        result = 31 * result + (service_address?.hashCode() ?: 0)
        result = 31 * result + (show_dp_alert?.hashCode() ?: 0)
        // contentHashCode matches the contentEquals check in equals, so equal objects also produce
        // equal hashes.
        result = 31 * result + (messages?.contentHashCode() ?: 0)
        result = 31 * result + (unavailable_recipes?.hashCode() ?: 0)
        result = 31 * result + (impacted_recipes?.hashCode() ?: 0)
        return result
    }

    /**
     * 0 declares that the written contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Each nested object is preceded by 1 when present or 0 when null, so createFromParcel knows
     * whether to read it. Strings need no flag because writeString records null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(current_time)
        parcel.writeString(supported_timezone)
        if (accesspoint_info == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            accesspoint_info?.writeToParcel(parcel,flags)
        }
        if (slot_info == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            slot_info?.writeToParcel(parcel,flags)
        }
        if (order_info == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            order_info?.writeToParcel(parcel,flags)
        }
        if (service_info == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            service_info?.writeToParcel(parcel,flags)
        }
        if (service_address == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            service_address?.writeToParcel(parcel,flags)
        }
        parcel.writeString(show_dp_alert)
        // Writes the flag, the element count, then each PriceChange via writeParcelable, which
        // also records the class name that readParcelable needs. For example, two messages produce
        // 1, 2, message, message.
        if (messages == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(messages?.size!!)
            messages?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        // Recipe entries use their own writeToParcel without a class name, matching the direct
        // CREATOR reads in createFromParcel.
        if (unavailable_recipes == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(unavailable_recipes?.size ?: 0)
            unavailable_recipes?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        // This block is written last, so any field appended later must be read at the same final
        // position in createFromParcel.
        if (impacted_recipes == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(impacted_recipes?.size ?: 0)
            impacted_recipes?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

    }
}
