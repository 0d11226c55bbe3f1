/*
 * Room database at schema version 2 with one table, for OrderStatusEntity, reached through the DAO
 * that orderStatusDao returns; Room generates the implementation.
 */
package com.zalmelix.android.lastmile.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.zalmelix.android.lastmile.model.OrderStatusEntity

/**
 * Database containing orders and their status
 */
@Database(entities = [OrderStatusEntity::class], version = 2)
abstract class LMDatabase : RoomDatabase() {
    abstract fun orderStatusDao(): OrderStatusDao
}
