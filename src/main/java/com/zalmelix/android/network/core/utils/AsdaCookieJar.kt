/*
 * Extends the persistent cookie jar so that loading cookies also purges expired ones and sends the
 * LT and LAT cookies to every URL with the current time as their value. loadForRequest walks the
 * whole in-memory cache and removes expired cookies from both the cache and the persistor.
 * makeCookie builds the re-valued copies that go out in place of the stored LT and LAT cookies.
 */
package com.zalmelix.android.network.core.utils

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import okhttp3.Cookie
import okhttp3.HttpUrl

class AsdaCookieJar constructor(
    private val mCache: CookieCache,
    private val mPersistor: CookiePersistor
) :
    PersistentCookieJar(mCache, mPersistor) {

    /**
     * Synchronized because it mutates the shared cache through its iterator.
     */
    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookiesToRemove = mutableListOf<Cookie?>()
        val validCookies = mutableListOf<Cookie?>()

        val it = mCache.iterator()
        while (it.hasNext()) {
            val currentCookie = it.next()

            if (isCookieExpired(currentCookie)) {
                cookiesToRemove.add(currentCookie)
                // Removing through the iterator keeps the loop valid; the persistor is cleared
                // afterwards in a single call.
                it.remove()
            } else {
                // LT & LAT cookies are sent for every URL, with the current device time as value
                if (currentCookie.name().equals("LT", ignoreCase = true) ||
                    currentCookie.name().equals("LAT", ignoreCase = true)
                ) {
                    val reformattedCookie =
                        makeCookie(currentCookie, System.currentTimeMillis().toString())
                    // These cookies bypass matches(url), so they are returned whatever the
                    // request's domain or path.
                    validCookies.add(reformattedCookie)
                } else if (currentCookie.matches(url)) {
                    validCookies.add(currentCookie)
                }
            }
        }

        mPersistor.removeAll(cookiesToRemove)

        return validCookies.mapNotNull { it }.toList()
    }

    private fun isCookieExpired(cookie: Cookie): Boolean {
        // Expiry is strictly earlier than now: with expiresAt 1000, the cookie is expired at time
        // 1001 but not at time 1000.
        return cookie.expiresAt() < System.currentTimeMillis()
    }

    /**
     * Copies the name, path and domain and keeps the host-only form; the original expiry and
     * secure flag are not carried over.
     */
    private fun makeCookie(originalCookie: Cookie, value: String): Cookie {
        val builder = Cookie.Builder()
            .name(originalCookie.name())
            .path(originalCookie.path())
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
