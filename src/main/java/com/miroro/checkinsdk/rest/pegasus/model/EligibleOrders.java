/*
 * Holds a list of orders and carries it across Android Parcel boundaries as a typed list, with
 * helpers that report whether any orders exist and collect their ids through ListUtil.mapWith.
 */
package com.miroro.checkinsdk.rest.pegasus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miroro.checkinsdk.commom.util.ListUtil;

import java.util.List;

public class EligibleOrders implements Parcelable {

    private List<PegasusOrder> orders;

    public EligibleOrders() {

    }

    protected EligibleOrders(Parcel in) {
        orders = in.createTypedArrayList(PegasusOrder.CREATOR);
    }

    public List<PegasusOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<PegasusOrder> orders) {
        this.orders = orders;
    }

    /**
     * False for both a null list and an empty one, so callers need one check instead of two.
     */
    public boolean hasOrders() {
        return orders != null && !orders.isEmpty();
    }

    public List<String> getOrderIds() {
        return ListUtil.mapWith(orders, PegasusOrder::getId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs with createTypedArrayList in the Parcel constructor; each element is written by
        // PegasusOrder.writeToParcel.
        dest.writeTypedList(orders);
    }

    public static final Creator<EligibleOrders> CREATOR = new Creator<EligibleOrders>() {
        @Override
        public EligibleOrders createFromParcel(Parcel source) {
            return new EligibleOrders(source);
        }

        @Override
        public EligibleOrders[] newArray(int size) {
            return new EligibleOrders[size];
        }
    };
}
