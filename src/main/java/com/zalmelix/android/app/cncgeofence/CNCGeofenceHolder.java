/*
 * Immutable record of one geofence: its request id, a circle given by centre and radius, and start
 * and end timestamps in epoch milliseconds, the same clock as System.currentTimeMillis(). The
 * model writes it to its SQLite table with toContentValues and reads it back with fromCursor. The
 * install service turns a list of holders into one GeofencingRequest through createRequest, which
 * calls toGeofence for each holder.
 */
package com.zalmelix.android.app.cncgeofence;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.zalmelix.android.app.cncgeofence.utils.TimeWindow;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import java.util.List;

final class CNCGeofenceHolder {
    private final String requestId;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long startTime;
    private final long endTime;

    public CNCGeofenceHolder(String requestId, double latitude, double longitude, float radius, long startTime, long endTime) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Copies both timestamps out of the window, so later changes to the TimeWindow do not affect
     * this holder.
     */
    public CNCGeofenceHolder(String requestId, double latitude, double longitude, float radius, @NonNull TimeWindow timeWindow) {
        this(requestId, latitude, longitude, radius, timeWindow.startTimestamp, timeWindow.endTimestamp);
    }

    public String getRequestId() {
        return requestId;
    }

    public long getStartTime() {
        return startTime;
    }

    @NonNull
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(CNCGeofenceModel.COLUMN_REQUESTID, requestId);
        values.put(CNCGeofenceModel.COLUMN_LATITUDE, latitude);
        values.put(CNCGeofenceModel.COLUMN_LONGITUDE, longitude);
        values.put(CNCGeofenceModel.COLUMN_RADIUS, radius);
        values.put(CNCGeofenceModel.COLUMN_START_TIME, startTime);
        values.put(CNCGeofenceModel.COLUMN_END_TIME, endTime);
        return values;
    }

    @NonNull
    public Geofence toGeofence() {
        // The expiration is relative, so it is measured from the moment of building. For example,
        // with endTime at 10:30 and now at 10:00, the duration is 1,800,000 ms. The install
        // service runs clearExpired before this, so rows whose end_time was already past at that
        // point are gone.
        long now = System.currentTimeMillis();

        return new Geofence.Builder()
                .setRequestId(requestId)
                .setCircularRegion(latitude, longitude, radius)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)  // only "Enter" transitions are triggered
                .setExpirationDuration(endTime - now)
                .build();
    }

    @NonNull
    public static CNCGeofenceHolder fromCursor(@NonNull Cursor cursor) {
        // Columns are looked up by name, so their order in the table does not matter. The cursor
        // must already be positioned on a row.
        String requestId = cursor.getString(cursor.getColumnIndex(CNCGeofenceModel.COLUMN_REQUESTID));
        double latitude = cursor.getDouble(cursor.getColumnIndex(CNCGeofenceModel.COLUMN_LATITUDE));
        double longitude = cursor.getDouble(cursor.getColumnIndex(CNCGeofenceModel.COLUMN_LONGITUDE));
        float radius = cursor.getFloat(cursor.getColumnIndex(CNCGeofenceModel.COLUMN_RADIUS));
        long startTime = cursor.getLong(cursor.getColumnIndex(CNCGeofenceModel.COLUMN_START_TIME));
        long endTime = cursor.getLong(cursor.getColumnIndex(CNCGeofenceModel.COLUMN_END_TIME));
        return new CNCGeofenceHolder(requestId, latitude, longitude, radius, startTime, endTime);
    }

    @NonNull
    public static GeofencingRequest createRequest(@NonNull List<CNCGeofenceHolder> geofences) {
        // Every holder goes into one request. INITIAL_TRIGGER_ENTER makes a device that is already
        // inside a circle at install time get an enter event straight away, instead of waiting for
        // the next crossing.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        for (CNCGeofenceHolder gh : geofences) {
            builder.addGeofence(gh.toGeofence());
        }
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        return builder.build();
    }

    @Override
    public String toString() {
        return "GeofenceHolder{" +
                "requestId='" + requestId + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
