/*
 * Process-wide singleton over one SQLite table of geofences, keyed by request id. The install
 * service calls clearExpired and then getAllGeofencesSorted, and each row is turned into a
 * CNCGeofenceHolder by fromCursor. DatabaseHelper passes the name, version and create statement to
 * BaseSQLiteHelper.
 */
package com.zalmelix.android.app.cncgeofence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.restapi.db.BaseSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

class CNCGeofenceModel {
    /**
     * Created under the class lock in getInstance and never replaced afterwards.
     */
    private static CNCGeofenceModel sInstance;
    private final DatabaseHelper mDbHelper;

    private static final String TABLE_GEOFENCES = "geofences";

    static final String COLUMN_REQUESTID = "requestId";
    static final String COLUMN_LATITUDE = "latitude";
    static final String COLUMN_LONGITUDE = "longitude";
    static final String COLUMN_RADIUS = "radius";
    static final String COLUMN_START_TIME = "start_time";
    static final String COLUMN_END_TIME = "end_time";

    private CNCGeofenceModel(@NonNull Context context) {
        mDbHelper = new DatabaseHelper(context);
    }

    public static CNCGeofenceModel getInstance(@NonNull Context context) {
        synchronized (CNCGeofenceModel.class) {
            if (sInstance == null) {
                // The application context is stored, so the helper does not keep the caller's
                // context.
                sInstance = new CNCGeofenceModel(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    public void clearAll() {
        // A null where clause deletes every row.
        delete(null, null);
    }

    private void delete(@Nullable String columnExpression, @Nullable String[] params) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // When no database is returned, the delete is skipped silently.
        if (db != null) {
            db.delete(TABLE_GEOFENCES, columnExpression, params);
        }
    }

    public void clearExpired() {
        // Only rows ending strictly before now are removed. A row whose end_time equals the
        // current millisecond stays.
        delete("end_time < ?", new String[]{String.valueOf(System.currentTimeMillis())});
    }

    @NonNull
    public List<CNCGeofenceHolder> getAllGeofencesSorted() {
        List<CNCGeofenceHolder> geofenceHolders = new ArrayList<>();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        if (db != null) {
            // Rows are sorted by start_time ascending. The install service's selection loop
            // depends on this order.
            Cursor cursor = db.query(TABLE_GEOFENCES, null, null, null, null, null, "start_time ASC");

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        geofenceHolders.add(CNCGeofenceHolder.fromCursor(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return geofenceHolders;
    }

    private static class DatabaseHelper extends BaseSQLiteHelper {
        private static final String DATABASE_NAME = "cnc_geofences.db";
        private static final int DATABASE_VERSION = 1;

        /**
         * request_id is the primary key, so two rows cannot share a request id. Every other column
         * is NOT NULL.
         */
        private static final String CREATE_TABLE_STATEMENT =
                "CREATE TABLE " + TABLE_GEOFENCES + "("
                        + COLUMN_REQUESTID + " TEXT PRIMARY KEY, "
                        + COLUMN_LATITUDE + " REAL NOT NULL, "
                        + COLUMN_LONGITUDE + " REAL NOT NULL, "
                        + COLUMN_RADIUS + " REAL NOT NULL,  "
                        + COLUMN_START_TIME + " INTEGER NOT NULL, "
                        + COLUMN_END_TIME + " INTEGER NOT NULL "
                        + ");";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION, CREATE_TABLE_STATEMENT);
        }
    }
}
