// Stand-in for the Urban Airship SDK's push manager (not served here): holds the app's listeners, provider and
// opt-in flags; no push is received, so none of them is ever called.
package com.urbanairship.push;

import com.urbanairship.channel.TagEditor;
import com.urbanairship.push.notifications.AirshipNotificationProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {

    private final List<PushListener> pushListeners = new CopyOnWriteArrayList<>();
    private final Set<String> tags = Collections.synchronizedSet(new HashSet<>());
    private volatile NotificationListener notificationListener;
    private volatile AirshipNotificationProvider notificationProvider;
    private volatile boolean pushEnabled;
    private volatile boolean userNotificationsEnabled;

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    public void setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
    }

    /**
     * Null until set in this stub, whereas Airship's PushManager starts with a default
     * AirshipNotificationProvider.
     */
    public AirshipNotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    public void setNotificationProvider(AirshipNotificationProvider provider) {
        this.notificationProvider = provider;
    }

    /**
     * Only stores the flag here; in Airship, enabling push also updates the channel registration.
     */
    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }

    public TagEditor editTags() {
        return new TagEditor(tags);
    }
}
