/*
 * Maps one message record from JSON and lets it travel between Android components as a Parcelable.
 * JSON keys are snake_case, and unknown keys or a "stability" key are skipped. writeToParcel
 * writes the seven strings first. Then it writes a presence flag and the body for the nested info
 * object, and finally a flag, count and items for the action list. createFromParcel reads the same
 * slots back in the same order, so both sides must change together.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
data class OSMMessage(

    @JsonProperty("message_id")
    var messageId: String? = null,
    @JsonProperty("campaign_id")
    var campaignId: String? = null,
    @JsonProperty("updated_at")
    var updatedAt: String? = null,
    @JsonProperty("content")
    var content: String? = null,
    @JsonProperty("heading")
    var heading: String? = null,
    @JsonProperty("priority")
    var priority: String? = null,
    @JsonProperty("state")
    var state: String? = null,
    @JsonProperty("additional_infos")
    var additionalInfo: AdditionalInfo? = null,
    @JsonProperty("cta")
    var cta: List<CTA>? = null
):Parcelable{
    /**
     * Reads fields in exactly the order writeToParcel wrote them; any nonzero flag counts as
     * present.
     */
    companion object CREATOR : Parcelable.Creator<OSMMessage> {
        override fun createFromParcel(parcel: Parcel): OSMMessage {
            return OSMMessage(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) AdditionalInfo.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                    // The count follows the flag only when the list exists, so a null list costs
                    // one int and an empty list reads back as an empty ArrayList rather than null.
                    val size = parcel.readInt()
                    ArrayList<CTA>(size).apply {
                        repeat(size) { add(CTA.CREATOR.createFromParcel(parcel)) }
                    }
                } else null
            )
        }

        override fun newArray(size: Int): Array<OSMMessage?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        parcel.writeString(campaignId)
        parcel.writeString(updatedAt)
        parcel.writeString(content)
        parcel.writeString(heading)
        parcel.writeString(priority)
        parcel.writeString(state)
        val info = additionalInfo
        if (info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            info.writeToParcel(parcel, flags)
        }
        val list = cta
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: two actions write 1, 2, then both records; the reader loops twice.
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, flags) }
        }
    }
}
