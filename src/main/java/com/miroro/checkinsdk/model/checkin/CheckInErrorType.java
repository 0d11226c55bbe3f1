package com.miroro.checkinsdk.model.checkin;

/**
 * The error types when check in fails.
 */
public @interface CheckInErrorType {
    /**
     * No store id info is available.
     */
    String NO_STORE_ID_INFO = "NO_STORE_ID_INFO";

    /**
     * Notification permission required.
     */
    String NOTIFICATION_REQUIRED = "NOTIFICATION_REQUIRED";

    /**
     * No orders found
     */
    String EMPTY_ORDERS = "EMPTY_ORDERS";

    /**
     * Location services are required.
     */
    String LOCATION_SERVICES_NEEDED = "LOCATION_SERVICES_NEEDED";

    /**
     * The Permission are required.
     */
    String PERMISSION_REQUIRED = "PERMISSION_REQUIRED";

    /**
     * The direction request fail.
     */
    String FAILED_TO_GET_DIRECTIONS = "FAILED_TO_GET_DIRECTIONS";

    /**
     * The store info request fail.
     */
    String FAILED_TO_GET_STORE_INFO = "FAILED_TO_GET_STORE_INFO";

    /**
     * Generic checkin call error..
     */
    String CHECK_IN_API_ERROR = "CHECK_IN_API_ERROR";

    /**
     * Time out failure.
     */
    String TIMEOUT = "TIMEOUT";

    /**
     * An error has occurred while attempting to get status.
     */
    String GET_STATUS_ERROR = "GET_STATUS_ERROR";

    /**
     * An error has occurred while doing initial check in.
     */
    String INITIAL_CHECKIN = "INITIAL_CHECKIN";

}
