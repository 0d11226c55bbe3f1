/*
 * Models the JSON body of a read-state request, nested as data, then osm, then a list of message
 * and campaign id pairs under a profile id, and lets Jackson map it while skipping unknown keys
 * and any "stability" property. Each level also implements Parcelable by hand so the request can
 * pass through an Android Parcel. A nullable nested object is written as an int flag (0 for null,
 * 1 for present) followed by its fields, and a list adds its size after the flag. Every
 * createFromParcel must read fields in exactly the order the matching writeToParcel wrote them.
 */
package com.zalmelix.android.app.messagecenter

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

/**
 * NON_NULL sits only on this outer class, so a null data is left out of the JSON this class
 * produces.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
@JsonInclude(JsonInclude.Include.NON_NULL)
data class OSMReadMessageRequest(
    @JsonProperty("data")
    var data: ReadStateData? = null
) : Parcelable {
    @JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
    data class ReadStateData(
        @JsonProperty("osm")
        var osm: ReadStateOsm? = null
    ) : Parcelable {
        /**
         * Reads the presence flag that writeToParcel wrote; on any non-zero value the osm fields
         * follow directly in the same Parcel.
         */
        constructor(p: Parcel) : this(p.run { if (readInt() == 0) null else ReadStateOsm.CREATOR.createFromParcel(this) })
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (osm == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                osm!!.writeToParcel(dest, flags)
            }
        }
        override fun describeContents() = 0
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ReadStateData> =
                object : Parcelable.Creator<ReadStateData> {
                    override fun createFromParcel(p: Parcel) = ReadStateData(p)
                    override fun newArray(size: Int) = arrayOfNulls<ReadStateData>(size)
                }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability"])
    data class ReadStateOsm(
        @get:JsonProperty("profile_id")
        var profileId: String? = null,

        @JsonProperty("messages")
        var messages: List<OSMRequestMessage>? = null
    ) : Parcelable {
        /**
         * Order matches writeToParcel: the profileId string first, then the list block.
         */
        constructor(p: Parcel) : this(
            p.readString(),
            // messages list: read flag then items
            p.run {
                // For example, two messages were written as 1, then 2, then four strings, while a
                // lone 0 means a null list.
                if (readInt() == 0) null
                else {
                    val count = readInt()
                    ArrayList<OSMRequestMessage>(count).apply {
                        repeat(count) {
                            add(OSMRequestMessage.CREATOR.createFromParcel(p))
                        }
                    }
                }
            }
        )
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(profileId)
            // An empty list writes 1 then 0 and reads back as an empty list, which stays distinct
            // from null.
            if (messages == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(messages!!.size)
                messages!!.forEach { it.writeToParcel(dest, flags) }
            }
        }
        override fun describeContents() = 0

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ReadStateOsm> =
                object : Parcelable.Creator<ReadStateOsm> {
                    override fun createFromParcel(p: Parcel) = ReadStateOsm(p)
                    override fun newArray(size: Int) = arrayOfNulls<ReadStateOsm>(size)
                }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability"])
    data class OSMRequestMessage(
        @get:JsonProperty("message_id")
        var messageId: String? = null,

        @get:JsonProperty("campaign_id")
        var campaignId: String? = null
    ) : Parcelable {
        /**
         * messageId is written and read before campaignId, and swapping the order on either side
         * would exchange the two ids.
         */
        constructor(p: Parcel) : this(p.readString(), p.readString())
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(messageId)
            dest.writeString(campaignId)
        }
        override fun describeContents() = 0
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<OSMRequestMessage> =
                object : Parcelable.Creator<OSMRequestMessage> {
                    override fun createFromParcel(p: Parcel) = OSMRequestMessage(p)
                    override fun newArray(size: Int) = arrayOfNulls<OSMRequestMessage>(size)
                }
        }
    }


    override fun describeContents() = 0

    /**
     * Uses the same 0/1 presence flag as the nested classes, and createFromParcel below reads it
     * back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (data == null) dest.writeInt(0) else {
            dest.writeInt(1)
            (data as ReadStateData).writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<OSMReadMessageRequest> =
            object : Parcelable.Creator<OSMReadMessageRequest> {
                override fun createFromParcel(p: Parcel): OSMReadMessageRequest {
                    // The outer class has no Parcel constructor, so the flag from writeToParcel is
                    // read here before handing the rest to ReadStateData.
                    val d = p.run { if (readInt() == 0) null else ReadStateData.CREATOR.createFromParcel(p) }
                    return OSMReadMessageRequest(d)
                }
                override fun newArray(size: Int) = arrayOfNulls<OSMReadMessageRequest>(size)
            }
    }
}
