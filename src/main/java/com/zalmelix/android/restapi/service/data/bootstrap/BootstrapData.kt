/*
 * Holds the "data" part of a bootstrap reply as Jackson reads it from JSON, and lets it be passed
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the three fields in the same order: bootstrap behind a presence flag, then siteConfig,
 * then the store group ids.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys, and any "stability" key, are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BootstrapData(@JsonProperty("bootstrap")
                         var bootstrap: Bootstrap? = null,
                         @JsonProperty("site_config")
                         var siteConfig: SiteConfig? = null,
                         @JsonProperty("default_store_groups")
                         var defaultStoreGroupIds: MutableList<String>? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // A leading 0/1 marks whether the bootstrap follows
        bootstrap.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Written inline without a class name, so the reader has to call Bootstrap.CREATOR
                // directly rather than readParcelable.
                it.writeToParcel(this, flags)
            }
        }
        // writeParcelable records a null itself, so no flag is needed for this field.
        writeParcelable(siteConfig, flags)
        writeStringList(defaultStoreGroupIds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BootstrapData> = object : Parcelable.Creator<BootstrapData> {
            override fun createFromParcel(parcel: Parcel): BootstrapData = BootstrapData(
                    parcel.readInt().let {
                        // Any nonzero flag counts as present.
                        if (it == 0) {
                            null
                        } else {
                            Bootstrap.CREATOR.createFromParcel(parcel)
                        }
                    },
                    parcel.readParcelable(BootstrapData::class.java.classLoader),
                    parcel.createStringArrayList()
            )

            override fun newArray(size: Int): Array<BootstrapData?> = arrayOfNulls(size)
        }
    }
}
