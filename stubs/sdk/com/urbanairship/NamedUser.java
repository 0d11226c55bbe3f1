// Stand-in for the Urban Airship SDK's named user (not served here): the id is held locally.
package com.urbanairship;

public class NamedUser {

    private volatile String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
