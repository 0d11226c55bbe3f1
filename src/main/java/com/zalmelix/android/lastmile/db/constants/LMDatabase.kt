package com.zalmelix.android.lastmile.db.constants

import androidx.room.Database
import androidx.room.RoomDatabase

import com.zalmelix.android.lastmile.db.interfaces.OrderStatusDao
import com.zalmelix.android.lastmile.model.OrderStatusEntity

/**
 * Room generates the implementation from the annotation. Version 2 must match the target of
 * MIGRATION_1_2, which is supplied where the database is built.
 */
@Database(entities = [OrderStatusEntity::class], version = 2)
abstract class LMDatabase : RoomDatabase() {

    abstract fun orderStatusDao() : OrderStatusDao

}
