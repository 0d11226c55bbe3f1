/*
 * Base for repositories backed by a single SharedPreferences file, adding JSON object storage
 * through Gson. putObject stores an object as a JSON string under a key, and getObject reads it
 * back, returning null when the key is missing or holds an empty string. clear() removes every
 * entry in that file, saved in the background via apply().
 */
package com.miroro.checkinsdk.commom;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public abstract class SharedPreferencesRepository {
    /**
     * Protected so subclasses can read and write primitive keys directly alongside the JSON
     * helpers.
     */
    protected final SharedPreferences sharedPreferences;
    private final Gson gson;

    public SharedPreferencesRepository(SharedPreferences sharedPreferences, Gson gson) {
        this.sharedPreferences = sharedPreferences;
        this.gson = gson;
    }

    protected void putObject(String key, Object obj) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, gson.toJson(obj));
        editor.apply();
    }

    /**
     * The result is cast to T without a check, so the caller's expected type must match classOfT,
     * or a ClassCastException surfaces where the value is used.
     */
    protected <T> T getObject(String key, Class classOfT) {
        String json = sharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (T) gson.fromJson(json, classOfT);
    }

    public void clear() {
        sharedPreferences.edit().clear().apply();
    }
}
