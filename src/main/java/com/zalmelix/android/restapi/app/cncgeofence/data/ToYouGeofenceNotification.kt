/*
 * Builds a task-alert payload of type "requiredAssistance" for the "CUSTOMER" role. It carries
 * three key/value details: the order id, the filled message text from CNCGeofenceNotification, and
 * the device id from APIProxyHelper. Jackson serializes the private sendTaskAlert field through
 * its field annotation.
 */
package com.zalmelix.android.restapi.app.cncgeofence.data

import android.content.Context

import com.zalmelix.android.restapi.service.base.APIProxyHelper
import com.fasterxml.jackson.annotation.JsonProperty

class ToYouGeofenceNotification {

    @field:JsonProperty
    private var sendTaskAlert: SendTaskAlert? = null

    companion object {

        @JvmStatic
        fun create(context: Context?, storeId: String?, orderId: String?, customerName: String?): ToYouGeofenceNotification {
            val toYouGeofenceNotification = ToYouGeofenceNotification()

            val sendTaskAlert = SendTaskAlert()
            sendTaskAlert.taskType = "requiredAssistance"
            sendTaskAlert.roleName = "CUSTOMER"

            // taskDetails always has three slots, so this branch runs and fills indices 0 to 2.
            if (sendTaskAlert.taskDetails.size > 2) {
                sendTaskAlert.taskDetails[0] = TaskDetail().also {
                    it.metadataKey = "orderId"
                    it.metadataVal = orderId
                }

                sendTaskAlert.taskDetails[1] = TaskDetail().also {
                    it.metadataKey = "taskDesc"
                    // Throws NullPointerException when create is given a null context.
                    it.metadataVal = CNCGeofenceNotification.getTaskDetails(context!!, storeId, orderId, customerName)
                }



                sendTaskAlert.taskDetails[2] =TaskDetail().also {
                        it.metadataKey = "clientId"
                        it.metadataVal = APIProxyHelper.deviceId
                    }

            }

            toYouGeofenceNotification.sendTaskAlert = sendTaskAlert

            return toYouGeofenceNotification
        }

    }

    class SendTaskAlert {
        var taskType: String? = null
        var roleName: String? = null
        /**
         * Three fixed slots, each null until create fills it.
         */
        var taskDetails = arrayOfNulls<TaskDetail?>(3)
    }

    class TaskDetail {
        var metadataKey: String? = null
        var metadataVal: String? = null
    }
}
