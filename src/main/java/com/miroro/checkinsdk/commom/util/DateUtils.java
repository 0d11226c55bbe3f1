/*
 * Converts between epoch milliseconds and Date, using Long.MIN_VALUE as the marker for a null Date
 * in both directions.
 */
package com.miroro.checkinsdk.commom.util;

import java.util.Date;

public class DateUtils {
    public static Date getDate(long milis) {
        return milis > Long.MIN_VALUE ? new Date(milis) : null;
    }

    public static long getMilis(Date date) {
        return date != null ? date.getTime() : Long.MIN_VALUE;
    }
}
