/*
 * Reports the permission flow in three steps (checked, requested and result). Only the result
 * event carries a field: the boolean outcome.
 */
package com.miroro.checkinsdk.analytics;

import static com.miroro.checkinsdk.analytics.EventType.PERMISSIONS_EVENT;

class PermissionsAnalytics {

    private final AnalyticsManager analyticsManager;

    PermissionsAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    void permissionsChecked() {
        analyticsManager.track(analyticsManager.buildEvent(PERMISSIONS_EVENT, "checked"));
    }

    void permissionsRequested() {
        analyticsManager.track(analyticsManager.buildEvent(PERMISSIONS_EVENT, "requested"));
    }

    void permissionsResult(boolean result) {
        analyticsManager.track(analyticsManager.buildEvent(PERMISSIONS_EVENT, "result")
                .putBoolean("result", result));
    }

}
