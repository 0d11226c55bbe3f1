/*
 * Models a login exchange for Gson: the constructor carries credentials and pickup details, while
 * the nullable properties receive the server's reply. When Gson honours @Expose, only annotated
 * members are serialized, so the four defaulted constructor values never reach the JSON.
 */
package com.zalmelix.android.lastmile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Shared formatter producing a four-digit year, then two-digit month and day joined by hyphens,
 * using the device's default time zone.
 */
val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")

class Payload(
    @Expose
    @SerializedName("username")
    val username: String,
    @Expose
    @SerializedName("password")
    val password: String,
    val deviceRegistrationId: String = "YOUR_DEVICE_REGISTRATION_ID",
    val pickupDate: String = dateFormat.format(Date()),
    val registrationType: String = "SUMO",
    val storeId: String = "5541"
) {

    @Expose
    @SerializedName("name")
    var name: String? = null
    @Expose
    @SerializedName("authenticationResultMsg")
    var authenticationResultMsg: String? = null
    @Expose
    @SerializedName("authToken")
    var authToken: String? = null
    @Expose
    @SerializedName("imgURL")
    var imgURL: Any? = null
    @Expose
    @SerializedName("isAdminRole")
    var isAdminRole: Boolean? = null
    @Expose
    @SerializedName("isUserRole")
    var isUserRole: Boolean? = null
    @Expose
    @SerializedName("subscriptionId")
    var subscriptionId: String? = null
    @Expose
    @SerializedName("orders")
    var orders: List<Order>? = null

}
