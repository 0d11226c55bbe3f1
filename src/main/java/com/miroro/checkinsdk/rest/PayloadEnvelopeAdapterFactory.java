package com.miroro.checkinsdk.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * This class is in charge to evaluate the JSON response deciding if a payload element exists or
 * not.
 * In the case that the "payload" element exists it will be used as a root element, and will be passed
 * as json object for the next iteration of the parser (usually moving to the next type adapter).
 */
public class PayloadEnvelopeAdapterFactory implements TypeAdapterFactory {

    private static final String JSON_ENVELOPE_NAME = "payload";

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {

        // The delegate skips this factory, so unwrapping happens once and does not recurse into
        // the same adapter.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        // A plain Gson without this factory, so that writing the value does not wrap it in a
        // payload again.
        final Gson deserializer = new GsonBuilder().create();

        return new TypeAdapter<T>() {

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                out.beginObject();
                // Writes the value wrapped in an envelope; for example, {"a":1} becomes
                // {"payload":{"a":1}}.
                out.name(JSON_ENVELOPE_NAME).jsonValue(deserializer.toJson(value));
                out.endObject();
            }

            @Override
            public T read(JsonReader reader) throws IOException {

                JsonElement element = elementAdapter.read(reader);
                // Only objects can carry an envelope; arrays and primitives pass straight to the
                // delegate.
                if (element.isJsonObject()) {
                    JsonObject obj = element.getAsJsonObject();
                    element = deEnvelope(obj);
                }
                return delegate.fromJsonTree(element);
            }
        }.nullSafe();
    }

    /**
     * Checks if the payload envelope exists using the object
     * If the JSON_ENVELOPE_NAME has been found, the returned object will be the one contained
     * in the field, otherwise, the same object will be returned.
     *
     * @param obj the json object
     * @return the evaluated parsing result
     */
    JsonElement deEnvelope(JsonObject obj) {
        // An explicit "payload": null yields JsonNull, which the delegate reads as null.
        return obj.has(JSON_ENVELOPE_NAME) ? obj.get(JSON_ENVELOPE_NAME) : obj;
    }
}
