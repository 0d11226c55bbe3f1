/*
 * Declares Room's reads and writes on the OrderStatusEntity table; each targets rows by orderId
 * except the whole-table list, the id list and delete-all. Inserts skip conflicting rows, so later
 * changes to a stored order must go through the UPDATE queries. These set one or a few columns and
 * change nothing when no row has that orderId. Flowable reads re-emit whenever the table changes,
 * while getOrderStatusEtaStr reads once, synchronously.
 */
package com.zalmelix.android.lastmile.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zalmelix.android.lastmile.model.OrderStatusEntity

import io.reactivex.Flowable

/**
 * Room DAO for order status entities
 */
@Dao
interface OrderStatusDao {
    /**
     * IGNORE skips any entity that conflicts with a stored row and keeps the stored values, while
     * the rest of the batch is still inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(vararg checkinOrders: OrderStatusEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(checkinOrder: OrderStatusEntity)

    /**
     * Emits every row of the table as one list, and again whenever the table changes.
     */
    @Query("SELECT * FROM orderStatusEntity")
    fun getAllCheckinOrderStatus(): Flowable<List<OrderStatusEntity>>

    @Query("SELECT etaHumanReadable FROM orderStatusEntity WHERE orderId = :orderId")
    fun getOrderStatusEtaStr(orderId: Long): String

    /**
     * Room's Flowable emits nothing, rather than null, while no row has this orderId.
     */
    @Query("SELECT * FROM orderStatusEntity WHERE orderId = :orderId")
    fun getOrderStatusByOrderId(orderId: Long): Flowable<OrderStatusEntity>

    @Query("SELECT orderId FROM orderStatusEntity")
    fun getAllOrderIds(): Flowable<List<Long>>

    @Query("UPDATE orderStatusEntity SET orderStatus = :orderStatus WHERE orderId = :orderId")
    fun updateOrderStatusLabel(orderId: Long, orderStatus: String)

    @Query("UPDATE orderStatusEntity SET total = :total WHERE orderId = :orderId")
    fun updateOrderStatusTotal(orderId: Long, total: String)

    @Query("UPDATE orderStatusEntity SET accessPointInfo = :accessPointInfo WHERE orderId = :orderId")
    fun updateOrderStatusAccesspointInfo(orderId: Long, accessPointInfo: String)

    /**
     *  Function to update all order status details at once
     */
    @Query("UPDATE orderStatusEntity"
            + " SET etaHumanReadable = :etaHumanReadable, etaMillis = :etaMillis," +
            " accessPointInfo = :accessPointInfo, total = :total, orderStatus = :orderStatus," +
            " store = :store, error = :isError, isLoading = :isLoading," +
            " isManualCheckedIn = :isManualCheckedIn" +
            " WHERE orderId = :orderId")

    /**
     * Every listed column is written, so an omitted argument overwrites its column: text columns
     * become null, and error, isLoading and isManualCheckedIn become false. For example,
     * updateOrderStatus(7, total = "10") also clears order 7's ETA, status and store.
     */
    fun updateOrderStatus(orderId: Long, etaHumanReadable: String? = null, etaMillis: String? = null,
                          accessPointInfo: String? = null, total: String? = null, orderStatus: String? = null,
                          store: String? = null, isError: Boolean? = false, isLoading: Boolean? = false, isManualCheckedIn: Boolean = false)

    /**
     * Passing null stores NULL rather than false, and omitting the argument stores false.
     */
    @Query("UPDATE orderStatusEntity SET error = :isError WHERE orderId = :orderId")
    fun updateOrderStatusError(orderId: Long, isError: Boolean? = false)

    @Query("UPDATE orderStatusEntity SET isLoading = :isLoading  WHERE orderId = :orderId")
    fun updateOrderStatusLoadingState(orderId: Long, isLoading: Boolean? = false)

    @Query("DELETE FROM orderStatusEntity WHERE orderId = :orderId")
    fun deleteByOrderId(orderId: Long)

    /**
     * Removes every row, and getAllCheckinOrderStatus subscribers then receive an empty list.
     */
    @Query("DELETE FROM orderStatusEntity")
    fun deleteAllOrders()

    /**
     * Re-emits on any change to the table, so the same ETA can arrive more than once.
     */
    @Query("SELECT etaHumanReadable FROM orderStatusEntity WHERE orderId = :orderId")
    fun getOrderStatusEta(orderId: Long): Flowable<String>

    @Query("UPDATE orderStatusEntity SET store = :store WHERE orderId = :orderId")
    fun updateOrderStatusStore(orderId: Long, store: String)

    @Query("UPDATE orderStatusEntity SET etaHumanReadable = :etaHumanReadable, etaMillis = :etaMillis WHERE orderId = :orderId")
    fun updateOrderStatusEta(orderId: Long, etaHumanReadable: String, etaMillis: String)

    @Query("UPDATE orderStatusEntity SET isManualCheckedIn = :isManualCheckedIn WHERE orderId = :orderId")
    fun updateOrderManuallyCheckedIn(orderId: Long, isManualCheckedIn: Boolean)

    /**
     * Room stores Boolean as 0 or 1, so 1 here means the order was manually checked in.
     */
    @Query("SELECT isManualCheckedIn FROM orderStatusEntity WHERE orderId = :orderId")
    fun getIsOrderManuallyCheckedIn(orderId: Long): Flowable<Int>

    /**
     * Nullable because rows that existed before the version 1 to 2 migration hold NULL in this
     * added column.
     */
    @Query("SELECT accessPointInfoStr FROM orderStatusEntity WHERE orderId = :orderId")
    fun getAccessPointInfoStrByOrderId(orderId: Long): Flowable<String?>

    @Query("UPDATE orderStatusEntity SET accessPointInfoStr = :accessPointInfoStr WHERE orderId = :orderId")
    fun updateAccessPointInfoStr(orderId: Long, accessPointInfoStr: String? = null)

    @Query("UPDATE orderStatusEntity SET vehicleColor = :vehicleColor WHERE orderId = :orderId")
    fun updateVehicleColor(orderId: Long, vehicleColor: String)

    @Query("UPDATE orderStatusEntity SET transportType = :transportType WHERE orderId = :orderId")
    fun updateTransportType(orderId: Long, transportType: String)

    @Query("UPDATE orderStatusEntity SET parkBayNumber = :parkBayNumber WHERE orderId = :orderId")
    fun updateParkBayNumber(orderId: Long, parkBayNumber: String)
}
