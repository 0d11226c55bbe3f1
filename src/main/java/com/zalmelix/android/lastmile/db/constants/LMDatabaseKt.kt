/*
 * Holds the database file name and the schema step from version 1 to 2. That step adds four
 * nullable TEXT columns to OrderStatusEntity, each in its own ALTER TABLE statement. Existing rows
 * read NULL in the new columns.
 */
@file:JvmName("LMDatabaseKt")

package com.zalmelix.android.lastmile.db.constants

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

const val DB_NAME = "LMDatabase"

val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The column names and types must match OrderStatusEntity, or Room's schema check fails
        // when the database is opened after migrating.
        database.execSQL(
            StringBuilder()
                .append("ALTER TABLE OrderStatusEntity ")
                .append(" ADD COLUMN accessPointInfoStr TEXT ").toString()
        )

        database.execSQL(
            StringBuilder()
                .append("ALTER TABLE OrderStatusEntity ")
                .append(" ADD COLUMN vehicleColor TEXT ").toString()
        )

        database.execSQL(
            StringBuilder()
                .append("ALTER TABLE OrderStatusEntity ")
                .append(" ADD COLUMN transportType TEXT ").toString()
        )

        database.execSQL(
            StringBuilder()
                .append("ALTER TABLE OrderStatusEntity ")
                .append(" ADD COLUMN parkBayNumber TEXT ").toString()
        )
    }
}
