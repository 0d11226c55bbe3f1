// Stand-in for the Urban Airship message center's message (not served here).
package com.urbanairship.messagecenter;

import android.os.Bundle;

public class Message {

    private final String messageId;
    private final String title;
    private final String messageUrl;
    private final long sentDateMS;
    private final Long expirationDateMS;
    private final Bundle extras;
    private final boolean read;
    private final boolean deleted;

    /**
     * Public in this stub, unlike Airship's Message, which the inbox builds from its stored
     * message data; read and deleted stay fixed here.
     */
    public Message(String messageId, String title, String messageUrl, long sentDateMS, Long expirationDateMS,
            Bundle extras, boolean read, boolean deleted) {
        this.messageId = messageId;
        this.title = title;
        this.messageUrl = messageUrl;
        this.sentDateMS = sentDateMS;
        this.expirationDateMS = expirationDateMS;
        this.extras = extras;
        this.read = read;
        this.deleted = deleted;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public long getSentDateMS() {
        return sentDateMS;
    }

    public Long getExpirationDateMS() {
        return expirationDateMS;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isExpired() {
        return expirationDateMS != null && System.currentTimeMillis() >= expirationDateMS;
    }
}
