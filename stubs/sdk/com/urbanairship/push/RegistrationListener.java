// Stand-in for the Urban Airship SDK's registration listener (not served here).
package com.urbanairship.push;

public interface RegistrationListener {

    void onChannelCreated(String channelId);

    void onChannelUpdated(String channelId);

    void onPushTokenUpdated(String token);
}
