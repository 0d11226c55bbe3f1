// Stand-in for PersistentCookieJar's CookiePersistor (library not served here): the lasting cookie store.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    /** Every stored cookie, in a new mutable list. */
    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
