// Stand-in for the Urban Airship message center's inbox listener (not served here).
package com.urbanairship.messagecenter;

public interface InboxListener {

    void onInboxUpdated();
}
