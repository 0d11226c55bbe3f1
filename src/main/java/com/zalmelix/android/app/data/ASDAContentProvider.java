/*
 * Content provider over the local SQLite database that stores recent search history in four
 * tables, each addressed by a URI path equal to its table name. Every call matches the URI through
 * the shared UriMatcher, maps the match code to a table with getTableNameForUriType, and runs the
 * matching SQLite call on the DatabaseHelper created in onCreate. Two aggregate URIs act on
 * several tables at once: one counts or clears all four search tables, and the other wipes every
 * user table except the recovery table. All public entry points are synchronized on the provider,
 * and batch and bulk operations wrap the per-row calls in one transaction.
 */
package com.zalmelix.android.app.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ASDAContentProvider extends ContentProvider {
    /**
     * The matcher and both public URIs are built from this authority, so it must match the
     * authority the provider is registered under.
     */
    public static final String AUTHORITY = "com.zalmelix.android.app.data.ASDAContentProvider";

    private static final String TAG = "ASDAContentProvider";

    public static final Uri ALL_RECENT_SEARCHES_URI = Uri.parse("content://" + AUTHORITY + "/all_recent_searches");
    public static final Uri ALL_URI = Uri.parse("content://" + AUTHORITY + "/all");

    /**
     * Created once in onCreate; every query and write goes through it.
     */
    private DatabaseHelper mDbHelper;

    private static final int RECENT_PRODUCT_CONTENT_URI_ID = 0;
    private static final int RECENT_STORE_CONTENT_URI_ID = 1;
    private static final int RECENT_CNC_STORE_CONTENT_URI_ID = 2;
    private static final int RECENT_SHOPPING_LIST_CONTENT_URI_ID = 4;
    private static final int ALL_CONTENT_URI_ID = 3;
    private static final int ALL_RECENT_SEARCHES_CONTENT_URI_ID = 13;


    /**
     * Maps the six path segments to the ID constants; anything else yields NO_MATCH, which each
     * method either rejects or logs.
     */
    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "recent_shoppinglist_searches", RECENT_SHOPPING_LIST_CONTENT_URI_ID);
        sUriMatcher.addURI(AUTHORITY, "recent_product_searches", RECENT_PRODUCT_CONTENT_URI_ID);
        sUriMatcher.addURI(AUTHORITY, "recent_store_searches", RECENT_STORE_CONTENT_URI_ID);
        sUriMatcher.addURI(AUTHORITY, "recent_cnc_store_searches", RECENT_CNC_STORE_CONTENT_URI_ID);
        sUriMatcher.addURI(AUTHORITY, "all", ALL_CONTENT_URI_ID);
        sUriMatcher.addURI(AUTHORITY, "all_recent_searches", ALL_RECENT_SEARCHES_CONTENT_URI_ID);
    }

    @Override
    public synchronized boolean onCreate() {
        mDbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public synchronized Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case RECENT_PRODUCT_CONTENT_URI_ID: // FALL THROUGH
            case RECENT_CNC_STORE_CONTENT_URI_ID: // FALL THROUGH
            case RECENT_STORE_CONTENT_URI_ID: // FALL THROUGH
            case RECENT_SHOPPING_LIST_CONTENT_URI_ID:
                SQLiteDatabase database = mDbHelper.getReadableDatabase();

                // Single-table reads are capped at 20 rows by the limit argument; the selection
                // and sort order come from the caller.
                return database.query(getTableNameForUriType(uriType), projection, selection, selectionArgs, null, null, sortOrder, "20");
            case ALL_RECENT_SEARCHES_CONTENT_URI_ID:
                SQLiteDatabase db = mDbHelper.getReadableDatabase();

                // Each table contributes one count(*) row, and the sum is returned in a one-row
                // MatrixCursor with a single count column. For example, 3 product, 0 shopping
                // list, 2 store and 1 cnc store rows give a count of 6.
                String[] cols = {"count(*)"};
                String[] tables = {"recent_product_searches",
                        "recent_shoppinglist_searches",
                        "recent_store_searches",
                        "recent_cnc_store_searches"};
                int count = 0;
                for (String table : tables) {
                    Cursor cursor = null;
                    try {
                        cursor = db.query(table, cols, null, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            count += cursor.getInt(0);
                        }
                    } finally {
                        // Each cursor is closed even when its query throws, so no cursor is left
                        // open across the loop.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                MatrixCursor mCursor = new MatrixCursor(new String[]{"count"}, 1);
                mCursor.addRow(new Integer[]{count});

                return mCursor;
            default:
                // The aggregate all URI and unknown URIs both land here.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public synchronized Uri insert(@NonNull Uri uri, ContentValues values) {
        // A value of -1 marks that no row was inserted; SQLiteDatabase.insert also returns -1 on
        // failure.
        long id = -1L;
        try {
            UriMatcher matcher = sUriMatcher;
            int uriMatch = matcher.match(uri);

            switch (uriMatch) {
                case RECENT_PRODUCT_CONTENT_URI_ID: // FALL THROUGH
                case RECENT_CNC_STORE_CONTENT_URI_ID: // FALL THROUGH
                case RECENT_STORE_CONTENT_URI_ID: // FALL THROUGH
                case RECENT_SHOPPING_LIST_CONTENT_URI_ID:
                    SQLiteDatabase database = mDbHelper.getWritableDatabase();
                    // Passing _id as the null-column hack lets an empty ContentValues still insert
                    // a row that holds only the auto id.
                    id = database.insert(getTableNameForUriType(uriMatch), BaseColumns._ID, values);
                    break;
                default:
                    Log.e(TAG, "UNKNOWN ID INSERT " + uri + " id " + matcher.match(uri));
                    break;
            }
        } catch (Exception ex) {
            // Insert errors are logged and swallowed rather than thrown, so bulkInsert keeps going
            // after a failed row.
            Log.e(TAG, "ERR INSERT " + uri + " id " + sUriMatcher.match(uri) + " values " + values, ex);
        }
        // On success the new row id is appended, so id 12 gives .../recent_product_searches/12; on
        // failure the request URI comes back unchanged, without an id segment.
        if (id >= 0) {
            return ContentUris.withAppendedId(uri, id);
        }
        return uri;
    }

    @Override
    public synchronized int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount;
        switch (sUriMatcher.match(uri)) {
            case RECENT_PRODUCT_CONTENT_URI_ID: // FALL THROUGH
            case RECENT_CNC_STORE_CONTENT_URI_ID: // FALL THROUGH
            case RECENT_STORE_CONTENT_URI_ID: // FALL THROUGH
            case RECENT_SHOPPING_LIST_CONTENT_URI_ID:
                SQLiteDatabase database = mDbHelper.getWritableDatabase();
                // Returns the number of rows changed; unknown or aggregate URIs throw instead of
                // returning 0.
                updateCount = database.update(getTableNameForUriType(sUriMatcher.match(uri)), values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return updateCount;
    }

    @Override
    public synchronized int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int uriType = sUriMatcher.match(uri);

        int count = 0;
        // The writable database is opened before the URI is checked, so even an unknown URI opens
        // it.
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        switch (uriType) {
            case RECENT_PRODUCT_CONTENT_URI_ID://Fallthroughs
            case RECENT_CNC_STORE_CONTENT_URI_ID://Fallthroughs
            case RECENT_STORE_CONTENT_URI_ID://Fallthroughs
            case RECENT_SHOPPING_LIST_CONTENT_URI_ID:
                count = database.delete(getTableNameForUriType(uriType), selection, selectionArgs);
                break;
            case ALL_RECENT_SEARCHES_CONTENT_URI_ID:
                // The caller's selection is ignored here. All rows of the four search tables are
                // removed in one transaction, so if any delete throws, none of the deletions are
                // kept.
                database.beginTransaction();
                try {
                    count = 0;
                    count += database.delete(getTableNameForUriType(RECENT_PRODUCT_CONTENT_URI_ID), null, null);
                    count += database.delete(getTableNameForUriType(RECENT_SHOPPING_LIST_CONTENT_URI_ID), null, null);
                    count += database.delete(getTableNameForUriType(RECENT_STORE_CONTENT_URI_ID), null, null);
                    count += database.delete(getTableNameForUriType(RECENT_CNC_STORE_CONTENT_URI_ID), null, null);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                break;
            case ALL_CONTENT_URI_ID:
                database.beginTransaction();
                try {
                    // This branch reports 1 regardless of how many rows are removed.
                    count = 1;

                    ArrayList<String> tables = new ArrayList<>();

                    // sqlite_master lists every schema object. The name filter below drops the
                    // Android metadata table, SQLite internal names, empty names and the recovery
                    // table, so the last viewed order survives a full wipe.
                    Cursor cursor = database.query("sqlite_master", new String[]{"name"}, null, null, null, null, null);
                    try {
                        while (cursor.moveToNext()) {
                            String tableName = cursor.getString(0);
                            if (!"android_metadata".equals(tableName) && !TextUtils.isEmpty(tableName) && !tableName.startsWith("sqlite") && !"recovery_app_last_viewed".equals(tableName)) {
                                tables.add(tableName);
                            }
                        }
                    } finally {
                        cursor.close();
                    }

                    // Each table is cleared on its own; a failure is logged and skipped so the
                    // remaining tables are still cleared within the same transaction.
                    for (String table : tables) {
                        try {
                            database.delete(table, null, null);
                        } catch (Exception ex) {
                            Log.w(TAG, "failed to clean " + table);
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                break;
            default:
                // Unknown URIs are only logged and report 0 rows.
                Log.e(TAG, "UNKNOWN ID DELETE " + uri + " id " + sUriMatcher.match(uri));
                break;
        }
        return count;
    }

    @NonNull
    @Override
    public synchronized ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The base applyBatch calls this provider's insert, update and delete for each operation
        // on the same thread. Because synchronized is reentrant and SQLite transactions nest, all
        // operations commit together in this outer transaction, and an exception rolls all of them
        // back.
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentProviderResult[] providerResult = super.applyBatch(operations);
            database.setTransactionSuccessful();
            return providerResult;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public synchronized int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        // Same pattern as applyBatch: the base bulkInsert calls insert once per value. Since
        // insert swallows its own errors, the transaction commits whichever rows did insert.
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            int providerResult = super.bulkInsert(uri, values);
            database.setTransactionSuccessful();
            return providerResult;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Any code without its own case, including the product ID and the aggregate codes, maps to the
     * product table.
     */
    private static String getTableNameForUriType(int uriType) {
        switch (uriType) {
            case RECENT_CNC_STORE_CONTENT_URI_ID:
                return "recent_cnc_store_searches";
            case RECENT_STORE_CONTENT_URI_ID:
                return "recent_store_searches";
            case RECENT_SHOPPING_LIST_CONTENT_URI_ID:
                return "recent_shoppinglist_searches";
            default:
                return "recent_product_searches";
        }
    }
}
