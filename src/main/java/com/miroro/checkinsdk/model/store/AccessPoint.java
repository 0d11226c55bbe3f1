package com.miroro.checkinsdk.model.store;

/**
 * An access point of a store, as listed in the store info.
 */
public class AccessPoint {

    private String accessPointId;

    public String getAccessPointId() {
        return accessPointId;
    }

    public void setAccessPointId(String accessPointId) {
        this.accessPointId = accessPointId;
    }
}
