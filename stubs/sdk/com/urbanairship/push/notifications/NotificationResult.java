// Stand-in for the Urban Airship SDK's notification result (not served here): a notification to post, or none.
package com.urbanairship.push.notifications;

import android.app.Notification;

public class NotificationResult {

    private final Notification notification;

    private NotificationResult(Notification notification) {
        this.notification = notification;
    }

    public static NotificationResult notification(Notification notification) {
        return new NotificationResult(notification);
    }

    public static NotificationResult cancel() {
        return new NotificationResult(null);
    }

    public Notification getNotification() {
        return notification;
    }
}
