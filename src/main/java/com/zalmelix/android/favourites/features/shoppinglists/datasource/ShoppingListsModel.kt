/*
 * Keeps, per shopping list, which item ids exist and whether each is checked, in a local SQLite
 * table. Callers get the single instance from getInstance, which binds it to the application
 * context. Each write asks the helper for a writable database and returns quietly when there is
 * none. Rows carry a list id, an item id and a 0/1 checked flag, and getShoppingListItems reads
 * them back as a map.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalmelix.android.restapi.db.BaseSQLiteHelper

class ShoppingListsModel private constructor(context: Context) {
    /**
     * Owns the SQLite connection for the whole singleton lifetime.
     */
    private val mDbHelper: DatabaseHelper = DatabaseHelper(context)

    fun clearAll(){
        // With no selection, every row for every list is deleted.
        val database = mDbHelper.writableDatabase ?: return
        database.delete(DatabaseHelper.TABLE_NAME_SHOPPING_LISTS, null, null)
    }

    fun deleteShoppingList(listId: String) {
        val database = mDbHelper.writableDatabase ?: return
        database.delete(
            DatabaseHelper.TABLE_NAME_SHOPPING_LISTS,
            DatabaseHelper.COLUMN_LIST_ID_NAME + " = ?",
            arrayOf(listId)
        )
    }

    fun addItem(
        listId: String,
        itemId: String,
    ) {
        val database = mDbHelper.writableDatabase ?: return
        // A new row always starts checked (1). The only unique column is the autoincrement _id, so
        // calling this again for the same pair adds another row instead of hitting a conflict.
        database.insertWithOnConflict(
            DatabaseHelper.TABLE_NAME_SHOPPING_LISTS,
            null,
            getContentValues(listId, itemId),
            SQLiteDatabase.CONFLICT_IGNORE
        )
    }

    fun setItemChecked(isChecked: Boolean, listId: String, itemId: String) {
        val database = mDbHelper.writableDatabase ?: return
        // Existing rows for the item are updated; a new row is inserted only when none exist.
        val values = getContentValues(listId, itemId).apply {
            // Overrides the checked value of 1 that getContentValues always sets.
            put(DatabaseHelper.COLUMN_CHECKED_NAME, if (isChecked) 1 else 0)
        }
        val updated = database.update(
            DatabaseHelper.TABLE_NAME_SHOPPING_LISTS,
            values,
            "${DatabaseHelper.COLUMN_LIST_ID_NAME} = ? and ${DatabaseHelper.COLUMN_ITEM_ID_NAME} = ?",
            arrayOf(listId, itemId)
        )
        // A positive count means at least one row for this list and item already existed and now
        // holds the new flag.
        if (updated > 0) return
        database.insertWithOnConflict(
            DatabaseHelper.TABLE_NAME_SHOPPING_LISTS,
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun removeitem(listId: String, itemId: String): Boolean {
        val database = mDbHelper.writableDatabase
        val rows = database?.delete(
            DatabaseHelper.TABLE_NAME_SHOPPING_LISTS,
            "${DatabaseHelper.COLUMN_LIST_ID_NAME} = ? and ${DatabaseHelper.COLUMN_ITEM_ID_NAME} = ?",
            arrayOf(listId, itemId)
        )
        // A missing database gives null rows, which counts as 0, so the result is false.
        return (rows ?: 0) > 0
    }

    /**
     * Maps item id to checked for one list; an unknown list gives an empty map.
     */
    fun  getShoppingListItems(listId: String): Map<String, Boolean> {
        val result = hashMapOf<String, Boolean>()
        val database = mDbHelper.readableDatabase
        database?.query(
            DatabaseHelper.TABLE_NAME_SHOPPING_LISTS,
            null,
            "${DatabaseHelper.COLUMN_LIST_ID_NAME} = ?",
            arrayOf(listId),
            null,
            null,
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val itemId: String = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ITEM_ID_NAME))
                // The flag is stored as an integer, and only 1 reads as checked.
                val checked = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_CHECKED_NAME)) == 1
                // If one item has several rows, the row the cursor reads last sets the value.
                result[itemId] = checked
            }
        }
        return result
    }

    private class DatabaseHelper(context: Context?) : BaseSQLiteHelper(
        context,
        DATABASE_NAME,
        DATABASE_VERSION,
        CREATE_TABLE_STATEMENT
    ) {
        companion object {
            const val TABLE_NAME_SHOPPING_LISTS = "shopping_lists"

            private const val DATABASE_VERSION = 1
            private const val DATABASE_NAME = "shopping_lists_items_checked.db"

            const val COLUMN_ID_NAME = "_id"
            const val COLUMN_LIST_ID_NAME = "listId"
            const val COLUMN_ITEM_ID_NAME = "itemId"
            const val COLUMN_CHECKED_NAME = "checked"

            /**
             * Nothing but _id is constrained to be unique, so several rows may share one list id
             * and item id.
             */
            private const val CREATE_TABLE_STATEMENT = "" +
                    "CREATE TABLE $TABLE_NAME_SHOPPING_LISTS(" +
                    "$COLUMN_ID_NAME INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "$COLUMN_LIST_ID_NAME TEXT NOT NULL, " +
                    "$COLUMN_ITEM_ID_NAME TEXT NOT NULL, " +
                    "$COLUMN_CHECKED_NAME INTEGER NOT NULL " +
                    ");"
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var sInstance: ShoppingListsModel? = null

        /**
         * The lock keeps two threads from each creating an instance. The application context is
         * used so the stored instance does not hold an Activity.
         */
        fun getInstance(context: Context): ShoppingListsModel? {
            synchronized(ShoppingListsModel::class.java) {
                if (sInstance == null) {
                    sInstance = ShoppingListsModel(context.applicationContext)
                }
            }
            return sInstance
        }

        /**
         * Shared by addItem and setItemChecked, so every row is written checked unless the caller
         * overwrites the flag.
         */
        fun getContentValues(
            listId: String,
            itemId: String,
        ): ContentValues {
            return ContentValues().apply {
                put(DatabaseHelper.COLUMN_LIST_ID_NAME, listId)
                put(DatabaseHelper.COLUMN_ITEM_ID_NAME, itemId)
                put(DatabaseHelper.COLUMN_CHECKED_NAME, 1)
            }
        }
    }
}
