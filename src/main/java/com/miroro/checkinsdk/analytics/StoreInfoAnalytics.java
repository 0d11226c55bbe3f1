/*
 * Reports store lookups by id: the request, the resolved store with its position, address, name
 * and access points, or an error with a message and a status code.
 */
package com.miroro.checkinsdk.analytics;

import static com.miroro.checkinsdk.analytics.EventType.STORE_INFO_EVENT;

import com.miroro.checkinsdk.commom.util.ListUtil;
import com.miroro.checkinsdk.commom.util.ObjectUtil;
import com.miroro.checkinsdk.model.store.AccessPoint;
import com.miroro.checkinsdk.model.store.StoreWithConfig;

import java.util.List;

class StoreInfoAnalytics {

    private final AnalyticsManager analyticsManager;

    StoreInfoAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    void storeInfoRequested(String storeId) {
        analyticsManager.track(analyticsManager.buildEvent(STORE_INFO_EVENT, "requested")
                .putString("storeId", storeId));
    }

    void storeInfoResult(StoreWithConfig storeWithConfig) {
        // storeWithConfig must be non-null. Access points are reported only by their ids, and the
        // coordinates are sent as strings through Double.toString.
        List accessPoints = ListUtil.mapWith(storeWithConfig.getAccessPoints(), AccessPoint::getAccessPointId);
        analyticsManager.track(analyticsManager.buildEvent(STORE_INFO_EVENT, "result")
                .putString("storeId", storeWithConfig.getId())
                .putString("latitude", Double.toString(storeWithConfig.getLat()))
                .putString("longitude", Double.toString(storeWithConfig.getLon()))
                .putString("address", storeWithConfig.getAddress())
                .putString("name", storeWithConfig.getName())
                .putObject("accessPoints", accessPoints));
    }

    void storeInfoError(String storeId, String errorMessage, Integer httpStatusCode) {
        // httpStatusCode goes through ObjectUtil.safeToString and is sent as a string; storeId and
        // errorMessage are passed on as given.
        analyticsManager.track(analyticsManager.buildEvent(STORE_INFO_EVENT, "error")
                .putString("storeId", storeId)
                .putString("httpStatusCode", ObjectUtil.safeToString(httpStatusCode))
                .putString("errorMessage", errorMessage));
    }
}
