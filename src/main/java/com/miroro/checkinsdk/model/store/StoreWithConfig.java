/*
 * Extends Store with a list of ETA interval bands and a location service duration, each readable
 * and replaceable through its getter and setter.
 */
package com.miroro.checkinsdk.model.store;

import java.util.List;

public class StoreWithConfig extends Store {

    /**
     * Starts as null, not as an empty list, so readers must check for null before iterating.
     */
    private List<EtaIntervalBand> etaIntervalBands = null;

    private Long locationServiceDuration;

    public List<EtaIntervalBand> getEtaIntervalBands() {
        return etaIntervalBands;
    }

    public void setEtaIntervalBands(List<EtaIntervalBand> etaIntervalBands) {
        this.etaIntervalBands = etaIntervalBands;
    }

    public Long getLocationServiceDuration() {
        return locationServiceDuration;
    }

    public void setLocationServiceDuration(Long locationServiceDuration) {
        this.locationServiceDuration = locationServiceDuration;
    }
}
