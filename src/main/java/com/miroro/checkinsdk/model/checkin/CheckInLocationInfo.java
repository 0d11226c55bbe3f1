package com.miroro.checkinsdk.model.checkin;

import com.miroro.gmaps.rest.DistanceMatrix;

/**
 * The last location sent during a check-in and the distance matrix computed for it; stored as JSON
 * by CheckInRepository.
 */
public class CheckInLocationInfo {

    private double lat;
    private double lon;
    private DistanceMatrix distanceMatrixElement;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public DistanceMatrix getDistanceMatrixElement() {
        return distanceMatrixElement;
    }

    public void setDistanceMatrixElement(DistanceMatrix distanceMatrixElement) {
        this.distanceMatrixElement = distanceMatrixElement;
    }
}
