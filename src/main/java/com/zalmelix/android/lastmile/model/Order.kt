/*
 * Gson model of one order. Each field binds to the JSON key in its SerializedName, and every field
 * is a nullable var that defaults to null, so a key missing from the JSON leaves null. Expose
 * matters only when the Gson instance excludes unexposed fields, and every field here carries it.
 */
package com.zalmelix.android.lastmile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Order {
    @SerializedName("accesspointId")
    @Expose
    var accesspointId: String? = null

    @SerializedName("associateName")
    @Expose
    var associateName: String? = null

    @SerializedName("checkInStatus")
    @Expose
    var checkInStatus: String? = null

    @SerializedName("checkInType")
    @Expose
    var checkInType: String? = null

    @SerializedName("customerId")
    @Expose
    var customerId: String? = null

    @SerializedName("dispenseType")
    @Expose
    var dispenseType: String? = null

    /**
     * Typed Any?, so Gson picks the type from the JSON itself: a string gives String, a number
     * gives Double and an object gives a map.
     */
    @SerializedName("driverName")
    @Expose
    var driverName: Any? = null

    @SerializedName("driverPhone")
    @Expose
    var driverPhone: Any? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("endTime")
    @Expose
    var endTime: Long? = null

    @SerializedName("eta")
    @Expose
    var eta: Int? = null

    @SerializedName("firstCheckInTimeInMillis")
    @Expose
    var firstCheckInTimeInMillis: Long? = null

    /**
     * Nullable Boolean, so null means the key was absent, which is distinct from false.
     */
    @SerializedName("hasArrived")
    @Expose
    var hasArrived: Boolean? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("latestArrivalTimeInMillis")
    @Expose
    var latestArrivalTimeInMillis: Long? = null

    @SerializedName("loadNumber")
    @Expose
    var loadNumber: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("newCustomer")
    @Expose
    var newCustomer: Boolean? = null

    @SerializedName("orderDate")
    @Expose
    var orderDate: String? = null

    /**
     * Nested object parsed into OrderInfo; when the key is absent this stays null, so the
     * third-party flag must be read through a null check.
     */
    @SerializedName("orderInfo")
    @Expose
    var orderInfo: OrderInfo? = null

    @SerializedName("orderType")
    @Expose
    var orderType: String? = null

    @SerializedName("osn")
    @Expose
    var osn: String? = null

    @SerializedName("parkBayNumber")
    @Expose
    var parkBayNumber: Any? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("pickupLoc")
    @Expose
    var pickupLoc: Any? = null

    /**
     * Both the list and its entries may be null, since a JSON array can hold null elements.
     */
    @SerializedName("pickupPersons")
    @Expose
    var pickupPersons: List<PickupPerson?>? = null

    @SerializedName("slot")
    @Expose
    var slot: String? = null

    @SerializedName("startTime")
    @Expose
    var startTime: Int? = null

    @SerializedName("storeId")
    @Expose
    var storeId: String? = null

    /**
     * Declared Any?, so a JSON count such as 3 arrives as the Double 3.0, not an Int.
     */
    @SerializedName("totes")
    @Expose
    var totes: Any? = null

    @SerializedName("totesUri")
    @Expose
    var totesUri: String? = null

    @SerializedName("transportType")
    @Expose
    var transportType: String? = null

    @SerializedName("vanId")
    @Expose
    var vanId: String? = null

    @SerializedName("vehicleColor")
    @Expose
    var vehicleColor: String? = null

    @SerializedName("vehicleMake")
    @Expose
    var vehicleMake: Any? = null

    @SerializedName("vehicleModel")
    @Expose
    var vehicleModel: Any? = null

    @SerializedName("vehicleReg")
    @Expose
    var vehicleReg: Any? = null

    @SerializedName("verticalId")
    @Expose
    var verticalId: String? = null
}
