/*
 * Pairs an ETA with an interval, both in seconds, as one band.
 */
package com.miroro.checkinsdk.model.store;

public class EtaIntervalBand {

    private Long etaInSeconds;

    private Long intervalInSeconds;

    /**
     * The constructor takes primitives, so a new band never starts with null fields, though the
     * setters accept null afterwards.
     */
    public EtaIntervalBand(long etaInSeconds, long intervalInSeconds) {
        this.etaInSeconds = etaInSeconds;
        this.intervalInSeconds = intervalInSeconds;
    }

    public Long getEtaInSeconds() {
        return etaInSeconds;
    }

    public void setEtaInSeconds(Long etaInSeconds) {
        this.etaInSeconds = etaInSeconds;
    }

    public Long getIntervalInSeconds() {
        return intervalInSeconds;
    }

    public void setIntervalInSeconds(Long intervalInSeconds) {
        this.intervalInSeconds = intervalInSeconds;
    }
}
