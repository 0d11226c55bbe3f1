/*
 * Builds the payload for a task alert: one SendTaskAlert with a task type, the CUSTOMER role and
 * three key/value task details holding the order ID, a description text and the device's client
 * ID. The description comes from a string resource chosen by replacePlaceHolders and formatted
 * with the customer name, the order ID and, for the non-ready template, an approximate time. The
 * two create overloads differ only in how that description is produced, and both set the task type
 * to TYPE_REQUIRE_ASSISTANCE.
 */
package com.zalmelix.android.restapi.app.cnc.model

import android.content.Context
import com.zalmelix.android.restapi.service.base.APIProxyHelper
import com.zalmelix.android.service.R
import java.util.HashMap

class ToYouNotification() {

    var sendTaskAlert: SendTaskAlert? = null

    class SendTaskAlert() {
        var taskType: String? = null
        var roleName: String? = null
        /**
         * Created with three empty slots, which the create methods fill at positions 0 to 2.
         */
        var taskDetails = arrayOfNulls<TaskDetail>(3)
    }

    class TaskDetail() {
        var metadataKey: String? = null
        var metadataVal: String? = null
    }

    companion object  {
        private const val ORDER_ID = "orderId"
        private const val CUSTOMER_NAME = "customerName"
        const val TYPE_RETRIEVE_PARCEL = "retrieveParcel"
        const val TYPE_REQUIRE_ASSISTANCE = "requiredAssistance"

        ////////////////
        ///NOTIFY CC///
        ////////////////
        fun create(
            context: Context,
            orderId: String?,
            customerName: String?,
            aproxTime: String?,
            notificationType: String
        ): ToYouNotification {
            // notificationType only picks the description template here; the task type stays
            // TYPE_REQUIRE_ASSISTANCE for every value.
            val toYouNotification = ToYouNotification()
            val sendTaskAlertToCC  = SendTaskAlert()
            sendTaskAlertToCC.taskType = TYPE_REQUIRE_ASSISTANCE
            sendTaskAlertToCC.roleName = "CUSTOMER"
            if (sendTaskAlertToCC.taskDetails.size > 2) {
                sendTaskAlertToCC.taskDetails[0] = TaskDetail().apply {
                    metadataKey = ORDER_ID
                    metadataVal = orderId
                }
                sendTaskAlertToCC.taskDetails[1] = TaskDetail().apply {
                    metadataKey = "taskDesc"
                    metadataVal = getTaskDetails(context, orderId, customerName, aproxTime, notificationType)
                }
                sendTaskAlertToCC.taskDetails[2] = TaskDetail().apply {
                    metadataKey = "clientId"
                    metadataVal = APIProxyHelper.getDeviceId()
                }
            }
            toYouNotification.sendTaskAlert = sendTaskAlertToCC
            return toYouNotification
        }

        ////////////////////
        ///NOTIFY CC HERE///
        ////////////////////
        fun create(context: Context, orderId: String?, customerName: String?): ToYouNotification {
            // Builds the same payload as the other overload, but the description always uses the
            // ready template, with no approximate time.
            val toYouNotification = ToYouNotification()
            val sendTaskAlertToCC  = SendTaskAlert()
            sendTaskAlertToCC.taskType = TYPE_REQUIRE_ASSISTANCE
            sendTaskAlertToCC.roleName = "CUSTOMER"
            if (sendTaskAlertToCC.taskDetails.size > 2) {
                sendTaskAlertToCC.taskDetails[0] = TaskDetail().apply {
                    metadataKey = ORDER_ID
                    metadataVal = orderId
                }
                sendTaskAlertToCC.taskDetails[1] = TaskDetail().apply {
                    metadataKey = "taskDesc"
                    metadataVal = getTaskDetails(context, orderId, customerName)
                }
                sendTaskAlertToCC.taskDetails[2] = TaskDetail().apply {
                    metadataKey = "clientId"
                    metadataVal = APIProxyHelper.getDeviceId()
                }
            }
            toYouNotification.sendTaskAlert = sendTaskAlertToCC
            return toYouNotification
        }

        fun getTaskDetails(
            context: Context,
            orderId: String?,
            customerName: String?,
            aproxTime: String?,
            notificationType: String
        ): String {
            // The map only gathers values under fixed keys for replacePlaceHolders; a null order
            // ID or name is stored as null.
            val replaceHash = HashMap<String, String?>().apply {
                put(ORDER_ID, orderId)
                put(CUSTOMER_NAME, customerName)
                put("aproxTime", aproxTime)
            }
            return replacePlaceHolders(context, replaceHash, notificationType)

        }

        fun getTaskDetails(context: Context, orderId: String?, customerName: String?): String {

            val replaceHash = HashMap<String, String?>().apply {
                put(ORDER_ID, orderId)
                put(CUSTOMER_NAME, customerName)
            }
            // Passing READY selects the here-alert template, which takes only the customer name
            // and the order ID.
            return replacePlaceHolders(context, replaceHash, "READY")
        }

        private fun replacePlaceHolders(
            context: Context,
            replacementMap: Map<String, String?>,
            timeType: String
        ): String {
            // Only the exact string READY picks cc_to_you_here_alert, with name then order ID as
            // format arguments. Any other type picks cc_to_you_alert, with name, order ID and
            // aproxTime in that order. The comparison is case-sensitive, so "ready" falls to the
            // else branch.
            return if ("READY" == timeType) {
                context.resources.getString(
                    R.string.cc_to_you_here_alert, replacementMap[CUSTOMER_NAME],
                    replacementMap[ORDER_ID]
                )
            } else {
                context.resources.getString(
                    R.string.cc_to_you_alert, replacementMap[CUSTOMER_NAME],
                    replacementMap[ORDER_ID], replacementMap["aproxTime"]
                )
            }
        }
    }
}
