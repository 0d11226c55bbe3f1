/*
 * Holds a JSON response's hook logic data and errors, routing any other top-level keys into a map;
 * parcelling writes only a version int, which the creator reads back before returning an empty
 * instance.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class RmpHookLogicResponse() : Parcelable {
    @JsonProperty("data")
    var data: HookLogicData? = null

    @JsonProperty("errors")
    var errors: List<Error>? = null

    /**
     * Unknown keys land here through the any-setter, and on serialization they are written back
     * out as top-level keys rather than as a nested field.
     */
    @JsonIgnore
    @get:JsonAnyGetter
    val additionalProperties: HashMap<String, Any> = HashMap<String, Any>()

    @JsonAnySetter
    fun setAdditionalProperty(name: String, value: Any) {
        this.additionalProperties.put(name, value)
    }

    // Only a format version is parcelled; the fields themselves are not.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val version: Int = 1
        parcel.writeInt(version)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RmpHookLogicResponse> {
        override fun createFromParcel(parcel: Parcel): RmpHookLogicResponse {
            // Reading the version keeps the parcel position in step with writeToParcel; its value
            // is not checked.
            parcel.readInt()
            return RmpHookLogicResponse()
        }

        override fun newArray(size: Int): Array<RmpHookLogicResponse?> {
            return arrayOfNulls(size)
        }
    }
}
