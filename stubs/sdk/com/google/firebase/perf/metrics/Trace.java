// Stand-in for Firebase Performance's Trace (firebase-perf, not served here): keeps its name, attributes and
// start/stop times; nothing is uploaded.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class Trace {

    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startMs = -1;
    private long stopMs = -1;

    public Trace(String name) {
        this.name = name;
    }

    /**
     * Firebase drops attributes past its limits on count and length; this stub keeps every one.
     */
    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void start() {
        if (startMs < 0) {
            startMs = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (startMs >= 0 && stopMs < 0) {
            stopMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public String toString() {
        return "Trace(" + name + ", " + attributes + (stopMs >= 0 ? ", " + (stopMs - startMs) + " ms)" : ")");
    }
}
