/*
 * Keeps an access point's daily opening-hour strings in a list and lets the list travel in a
 * Parcel through writeStringList and createStringArrayList. Parcel consumers use CREATOR to
 * rebuild instances and arrays.
 */
package com.miroro.checkinsdk.rest.pegasus.model.accesspoint;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Opening hours of an access point, one entry a day as received.
 */
public class WorkHours implements Parcelable {

    private List<String> days;

    public WorkHours() {
    }

    protected WorkHours(Parcel in) {
        // A list written as null by writeStringList reads back as null here, so an unset days
        // stays null after the round trip.
        days = in.createStringArrayList();
    }

    public List<String> getDays() {
        return days;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(days);
    }

    public static final Creator<WorkHours> CREATOR = new Creator<WorkHours>() {
        @Override
        public WorkHours createFromParcel(Parcel source) {
            return new WorkHours(source);
        }

        @Override
        public WorkHours[] newArray(int size) {
            return new WorkHours[size];
        }
    };
}
