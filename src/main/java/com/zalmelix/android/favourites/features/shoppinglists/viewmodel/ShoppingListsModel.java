/*
 * Records, per shopping list, which item ids are checked, in one SQLite table behind a
 * process-wide singleton created on first use. Each method opens the database through
 * DatabaseHelper, whose getters log and return null instead of throwing when the database cannot
 * be opened; the methods then do nothing, or return an empty map or false. addItem and
 * setItemChecked write rows, removeitem, deleteShoppingList and clearAll delete them, and
 * getShoppingListItems reads them back as an item id to checked map. Every public operation does
 * disk I/O and is marked for a worker thread.
 */
package com.zalmelix.android.favourites.features.shoppinglists.viewmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Database model for checked items
 */
public class ShoppingListsModel {

    private static final String TAG = "CNCGeofenceModel";

    private static final String COLUMN_LIST_ID = "listId";
    private static final String COLUMN_ITEM_ID = "itemId";
    private static final String COLUMN_CHECKED = "checked";
    private static final String TABLE_SHOPPING_LISTS = "shopping_lists";

    /**
     * Created and read inside the class lock in getInstance.
     */
    private static ShoppingListsModel sInstance;

    private final DatabaseHelper mDbHelper;

    private ShoppingListsModel(Context context) {
        mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Keeps the application context so the singleton does not hold an activity; only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static ShoppingListsModel getInstance(Context context) {
        synchronized (ShoppingListsModel.class) {
            if (sInstance == null) {
                sInstance = new ShoppingListsModel(context.getApplicationContext());
            }
        }
        return sInstance;
    }


    /**
     * Removes the rows of every list, not just one.
     */
    @WorkerThread
    public void clearAll() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db != null) {
            db.delete(TABLE_SHOPPING_LISTS, null, null);
        }
    }

    @WorkerThread
    public void deleteShoppingList(@NonNull String listId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db != null) {
            String where = COLUMN_LIST_ID + " = ?";
            String[] whereArgs = new String[]{
                    listId
            };

            db.delete(TABLE_SHOPPING_LISTS, where, whereArgs);

        }
    }

    /**
     * The new row starts as checked (1) through getContentValues; the only unique column is the
     * autoincrement _id, so a second call for the same pair adds another row.
     */
    @WorkerThread
    public void addItem(@NonNull String listId, @NonNull String itemId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = getContentValues(listId, itemId);
            db.insertWithOnConflict(TABLE_SHOPPING_LISTS, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    @WorkerThread
    public void setItemChecked(boolean checked, @NonNull String listId, @NonNull String itemId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = getContentValues(listId, itemId);
            // Overrides the default checked value of 1 set by getContentValues.
            contentValues.put(COLUMN_CHECKED, checked ? 1 : 0);
            // There is no unique key to conflict on, so update every existing row for this item and
            // insert a new row only when none exists.
            String where = COLUMN_LIST_ID + " = ? and " + COLUMN_ITEM_ID + " = ?";
            String[] whereArgs = new String[]{
                    listId, itemId
            };
            // update returns the number of rows changed; for example, if two rows exist for the
            // pair, both are updated, it returns 2, and nothing is inserted.
            if (db.update(TABLE_SHOPPING_LISTS, contentValues, where, whereArgs) == 0) {
                db.insertWithOnConflict(TABLE_SHOPPING_LISTS, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    @NonNull
    private static ContentValues getContentValues(@NonNull String listId, @NonNull String itemId) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_LIST_ID, listId);
        contentValues.put(COLUMN_ITEM_ID, itemId);
        contentValues.put(COLUMN_CHECKED, 1);

        return contentValues;
    }

    /**
     * Returns true when at least one row was deleted, and false both when no row matched and when
     * the database could not be opened.
     */
    @WorkerThread
    public boolean removeitem(@NonNull String listId, @NonNull String itemId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
        if (db != null) {
            String where = COLUMN_LIST_ID + " = ? and " + COLUMN_ITEM_ID + " = ?";
            String[] whereArgs = new String[]{
                    listId, itemId
            };
            count = db.delete(TABLE_SHOPPING_LISTS, where, whereArgs);
        }
        return count > 0;
    }

    /**
     * Returns an empty map when the database is unavailable or the list has no rows; when several
     * rows share an item id, the last row read overwrites the earlier map entries.
     */
    @WorkerThread
    public Map<String, Boolean> getShoppingListItems(@NonNull String listId) {
        Map<String, Boolean> items = new HashMap<String, Boolean>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        if (db == null) {
            return items;
        }
        Cursor cursor = db.query(TABLE_SHOPPING_LISTS, null, COLUMN_LIST_ID + "=?", new String[]{listId}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_ID));
                    // Any stored value other than 1 reads as unchecked.
                    boolean value = cursor.getInt(cursor.getColumnIndex(COLUMN_CHECKED)) == 1;
                    items.put(key, value);
                }
            } finally {
                // Runs even if reading a row throws, so the cursor is always closed.
                cursor.close();
            }
        }
        return items;
    }


    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * The table is created by onCreate the first time the database file is opened.
         */
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "shopping_lists_items_checked.db";
        private static final String CREATE_TABLE_STATEMENT = "CREATE TABLE " + TABLE_SHOPPING_LISTS + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_LIST_ID + " TEXT NOT NULL, " +
                COLUMN_ITEM_ID + " TEXT NOT NULL, " +
                COLUMN_CHECKED + " INTEGER NOT NULL " +
                ");";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_STATEMENT);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Both getters return null rather than throwing, which is why every caller checks the
         * database for null.
         */
        @Override
        public SQLiteDatabase getReadableDatabase() {
            try {
                return super.getReadableDatabase();
            } catch (SQLiteException | IllegalStateException e) {
                Log.e(TAG, "failed to get readable db", e);
                return null;
            }
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            try {
                return super.getWritableDatabase();
            } catch (SQLiteException | IllegalStateException e) {
                Log.e(TAG, "failed to get writable db", e);
                return null;
            }
        }
    }
}
