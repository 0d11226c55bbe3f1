/*
 * Feeds guids to the static RecentlyViewedItemsUtils and checks the pipe-joined text it builds.
 * The text holds at most five entries, the oldest is dropped first, and a repeat view moves to the
 * end with a second time.
 */
package com.zalmelix.android.restapi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recently viewed products that product requests carry: the five latest guids, each with its view times. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentlyViewedItemsUtilsTest {

    @Test
    public void keepsTheFiveLatestItemsAndAppendsRepeatViews() {
        // Six guids for five places, so g1 is pushed out.
        for (int i = 1; i <= 6; i++) {
            RecentlyViewedItemsUtils.addRecentlyViewedItem("g" + i);
        }
        // g4 is viewed again and a null guid adds nothing, so five entries remain.
        RecentlyViewedItemsUtils.addRecentlyViewedItem("g4");
        RecentlyViewedItemsUtils.addRecentlyViewedItem(null);

        // split takes a regular expression, so the pipe has to be escaped.
        String[] entries = RecentlyViewedItemsUtils.getRecentlyViewedItemsString().split("\\|");
        assertEquals(5, entries.length);
        assertFalse(RecentlyViewedItemsUtils.getRecentlyViewedItemsString().contains("g1:"));
        String last = entries[entries.length - 1];
        // The latest entry is g4, with its two times joined by a semicolon.
        assertTrue(last, last.matches("g4:\\d+;\\d+"));
    }
}
