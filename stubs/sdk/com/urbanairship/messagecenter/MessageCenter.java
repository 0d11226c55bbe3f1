// Stand-in for the Urban Airship message center (urbanairship-message-center, not served here): one inbox,
// always empty.
package com.urbanairship.messagecenter;

public class MessageCenter {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private final Inbox inbox = new Inbox();

    public static MessageCenter shared() {
        return INSTANCE;
    }

    public Inbox getInbox() {
        return inbox;
    }
}
