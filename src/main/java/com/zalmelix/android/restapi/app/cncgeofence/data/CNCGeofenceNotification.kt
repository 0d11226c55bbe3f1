/*
 * Builds the text of a geofence notification for a store. The message template comes from private
 * shared preferences and falls back to a string resource. Its ${storeId}, ${orderId} and
 * ${customerName} placeholders are filled from the call's arguments. create wraps the text in
 * Notification.comments under the JSON keys "storeid" and "notificationtype", while getTaskDetails
 * returns the filled text alone.
 */
package com.zalmelix.android.restapi.app.cncgeofence.data

import android.content.Context
import android.content.SharedPreferences

import com.zalmelix.android.restapi.app.cncgeofence.constants.CNCConstants
import com.zalmelix.android.restapi.app.cncgeofence.constants.CNCConstants.NOTIFICATION_MSG_KEY
import com.zalmelix.android.service.R
import com.fasterxml.jackson.annotation.JsonProperty

class CNCGeofenceNotification {

    @JsonProperty("storeid")
    var storeId: String? = null

    /**
     * create leaves this at "geofencing".
     */
    @JsonProperty("notificationtype")
    var notificationType: String = "geofencing"

    var notification: Notification? = null

    companion object {

        @JvmStatic
        fun getEditor(context: Context): SharedPreferences.Editor {
            return CNCGeofenceNotification.getPreferences(context).edit()
        }

        @JvmStatic
        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(CNCConstants.CNC_GEOFENCE_SETTINGS, Context.MODE_PRIVATE)
        }

        fun getNotificationMessage(context: Context): String? {
            // The resource default is used only when the key is absent. A stored message is
            // returned unchanged.
            return CNCGeofenceNotification.getPreferences(context).getString(NOTIFICATION_MSG_KEY, context.getString(R.string.geofence_notifcation_message))
        }

        /**
         * storeId is used twice: it sets the top-level field and fills the ${storeId} placeholder.
         */
        fun create(context: Context, storeId: String?, orderId: String?, customerName: String?): CNCGeofenceNotification {

            val notification = CNCGeofenceNotification()
            notification.storeId = storeId

            // Uses the same three keys as getTaskDetails, so both give identical text for the same
            // inputs.
            val placeHolderReplacements = HashMap<String, String?>()
            placeHolderReplacements["storeId"] = storeId
            placeHolderReplacements["orderId"] = orderId
            placeHolderReplacements["customerName"] = customerName

            val geofenceNotification = Notification()
            geofenceNotification.comments = replacePlaceHolders(getNotificationMessage(context), placeHolderReplacements)

            notification.notification = geofenceNotification
            return notification
        }

        @JvmStatic
        fun getTaskDetails(context: Context, storeId: String?, orderId: String?, customerName: String?): String? {
            // Any of the three values may be null; replacePlaceHolders turns a null into an empty
            // string.
            val placeHolderReplacements = HashMap<String, String?>()
            placeHolderReplacements["storeId"] = storeId
            placeHolderReplacements["orderId"] = orderId
            placeHolderReplacements["customerName"] = customerName

            return replacePlaceHolders(getNotificationMessage(context), placeHolderReplacements)
        }

        // Replaces each ${key} placeholder in the input with its mapped value, or with "" when unmapped.
        fun replacePlaceHolders(input: String?, replacementMap: Map<String, String?>): String? {
            // A null template stays null through the loop, because each replace is skipped by the
            // safe call.
            var message: String? = input
            val keys = replacementMap.keys.iterator()
            while (keys.hasNext()) {
                val key = keys.next()
                // "\${$key}" is the literal text ${orderId} and so on. For example, "Order
                // ${orderId} for ${customerName}" with "42" and null becomes "Order 42 for ".
                // Placeholders whose key is not in the map stay as they are.
                message = message?.replace("\${$key}", replacementMap[key] ?: "")
            }
            return message
        }
    }

    class Notification {
        var comments: String? = null
    }
}
