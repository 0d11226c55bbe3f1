package com.miroro.checkinsdk.model.checkin;

import java.util.Arrays;
import java.util.List;

/**
 * The check in status types.
 */
public @interface CheckInStatusType {

    /**
     * Meaning user has checked in for the order.
     */
    String CHECKED_IN = "CHECKED_IN";

    /**
     * Meaning order has been accepted.
     */
    String ACCEPTED = "ACCEPTED";

    /**
     * Meaning order has been prepared and is ready to be picked up.
     */
    String READY = "READY";

    /**
     * Meaning order was given to the customer.
     */
    String SERVED = "SERVED";

    /**
     * The user did not check in yet for any order.
     */
    String NOT_CHECKED_IN = "NOT_CHECKED_IN";

    /**
     * The list of check in status types.
     */
    List<String> AS_LIST = Arrays.asList(
            CheckInStatusType.CHECKED_IN,
            CheckInStatusType.ACCEPTED,
            CheckInStatusType.READY,
            CheckInStatusType.SERVED,
            CheckInStatusType.NOT_CHECKED_IN
    );

}
