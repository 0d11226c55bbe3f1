/*
 * Supplies the database name and the migration that upgrades schema version 1 to 2 by adding four
 * TEXT columns to OrderStatusEntity.
 */
package com.zalmelix.android.lastmile.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

const val DB_NAME = "LMDatabase"
val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // There is one ALTER TABLE per column because SQLite adds a single column per statement.
        // The new columns must match the entity's fields, or Room's schema check fails after
        // migrating.
        database.execSQL("ALTER TABLE OrderStatusEntity "
                + " ADD COLUMN accessPointInfoStr TEXT ")
        database.execSQL("ALTER TABLE OrderStatusEntity "
                + " ADD COLUMN vehicleColor TEXT ")
        database.execSQL("ALTER TABLE OrderStatusEntity "
                + " ADD COLUMN transportType TEXT ")
        database.execSQL("ALTER TABLE OrderStatusEntity "
                + " ADD COLUMN parkBayNumber TEXT ")
    }
}
