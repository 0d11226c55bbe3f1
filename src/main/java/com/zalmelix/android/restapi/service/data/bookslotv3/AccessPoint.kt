/*
 * Models one access point record that Jackson decodes from snake_case JSON and that Android passes
 * between components as a Parcelable. Unknown keys and "stability" are ignored on decode. The two
 * derived fields in the body are excluded from JSON and are never written to the parcel, so they
 * are lost after a parcel round trip. writeToParcel and CREATOR.createFromParcel must keep exactly
 * the same field order: each nullable Int, Boolean or nested object is preceded by a 0/1 presence
 * flag, while strings and the list are written directly. The helpers build display text from the
 * decoded fields.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import kotlinx.parcelize.parcelableCreator

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.zalmelix.android.analytics.JsonMapper
import com.zalmelix.android.service.R
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.IOException
import java.util.Locale

/**
 * Represents the CNC location and associated info
 */

@JsonIgnoreProperties(ignoreUnknown=true, value = [
"stability"
])
    /**
     * Every property is nullable with a null default, so Jackson can bind partial JSON. CREATOR
     * calls this constructor positionally, so reordering parameters breaks unparcelling. Data
     * class equality, hashCode and copy cover only these constructor properties.
     */
    data class AccessPoint(
    @JsonProperty("accesspoint_id")
    var accesspoint_id:            String? = null,
    @JsonProperty("accesspoint_name")
    var accesspoint_name:          String? = null,
    @JsonProperty("description")
    var description:               String? = null,
    @JsonProperty("supported_timezone")
    var supported_timezone:        String? = null,
    @JsonProperty("location_instructions")
    var location_instructions:     String? = null,
    @JsonProperty("image_url")
    var image_url:                 String? = null,
    @JsonProperty("minimum_purchase")
    var minimum_purchase:          Int?    = null,
    @JsonProperty("minimum_purchase_charge")
    var minimum_purchase_charge:   Int?    = null,
    @JsonProperty("bag_fee_type")
    var bag_fee_type:              String? = null,
    @JsonProperty("bag_fee_value")
    var bag_fee_value:             Int?    = null,
    @JsonProperty("distance")
    var distance:                  Int?    = null,
    @JsonProperty("remote_site_id")
    var remote_site_id:            String? = null,
    @JsonProperty("dispense_store_id")
    var dispense_store_id:         String? = null,
    @JsonProperty("fulfill_store_id")
    var fulfill_store_id:          String? = null,
    @JsonProperty("service_info")
    var service_info:              ServiceInfo? = null,
    @JsonProperty("service_address")
    var service_address:           ServiceAddress? = null,
    @JsonProperty("service_area")
    var service_area:              String? = null,
    @JsonProperty("contact_information")
    var contact_information:       ContactInformation? = null,
    @JsonProperty("is_new_accesspoint")
    var is_new_accesspoint:        Boolean? = null,
    @JsonProperty("active")
    var active:                    Boolean? = null,
    @JsonProperty("start_date")
    var start_date:                String? = null,
    @JsonProperty("end_date")
    var end_date:                  String? = null,
    @JsonProperty("supported_slot_windows")
    var supported_slot_windows:    List<String>? = null,
    @JsonProperty("work_hours")
    var work_hours:                WorkHours? = null
 ) : Parcelable {

    /** The type of access point based on the provided value of {@link #service_area()} */
    @JsonIgnore
    var collectionTypeId: String? = null
        get() = field
        set(value) {
            // The argument is stored first but is overwritten whenever service_area is non-blank.
            // The value passed only survives when service_area is null or blank, and in that case
            // collectionTypeDescription is left as it was. Set service_area before assigning this.
            field = value
            val areaId: String?      = service_area
            if (areaId == null || areaId.isBlank()) { return }

            val splitIdx: Int        = areaId.indexOf(':')

            // splitIdx > 0 requires a non-empty prefix before the first colon. For ":abc" the
            // index is 0, so the else branch yields the id ":abc" with a null description.
            if (splitIdx > 0) {
                // Lowercasing with Locale.UK keeps the id independent of the device locale.
                field              = areaId.substring(0, splitIdx).trim().lowercase(Locale.UK)
                val descIdx: Int     = areaId.indexOf(':', splitIdx + 1)
                // The description stops at a second colon if one exists. Example: "Locker: Front
                // door: x" gives id "locker" and description "Front door"; "Store:Click and
                // collect" gives "store" and "Click and collect".
                val descEndIdx: Int  = if (descIdx < 0) { areaId.length } else { descIdx }

                collectionTypeDescription = areaId.substring(splitIdx + 1, descEndIdx).trim()
            } else {
                field = areaId.trim().lowercase(Locale.UK)
                collectionTypeDescription = null
            }
        }

    /** The description of the access point type based on the provided value of {@link #service_area()} */
    @JsonIgnore
    var collectionTypeDescription: String? = null

    // @JsonIgnore stops Jackson from treating this getter as an "asJSON" property, which would
    // recurse while serializing.
    @JsonIgnore
    fun getAsJSON(): String? {
        try {
            return JsonMapper.get().writeValueAsString(this)
        }
        catch (e: IOException) {
            // On an encoding failure the error is logged and null is returned, so callers must
            // handle null.
            Log.e("CncStore", "failed to encode postcode", e)
            return null
        }
    }

    /**
     * This uses some black magic to dynamically determine the distance label.
     * We want to show plural strings if possible
     * */
    @JsonIgnore
    fun getDistanceLabel(resources: Resources): CharSequence {
        // -1 marks "no plural form". distance is an Int, so its text is never empty and never
        // contains '.'. Any non-null value is therefore copied here.
        var distVal: Int = -1
        distance?.let {
            if (distance.toString().isEmpty()) return ""
            //return plural string unless there's a decimal value
            if (distance.toString().indexOf('.') < 0) {
                distVal = it
            }
        }
        // A null distance keeps distVal at -1 and yields an empty label.
        return if (distVal < 0) {
            // This branch is reached for a null distance, which gives "", or for a negative one.
            // Example: -2 gives "-2 " followed by the miles string.
            if (distance == null) "" else "${distance} ${resources.getString(R.string.miles)}"
        } else {
            // The quantity picks the plural form and is also the format argument. Example: 3 gives
            // the "3 …" form of R.plurals.miles.
            resources.getQuantityString(R.plurals.miles, distVal, distVal)
        }
    }


    // @JsonIgnore keeps this no-argument getter from being serialized as "fullAddress".
    @JsonIgnore
    fun getFullAddress(): StringBuilder {
        val addrString = StringBuilder()
        // Each present part except the postcode is followed by ", ". Example: "1 High St",
        // "Leeds", "LS1" gives "1 High St, Leeds, LS1". An empty postcode leaves a trailing ", ",
        // and a null service_address gives an empty builder.
        service_address?.apply {
            if (!TextUtils.isEmpty(address_line_one)) { addrString.append(address_line_one).append(", ") }
            if (!TextUtils.isEmpty(city))   { addrString.append((city)).append(", ") }
            if (!TextUtils.isEmpty(postcode)) { addrString.append(postcode) }
        }
        return addrString
    }

    // 0 means the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Every write here is matched, in the same order, by a read in CREATOR. Adding or moving a
    // field requires the same change in both places.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(accesspoint_id)
        out.writeString(accesspoint_name)
        out.writeString(description)
        out.writeString(supported_timezone)
        out.writeString(location_instructions)
        out.writeString(image_url)
        // A flag of 0 alone encodes null; 1 is followed by the value.
        if (minimum_purchase == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(minimum_purchase!!)
        }

        if (minimum_purchase_charge == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(minimum_purchase_charge!!)
        }
        if (bag_fee_type == null) {
            out.writeString(null)
        }else{
            out.writeString(bag_fee_type!!)
        }
        if (bag_fee_value == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(bag_fee_value!!)
        }
        if (distance == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(distance!!)
        }
        out.writeString(remote_site_id)
        out.writeString(dispense_store_id)
        out.writeString(fulfill_store_id)
        if (service_info == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            // A nested object writes its own fields inline after the flag and is read back through
            // its own CREATOR.
            service_info!!.writeToParcel(out,flags)
        }
        if (service_address == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            service_address!!.writeToParcel(out,flags)
        }
        out.writeString(service_area)
        if (contact_information == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            contact_information!!.writeToParcel(out,flags)
        }
        if (is_new_accesspoint == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            // A Boolean is written as a presence flag followed by 1 or 0, and the reader restores
            // it with != 0.
            out.writeInt(if(is_new_accesspoint!!) 1 else 0)
        }
        if (active == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(if(active!!) 1 else 0)
        }
        out.writeString(start_date)
        out.writeString(end_date)
        // A null list is written as a null marker, which createStringArrayList turns back into
        // null.
        out.writeStringList(supported_slot_windows)
        if (work_hours == null) {
            out.writeInt(0)
        }else{
            out.writeInt(1)
            work_hours!!.writeToParcel(out,flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccessPoint> {
            override fun createFromParcel(parcel: Parcel): AccessPoint {
                // Kotlin evaluates arguments left to right, so each presence flag is read
                // immediately before the value it guards. This order mirrors writeToParcel
                // exactly.
                return AccessPoint(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if(parcel.readInt() == 0) null else parcel.readInt(),
                    if(parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if(parcel.readInt() == 0) null else parcel.readInt(),
                    if(parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if(parcel.readInt() == 0) null else ServiceInfo.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else ServiceAddress.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if(parcel.readInt() == 0) null else parcelableCreator<ContactInformation>().createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    if(parcel.readInt() == 0) null else WorkHours.CREATOR.createFromParcel(parcel)
                )
            }

            // Returns an array of nulls of the requested size for Parcel to fill when reading
            // arrays of AccessPoint.
            override fun newArray(size: Int): Array<AccessPoint?> {
                return arrayOfNulls(size)
            }
        }
    }
}
