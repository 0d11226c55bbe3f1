/*
 * Immutable pair of long timestamps with value-based equality, so equal windows match in hashed
 * collections. isValid accepts only a non-negative start that lies strictly before the end.
 */
package com.zalmelix.android.app.cncgeofence.utils;

public class TimeWindow {
    public final long startTimestamp;
    public final long endTimestamp;

    public TimeWindow(long startTime, long endTime) {
        this.startTimestamp = startTime;
        this.endTimestamp = endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeWindow window = (TimeWindow) o;
        // Equal only when both timestamps match and the classes are the same.
        return endTimestamp == window.endTimestamp && startTimestamp == window.startTimestamp;
    }

    @Override
    public int hashCode() {
        // Each long is folded the same way Long.hashCode does it, then combined with the usual 31
        // multiplier.
        int result = (int) (startTimestamp ^ (startTimestamp >>> 32));
        result = 31 * result + (int) (endTimestamp ^ (endTimestamp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "TimeWindow{" +
                "startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                '}';
    }

    public boolean isValid() {
        // For example, (10, 20) is valid, while (10, 10), (20, 10) and (-1, 5) are not.
        return (startTimestamp >= 0) && (endTimestamp > startTimestamp);
    }
}
