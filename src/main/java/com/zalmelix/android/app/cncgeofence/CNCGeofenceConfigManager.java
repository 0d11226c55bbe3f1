/*
 * Keeps a debug store location override in the geofence notification preferences and defines the
 * feature status values with their stored string forms.
 */
package com.zalmelix.android.app.cncgeofence;

import android.content.Context;

import com.zalmelix.android.restapi.app.cncgeofence.data.CNCGeofenceNotification;

public class CNCGeofenceConfigManager {

    public static final FeatureStatus DEFAULT_FEATURE_STATUS = FeatureStatus.DISABLED;
    private static final String DEBUG_MOCKED_STORE_LOCATION_KEY = "debug_mocked_store_location";

    public static void setDebugMockedStoreLocation(Context context, String id, String lat, String lon){
        // The id, latitude and longitude are joined with semicolons into a single string, such as
        // "42;51.5;-0.12", and apply() writes it asynchronously.
        CNCGeofenceNotification.getEditor(context).putString(DEBUG_MOCKED_STORE_LOCATION_KEY,
                id + ";" + lat + ";" + lon).apply();
    }

    public static String getDebugMockedStoreLocation(Context context){
        // When nothing has been stored, the default keeps the same two-separator shape as a real
        // value, with every part empty.
        return CNCGeofenceNotification.getPreferences(context)
                .getString(DEBUG_MOCKED_STORE_LOCATION_KEY, ";;");
    }

    public enum FeatureStatus {
        DISABLED("disabled"), WHITELIST("whitelist"), ALL_STORES("all_stores");

        private final String value;
        FeatureStatus(String value) {
            this.value = value;
        }

        /**
         * Matching is an exact, case-sensitive comparison against the stored strings.
         */
        public static FeatureStatus fromValue(String value) {
            for (FeatureStatus status : values()) {
                if (status.value.equals(value)) {
                    return status;
                }
            }
            // An unknown or null value falls back to DISABLED, because equals(null) is false for
            // every constant.
            return DISABLED;
        }

        public String toValue() {
            return value;
        }
    }
}
