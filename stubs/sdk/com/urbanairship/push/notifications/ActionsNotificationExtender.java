// Stand-in for the Urban Airship SDK's interactive-actions extender (not served here): without the SDK's
// action definitions there are no buttons to add, so the builder is returned as it is.
package com.urbanairship.push.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class ActionsNotificationExtender implements NotificationCompat.Extender {

    private final NotificationArguments arguments;

    public ActionsNotificationExtender(Context context, NotificationArguments arguments) {
        this.arguments = arguments;
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        return builder;
    }
}
