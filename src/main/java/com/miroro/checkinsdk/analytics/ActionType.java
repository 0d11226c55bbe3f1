/*
 * Lists the values that AnalyticsManager.buildEvent writes into each event's "action" field. The
 * annotation type only holds constants, because fields declared in it are implicitly public static
 * final.
 */
package com.miroro.checkinsdk.analytics;

public @interface ActionType {

    String SET_ACTION = "set";
    String DESTROYED_ACTION = "destroyed";
    String STOPPED_ACTION = "stopped";
    String EXPLICIT_STOP = "explicitStop";
    String EXPLICIT_ARRIVAL = "explicitArrival";
    String EXPIRED_ACTION = "expired";
    String REQUESTED_ACTION = "requested";
    String RECEIVED_ACTION = "received";
    String ONGOING_ACTION = "ongoing";
    String RESULT_ACTION = "result";
    String ERROR_ACTION = "error";
    String CHECKED_ACTION = "checked";
    String CLIENT_NOTIFIED_ACTION = "clientNotified";
}
