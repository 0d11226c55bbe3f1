/*
 * Models a postal address with country, city, postal code, state fields, two marker fields kept as
 * Strings and an optional geo point, all carried through Parcels. The constructor reads the nine
 * fields in the order writeToParcel writes them, with the GeoPoint as a nested Parcelable between
 * country and city. PegasusAccessPoint reads the geo point from here to build its latitude and
 * longitude.
 */
package com.miroro.checkinsdk.rest.pegasus.model.accesspoint;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceAddress implements Parcelable {

    /**
     * Kept as Strings rather than booleans and parceled with writeString, so null is a valid
     * value.
     */
    private String isApoFpo;
    private String isPoBox;
    private String country;
    /**
     * May be null; getGeoPoint in PegasusAccessPoint treats a null here as no coordinates.
     */
    private GeoPoint geoPoint;
    private String city;
    private String postalCode;
    private String addressLineOne;
    /**
     * stateOrProvinceName and state are separate fields, each parceled on its own, so setting one
     * leaves the other untouched.
     */
    private String stateOrProvinceName;
    private String state;

    public ServiceAddress() {

    }

    protected ServiceAddress(Parcel in) {
        isApoFpo = in.readString();
        isPoBox = in.readString();
        country = in.readString();
        // Read with GeoPoint's class loader, matching writeParcelable, which stores the class name
        // ahead of the value, or a null marker when geoPoint is null.
        geoPoint = in.readParcelable(GeoPoint.class.getClassLoader());
        city = in.readString();
        postalCode = in.readString();
        addressLineOne = in.readString();
        stateOrProvinceName = in.readString();
        state = in.readString();
    }

    public String getIsApoFpo() {
        return isApoFpo;
    }

    public void setIsApoFpo(String isApoFpo) {
        this.isApoFpo = isApoFpo;
    }

    public String getIsPoBox() {
        return isPoBox;
    }

    public void setIsPoBox(String isPoBox) {
        this.isPoBox = isPoBox;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAddressLineOne() {
        return addressLineOne;
    }

    public void setAddressLineOne(String addressLineOne) {
        this.addressLineOne = addressLineOne;
    }

    public String getStateOrProvinceName() {
        return stateOrProvinceName;
    }

    public void setStateOrProvinceName(String stateOrProvinceName) {
        this.stateOrProvinceName = stateOrProvinceName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isApoFpo);
        dest.writeString(isPoBox);
        dest.writeString(country);
        // Sits fourth in the write order, between country and city, and must stay there to match
        // the constructor.
        dest.writeParcelable(geoPoint, flags);
        dest.writeString(city);
        dest.writeString(postalCode);
        dest.writeString(addressLineOne);
        dest.writeString(stateOrProvinceName);
        dest.writeString(state);
    }

    public static final Creator<ServiceAddress> CREATOR = new Creator<ServiceAddress>() {
        @Override
        public ServiceAddress createFromParcel(Parcel source) {
            return new ServiceAddress(source);
        }

        @Override
        public ServiceAddress[] newArray(int size) {
            return new ServiceAddress[size];
        }
    };

}
