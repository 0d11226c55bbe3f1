/*
 * Lists the key names under which analytics events store their extra values. AccessPointAnalytics
 * uses these keys with putString and putObject. AnalyticsManager puts the environment, tenant,
 * vertical and service-version keys into the common attributes it attaches to every event. The
 * annotation type only holds constants, because fields declared in it are implicitly public static
 * final.
 */
package com.miroro.checkinsdk.analytics;

public @interface AnalyticsExtra {

    String CUSTOMER_ID_EXTRA = "customerId";
    String ORDERS_EXTRA = "orders";
    String ORDER_ID_EXTRA = "orderId";
    String CHECK_IN_STATUS_EXTRA = "checkInStatus";
    String FREQUENCY_IN_SEC_EXTRA = "frequencyInSec";
    String MIN_WAIT_TIME_EXTRA = "minWaitTime";
    String MAX_WAIT_TIME_EXTRA = "maxWaitTime";
    String IS_ENABLED_EXTRA = "isEnabled";
    String ERROR_MESSAGE_EXTRA = "errorMessage";
    String ERROR_BODY_EXTRA = "errorBody";
    String ERROR_TYPE_EXTRA = "errorType";
    String ERROR_REASON_EXTRA = "errorReason";
    String ERROR_KIND_EXTRA = "errorKind";
    /**
     * Status codes are stored under this key as strings, converted with safeToString before they
     * are put.
     */
    String HTTP_STATUS_CODE_EXTRA = "httpStatusCode";
    String LATITUDE_EXTRA = "latitude";
    String LONGITUDE_EXTRA = "longitude";
    String DISTANCE_EXTRA = "distance";
    String ETA_EXTRA = "eta";
    String ACCURACY_EXTRA = "accuracy";
    String DESTINATION_EXTRA = "destination";
    String ORIGIN_EXTRA = "origin";
    String ADDRESS_EXTRA = "address";
    String HAS_ARRIVED_EXTRA = "hasArrived";
    String BATTERY_LEVEL_EXTRA = "batteryLevel";
    String SPEED_EXTRA = "speed";
    String NETWORK_TYPE_EXTRA = "networkType";
    String ACCESS_POINT_ID_EXTRA = "accessPointId";
    String ACCESS_POINTS_EXTRA = "accessPoints";
    String DRIVER_NAME_EXTRA = "driverName";
    String DRIVER_PHONE_EXTRA = "driverPhone";
    String VEHICLE_REG_EXTRA = "vehicleReg";
    String VEHICLE_MAKE_EXTRA = "vehicleMake";
    String VEHICLE_MODEL_EXTRA = "vehicleModel";
    String VEHICLE_COLOR_EXTRA = "vehicleColor";
    String VERTICAL_ID_EXTRA = "verticalId";
    String TENANT_ID_EXTRA = "tenantId";
    String ENVIRONMENT_EXTRA = "environment";
    String TRANSPORT_TYPE_EXTRA = "transportType";
    String RESPONSE_EXTRA = "response";
    String LOCATION_EXTRA = "location";
    String RESULT_EXTRA = "result";
    String STORE_ID_EXTRA = "storeId";
    String NAME_EXTRA = "name";
    /**
     * This key has the same value as RESULT_EXTRA, so writing both into one event would put them
     * under the same "result" key.
     */
    String ACCESS_POINT_RESULT = "result";
    String ACCESS_POINT_REQUEST = "request";
    String PARKBAY_NUMBER_EXTRA = "parkBayNumber";
    String CINE_VERSION_EXTRA = "cineVersion";
    String EVENT_ID_EXTRA = "eventId";
    String RECOMMENDED_ARRIVAL_EXTRA = "recommendedArrival";
}
