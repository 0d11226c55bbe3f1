/*
 * Carries the snake_case request variables, which Jackson writes to JSON and which Android
 * components also pass to each other as a Parcelable. When writing, Jackson drops null properties.
 * When reading, it ignores unknown fields and any "stability" property. writeToParcel and
 * CREATOR.createFromParcel move the fields by position in constructor order, with a 0/1 presence
 * flag before the nested CriteoInput, so a change to one side must be mirrored in the other.
 */
package com.zalmelix.android.restapi.service.data.criteo

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffVariables(
    @JsonProperty("store_id")
    @get:JsonProperty("store_id")
    @set:JsonProperty("store_id")
    var storeId: String? = null,

    @JsonProperty("ccd_account")
    @get:JsonProperty("ccd_account")
    @set:JsonProperty("ccd_account")
    var ccdAccount: String? = null,

    @JsonProperty("page_id")
    @get:JsonProperty("page_id")
    @set:JsonProperty("page_id")
    var pageId: String? = null,

    @JsonProperty("page_type")
    @get:JsonProperty("page_type")
    @set:JsonProperty("page_type")
    var pageType: String? = null,

    @JsonProperty("retail_page")
    @get:JsonProperty("retail_page")
    @set:JsonProperty("retail_page")
    var retailPage: String? = null,

    @JsonProperty("shopper_id")
    @get:JsonProperty("shopper_id")
    @set:JsonProperty("shopper_id")
    var shopperId: String? = null,

    @JsonProperty("criteo_input")
    @get:JsonProperty("criteo_input")
    @set:JsonProperty("criteo_input")
    var criteoInput: CriteoInput? = null,

    @JsonProperty("keywords")
    @get:JsonProperty("keywords")
    @set:JsonProperty("keywords")
    var keywords: String? = null,

    @JsonProperty("customer_id")
    @get:JsonProperty("customer_id")
    @set:JsonProperty("customer_id")
    var customerId: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BffVariables> {
        /**
         * Reads nine values by position; keywords is the eighth, read only after the optional
         * CriteoInput has been consumed, so a mismatched flag would shift every later field.
         */
        override fun createFromParcel(parcel: Parcel) = BffVariables(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else CriteoInput.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<BffVariables?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(storeId)
        out.writeString(ccdAccount)
        out.writeString(pageId)
        out.writeString(pageType)
        out.writeString(retailPage)
        out.writeString(shopperId)
        // 0 marks a null CriteoInput and 1 marks one written inline right after it, matching the
        // readInt() check in createFromParcel.
        if (criteoInput == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            criteoInput?.writeToParcel(out, flags)
        }
        out.writeString(keywords)
        out.writeString(customerId)
    }
}
