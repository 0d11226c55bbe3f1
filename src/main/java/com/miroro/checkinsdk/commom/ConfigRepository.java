/*
 * Stores SDK configuration (a debug flag, a map API key and a service duration) in a private
 * SharedPreferences file and reads it back with defaults. Writes go through apply(), so they are
 * saved in the background yet visible at once to later reads on the same preferences object. The
 * API key falls back to an application manifest meta-data value when none has been stored, and the
 * duration falls back to two hours.
 */
package com.miroro.checkinsdk.commom;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.miroro.checkinsdk.commom.util.ManifestUtil;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class ConfigRepository extends SharedPreferencesRepository {
    private final static String CONFIG_REPOSITORY = "com.miroro.checkinsdk.CONFIG";
    private static final String IS_DEBUG = "IS_DEBUG";
    private final static String API_KEY = "API_KEY";
    private final static String SERVICE_DURATION = "SERVICE_DURATION";

    /**
     * Manifest meta-data key that getGoogleApiKey reads when no key has been stored.
     */
    private static final String API_KEY_META_DATA_NAME = "com.google.android.maps.v2.API_KEY";
    /**
     * Kept only so getGoogleApiKey can look up manifest meta-data.
     */
    private final Context context;

    @Inject
    public ConfigRepository(Context context,
                            @Named("defaultGson") Gson gson) {
        super(context.getSharedPreferences(CONFIG_REPOSITORY, Context.MODE_PRIVATE), gson);
        this.context = context;
    }

    public void putIsDebug(boolean isDebug) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_DEBUG, isDebug);
        editor.apply();
    }

    public boolean isDebug() {
        return sharedPreferences.getBoolean(IS_DEBUG, false);
    }

    /**
     * The manifest fallback is evaluated on every call, even when a stored key exists, because it
     * is passed as the default argument.
     */
    public String getGoogleApiKey() {
        return sharedPreferences.getString(API_KEY, ManifestUtil.getMetadata(context, API_KEY_META_DATA_NAME));
    }

    public void putGoogleApiKey(String apiKey) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(API_KEY, apiKey);
        editor.apply();
    }

    /**
     * A null duration is ignored, leaving any earlier stored value in place.
     */
    public void putServiceDuration(Long duration) {
        if (duration == null) return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(SERVICE_DURATION, duration);
        editor.apply();
    }

    /**
     * Milliseconds; TimeUnit.HOURS.toMillis(2) = 7,200,000 is returned when nothing has been
     * stored.
     */
    public long getServiceDuration() {
        return sharedPreferences.getLong(SERVICE_DURATION, TimeUnit.HOURS.toMillis(2));
    }
}
