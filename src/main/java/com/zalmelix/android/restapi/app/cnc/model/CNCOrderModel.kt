/*
 * Stores order holders in a local SQLite table keyed by order ID and answers add, remove, lookup
 * and cleanup calls against it. One shared instance, created through getInstance, owns a private
 * DatabaseHelper that hands the database name, version and create statement to BaseSQLiteHelper.
 * Each method asks the helper for a database, skips its work when none is returned, and otherwise
 * runs a single statement. Rows go in through CNCOrderHolder.toContentValues and come out through
 * CNCOrderHolder.fromCursor, so the column names there and here must agree.
 */
package com.zalmelix.android.restapi.app.cnc.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.zalmelix.android.restapi.db.BaseSQLiteHelper

class CNCOrderModel {

    private val mDatabaseHelper: DatabaseHelper

    private constructor(context: Context) {
        mDatabaseHelper = DatabaseHelper(context)
    }


    fun clearAll() {
        val db = mDatabaseHelper.getWritableDatabase()
        if (db != null) {
            db.delete(DatabaseHelper.ORDERS_TABLE_NAME, null, null)
        }
    }

    fun clearExpired() {
        //Clear all the expired orders
        val currentTime = System.currentTimeMillis()
        val db = mDatabaseHelper.getWritableDatabase()
        if (db != null) {
            // delete items with end_time before current time
            db.delete(
                DatabaseHelper.ORDERS_TABLE_NAME, "end_time < ?",
                arrayOf(currentTime.toString())
            )
        }
    }

    fun addOrder(orderHolder: CNCOrderHolder) {
        val db = mDatabaseHelper.getWritableDatabase()
        if (db != null) {
            // order_id is the primary key, so with CONFLICT_REPLACE, adding an existing ID
            // replaces that row instead of failing, which updates the stored state and times.
            db.insertWithOnConflict(
                DatabaseHelper.ORDERS_TABLE_NAME, null,
                orderHolder.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE
            )
            Log.d(TAG, "ADDED: $orderHolder")
        }
    }

    /**
     * Returns true only when a row with this ID was deleted; an unknown ID or a missing database
     * gives false.
     */
    fun removeOrder(orderId: String): Boolean {
        var removed = false
        val db = mDatabaseHelper.getWritableDatabase()
        if (db != null) {
            val deletedRows = db.delete(
                DatabaseHelper.ORDERS_TABLE_NAME,
                DatabaseHelper.COLUMN_ORDER_ID + " = ?",
                arrayOf(orderId)
            )
            removed = deletedRows > 0
        }
        return removed
    }

    fun existingOrder(orderId: String): Boolean {
        var hasOrder = false
        val db = mDatabaseHelper.getReadableDatabase()
        if (db != null) {
            val cursor = db.rawQuery(
                "SELECT * FROM " +
                        DatabaseHelper.ORDERS_TABLE_NAME + " WHERE " +
                        DatabaseHelper.COLUMN_ORDER_ID + " = ?",
                arrayOf(orderId)
            )
            if (cursor != null) {
                // Only the row count matters here; since order_id is the primary key, it is either
                // 0 or 1.
                if (cursor.count > 0) {
                    hasOrder = true
                }
                cursor.close()
            }
        }
        return hasOrder
    }

    /**
     * Gives the createNull placeholder when the ID is not stored or no database is available, so
     * callers check isNull rather than null.
     */
    fun getOrder(orderId: String): CNCOrderHolder {
        var foundOrder = CNCOrderHolder.createNull()
        val db = mDatabaseHelper.getReadableDatabase()
        if (db != null) {
            val cursor = db.rawQuery(
                "SELECT * FROM " +
                        DatabaseHelper.ORDERS_TABLE_NAME + " WHERE " +
                        DatabaseHelper.COLUMN_ORDER_ID + " = ?",
                arrayOf(orderId)
            )
            if (cursor != null) {
                try {
                    // The first moveToNext places a fresh cursor on its first row; the finally
                    // block closes the cursor even if reading the row throws.
                    if (cursor.moveToNext()) {
                        foundOrder = CNCOrderHolder.fromCursor(cursor)
                    }
                } finally {
                    cursor.close()
                }
            }
        }
        return foundOrder
    }

    private class DatabaseHelper(context: Context) : BaseSQLiteHelper(
        context,
        DATABASE_NAME,
        DATABASE_VERSION,
        CREATE_TABLE_STATEMENT
    ) {

        companion object {

            // Table Name
            const val ORDERS_TABLE_NAME = "orders"

            // Table columns
            const val COLUMN_ORDER_ID = "order_id"
            const val COLUMN_CURRENT_STATE = "current_state"
            const val COLUMN_START_TIME = "start_time"
            const val COLUMN_END_TIME = "end_time"

            // Database Information
            private const val DATABASE_NAME = "cnc_orders.db"

            // database version
            private const val DATABASE_VERSION = 1

            // Creating table query
            private const val CREATE_TABLE_STATEMENT =
                                        "CREATE TABLE " + ORDERS_TABLE_NAME + "(" +
                                        COLUMN_ORDER_ID + " TEXT PRIMARY KEY, " +
                                        COLUMN_CURRENT_STATE + " TEXT NOT NULL, " +
                                        COLUMN_START_TIME + " INTEGER NOT NULL, " +
                                        COLUMN_END_TIME  + " INTEGER NOT NULL );"
        }
    }

    companion object {

        private const val TAG = "CNCOrderModel"

        private var mInstance: com.zalmelix.android.restapi.app.cnc.model.CNCOrderModel? = null

        /**
         * Locking on the class object stops two first-time callers from creating two instances;
         * the context from the first call is the one kept, and later contexts are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): CNCOrderModel {
            synchronized(
                com.zalmelix.android.restapi.app.cnc.model.CNCOrderModel::class.java
            ) {
                if (mInstance == null
                ) {
                    mInstance =
                        com.zalmelix.android.restapi.app.cnc.model.CNCOrderModel(
                            context
                        )
                }
                return mInstance!!
            }
        }
    }
}
