/*
 * Room data-access contract for the orderstatus table, keyed by orderId. Inserts replace a
 * conflicting row whole, while the UPDATE methods change chosen columns in place. An UPDATE or
 * DELETE for an orderId with no row changes nothing. Flowable readers re-run their query after
 * each write to the table, so updates made here reach open subscribers.
 */
package com.zalmelix.android.lastmile.db.interfaces

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalmelix.android.lastmile.model.OrderStatusEntity

import io.reactivex.Flowable

@Dao
interface OrderStatusDao {

    /**
     * REPLACE deletes any row that clashes on a primary or unique key and inserts the new one, so
     * values not set on the entity are lost rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(checkinOrder: OrderStatusEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg checkinOrders: OrderStatusEntity)

    @Query("UPDATE orderstatus SET store = :store WHERE orderId = :orderId")
    fun updateOrderStatusStore(orderId: Long, store: String)

    @Query("UPDATE orderstatus SET vehicleColor = :vehicleColor WHERE orderId = :orderId")
    fun updateVehicleColor(orderId: Long, vehicleColor: String)

    @Query("UPDATE orderstatus SET parkBayNumber = :parkBayNumber WHERE orderId = :orderId")
    fun updateParkBayNumber(orderId: Long, parkBayNumber: String)

    @Query("UPDATE orderstatus SET transportType = :transportType WHERE orderId = :orderId")
    fun updateTransportType(orderId: Long, transportType: String)

    /**
     * Emits the current value now and again after each later table change; with no matching row
     * nothing is emitted.
     */
    @Query("SELECT etaHumanReadable FROM orderstatus WHERE orderId = :orderId")
    fun getOrderStatusEta(orderId: Long): Flowable<String>

    /**
     * Blocking read of the same column; Room rejects it on the main thread unless main-thread
     * queries are allowed.
     */
    @Query("SELECT etaHumanReadable FROM orderstatus WHERE orderId = :orderId")
    fun getOrderStatusEtaStr(orderId: Long): String

    /**
     * Matches only rows whose state is exactly the text 'CheckinManager'. The comparison is
     * case-sensitive text equality. Every matching row is emitted as one list.
     */
    @Query("SELECT * FROM orderstatus WHERE state = 'CheckinManager'")
    fun getAllCheckinOrderStatus(): Flowable<List<OrderStatusEntity>>

    @Query("SELECT * FROM orderstatus WHERE orderId = :orderId")
    fun getOrderStatusByOrderId(orderId: Long): Flowable<OrderStatusEntity>

    /**
     * Sets both eta columns in one statement, keeping the text and the millis value, which is
     * stored as a string, in step.
     */
    @Query("UPDATE orderstatus SET etaHumanReadable = :etaHumanReadable, etaMillis = :etaMillis WHERE orderId = :orderId")
    fun updateOrderStatusEta(orderId: Long, etaHumanReadable: String, etaMillis: String)

    @Query("UPDATE orderstatus SET accessPointInfoStr = :accessPointInfo WHERE orderId = :orderId")
    fun updateOrderStatusAccesspointInfo(orderId: Long, accessPointInfo: String)

    @Query("UPDATE orderstatus SET totes= :total WHERE orderId = :orderId")
    fun updateOrderStatusTotal(orderId: Long, total: String)

    @Query("UPDATE orderstatus SET orderStatus= :orderStatus WHERE orderId = :orderId")
    fun updateOrderStatusLabel(orderId: Long, orderStatus: String)

    /**
     * The default writes false; an explicit null stores NULL.
     */
    @Query("UPDATE orderstatus SET isError = :isError WHERE orderId = :orderId")
    fun updateOrderStatusError(orderId: Long, isError: Boolean? = false)

    @Query("UPDATE orderstatus SET isLoading = :isLoading WHERE orderId = :orderId")
    fun updateOrderStatusLoadingState(orderId: Long, isLoading: Boolean? = false)

    /**
     * Booleans are stored as integers, so 1 means true and 0 means false.
     */
    @Query("SELECT isManuallyCheckedIn FROM orderstatus WHERE orderId = :orderId")
    fun getIsOrderManuallyCheckedIn(orderId: Long): Flowable<Int>

    @Query("UPDATE orderstatus SET isManuallyCheckedIn = :isManualCheckedIn WHERE orderId = :orderId")
    fun updateOrderManuallyCheckedIn(orderId: Long, isManualCheckedIn: Boolean)
    /**
     * COALESCE keeps the stored value wherever the bound argument is null, so only non-null
     * arguments overwrite columns.
     */
    @Query(
        """UPDATE orderstatus SET 
            accessPointInfoStr = COALESCE(:accessPointInfo , accessPointInfoStr),  
            etaHumanReadable = COALESCE(:etaHumanReadable , etaHumanReadable), 
            etaMillis = COALESCE(:etaMillis, etaMillis),  
            store = COALESCE(:store, store),  
            orderStatus = COALESCE(:orderStatus, orderStatus), 
            isError = COALESCE(:isError, isError), 
            isLoading = COALESCE(:isLoading, isLoading)  
        WHERE orderId = :orderId"""
    )
    /**
     * isError and isLoading default to false, not null, so they are reset. For example,
     * updateOrderStatus(5, etaHumanReadable = "10 min") sets order 5's eta text, keeps etaMillis,
     * store, access point and status, and writes false to both flags.
     */
    fun updateOrderStatus(
        orderId: Long,
        etaHumanReadable: String? = null,
        etaMillis: String? = null,
        accessPointInfo: String? = null,
        total: String? = null,
        orderStatus: String? = null,
        store: String? = null,
        isError: Boolean? = false,
        isLoading: Boolean? = false,
        isManualCheckedIn: Boolean = false
    )

    @Query("DELETE FROM orderstatus WHERE orderId = :orderId")
    fun deleteByOrderId(orderId: Long)

    @Query("SELECT accessPointInfoStr FROM orderstatus WHERE orderId = :orderId")
    fun getAccessPointInfoStrByOrderId(orderId: Long): Flowable<String>

    /**
     * With the default null argument the column becomes NULL.
     */
    @Query("UPDATE orderstatus SET accessPointInfoStr = :accessPointInfoStr WHERE orderId = :orderId")
    fun updateAccessPointInfoStr(orderId: Long, accessPointInfoStr: String? = null)

    /**
     * Empties the table; getAllOrderIds subscribers then receive an empty list.
     */
    @Query("DELETE FROM orderstatus")
    fun deleteAllOrders()

    /**
     * Emits the list of all orderIds on each table change.
     */
    @Query("SELECT orderId FROM orderstatus")
    fun getAllOrderIds(): Flowable<List<Long>>
}
