package com.miroro.checkinsdk.model;

/**
 * Answer to a logged customer event: the id the server gave it.
 */
public class EventLogResponse {

    private String eventId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
