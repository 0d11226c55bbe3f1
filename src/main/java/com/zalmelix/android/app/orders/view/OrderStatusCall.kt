/*
 * Checks whether an order can be checked in, runs the check-in when the user taps the button, and
 * reports each stage to an ICallback held by weak reference, so a screen that is gone gets no
 * call. checkAndCall makes sure the order is cached, fetching orders first if needed, then hands
 * off to call. call streams order state from the last-mile check-in manager on an IO thread and
 * delivers it on the main thread. onMyWayClick starts a check-in, switches to the order-state
 * stream on success, and routes every event through processResponse, which also shows the tablet
 * notice or opens the location screen. The store phone and dialer helpers read the same cached
 * view order.
 */
package com.zalmelix.android.app.orders.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Toast

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.lastmile.callStore
import com.zalmelix.android.app.location.startCheckinLocationsActivity
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.model.createCheckinNotification
import com.zalmelix.android.app.model.logAnalyticsForCheckinSuccess
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.base.interfaces.ICallback
import com.zalmelix.android.base.interfaces.IOrderStatusCall
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.CheckinNotPermittedOnTablet
import com.zalmelix.android.lastmile.model.CheckinStsLocationPermissionDenied
import com.zalmelix.android.lastmile.model.CheckinStsPushPermissionDenied
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.OrderManager

import androidx.lifecycle.Observer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

internal class OrderStatusCall(private val app: AsdaApplication) : IOrderStatusCall {

    /**
     * Legacy check-in orders get "checkin_not_eligible" at once. Otherwise, with a profile id, it
     * subscribes to the order-state stream with a loading item prepended, so the callback sees
     * loading() before any real status. With no profile id nothing is reported at all.
     */
    private fun call(orderId: String, callback: WeakReference<ICallback>) {
        if (OrderManager.get()?.isLegacyCheckinOrder(orderId) == true) {
            callback.get()?.onSuccess("checkin_not_eligible")
            return
        }
        val lastMileCheckinManager = ASDALastMileCheckinManager.getInstance(app)
        val identifierAndProfileId = Authentication.getInstance()?.identifierAndProfileId
        val profileId = identifierAndProfileId?.second
        var callDisposable: Disposable? = null
        val viewOrder = OrderManager.get()?.getViewOrder(orderId)
        if (profileId != null) {
            callDisposable = viewOrder?.let {
                lastMileCheckinManager?.getOrderState(profileId, it)?.startWith(
                    OrderStatus(isLoading = true))?.subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.subscribe { it ->
                    when (it) {
                        is OrderStatus -> {
                            when (it) {
                                // Matched with equals() against a newly built
                                // OrderStatus(isLoading = true), not by reading the flag. Only a
                                // status equal to it reaches loading(). Any other status falls
                                // through to the error match or to else.
                                OrderStatus(isLoading = true) -> {
                                    callback.get()?.loading()
                                }
                                OrderStatus(error = true) -> {
                                    callback.get()?.onError()
                                }
                                else -> {
                                    // A null status string is passed on as an empty string.
                                    callback.get()?.onSuccess(it.orderStatus ?: "")
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
            // Null when the view order or manager is missing or the chain yields null. In that
            // case the caller hears not-eligible instead of nothing.
            if (callDisposable == null) {
                callback.get()?.onSuccess("checkin_not_eligible")
            }
        }
    }

    /**
     * Takes the direct path only when the order is cached and is not a legacy check-in order. A
     * missing OrderManager makes the check false and sends it to the fetch path.
     */
    override fun checkAndCall(orderId: String, callback: WeakReference<ICallback>) {
        if (OrderManager.get()?.getViewOrder(orderId) != null && OrderManager.get()?.isLegacyCheckinOrder(orderId)?.not() == true) {
            call(orderId, callback)
        } else {
            // Starts an order refresh. The observer below then waits for the fetch flag to turn
            // true before it checks the order again.
            OrderManager.get()?.fetchOrders(null, false)
            val orderLiveData = OrderManager.get()?.getFetchOrderLiveData()
            // The observer removes itself at the first true value of the fetch flag, so the check
            // runs once for this order.
            orderLiveData?.observeForever(object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    if (value) {
                        orderLiveData.removeObserver(this)
                        // Runs the same test as the direct path, now against the refreshed orders.
                        if (OrderManager.get()?.getViewOrder(orderId) != null && OrderManager.get()?.isLegacyCheckinOrder(orderId)?.not() == true) {
                            call(orderId, callback)
                        } else {
                            callback.get()?.onSuccess("checkin_not_eligible")
                        }
                    }
                }
            })
            // Sent straight away, before the fetch ends. The caller first hears not-eligible and
            // may later get a second result from the observer.
            callback.get()?.onSuccess("checkin_not_eligible")
        }
    }

    /**
     * Each step needs the view to still exist: it supplies the context for the notification, the
     * dialogs and the screens it opens, and its clickable state is toggled along the way.
     */
    override fun onMyWayClick(
        orderId: String,
        c: WeakReference<ICallback>,
        v: WeakReference<View>,
        isManualCheckin: Boolean
    ) {
        val lastMileCheckinManager = ASDALastMileCheckinManager.getInstance(app)
        val viewOrder = OrderManager.get()?.getViewOrder(orderId)
        val identifierAndProfileId = Authentication.getInstance()?.identifierAndProfileId
        val profileId = identifierAndProfileId?.second
        // If the view is gone there is no context, the notification is null, and the check-in
        // below is skipped.
        val notification = v.get()?.context?.let { createCheckinNotification(it) }

        // Logged on every tap, before the null checks, so taps are recorded even when no check-in
        // starts. The store id falls back to "unknown".
        Tracker.get().trackEvent(
            AsdaAnalyticsEvent("linkButtonClick")
                .putString("linkButtonText", app.getString(R.string.checkin))
                .putString(
                    "storeId",
                    AsdaServiceFactory.get()?.lastStoreIdFromSessionMetadata ?: "unknown"
                )
        )

        // All four values must be present. Otherwise the callback gets nothing and the view's
        // clickable state is left unchanged.
        if (viewOrder != null && profileId != null && notification != null && lastMileCheckinManager != null) {
            val disposable = lastMileCheckinManager?.checkin(
                viewOrder,
                profileId,
                notification,
                isManualCheckin
            )?.flatMap { it1 ->
                when (it1) {
                    is CheckinStsPushPermissionDenied, is CheckinStsLocationPermissionDenied -> {
                        Observable.just(it1)
                    }
                    is CheckinNotPermittedOnTablet -> {
                        // Makes the view clickable again for the tablet outcome, before the notice
                        // is shown.
                        v.get()?.isClickable = true
                        Observable.just(it1)
                    }
                    is OrderStatus -> {
                        // A successful check-in answer is replaced by the live order-state stream
                        // for the same profile and order.
                        lastMileCheckinManager.getOrderState(profileId, viewOrder)
                    }
                }
            }?.doOnNext {
                // These side effects run before processResponse sees the item. An error status
                // disables the view and opens the location screen with "checkin_error", and a good
                // status logs its ETA.
                if (it is OrderStatus) {
                    if (it.error) {
                        v.get()?.isClickable = false
                        // Phone of the first access point, or null when the list is null or empty.
                        val phoneNumber =
                            if (viewOrder.accessPointInfos.isNullOrEmpty()) null else viewOrder.accessPointInfos?.get(
                                0
                            )?.contactInformation?.contactPhoneNo
                        v.get()?.context?.let { context ->
                            startCheckinLocationsActivity(context, orderId, profileId, phoneNumber, "checkin_error")
                        }
                    } else {
                        val profile = Authentication.getInstance()?.getProfileId() ?: "unknown"
                        val storeId = AsdaServiceFactory.get()?.lastStoreIdFromSessionMetadata ?: "unknown"
                        logAnalyticsForCheckinSuccess(
                            profile,
                            orderId,
                            storeId,
                            it.etaMillis.toString(),
                            "unknown"
                        )
                    }
                }
            }

            // The loading item is prepended after doOnNext, so it skips the handling above and
            // only reaches processResponse, which calls loading().
            disposable?.startWith(OrderStatus(isLoading = true))?.subscribe(
                {
                    v.get()?.context?.let { it1 -> processResponse(it, c, it1, orderId) }
                },{
                    // Error and completion both make the view clickable again. Only the error is
                    // passed on to the callback.
                    v.get()?.isClickable = true
                    c.get()?.onError()
                },{
                    v.get()?.isClickable = true
                }
            )
        }
    }

    /**
     * Only OrderStatus events reach the callback. The push-permission event does nothing, and the
     * tablet and location outcomes act on the context directly.
     */
    private fun processResponse(event:CheckinEligibleOrderStatus, callback: WeakReference<ICallback>,
                                context: Context, orderId: String) {
        when(event) {
            is OrderStatus -> {
                // Flags are read directly here, unlike in call. A status with both isLoading and
                // error set therefore gives loading(), not onError().
                if (event.isLoading) {
                    callback.get()?.loading()
                } else {
                    if (event.error) {
                        callback.get()?.onError()
                    } else {
                        callback.get()?.onSuccess(event.orderStatus ?: "")
                    }
                }
            }
            is CheckinStsPushPermissionDenied -> {

            }
            is CheckinNotPermittedOnTablet -> {
                // The alert dialog needs an Activity. Any other context gets a short toast with
                // the same text.
                if (context is Activity) {
                    val dialog = DialogFactory.createAlertDialog(context.getString(R.string.tablet_checkin_title),
                        context.getString(R.string.tablet_checkin_content),
                        DialogInterface.OnClickListener { _, _ ->
                            Tracker.get()
                                .trackEvent(
                                    AsdaAnalyticsEvent("buttonTaps")
                                        .putString(
                                            "buttonName",
                                            context.getString(R.string.ok_uppercase)
                                        )
                                        .putString("name", LOCATION_NAME)
                                )
                        }, "", context, null
                    )
                    Tracker.get()
                        .trackPageView(
                            PageViewEvent(
                                "Overlay",
                                "Overlays",
                                "Overlays"
                            )
                                .putString(
                                    "overlayTitle",
                                    context.getString(R.string.tablet_checkin_title)
                                )
                                .putString("name", LOCATION_NAME)
                                .putString(
                                    "overlayCopy",
                                    context.getString(R.string.tablet_checkin_content)
                                )
                        )
                    dialog?.showIfSafe(context)
                } else {
                    Toast.makeText(
                        context,
                        context.getString(R.string.tablet_checkin_content),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            is CheckinStsLocationPermissionDenied -> {
                // A false flag gives "checkin_location_turnon" and a true flag gives
                // "checkin_location_allow".
                val location =
                    if (!SharedPreferencesUtil.getCheckinLocatonFlag(context)) "checkin_location_turnon" else "checkin_location_allow"
                val profileId = Authentication.getInstance()?.getProfileId()
                startCheckinLocationsActivity(context, orderId, profileId?: "empty", null, location)
            }
        }
    }

    /**
     * Returns an empty string when the order is not cached or has no phone on its first access
     * point. onMyWayClick uses null for the same gap.
     */
    override fun getPhoneNumberStore(orderId: String): String {
        val viewOrder = OrderManager.get()?.getViewOrder(orderId) ?: return ""
        return viewOrder.accessPointInfos?.firstOrNull()?.contactInformation?.contactPhoneNo ?: ""
    }

    override fun contactStore(context: WeakReference<Context>, number: String) {
        // Does nothing once the context has been garbage collected.
        context.get()?.let { callStore(it, number) }
    }

}
