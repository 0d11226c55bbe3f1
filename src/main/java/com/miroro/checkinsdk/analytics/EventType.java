/*
 * Event type names shared by the analytics classes. Each one is passed as the first argument to
 * buildEvent or to the builder constructor.
 */
package com.miroro.checkinsdk.analytics;

/**
 * Serves only as a holder for constants. Fields declared in an annotation type are implicitly
 * public, static and final, so each is a compile-time string constant that can be statically
 * imported.
 */
public @interface EventType {
    String ETA_EVENT = "eta";
    String EVENT_LOG_EVENT = "eventLog";
    String CHECK_IN_EVENT = "checkIn";
    String DRIVER_FEATURES_EVENT = "driverFeatures";
    String LOCATION_SERVICE_EVENT = "locationService";
    String LOCATION_SERVICE_START_EVENT = "locationServiceStart";
    String LOCATION_UPDATES_EVENT = "locationUpdates";
    String PERMISSIONS_EVENT = "permissions";
    String ACCESS_POINT_EVENT = "pickupLocationInfo";
    String INIT_EVENT = "init";
    String ORDER_STATUS_EVENT = "orderStatus";
    String STORE_INFO_EVENT = "storeInfo";
    String RECOMMENDED_ARRIVAL_EVENT = "recommendedArrival";
    String ESTIMATED_WAIT_TIME_EVENT = "estimatedWaitTime";
    String ORDER_ELIGIBILITY_EVENT = "orderEligibility";
    String ACCESS_POINT_PICKUP_TIME_STATUS = "accessPointPickupTimeStatus";
}
