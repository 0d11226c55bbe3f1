// Stand-in for the Anivia analytics tracker SDK (com.walmartlabs.anivia, not served here): one event, built from
// its name, its time and the fields the app puts, and written as JSON.
package com.walmartlabs.anivia;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class AniviaEventAsJson {

    private static final Gson GSON = new Gson();

    private final Map<String, Object> fields;

    private AniviaEventAsJson(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public String toJson() {
        return GSON.toJson(fields);
    }

    public static class Builder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public Builder(String eventName) {
            fields.put("event", eventName == null ? "" : eventName);
            fields.put("ets", System.currentTimeMillis());
        }

        public Builder putString(String name, String value) {
            fields.put(name, value);
            return this;
        }

        public Builder putInt(String name, int value) {
            fields.put(name, value);
            return this;
        }

        public Builder putLong(String name, long value) {
            fields.put(name, value);
            return this;
        }

        public Builder putBoolean(String name, boolean value) {
            fields.put(name, value);
            return this;
        }

        /** Any value Gson can write: lists, arrays, numbers, plain objects. */
        public Builder putObject(String name, Object value) {
            fields.put(name, value);
            return this;
        }

        public Builder putAll(Map<String, ?> values) {
            if (values != null) {
                fields.putAll(values);
            }
            return this;
        }

        public AniviaEventAsJson build() {
            return new AniviaEventAsJson(new LinkedHashMap<>(fields));
        }
    }
}
