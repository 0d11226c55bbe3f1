/*
 * Integer constants for the kind of check-in; MANUAL is 2, while AUTO is 1.
 */
package com.miroro.checkinsdk.model.checkin;

public @interface CheckInType {
    int OTW = 0;
    int MANUAL = 2;
    int AUTO = 1;
}
