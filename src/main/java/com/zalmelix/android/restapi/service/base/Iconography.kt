/*
 * Keeps one shared, week-long cache of promo icons keyed by icon id, and hands them out only while
 * a preference enables iconography. The companion's getInstance drops the cached instance once it
 * is over a week old. While no instance exists, it queues the callback and starts at most one
 * request at a time. On success it builds the instance from a copy of the response map and
 * notifies each queued callback. On failure, or on a null body, the queue is dropped without
 * notifying anyone. resetMetadata clears the cache so the next getInstance loads again.
 */
package com.zalmelix.android.restapi.service.base

import android.content.Context
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.data.IconographyResponse
import com.zalmelix.android.restapi.service.data.IroIconographyResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class Iconography {

    /**
     * Keyed by the converted icon's own id, not by the key of the response map.
     */
    private val mIcons = HashMap<String, IconographyResponse.Icon?>()

    private val timestamp: Long

    /**
     * Drains the given map: every entry is removed whether or not it is kept, so the caller's map
     * is empty afterwards.
     */
    private constructor(data: MutableMap<String, IroIconographyResponse.Icon?>) {
        if (data.isNotEmpty()) {
            val it = data.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                with(entry) {
                    // Only entries with a non-null value whose image_url starts with "http" become
                    // icons; the rest are dropped.
                    if (value != null && value!!.image_url != null && value!!.image_url!!.startsWith("http")) {
                        val icon = IconographyResponse.Icon(value!!)
                        mIcons[icon.id] = icon
                    }
                    it.remove()
                }
            }
        }
        timestamp = System.currentTimeMillis()
    }

    /**
     * Gives null while the preference is off, even when icons are already loaded.
     */
    fun getIcon(context: Context?, iconId: String?): IconographyResponse.Icon? =
        if (SharedPreferencesUtil.isIconographyEnabled(context)) mIcons[iconId] else null

    /**
     * The icon ids in their first-seen order, each once; a null array gives an empty list.
     */
    fun filterOutDuplicates(iconIds: Array<String>?): List<String> = iconIds?.distinct() ?: emptyList()

    companion object {

        // Shared by all callers; null until the first successful load, and again after expiry or
        // resetMetadata.
        private var sIconography: Iconography? = null

        // True while a request is in flight, so a second getInstance call in that window only
        // queues its callback.
        private var sLoading: Boolean = false

        // Callbacks waiting for the in-flight load; a HashSet, so adding an equal callback twice
        // notifies it once.
        private val callbacks: MutableSet<Callback<Iconography>> = HashSet()

        @JvmStatic
        fun getInstance(context: Context?, callback: Callback<Iconography>,asdaService:IAsdaService) {
            getInstance(context, callback, true,asdaService)
        }

        /**
         * This doesn't guarantee listener to be always notified.
         * Iconography will be a singleton, cached for some time.
         * When there is no icon for an id, the listener wouldn't be have been invoked,
         * as the instance is already initialized
         *
         * @param context                      Context
         * @param notifyCallbackIfInitialized - should invoke callback even if it's initialized
         * @param callback                    - not guaranteed to be always invoked
         */
        @JvmStatic
        fun getInstance(
            context: Context?,
            callback: Callback<Iconography>,
            notifyCallbackIfInitialized: Boolean,
            asdaService: IAsdaService
        ): Iconography? {
            // The limit is 3600 * 24 * 7 * 1000 = 604,800,000 ms, one week. abs also expires the
            // instance when the clock has moved back by more than that.
            if (sIconography != null && kotlin.math.abs(sIconography!!.timestamp - System.currentTimeMillis()) > 3600 * 24 * 7 * 1000) {
                // cache iconography for a week
                sIconography = null
            }
            // With the preference off, nothing loads or gets notified, and whatever instance is
            // cached is still returned.
            if (SharedPreferencesUtil.isIconographyEnabled(context)) {
                if (sIconography == null) {
                    callbacks.add(callback)

                    if (!sLoading) {
                        sLoading = true

                        // The result arrives through the callback, so a first call returns null
                        // and the caller gets the instance through finish.
                        asdaService.iroGetPromoIconsInfo(object : NetworkCallback<IroIconographyResponse?>() {
                            override fun onFailure(error: Int, data: IroIconographyResponse?) {
                                sLoading = false
                                // Queued callbacks are never called on failure; the next
                                // getInstance call starts a fresh request.
                                callbacks.clear()
                            }

                            override fun onSuccess(data: IroIconographyResponse?) {
                                sLoading = false

                                if (data != null) {
                                    // toMutableMap makes a new map, so the constructor's draining
                                    // leaves data.icons untouched.
                                    sIconography = Iconography(data.icons.toMutableMap())

                                    for (cb in callbacks) {
                                        cb.finish(sIconography)
                                    }
                                }
                                callbacks.clear()
                            }
                        })
                    }
                } else if (notifyCallbackIfInitialized) {
                    callback.finish(sIconography)
                }
            }
            return sIconography
        }


        @kotlin.jvm.JvmStatic
        fun resetMetadata() {
            // sLoading and the queue are left as they are, so a load already in flight still sets
            // the new instance.
            sIconography = null
        }
    }

}
