/*
 * Holds a store's details as plain mutable fields, set one by one through the setters and read
 * back through the getters. No method checks, copies or derives a value, so any field left unset
 * reads as null.
 */
package com.miroro.checkinsdk.model.store;

import java.util.List;

/**
 * Store info (GET stores/{storeId}/info): the store, its coordinates and its access points.
 */
public class Store {

    private String id;
    private String name;
    private String address;
    /**
     * Boxed Double, so an unset coordinate stays null; unboxing it to a primitive double throws a
     * NullPointerException.
     */
    private Double lat;
    private Double lon;
    private String checkInStatus;
    /**
     * The getter returns this same list object, so changes made through it change this store; it
     * is null until set.
     */
    private List<AccessPoint> accessPoints;
    private List<String> locationTypes;
    private String pickupAreaMap;
    /**
     * This WorkHours is the class in this package, not the access-point class of the same name.
     */
    private WorkHours workHours;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(String checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public List<AccessPoint> getAccessPoints() {
        return accessPoints;
    }

    public void setAccessPoints(List<AccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
    }

    public List<String> getLocationTypes() {
        return locationTypes;
    }

    public void setLocationTypes(List<String> locationTypes) {
        this.locationTypes = locationTypes;
    }

    public String getPickupAreaMap() {
        return pickupAreaMap;
    }

    public void setPickupAreaMap(String pickupAreaMap) {
        this.pickupAreaMap = pickupAreaMap;
    }

    public WorkHours getWorkHours() {
        return workHours;
    }

    public void setWorkHours(WorkHours workHours) {
        this.workHours = workHours;
    }
}
