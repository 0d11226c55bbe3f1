// Stand-in for the Urban Airship message center inbox (not served here). Plain stand-in: there is no inbox
// server, so it holds no messages and a fetch reports that nothing was fetched.
package com.urbanairship.messagecenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Inbox {

    private final List<InboxListener> listeners = new CopyOnWriteArrayList<>();
    private final User user = new User();

    public interface FetchMessagesCallback {
        void onFinished(boolean success);
    }

    public void addListener(InboxListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InboxListener listener) {
        listeners.remove(listener);
    }

    public void fetchMessages() {
        fetchMessages(null);
    }

    public void fetchMessages(FetchMessagesCallback callback) {
        if (callback != null) {
            callback.onFinished(false);
        }
    }

    /** The messages in the inbox: none. */
    public List<Message> getMessages() {
        return new ArrayList<>();
    }

    public Message getMessage(String messageId) {
        return null;
    }

    public void markMessagesRead(Set<String> messageIds) {
    }

    public void deleteMessages(Set<String> messageIds) {
    }

    public User getUser() {
        return user;
    }
}
