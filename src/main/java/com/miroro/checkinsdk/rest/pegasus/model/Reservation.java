/*
 * Carries a reservation's start time, end time and timezone as strings and lets them travel in a
 * Parcel. writeToParcel writes the fields in the order startTime, endTime, timezone, and the
 * Parcel constructor reads them back in that order, so the two must change together. Parcel
 * consumers use CREATOR to rebuild single instances and arrays.
 */
package com.miroro.checkinsdk.rest.pegasus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pickup slot reserved for an order: start and end times as received, with their timezone.
 */
public class Reservation implements Parcelable {

    private String startTime;
    private String endTime;
    private String timezone;

    public Reservation() {
    }

    /**
     * Reads must mirror writeToParcel's order; all three fields are strings, so a swapped pair
     * would exchange the values without any error.
     */
    protected Reservation(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
        timezone = in.readString();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(timezone);
    }

    public static final Creator<Reservation> CREATOR = new Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel source) {
            return new Reservation(source);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };
}
