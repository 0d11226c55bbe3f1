/*
 * Holds optional driver and vehicle details for a check-in, assembled through the nested Builder.
 * CheckInRequest.setDriverFeatures copies these values field by field into the request.
 */
package com.miroro.checkinsdk.model.checkin;

public class CheckInDriverFeatures {

    private String vehicleColor;
    private String transportType;
    private String parkBayNumber;
    private String driverName;
    private String driverPhone;
    private String vehicleReg;
    private String vehicleMake;
    private String vehicleModel;


    /**
     * Copies the builder's eight values once, so later calls on the same builder do not change an
     * object that is already built. A null builder throws NullPointerException.
     */
    public CheckInDriverFeatures(Builder builder) {
        this.vehicleColor = builder.vehicleColor;
        this.transportType = builder.transportType;
        this.parkBayNumber = builder.parkBayNumber;
        this.driverName = builder.driverName;
        this.driverPhone = builder.driverPhone;
        this.vehicleReg = builder.vehicleReg;
        this.vehicleMake = builder.vehicleMake;
        this.vehicleModel = builder.vehicleModel;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getParkBayNumber() {
        return parkBayNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getVehicleReg() {
        return vehicleReg;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    /**
     * Each setter stores one value and returns the same builder for chaining. Any value that is
     * never set stays null in the built object.
     */
    public static class Builder {

        /**
         * These fields are protected rather than private, so builder subclasses can read and set
         * them as well.
         */
        protected String vehicleColor;
        protected String transportType;
        protected String parkBayNumber;
        protected String driverName;
        protected String driverPhone;
        protected String vehicleReg;
        protected String vehicleMake;
        protected String vehicleModel;

        public Builder() {}

        public Builder setVehicleColor(String vehicleColor) {
            this.vehicleColor = vehicleColor;
            return this;
        }

        public Builder setTransportType(String transportType) {
            this.transportType = transportType;
            return this;
        }

        public Builder setParkBayNumber(String parkBayNumber) {
            this.parkBayNumber = parkBayNumber;
            return this;
        }

        public Builder setDriverName(String driverName) {
            this.driverName = driverName;
            return this;
        }

        public Builder setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
            return this;
        }

        public Builder setVehicleReg(String vehicleReg) {
            this.vehicleReg = vehicleReg;
            return this;
        }

        public Builder setVehicleMake(String vehicleMake) {
            this.vehicleMake = vehicleMake;
            return this;
        }

        public Builder setVehicleModel(String vehicleModel) {
            this.vehicleModel = vehicleModel;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new, separate CheckInDriverFeatures
         * holding the builder's current values.
         */
        public CheckInDriverFeatures build() {
            return new CheckInDriverFeatures(this);
        }
    }
}
