// Stand-in for the Google Mobile Ads SDK's Ad Manager request (play-services-ads 20+, not served here): the
// custom targeting the app sets.
package com.google.android.gms.ads.admanager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdManagerAdRequest {

    private final Map<String, String> customTargeting;

    private AdManagerAdRequest(Builder builder) {
        this.customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.customTargeting));
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder {
        private final Map<String, String> customTargeting = new LinkedHashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
