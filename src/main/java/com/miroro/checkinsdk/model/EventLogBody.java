package com.miroro.checkinsdk.model;

import com.miroro.checkinsdk.model.checkin.CheckInRequest;

/**
 * Body of a customer event (POST customers/event): a check-in status reached for an order, with
 * the location it was reached at.
 */
public class EventLogBody {

    public static final String EXPLICIT_ARRIVAL = "EXPLICIT_ARRIVAL";

    private String customerId;
    private String orderNumber;
    private String eventType;
    private double lat;
    private double lon;

    private EventLogBody() {
    }

    public EventLogBody(CheckInRequest request, String status) {
        this.customerId = request.getCustomerId();
        this.orderNumber = request.getOrderNumber();
        this.eventType = status;
        this.lat = request.getLat();
        this.lon = request.getLon();
    }

    /**
     * The customer said they are at the store.
     */
    public static EventLogBody getExplicitArrivalEvent(double lat, double lon, String orderId) {
        EventLogBody body = new EventLogBody();
        body.orderNumber = orderId;
        body.eventType = EXPLICIT_ARRIVAL;
        body.lat = lat;
        body.lon = lon;
        return body;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getEventType() {
        return eventType;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
