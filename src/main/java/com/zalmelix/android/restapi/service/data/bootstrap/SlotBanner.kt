/*
 * Holds the banner, blackout and slot-button display settings that Jackson reads from JSON,
 * skipping unknown keys and the "stability" key, and lets Android pass them between components as
 * a Parcelable. writeToParcel writes every field in constructor order, and
 * CREATOR.createFromParcel reads them back positionally in that same order, so the two must always
 * change together. Nullable Booleans and the nested displayDate carry a leading presence int so
 * that null survives the round trip.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SlotBanner(
    @JsonProperty("reserve_slot_bg")
    val reserveSlotBg: String? = null,
    @JsonProperty("blackout_message")
    val blackoutMessage: String? = null,
    @JsonProperty("blackout_start_date")
    val blackoutStartDate: String? = null,
    @JsonProperty("blackout_end_date")
    val blackoutEndDate: String? = null,
    @JsonProperty("blackout_text_href")
    val blackoutTextHref: String? = null,
    @JsonProperty("should_show_banner")
    val shouldShowBanner: Boolean? = null,
    @JsonProperty("banner_url")
    val bannerUrl: String? = null,
    @JsonProperty("message_short")
    val message_short: String? = null,
    @JsonProperty("banner_img_alt")
    val bannerImgAlt: String? = null,
    @JsonProperty("banner_bg")
    val bannerBg: String? = null,
    @JsonProperty("slot_button_left_img_url")
    val slotButtonLeftImgUrl: String? = null,
    @JsonProperty("slot_button_right_img_url")
    val slotButtonRightImgUrl: String? = null,
    @JsonProperty("slot_button_right_img_alt")
    val slotButtonRightImgAlt: String? = null,
    @JsonProperty("slot_button_left_img_alt")
    val slotButtonLeftImgAlt: String? = null,
    @JsonProperty("should_show_slot_button_images")
    val showSlotButtonImages: Boolean? = null,
    @JsonProperty("message")
    val message: String? = null,
    @JsonProperty("end_date")
    var endDate: String? = null,
    @JsonProperty("slot_date")
    var slotDate: String? = null,
    @JsonProperty("display_date")
    val displayDate: DisplayDate? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reserveSlotBg)
        parcel.writeString(blackoutMessage)
        parcel.writeString(blackoutStartDate)
        parcel.writeString(blackoutEndDate)
        parcel.writeString(blackoutTextHref)
        // A nullable Boolean takes one or two ints. Null writes only 0. Otherwise the code writes
        // 1 and then the value as 1 or 0, so false becomes 1,0 and true becomes 1,1.
        if (shouldShowBanner == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (shouldShowBanner) 1 else 0)
        }
        parcel.writeString(bannerUrl)
        parcel.writeString(message_short)
        parcel.writeString(bannerImgAlt)
        parcel.writeString(bannerBg)
        parcel.writeString(slotButtonLeftImgUrl)
        parcel.writeString(slotButtonRightImgUrl)
        parcel.writeString(slotButtonRightImgAlt)
        parcel.writeString(slotButtonLeftImgAlt)
        // This uses the same presence-then-value encoding as shouldShowBanner, and the reader
        // decodes it at the matching position.
        if (showSlotButtonImages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showSlotButtonImages) 1 else 0)
        }
        parcel.writeString(message)
        // endDate and slotDate are vars, so the values written are whatever they hold at the
        // moment of parcelling.
        parcel.writeString(endDate)
        parcel.writeString(slotDate)

        // A presence int guards the nested object, whose own writeToParcel appends its fields
        // inline. createFromParcel hands the parcel to DisplayDate.CREATOR at exactly this point.
        if (displayDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            displayDate.writeToParcel(parcel, flags)
        }
    }

    // Returning 0 declares that the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SlotBanner> {
            // Kotlin evaluates the arguments left to right, which matches the write order. Adding,
            // removing or reordering a field on only one side shifts every later read.
            override fun createFromParcel(parcel: Parcel): SlotBanner {
                return SlotBanner(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else DisplayDate.CREATOR.createFromParcel(parcel)
                )
            }

            // The Android framework uses this to build typed arrays when it unparcels lists of
            // this class.
            override fun newArray(size: Int): Array<SlotBanner?> {
                return arrayOfNulls(size)
            }
        }
    }
}
