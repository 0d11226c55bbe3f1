/*
 * Holds a response body with an optional data part and an optional list of errors, which Jackson
 * fills from JSON and which passes between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must stay mirror images. Each field is written as an int flag, 0 for
 * null and 1 for present, followed by its contents, and the reader consumes the same values in the
 * same order.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bookslotv3.Error
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionCreation(

    @JsonProperty("data")
    var data: SubscriptionCreationData? = null,

    @JsonProperty("errors")
    var errors: MutableList<Error>? = null

) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionCreation> =
            object : Parcelable.Creator<SubscriptionCreation> {
                override fun createFromParcel(parcel: Parcel): SubscriptionCreation {
                    // Reads the presence flag that writeToParcel writes first; a nonzero flag
                    // means the nested data parcel follows immediately.
                    val data = if (parcel.readInt() == 0) null else SubscriptionCreationData.CREATOR.createFromParcel(parcel)
                    val errors: MutableList<Error>?
                    if (parcel.readInt() == 0) {
                        errors = null
                    } else {
                        // The list is stored as its size followed by each element, so the count
                        // read here drives the loop; a stored size of 0 gives back an empty list,
                        // not null.
                        var lenerrors = parcel.readInt()
                        errors = ArrayList<Error>(lenerrors)
                        while (lenerrors-- > 0) {
                            errors.add(Error.CREATOR.createFromParcel(parcel))
                        }
                    }
                    return SubscriptionCreation(data, errors)
                }

                override fun newArray(size: Int): Array<SubscriptionCreation?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (this.data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.data?.writeToParcel(out, flags)
        }
        if (this.errors == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size has to come before the elements so the reader knows how many Error parcels
            // to consume.
            out.writeInt(this.errors!!.size)
            this.errors?.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }
}
