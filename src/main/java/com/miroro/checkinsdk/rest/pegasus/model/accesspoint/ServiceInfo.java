/*
 * Holds the service attributes of an access point (six strings plus an integer priority) and lets
 * them be passed between Android components through Parcelable. writeToParcel writes the fields in
 * a fixed order, and the Parcel constructor reads them back in that same order, so the two must
 * change together.
 */
package com.miroro.checkinsdk.rest.pegasus.model.accesspoint;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO for the service information of an access point.
 *
 */
public class ServiceInfo implements Parcelable {
    private String fulfillmentType;

    private String reservationType;

    private String dispenseType;

    /**
     * A primitive int, so priority is 0 when it was never set or was missing from the source data,
     * never null.
     */
    private int priority;

    private String carrier;

    private String fulfillmentOption;

    private String locationType;

    /**
     * Leaves every string null and priority at 0 until the setters fill them.
     */
    public ServiceInfo() {
    }

    public String getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(String fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public String getReservationType() {
        return reservationType;
    }

    public void setReservationType(String reservationType) {
        this.reservationType = reservationType;
    }

    public String getDispenseType() {
        return dispenseType;
    }

    public void setDispenseType(String dispenseType) {
        this.dispenseType = dispenseType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getFulfillmentOption() {
        return fulfillmentOption;
    }

    public void setFulfillmentOption(String fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order at 102 field by field; swapping two
        // strings would silently put values in the wrong fields, and moving the int would misalign
        // every later read. Null strings are allowed, since writeString records null.
        dest.writeString(this.fulfillmentType);
        dest.writeString(this.reservationType);
        dest.writeString(this.dispenseType);
        dest.writeInt(this.priority);
        dest.writeString(this.carrier);
        dest.writeString(this.fulfillmentOption);
        dest.writeString(this.locationType);
    }

    protected ServiceInfo(Parcel in) {
        this.fulfillmentType = in.readString();
        this.reservationType = in.readString();
        this.dispenseType = in.readString();
        this.priority = in.readInt();
        this.carrier = in.readString();
        this.fulfillmentOption = in.readString();
        this.locationType = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild ServiceInfo objects from a Parcel, and uses
     * newArray when a typed array of them is unparceled.
     */
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
