/*
 * Extends a persistent cookie jar so that loading cookies for a request also purges expired
 * cookies from both the in-memory cache and storage. Matching cookies named LT or LAT, in any
 * letter case, are sent with their value replaced by the current time in milliseconds, while all
 * other matching cookies are sent as stored.
 */
package com.zalmelix.android.network.utils

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor

import okhttp3.Cookie
import okhttp3.HttpUrl

class AsdaCookieJar(
    private val mCache: CookieCache,
    private val mPersistor: CookiePersistor
) :
    PersistentCookieJar(mCache, mPersistor) {
    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val removedCookies = ArrayList<Cookie>()
        val validCookies = ArrayList<Cookie>()
        val it = mCache.iterator()
        while (it.hasNext()) {
            val currentCookie = it.next()
            if (isCookieExpired(currentCookie)) {
                removedCookies.add(currentCookie)
                // Removing through the iterator avoids changing the cache while walking it, and
                // the cookie is collected so the persistor can drop it too.
                it.remove()
            } else if (currentCookie.matches(url)) {
                // Only the copy being sent gets the timestamp value; the cached cookie keeps its
                // stored value.
                if (currentCookie.name().equals("LT", true) || currentCookie.name().equals("LAT", true)) {
                    validCookies.add(makeCookie(currentCookie, System.currentTimeMillis().toString()))
                } else {
                    validCookies.add(currentCookie)
                }
            }
        }

        //remove all expired cookies from persistence
        mPersistor.removeAll(removedCookies)
        // Expired cookies never appear here, even if they match the url.
        return validCookies
    }

    private fun isCookieExpired(cookie: Cookie): Boolean {
        // The comparison is strict, so a cookie whose expiry equals the current millisecond still
        // counts as valid.
        return cookie.expiresAt() < System.currentTimeMillis()
    }

    /**
     * Builds a new cookie with the given value, keeping the original's name, path and domain, and
     * keeping the domain host-only when the original was; other attributes are left at the
     * builder's defaults.
     */
    private fun makeCookie(originalCookie: Cookie, value: String): Cookie {
        val builder = Cookie.Builder().name(originalCookie.name()).path(originalCookie.path())
            .value(value)

        if (originalCookie.hostOnly()) {
            builder.hostOnlyDomain(originalCookie.domain())
        } else {
            builder.domain(originalCookie.domain())
        }
        if (originalCookie.hostOnly()) {
            builder.httpOnly()
        }
        return builder.build()
    }
}
