// Stand-in for the Urban Airship SDK's push listener (not served here).
package com.urbanairship.push;

public interface PushListener {

    void onPushReceived(PushMessage message, boolean notificationPosted);
}
