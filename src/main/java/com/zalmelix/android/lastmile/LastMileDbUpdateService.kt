/*
 * Refreshes the local manual check-in flags from a background IntentService. startUpdateDbService
 * sends an intent that carries an int request code. When that code equals
 * UPDATE_CUSTOMER_AT_STORE, the service builds its own LMDatabase and streams every stored
 * check-in OrderStatusEntity. It flattens and de-duplicates them and passes each one to
 * DisposableSubscriberInstance. For each order with a valid id, the subscriber calls
 * saveCustomerHasArrivedStateLocally. The subscriber owns the database for the length of the
 * stream and closes it at the end.
 */
package com.zalmelix.android.lastmile

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.room.Room
import com.zalmelix.android.lastmile.db.LMDatabase
import com.zalmelix.android.lastmile.model.OrderStatusEntity
import io.reactivex.subscribers.DisposableSubscriber

/**
 * Serves as both the default request code and the only code that onHandleIntent acts on.
 */
const val UPDATE_CUSTOMER_AT_STORE = 100
/**
 * Intent extra key under which the request code travels.
 */
private const val UPDATE_CUSTOMER_HERE_STATE = "CustomerAtStore"
private const val TAG = "LastMileDbUpdateService"

/**
 * customerAtStore has a default, so callers usually pass only the context.
 */
fun startUpdateDbService(
    customerAtStore: Int = UPDATE_CUSTOMER_AT_STORE,
    context: Context
) {
    val startLastMileDbService = Intent(context, LastMileDbUpdateService::class.java)
    startLastMileDbService.putExtra(UPDATE_CUSTOMER_HERE_STATE, customerAtStore)

    try {
        // startService can throw, for example an IllegalStateException when the app may not start
        // background services. The exception is logged and swallowed, so the caller gets no
        // signal.
        context.startService(startLastMileDbService)
    } catch (ex: Exception) {
        Log.e(TAG, "The background LastMileDbUpdateService did not start", ex)
    }
}

/**
 * This service gets the last set of orders and updates their status in the Room DB if required
 */
class LastMileDbUpdateService : IntentService("LastMileDbUpdateService") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            // An intent without the extra falls back to UPDATE_CUSTOMER_AT_STORE, so it still
            // triggers the update.
            val customerAtStore =
                intent.getIntExtra(
                    UPDATE_CUSTOMER_HERE_STATE,
                    UPDATE_CUSTOMER_AT_STORE
                )
            // Any other code, such as 101, does nothing and builds no database.
            if (customerAtStore == UPDATE_CUSTOMER_AT_STORE) {
                // A fresh Room instance is built per intent; it is closed when the stream
                // completes or fails.
                val db = Room.databaseBuilder(
                    applicationContext, LMDatabase::class.java, "LMDatabase"
                ).build()
                // flatMapIterable splits each emitted list into single entities, and distinct
                // drops entities equal to ones already seen.
                db.orderStatusDao().getAllCheckinOrderStatus()
                    .flatMapIterable { it }
                    .distinct()
                    .subscribeWith(DisposableSubscriberInstance(db, customerAtStore))
            }
        }
    }

    inner class DisposableSubscriberInstance(private val db: LMDatabase, private val customerAtStore: Int) :
        DisposableSubscriber<OrderStatusEntity>() {

        override fun onNext(orderStatusEntity: OrderStatusEntity?) {
            // Skips entries with no id or the id -1, so an entity with orderId -1 causes no write.
            if (orderStatusEntity?.orderId != null && orderStatusEntity.orderId != -1L) {
                Log.d(TAG,"Setting the customer Arrival state locally "
                        + "for orderID = $orderStatusEntity")
                // The Long id becomes a String here, and the helper parses it back to Long.
                saveCustomerHasArrivedStateLocally(db, orderStatusEntity.orderId.toString())
            }
        }

        override fun onError(t: Throwable) {
            // On error the subscriber is disposed and the database is closed.
            dispose()
            db.close()
        }

        override fun onComplete() {
            dispose()
            db.close()
        }
    }
}
