package com.zalmelix.android.analytics;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The app's shared Jackson mapper; fields the model classes don't know are skipped.
 */
public class JsonMapper extends ObjectMapper {

    private static JsonMapper sInstance;

    private JsonMapper() {
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static synchronized JsonMapper get() {
        if (sInstance == null) {
            sInstance = new JsonMapper();
        }
        return sInstance;
    }
}
