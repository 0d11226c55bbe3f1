// Stand-in for PersistentCookieJar's CookieCache (library not served here): the in-memory cookie store.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies; a cookie with the same name, domain and path replaces the one held. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
