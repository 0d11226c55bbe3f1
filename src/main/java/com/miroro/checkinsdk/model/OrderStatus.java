/*
 * Mutable carrier for one order's check-in status and pickup details, with a plain getter and
 * setter for each of its five string fields.
 */
package com.miroro.checkinsdk.model;

public class OrderStatus {

    /**
     * Every field starts as null, and the setters accept any value, including null, without
     * validation.
     */
    private String checkInStatus;
    private String pickupLoc;
    private String parkBayNumber;
    private String accessPointId;

    private String orderId;

    public String getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(String checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public String getPickupLoc() {
        return pickupLoc;
    }

    public void setPickupLoc(String pickupLoc) {
        this.pickupLoc = pickupLoc;
    }

    public String getParkBayNumber() {
        return parkBayNumber;
    }

    public void setParkBayNumber(String parkBayNumber) {
        this.parkBayNumber = parkBayNumber;
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    public void setAccessPointId(String accessPointId) {
        this.accessPointId = accessPointId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
