// Stand-in for the Urban Airship message center's inbox user (not served here): never registered, no id.
package com.urbanairship.messagecenter;

public class User {

    public String getId() {
        return null;
    }
}
