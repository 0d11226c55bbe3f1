package com.zalmelix.android.restapi.service.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Headers and client id for calls through the API proxy (geofence alerts to the store).
 */
public final class APIProxyHelper {

    /** This install's client id for the proxy, made once per process. */
    public static String deviceId = UUID.randomUUID().toString();

    private APIProxyHelper() {
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * The proxy headers for the environment ("prod" or "stg"): consumer id, environment and time
     * stamp. Null without a context.
     */
    public static Map<String, String> getHeaders(Context context, String env) {
        if (context == null) return null;
        Map<String, String> headers = new HashMap<>();
        headers.put("WM_CONSUMER.ID", context.getString(AsdaServiceSettings.getConsumerId()));
        headers.put("WM_SVC.ENV", env);
        headers.put("WM_CONSUMER.INTIMESTAMP", String.valueOf(System.currentTimeMillis()));
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
