/*
 * Builds and caches a single USGR-configured last-mile check-in manager in its companion object.
 * The two getInstance overloads differ only in where settings come from: the first takes them as
 * arguments with resource defaults, the second reads them only from string resources and the
 * companion authentication field. Both return the cached instance once it exists, so later
 * arguments are ignored. Both create an instance only when a checking maps API key is available;
 * otherwise they return null. The implemented overrides read and write order status through the
 * inherited db DAO.
 */
package com.zalmelix.android.lastmile

import android.app.Application
import android.app.Notification
import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.slots.utils.SlotUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * This will be the implementation of last mile checkin manager for USGR
 * This has to be yet completed with all functionalities
 * */
internal class USGRLastMileCheckinManager(
    context: Application,
    consumerId: String, //Required field - This is the id of API consumer
    environment: String, //Required field - Rest api base url
    cineVersion: String = "1.0.2", //cine version DO NOT CHANGE THIS VALUE
    pegasusVersion: String = "1.0.0",
    //version of pegasus api to use
    googleMapsKey: String, //Key for google maps
    tenantId: String,
    verticalId: String,
    authentication: IAuthentication?
) : BaseLastMileCheckinManager(
    context,
    consumerId,
    environment,
    cineVersion,
    pegasusVersion,
    googleMapsKey,
    tenantId,
    verticalId,
    authentication
) {

    override fun hasCustomerArrived(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun silentCheckin(
        orders: List<ViewOrderResponse.Order>,
        customerId: String,
        notification: Notification
    ): Observable<Any> {
        throw UnsupportedOperationException()
    }

    /**
     * The ETA comes from the order status DAO query for this order id and is turned into an
     * Observable with toObservable, so callers receive it asynchronously.
     */
    override fun getOrderEta(orderId: Long): Observable<String> {
        return db.orderStatusDao().getOrderStatusEta(orderId).toObservable()
    }


    /**
     * An order with a null orderId is skipped. Otherwise the manual check-in flag is written on
     * the io scheduler, and the subscription is not kept, so the caller gets no completion or
     * error signal.
     */
    override fun saveCustomerHasArrivedLocally(order: ViewOrderResponse.Order) {
        order.orderId?.let {
            Observable.fromCallable {
                db.orderStatusDao().updateOrderManuallyCheckedIn(it.toLong(), true)
            }
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
    }

    override fun cleanup() {
        throw UnsupportedOperationException()
    }

    companion object {
        /**
         * The cache shared by both getInstance overloads. It stays null until a call finds a maps
         * key.
         */
        var instance: LastMileCheckinManager? = null
        /**
         * Only the single-argument getInstance reads this field. Nothing in this class assigns it,
         * so that overload passes whatever was set from outside, possibly null.
         */
        var authentication: IAuthentication? = null
        /**
         * Every call of the first getInstance overload overwrites this field.
         */
        var pendingIntentActivityName: String? = "com.zalmelix.android.app.main.AsdaActivity"
        fun getInstance(
            context: Application,
            consumerId: String = context.getString(R.string.checkin_sdk_usgr_consumer_id),
            environemnt: String = context.getString(R.string.checkin_sdk_usgr_env),
            cineVersion: String = context.getString(R.string.checkin_sdk_cine_version_usgr),
            pegasusVersion: String = context.getString(R.string.checkin_sdk_pegasus_version_usgr),
            googleMapsKey: String? = SlotUtils.getAPIKeys(context)?.checkingMapsApiKey,
            tenantId: String = context.getString(R.string.checkin_sdk_usgr_tenant_id),
            verticalId: String = context.getString(R.string.checkin_sdk_usgr_vertical_id),
            authentication: IAuthentication,
            pendingIntentActivityName: String = "com.zalmelix.android.app.main.AsdaActivity"
        ): LastMileCheckinManager? {
            // This is assigned before the cache check, so each call replaces the stored activity
            // name even when it returns an existing instance.
            this.pendingIntentActivityName = pendingIntentActivityName
            // Example: a first call with a null googleMapsKey leaves instance null and returns
            // null. A later call with a key creates and caches the manager, and any call after
            // that returns the same object.
            if (instance != null) return instance else if (googleMapsKey != null) {
                instance = USGRLastMileCheckinManager(
                    context, consumerId!!, environemnt!!, cineVersion!!,
                    pegasusVersion!!, googleMapsKey, tenantId!!, verticalId!!, authentication
                )
            }

            return instance
        }

        fun getInstance(
            context: Application
        ): LastMileCheckinManager? {
            // Once cached, the instance from either overload is returned unchanged.
            if (instance != null) return instance else {
                // If SlotUtils returns no keys or no checking maps key, no instance is built and
                // null is returned.
                SlotUtils.getAPIKeys(context)?.checkingMapsApiKey?.let {
                    instance = USGRLastMileCheckinManager(
                        context, context.getString(R.string.checkin_sdk_usgr_consumer_id),
                        context.getString(R.string.checkin_sdk_usgr_env),
                        context.getString(R.string.checkin_sdk_cine_version_usgr),
                        context.getString(R.string.checkin_sdk_pegasus_version_usgr),
                        googleMapsKey = it,
                        context.getString(R.string.checkin_sdk_usgr_tenant_id),
                        context.getString(R.string.checkin_sdk_usgr_vertical_id), authentication
                    )
                }


            }

            return instance
        }
    }
}
