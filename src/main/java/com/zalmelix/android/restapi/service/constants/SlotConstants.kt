/*
 * Collects slot error codes, one slot type and three sets of fulfillment or delivery option
 * strings as inlined compile-time constants.
 */
package com.zalmelix.android.restapi.service.constants

object SlotConstants {

    const val ERROR_OUT_OF_DELIVERY = "ASDAGWS_OutOfDeliveryArea"
    const val ERROR_OUT_OF_DELIVERY_CNC = "ASDAGWS_OutOfDeliveryAreaWithCNC"
    const val ERROR_INVALID_SLOT = "ASDAGWS_INVALID_SLOT_CONFIGURATION"

    const val SLOT_TYPE_2HR = "2hr"

    const val FULFILLMENT_OPTION_IN_STORE_PICKUP = "INSTORE_PICKUP"

    const val FULFILLMENT_OPTION_HOME_DELIVERY = "DELIVERY"

    const val FULFILLMENT_OPTION_POPUP = "POPUP"


    /**
     * This set cannot be swapped with the one above: home delivery is "DELIVERY" in both, but
     * in-store pickup is "PICKUP_INSTORE" here and "INSTORE_PICKUP" there.
     */
    const val ODS_FULFILLMENT_OPTION_IN_STORE_PICKUP = "PICKUP_INSTORE"

    const val ODS_FULFILLMENT_OPTION_HOME_DELIVERY = "DELIVERY"

    const val ODS_FULFILLMENT_OPTION_REMOTE_CLICK_AND_COLLECT = "OFFSITE_PICKUP"

    const val DELIVERY_OPTION_CLICK_AND_COLLECT = "clickandcollect"

    const val DELIVERY_OPTION_HOME_DELIVERY = "homedelivery"

    const val DELIVERY_OPTION_REMOTE_CLICK_AND_COLLECT = "remoteclickandcollect"



}
