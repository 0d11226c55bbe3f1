/*
 * Records SDK initialization success and failure as init events through the shared
 * AnalyticsManager.
 */
package com.miroro.checkinsdk.analytics;

import static com.miroro.checkinsdk.analytics.EventType.INIT_EVENT;

import com.walmartlabs.anivia.AniviaEventAsJson;

public class InitAnalytics {

    private final AnalyticsManager analyticsManager;

    public InitAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    public void initialized() {
        // Creates the builder directly from the init type instead of through buildEvent, so no
        // stage label is passed.
        analyticsManager.track(new AniviaEventAsJson.Builder(INIT_EVENT));
    }

    public void initError(String errorMessage) {
        analyticsManager.track(analyticsManager.buildEvent(INIT_EVENT, "error").putString("errorMessage", errorMessage));
    }

}
