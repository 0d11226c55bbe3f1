/*
 * Holds the eligibility result for a service date as read from JSON: the access points, the
 * nearest collection point and the supported fulfillment types. It is passed between Android
 * components as a Parcelable with a hand-written layout. writeToParcel writes the date, an int
 * presence flag plus a size for the access-point list, a presence flag plus the nested collection
 * point, and then the string list. createFromParcel must read these fields in exactly that order.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ServiceEligibility(
    @JsonProperty("service_date") var service_date: String? = null,
    @JsonProperty("accesspoint_list") var accesspoint_list: List<AccessPoint>? = null,
    @JsonProperty("nearest_collection_point") var nearest_collection_point: NearestCollectionPoint? = null,
    @JsonProperty("supported_fulfillment_types") var supportedFulfillmentTypes: List<String>? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(service_date)
        if (accesspoint_list == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            parcel.writeInt(accesspoint_list!!.size)
            // Each access point is written inline without its own null marker, so the reader must
            // call AccessPoint.CREATOR for each one in turn.
            accesspoint_list!!.forEach { accessPoint -> accessPoint.writeToParcel(parcel, flags) }
        }
        if (nearest_collection_point == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            nearest_collection_point!!.writeToParcel(parcel, flags)
        }
        // writeStringList records a null list differently from an empty one, and
        // createStringArrayList restores null in that case.
        parcel.writeStringList(supportedFulfillmentTypes)
    }

    companion object CREATOR : Parcelable.Creator<ServiceEligibility> {
        override fun createFromParcel(parcel: Parcel): ServiceEligibility {
            val serviceDate = parcel.readString()
            // presence flag, followed by the list size when present
            val hasAccessPoints = parcel.readInt()
            // For a list of two points the parcel holds 1, then 2, then the two records. A flag of
            // 0 gives null, not an empty list.
            val accessPointList: List<AccessPoint>? = if (hasAccessPoints == 0) null else {
                val size = parcel.readInt()
                val serviceList = mutableListOf<AccessPoint>()
                repeat(size) { serviceList.add(AccessPoint.CREATOR.createFromParcel(parcel)) }
                serviceList
            }
            val nearestCollectionPoint: NearestCollectionPoint? =
                if (parcel.readInt() == 0) null else parcelableCreator<NearestCollectionPoint>().createFromParcel(parcel)
            val supportedFulfilmentTypes: List<String>? = parcel.createStringArrayList()
            return ServiceEligibility(
                serviceDate, accessPointList, nearestCollectionPoint, supportedFulfilmentTypes
            )
        }

        /**
         * Creates an empty array of the requested size for Parcelable array unmarshalling.
         */
        override fun newArray(size: Int): Array<ServiceEligibility?> {
            return arrayOfNulls(size)
        }
    }
}
