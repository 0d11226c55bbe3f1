package com.zalmelix.android.restapi.utils;

import android.util.LruCache;

import androidx.annotation.Nullable;

import com.zalmelix.android.restapi.service.RestUtils;

import java.util.Collection;

/**
 * Holds the 5 most recently viewed items in an LRU cache.
 */
public class RecentlyViewedItemsUtils {

    /**
     * LruCache counts one unit per entry by default, so this caps the number of distinct guids,
     * not the string length.
     */
    private static final int RECENTLY_VIEWED_ITEMS_SIZE = 5;

    private static final LruCache<String, String> sRecentlyViewedItems = new LruCache<>(RECENTLY_VIEWED_ITEMS_SIZE);
    private static String sRecentlyViewedString;

    private RecentlyViewedItemsUtils() {
        // dummy constructor, prevents instantiating of the class
    }

    /**
     * Add the item guid and viewed timestamp to the {@link #sRecentlyViewedItems LruCache}
     * to track the recently viewed items
     *
     * @param itemGuid Item guid
     */
    public static void addRecentlyViewedItem(@Nullable String itemGuid) {
        if (itemGuid != null) {
            String previousViewedTimes = sRecentlyViewedItems.get(itemGuid);
            // The first view stores "guid:time"; later views append ";time", e.g. "g1:100;250".
            // Re-viewing a guid also moves it to most-recent.
            String newViewedTimeString =
                    previousViewedTimes != null
                            ? previousViewedTimes + ";" + Long.toString(System.currentTimeMillis())
                            : itemGuid + ":" + Long.toString(System.currentTimeMillis());
            sRecentlyViewedItems.put(itemGuid, newViewedTimeString);

            // Reset {@link #sRecentlyViewedString}
            sRecentlyViewedString = null;
        }
    }

    /**
     * Returns items and the timestamps of the recently viewed items tracked in the {@link #sRecentlyViewedItems LruCache}
     *
     * @return String of Recently viewed items and the timestamps concatenated by |
     */
    public static String getRecentlyViewedItemsString() {
        // The cached string is rebuilt only after addRecentlyViewedItem clears it.
        if (sRecentlyViewedString == null) {
            // snapshot returns a copy of RecentlyViewedItems map
            Collection<String> recentlyViewedItemsString = sRecentlyViewedItems.snapshot().values();
            sRecentlyViewedString =
                    RestUtils.concatenate("|", recentlyViewedItemsString.toArray(new String[recentlyViewedItemsString.size()]));
        }
        return sRecentlyViewedString;
    }
}
