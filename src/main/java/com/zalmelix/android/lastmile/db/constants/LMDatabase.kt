package com.zalmelix.android.lastmile.db.constants

import androidx.room.RoomDatabase

import com.zalmelix.android.lastmile.db.interfaces.OrderStatusDao

/**
 * Room generates the implementation; the schema version and migrations are supplied where the
 * database is built.
 */
abstract class LMDatabase : RoomDatabase() {

    abstract fun orderStatusDao() : OrderStatusDao

}
