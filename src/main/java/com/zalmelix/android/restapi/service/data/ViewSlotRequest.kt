/*
 * Builds a slot-view request whose only property is a payload. The constructor forwards every
 * argument to Payload. Payload hands accessPointId to the SlotRequest superclass and wraps
 * fulfillment in a ServiceInfo.
 */
package com.zalmelix.android.restapi.service.data

class ViewSlotRequest(startDate: String?, endDate: String?, accessPointId: String?, deliveryStartPointExternalId: String?, slotTypeExternalId: String?, profileId: String?, resSlotId: String?, fulfillment: String?, enableExpress: Boolean?, customerInfo: SlotRequest.CustomerInfo?, orderInfo: SlotRequest.OrderInfo?) {

    /**
     * profileId is passed on as Payload's pid. accessPointId and fulfillment do not become Payload
     * properties of their own.
     */
    val payload: Payload = Payload(startDate, endDate, accessPointId, deliveryStartPointExternalId, slotTypeExternalId, profileId, resSlotId, fulfillment, enableExpress, customerInfo, orderInfo)

    class Payload(val startDate: String?, val endDate: String?, accessPointId: String?,
                  val deliveryStartPointExternalId: String?, val slotTypeExternalId: String?,
                  val pid: String?, val resSlotId: String?, fulfillment: String?, val enableExpress: Boolean?,
                  val customerInfo: SlotRequest.CustomerInfo?, val orderInfo: SlotRequest.OrderInfo?) : SlotRequest(accessPointId) {
        // fulfillment is reachable only through this ServiceInfo, not as a plain Payload field.
        val serviceInfo: SlotRequest.ServiceInfo = SlotRequest.ServiceInfo(fulfillment)

    }

}
