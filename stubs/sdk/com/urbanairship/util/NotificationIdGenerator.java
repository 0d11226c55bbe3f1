// Stand-in for the Urban Airship SDK's notification id generator (not served here): increasing ids.
package com.urbanairship.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationIdGenerator {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private NotificationIdGenerator() {
    }

    public static int nextID() {
        return NEXT_ID.getAndIncrement();
    }
}
