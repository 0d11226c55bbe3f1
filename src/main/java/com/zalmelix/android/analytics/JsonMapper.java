package com.zalmelix.android.analytics;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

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

    /** Reads a value from an already parsed tree, as the model setters that receive a JsonNode do. */
    public <T> T readValue(JsonNode tree, Class<T> valueType) throws IOException {
        return readValue(treeAsTokens(tree), valueType);
    }

    public <T> T readValue(JsonNode tree, TypeReference<T> valueTypeRef) throws IOException {
        return readValue(treeAsTokens(tree), valueTypeRef);
    }
}
