/*
 * Carries the customer id, store and order list needed to check in, and builds a per-order
 * CheckInRequest from them.
 */
package com.miroro.checkinsdk.model.checkin;

import com.miroro.checkinsdk.model.store.StoreWithConfig;
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder;

import java.io.Serializable;
import java.util.List;

/**
 * Used to provide data required to CheckIn.
 */
public class CheckInData implements Serializable{

    private String customerId;
    private StoreWithConfig store;
    /**
     * The constructor and setter assign the caller's list by reference, so later changes to that
     * list show through here. Serializing this object also needs StoreWithConfig and PegasusOrder
     * to be serializable.
     */
    private List<PegasusOrder> orders;

    public CheckInData(String customerId, StoreWithConfig store, List<PegasusOrder> orders) {
        this.customerId = customerId;
        this.store = store;
        this.orders = orders;
    }

    public List<PegasusOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<PegasusOrder> orders) {
        this.orders = orders;
    }

    public StoreWithConfig getStore() {
        return store;
    }

    public void setStore(StoreWithConfig store) {
        this.store = store;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Converts the eta with Integer.toString, so 300 becomes "300", and a null eta throws
     * NullPointerException during unboxing. A null checkInDriverFeatures leaves the feature fields
     * unset.
     */
    public CheckInRequest getCheckInRequest(String orderId, double lat, double lng, Integer etaInSeconds, CheckInDriverFeatures checkInDriverFeatures) {
        CheckInRequest checkInRequest = new CheckInRequest(customerId, orderId, Integer.toString(etaInSeconds));
        checkInRequest.setLat(lat);
        checkInRequest.setLon(lng);

        checkInRequest.setDriverFeatures(checkInDriverFeatures);
        return checkInRequest;
    }
}
