@file:JvmName("OrderStatusEntityKt")

package com.zalmelix.android.lastmile.model

import com.zalmelix.android.restapi.service.data.mobilecheckin.AccessPointInfo
import com.google.gson.Gson

// Access point info and store are stored as JSON; all other fields keep their defaults.
fun convertToOrderStatusEntity(os: OrderStatus): OrderStatusEntity {
    // orderId must be numeric text or null; "abc" throws NumberFormatException, while null stays
    // null rather than becoming the entity default of -1.
    return OrderStatusEntity(
        orderId = os.orderId?.toLong(),
        total = os.total,
        orderStatus = os.orderStatus,
        accessPointInfo = os.accessPointInfo.accessPointInfoStr(),
        store = os.store.storeStr()
    )
}

/**
 * A null store maps to null, not to the JSON text "null", so the column stays empty.
 */
fun Store?.storeStr(): String? {
    return if (this == null) null
    else Gson().toJson(this)
}

/**
 * A new Gson is built on each call; null input yields null.
 */
fun AccessPointInfo?.accessPointInfoStr(): String? {
    return if (this == null) null
    else Gson().toJson(this)
}
