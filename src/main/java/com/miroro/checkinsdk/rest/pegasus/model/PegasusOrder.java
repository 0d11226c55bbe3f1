/*
 * Models one order with its id, two other id strings, access points and reservations; Gson fills
 * it and it passes between Android components as a Parcelable. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them, so the two must change together. Identity rests
 * on the id alone: equals, hashCode and compareTo all look only at it.
 */
package com.miroro.checkinsdk.rest.pegasus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusAccessPoint;

import java.util.List;

public class PegasusOrder implements Parcelable, Comparable<PegasusOrder> {

    private String id;
    private String verticalId;
    private String tenantId;
    private List<PegasusAccessPoint> accessPointInfo;

    /**
     * Gson reads either the key reservation or reservations into this field, and writes it back
     * out under reservation.
     */
    @SerializedName(value = "reservation", alternate = { "reservations" })
    private List<Reservation> reservations;

    public PegasusOrder() {

    }

    protected PegasusOrder(Parcel in) {
        id = in.readString();
        verticalId = in.readString();
        tenantId = in.readString();
        accessPointInfo = in.createTypedArrayList(PegasusAccessPoint.CREATOR);
        reservations = in.createTypedArrayList(Reservation.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVerticalId() {
        return verticalId;
    }

    public void setVerticalId(String verticalId) {
        this.verticalId = verticalId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public List<PegasusAccessPoint> getAccessPointInfo() {
        return accessPointInfo;
    }

    public void setAccessPointInfo(List<PegasusAccessPoint> accessPointInfo) {
        this.accessPointInfo = accessPointInfo;
    }

    public List<Reservation> getReservations() {
        return reservations;
    }

    public void setReservations(List<Reservation> reservations) {
        this.reservations = reservations;
    }

    /**
     * Returns null when the list is null or empty, else the element at index 0; for example, a
     * list [A, B] gives A.
     */
    public PegasusAccessPoint getFirstAccessPoint() {
        return accessPointInfo == null || accessPointInfo.size() == 0 ? null : accessPointInfo.get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(verticalId);
        dest.writeString(tenantId);
        dest.writeTypedList(accessPointInfo);
        dest.writeTypedList(reservations);
    }

    /**
     * Two orders with the same id are equal even when their access points or reservations differ,
     * and two null ids also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PegasusOrder that = (PegasusOrder) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public static final Creator<PegasusOrder> CREATOR = new Creator<PegasusOrder>() {
        @Override
        public PegasusOrder createFromParcel(Parcel source) {
            return new PegasusOrder(source);
        }

        @Override
        public PegasusOrder[] newArray(int size) {
            return new PegasusOrder[size];
        }
    };

    /**
     * Sorts by id in lexicographic String order, which matches equals for non-null ids; both ids
     * must be non-null here.
     */
    @Override
    public int compareTo(PegasusOrder another) {
        return id.compareTo(another.id);
    }
}
