/*
 * Models a pickup access point: identifiers, instructions, image URLs and nested service info,
 * address and contact objects. All of it passes through Parcels in a fixed field order shared by
 * the constructor and writeToParcel. Derived getters turn the nested data into values callers use:
 * getLocationType maps the service dispense type to a short label. getLat and getLon go through
 * the private getGeoPoint and parse the address geo point's string coordinates into Doubles.
 */
package com.miroro.checkinsdk.rest.pegasus.model.accesspoint;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PegasusAccessPoint implements Parcelable {

    private String accessPointId;
    private String locationInstructions;
    private List<String> imageURLs;
    private String storeId;
    private ServiceInfo serviceInfo;
    private ServiceAddress serviceAddress;
    private String parkBayNumbers;
    private ContactInformation contactInformation;

    public PegasusAccessPoint() {

    }

    /**
     * PegasusCompleteAccessPoint calls this first and then reads its own fields, so the eight
     * reads here must stay in step with the writes in writeToParcel.
     */
    protected PegasusAccessPoint(Parcel in) {
        accessPointId = in.readString();
        locationInstructions = in.readString();
        imageURLs = in.createStringArrayList();
        storeId = in.readString();
        // Nested Parcelables are read with their own class loader, matching writeParcelable below,
        // which stores the class name with each value.
        serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        serviceAddress = in.readParcelable(ServiceAddress.class.getClassLoader());
        parkBayNumbers = in.readString();
        contactInformation = in.readParcelable(ContactInformation.class.getClassLoader());
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    public void setAccessPointId(String accessPointId) {
        this.accessPointId = accessPointId;
    }

    public String getLocationInstructions() {
        return locationInstructions;
    }

    public void setLocationInstructions(String locationInstructions) {
        this.locationInstructions = locationInstructions;
    }

    public List<String> getImageURLs() {
        return imageURLs;
    }

    public void setImageURLs(List<String> imageURLs) {
        this.imageURLs = imageURLs;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public ServiceAddress getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(ServiceAddress serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getParkBayNumbers() {
        return parkBayNumbers;
    }

    public void setParkBayNumbers(String parkBayNumbers) {
        this.parkBayNumbers = parkBayNumbers;
    }

    public ContactInformation getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(ContactInformation contactInformation) {
        this.contactInformation = contactInformation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessPointId);
        dest.writeString(locationInstructions);
        dest.writeStringList(imageURLs);
        dest.writeString(storeId);
        dest.writeParcelable(serviceInfo, flags);
        dest.writeParcelable(serviceAddress, flags);
        dest.writeString(parkBayNumbers);
        dest.writeParcelable(contactInformation, flags);
    }

    public static final Creator<PegasusAccessPoint> CREATOR = new Creator<PegasusAccessPoint>() {
        @Override
        public PegasusAccessPoint createFromParcel(Parcel source) {
            return new PegasusAccessPoint(source);
        }

        @Override
        public PegasusAccessPoint[] newArray(int size) {
            return new PegasusAccessPoint[size];
        }
    };

    /**
     * Expects a non-null serviceInfo with a non-null dispense type, since switching on a null
     * String throws. PICKUP_INSTORE gives inStore, PICKUP_CURBSIDE gives curbside, and any other
     * value gives null.
     */
    public String getLocationType() {
        switch (serviceInfo.getDispenseType()) {
            case "PICKUP_INSTORE":
                return "inStore";
            case "PICKUP_CURBSIDE":
                return "curbside";
            default:
                return null;
        }
    }

    /**
     * Null when there is no address or the address has no geo point; getLat and getLon both use
     * it, so they apply the same null rules.
     */
    private GeoPoint getGeoPoint() {
        return serviceAddress == null || serviceAddress.getGeoPoint() == null
                ? null
                : serviceAddress.getGeoPoint();
    }

    /**
     * Null if there is no geo point or no latitude string; otherwise the string is parsed, so a
     * latitude of "40.5" yields 40.5 and a non-numeric value throws NumberFormatException.
     */
    public Double getLat() {
        GeoPoint point;
        return (point = getGeoPoint()) == null || point.getLatitude() == null
                ? null
                : Double.parseDouble(point.getLatitude());
    }

    /**
     * Same rules as getLat, applied to the longitude string.
     */
    public Double getLon() {
        GeoPoint point;
        return (point = getGeoPoint()) == null || point.getLongitude() == null
                ? null
                : Double.parseDouble(point.getLongitude());
    }
}
