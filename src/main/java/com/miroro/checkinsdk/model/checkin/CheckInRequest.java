/*
 * Request body for a single check-in: identifiers, eta, position, and optional driver and vehicle
 * fields. The constructor takes the required identifiers and the setters fill the rest.
 * setDriverFeatures copies a CheckInDriverFeatures object into the flat vehicle and driver fields
 * and also keeps a reference to it.
 */
package com.miroro.checkinsdk.model.checkin;

/**
 * Dto for CheckIn over the wire
 */
public class CheckInRequest {

    private String customerId;
    private String orderNumber;
    /**
     * Held as a string. CheckInData.getCheckInRequest fills it from an Integer, so an eta of 300
     * is sent as "300".
     */
    private String etaInSeconds;

    // location
    private double lat;
    /**
     * lat and lon are primitive doubles, so a request whose position was never set carries 0.0 for
     * both rather than null.
     */
    private double lon;
    private String vehicleColor;
    private String accHor;
    private String accVer;
    private String transportType;
    /**
     * Fixed to "AndroidApp" with no getter or setter, so every request carries this value.
     */
    private String checkInType = "AndroidApp";

    // contactless Pickup fields
    private String parkBayNumber;
    private String driverName;
    private String driverPhone;
    private String vehicleReg;
    private String vehicleMake;
    private String vehicleModel;


    /**
     * The orderId argument is stored as orderNumber, and every other field keeps its default until
     * a setter is called.
     */
    public CheckInRequest(String customerId, String orderId, String etaInSeconds) {
        this.customerId = customerId;
        this.orderNumber = orderId;
        this.etaInSeconds = etaInSeconds;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getEtaInSeconds() {
        return etaInSeconds;
    }

    public void setEtaInSeconds(String etaInSeconds) {
        this.etaInSeconds = etaInSeconds;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getAccHor() {
        return accHor;
    }

    public void setAccHor(String accHor) {
        this.accHor = accHor;
    }

    public String getAccVer() {
        return accVer;
    }

    public void setAccVer(String accVer) {
        this.accVer = accVer;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public String getParkBayNumber() {
        return parkBayNumber;
    }

    public void setParkBayNumber(String parkBayNumber) {
        this.parkBayNumber = parkBayNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getVehicleReg() {
        return vehicleReg;
    }

    public void setVehicleReg(String vehicleReg) {
        this.vehicleReg = vehicleReg;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    /**
     * A null argument returns early and keeps any values already set. Otherwise each of the eight
     * feature values overwrites the request's own field, even when that value is null, so a
     * features object without a vehicleColor clears a colour set earlier.
     */
    public void setDriverFeatures(CheckInDriverFeatures checkInDriverFeatures) {
        if (checkInDriverFeatures == null) return;

        this.driverFeatures = checkInDriverFeatures;
        this.setVehicleColor(checkInDriverFeatures.getVehicleColor());
        this.setTransportType(checkInDriverFeatures.getTransportType());
        this.setParkBayNumber(checkInDriverFeatures.getParkBayNumber());
        this.setDriverName(checkInDriverFeatures.getDriverName());
        this.setDriverPhone(checkInDriverFeatures.getDriverPhone());
        this.setVehicleReg(checkInDriverFeatures.getVehicleReg());
        this.setVehicleMake(checkInDriverFeatures.getVehicleMake());
        this.setVehicleModel(checkInDriverFeatures.getVehicleModel());
    }

    /**
     * Refers to the object last passed to setDriverFeatures. The individual setters do not update
     * it, so once one of them is called, this object and the flat fields can disagree.
     */
    private CheckInDriverFeatures driverFeatures;

    public CheckInDriverFeatures getDriverFeatures() {
        return driverFeatures;
    }

    /**
     * Lists the flat fields, including driver name and phone, but not the driverFeatures object.
     */
    @Override
    public String toString() {
        return "CheckInRequest{" +
                "customerId='" + customerId + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", etaInSeconds='" + etaInSeconds + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", vehicleColor='" + vehicleColor + '\'' +
                ", transportType='" + transportType + '\'' +
                ", checkInType='" + checkInType + '\'' +
                ", accHor='" + accHor + '\'' +
                ", accVer='" + accVer + '\'' +
                ", parkBayNumber='" + parkBayNumber + '\'' +
                ", driverName='" + driverName + '\'' +
                ", driverPhone='" + driverPhone + '\'' +
                ", vehicleReg='" + vehicleReg + '\'' +
                ", vehicleMake='" + vehicleMake + '\'' +
                ", vehicleModel='" + vehicleModel + '\'' +
                '}';
    }
}
