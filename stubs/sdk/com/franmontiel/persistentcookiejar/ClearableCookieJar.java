// Stand-in for PersistentCookieJar's ClearableCookieJar (library not served here): an OkHttp 3 CookieJar that can be cleared.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Drops the cookies that have no expiry (session cookies), in memory and in storage. */
    void clearSession();

    /** Drops every cookie, in memory and in storage. */
    void clear();
}
