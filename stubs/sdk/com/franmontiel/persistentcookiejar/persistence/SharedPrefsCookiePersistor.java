// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor (library not served here): keeps each cookie as
// its Set-Cookie text in a SharedPreferences file, keyed by name + domain + path.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {

    private static final String PREFS_NAME = "CookiePersistence";

    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        this(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public SharedPrefsCookiePersistor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            int hostEnd = key.indexOf('/', key.indexOf("://") + 3);
            HttpUrl url = HttpUrl.parse(hostEnd < 0 ? key : key.substring(0, hostEnd));
            Cookie cookie = (url == null || !(value instanceof String)) ? null : Cookie.parse(url, (String) value);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /**
     * Stores Cookie.toString() text under each key, whereas the library stores a serialized
     * encoding of the cookie, so their stored values use different formats.
     */
    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), cookie.toString());
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            if (cookie != null) {
                editor.remove(key(cookie));
            }
        }
        editor.apply();
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }
}
