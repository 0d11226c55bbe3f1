/*
 * Part of the backend stand-in (see BackendServer): short builders and readers over Gson's tree.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

final class J {
    private J() {
    }

    /** An object from name/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], v(kv[i + 1]));
        }
        return o;
    }

    static JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(v(i));
        return a;
    }

    static JsonArray list(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(v(i));
        return a;
    }

    static JsonElement v(Object x) {
        if (x == null) return JsonNull.INSTANCE;
        if (x instanceof JsonElement) return (JsonElement) x;
        if (x instanceof Boolean) return new JsonPrimitive((Boolean) x);
        if (x instanceof Number) return new JsonPrimitive((Number) x);
        if (x instanceof Collection) return list((Collection<?>) x);
        return new JsonPrimitive(String.valueOf(x));
    }

    /** Follows a path of member names; null when any step is missing. */
    static JsonElement at(JsonElement e, String... path) {
        for (String p : path) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(p);
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    static JsonObject obj(JsonElement e, String... path) {
        JsonElement x = at(e, path);
        return x != null && x.isJsonObject() ? x.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonElement e, String... path) {
        JsonElement x = at(e, path);
        return x == null ? null : x.isJsonPrimitive() ? x.getAsString() : x.toString();
    }

    static double num(JsonElement e, double dflt, String... path) {
        JsonElement x = at(e, path);
        try {
            return x == null ? dflt : x.getAsDouble();
        } catch (RuntimeException ex) {
            return dflt;
        }
    }

    static JsonArray arr(JsonElement e, String... path) {
        JsonElement x = at(e, path);
        return x != null && x.isJsonArray() ? x.getAsJsonArray() : new JsonArray();
    }

    static String money(double v) {
        return String.format(java.util.Locale.UK, "£%.2f", v);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
