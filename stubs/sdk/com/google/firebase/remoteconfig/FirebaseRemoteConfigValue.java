// Stand-in for Firebase Remote Config's value type (firebase-config, not served here).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /** The text of the value; "" when the key has none. */
    public String asString() {
        return value == null ? "" : value;
    }

    /** The value as a number; 0 when the key has none. A value that is not a number throws. */
    public long asLong() {
        if (value == null || value.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
        }
    }
}
