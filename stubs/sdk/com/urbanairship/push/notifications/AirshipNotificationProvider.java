// Stand-in for the Urban Airship SDK's notification provider (not served here): the app subclasses it to build
// its notifications. Left to itself it posts nothing.
package com.urbanairship.push.notifications;

import android.content.Context;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.push.PushMessage;

public class AirshipNotificationProvider {

    protected final AirshipConfigOptions configOptions;

    public AirshipNotificationProvider(Context context, AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    public NotificationArguments onCreateNotificationArguments(Context context, PushMessage message) {
        return NotificationArguments.newBuilder(message).build();
    }

    public NotificationResult onCreateNotification(Context context, NotificationArguments arguments) {
        return NotificationResult.cancel();
    }
}
