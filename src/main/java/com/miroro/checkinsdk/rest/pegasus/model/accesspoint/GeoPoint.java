/*
 * Keeps an access point's latitude and longitude as the strings received and lets them travel in a
 * Parcel. writeToParcel writes latitude, then longitude, and the Parcel constructor reads them
 * back in that order. No parsing happens here, so a non-numeric value passes through unchanged.
 */
package com.miroro.checkinsdk.rest.pegasus.model.accesspoint;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Coordinates of an access point, kept as the strings received; PegasusAccessPoint parses them.
 */
public class GeoPoint implements Parcelable {

    private String latitude;
    private String longitude;

    public GeoPoint() {
    }

    /**
     * The order must match writeToParcel: reading longitude first would swap the coordinates
     * without any error.
     */
    protected GeoPoint(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public static final Creator<GeoPoint> CREATOR = new Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel source) {
            return new GeoPoint(source);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };
}
