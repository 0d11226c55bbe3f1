/*
 * Runnable that applies one OrderStatus to the details activity's views. A null status does
 * nothing. A loading status shows progress and hides the container, and an error status shows red
 * error text. Any other status subscribes to ETA updates and refreshes the instruction lines,
 * strike-through, timeline, store info, map and reservation. It touches views directly, so it has
 * to run on the main thread.
 */
package com.zalmelix.lastmile.details.view

import android.graphics.Paint
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.zalmelix.android.R
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpdateUiRunnable internal constructor(val activity: LMDetailsActivity,
                                            private val response: OrderStatus?,
                                            private val order: ViewOrderResponse.Order?) : Runnable {

    override fun run() {
        Log.i("LMDetailsActivity", "ORDER STATE:: ************ $response ***************")
        response?.run {
            if (response.isLoading) {
                activity.setProgressVisibility(true)
                // The container stays hidden until a non-loading status reaches the else branch
                // below.
                activity.container.visibility = View.GONE
            } else {
                activity.setProgressVisibility(false)
                activity.container.visibility = View.VISIBLE
                if (response.error) {
                    activity.orderStatusTextView.text = activity.getString(R.string.error_status)
                    activity.orderStatusTextView.setBackgroundColor(ContextCompat.getColor(activity.applicationContext, R.color.asda_dark_red))
                    activity.orderStatusTextView.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.white))
                } else {
                    // ********************** Bind ETA Observable ************************
                    response.orderId?.toLong()?.let {
                        // The orderId must be numeric, since toLong throws otherwise. The lookup
                        // runs on the single scheduler, and distinct drops repeated ETA strings.
                        // Results arrive on the main thread. Nothing subscribes when
                        // checkinManager is null, and every run adds another subscription.
                        activity.checkinManager?.getOrderEta(it)?.subscribeOn(Schedulers.single())?.distinct()?.observeOn(AndroidSchedulers.mainThread())?.subscribe(UpdateUiEtaObserver(this@UpdateUiRunnable))

                    }
                    activity.line2Text.text = Utils.fromHtml(activity.getLine2(response?.accessPointInfo?.locationInstructions))

                    // Strike through both lines once the customer has arrived
                    response.orderStatus?.run {
                        val flag = if (this.compareTo("YOU'RE HERE", true) == 0) {
                            activity.line1Text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        } else {
                            activity.line1Text.paintFlags //dont' change anything
                        }
                        activity.line1Text.paintFlags = flag
                        activity.line2Text.paintFlags = flag
                    }

                    //Map OrderStatus to TimeLine Progress
                    activity.mapStatusToProgress(response)

                    //Set Store Info
                    activity.updateStoreInfo(response?.accessPointInfo)

                    //Set map
                    activity.updateMapView(response?.accessPointInfo)

                    //Set reservation info
                    activity.updateReservationUi(order)

                    // Always hidden on a normal update; ManualCheckinObserver shows them again
                    // when manual check-in emits.
                    activity.makeCarSpotAndWalkingOptionVisible(false)

                }
            }
        }
    }

}
