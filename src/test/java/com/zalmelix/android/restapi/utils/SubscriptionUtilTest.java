package com.zalmelix.android.restapi.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A recurring slot's change cut-off: one minute before midnight, two days before the slot's day, in UK time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptionUtilTest {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    @Test
    public void expiryIsTwoDaysBeforeTheSlotDayInLondonTime() {
        // midnight UTC of 10 June, less 2 days and a minute, shown in British summer time
        assertEquals("2026-06-08T00:59:00Z",
                SubscriptionUtil.INSTANCE.getSubscriptionExpiryDate("2026-06-10T09:00:00Z", ISO, ISO, "UTC", "Europe/London"));
        // in winter London is on UTC
        assertEquals("2026-01-07T23:59:00Z",
                SubscriptionUtil.INSTANCE.getSubscriptionExpiryDate("2026-01-10T18:30:00Z", ISO, ISO, "UTC", "Europe/London"));
    }

    @Test
    public void unreadableDateGivesEmptyText() {
        assertEquals("", SubscriptionUtil.INSTANCE.getSubscriptionExpiryDate(null, ISO, ISO, "UTC", "Europe/London"));
        assertEquals("", SubscriptionUtil.INSTANCE.getSubscriptionExpiryDate("next week", ISO, ISO, "UTC", "Europe/London"));
    }
}
