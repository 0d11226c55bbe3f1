/*
 * Consumer that handles only OrderStatus values and ignores other CheckinEligibleOrderStatus
 * types. It copies the status with its access point replaced by the order's first access point
 * info. It then hands the copy and the order to the activity's updateUi.
 */
package com.zalmelix.lastmile.details.view

import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import io.reactivex.functions.Consumer

class OnStartOrderStatusConsumer<T> internal constructor(private val order: ViewOrderResponse.Order,
                                                         private val activity: LMDetailsActivity) : Consumer<CheckinEligibleOrderStatus> {

    override fun accept(status: CheckinEligibleOrderStatus) {
        if (status is OrderStatus) {
            // A new object is built rather than mutating status; every field comes from status
            // except the access point, which is null when accessPointInfos is null or empty.
            val tmp = OrderStatus(status.orderId,
                    status.total,
                    status.orderStatus,
                    status.isLoading,
                    status.error,
                    order.accessPointInfos?.firstOrNull(),
                    status.store,
                    status.etaHumanReadble,
                    status.etaMillis)


            activity.updateUi(tmp, order)
        }
    }
}
