// Stand-in for Firebase Remote Config (firebase-config, not served here). Working replacement without a server:
// holds the in-app defaults and answers from them; a fetch completes at once and activates the few values that
// the project publishes beyond the defaults of its release build (PUBLISHED), and what a test publishes.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /**
     * What the server holds for keys that the release build reads and leaves without a default: the
     * per-store minimum version names no stores, so its minimum is 0 (the rule is off).
     */
    private static final Map<String, String> PUBLISHED = new ConcurrentHashMap<>(Map.of("appMinimumVersionForStores", "0",
            "appMinimumVersionStoreIds", "[]"));

    /** Publishes a value, as the console would; the next fetch activates it. */
    public static void publish(String key, String value) {
        PUBLISHED.put(key, value);
    }

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Stores each default as text; a later call replaces the whole set. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
        return Tasks.forResult(null);
    }

    /** The published values become active; the result tells whether that changed any. */
    public Task<Boolean> fetchAndActivate() {
        final boolean changed = !active.equals(PUBLISHED);
        active.putAll(PUBLISHED);
        return Tasks.forResult(changed);
    }

    /** An active (fetched) value first, then the default. */
    public FirebaseRemoteConfigValue getValue(String key) {
        final String value = active.get(key);
        return new FirebaseRemoteConfigValue(value != null ? value : defaults.get(key));
    }

    /** The value as a number; 0 when the key has no value. */
    public long getLong(String key) {
        return getValue(key).asLong();
    }
}
