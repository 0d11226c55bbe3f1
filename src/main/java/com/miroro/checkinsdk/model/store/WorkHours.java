package com.miroro.checkinsdk.model.store;

import java.util.List;

/**
 * Opening hours of a store, one entry a day as received (e.g. "Mon 08:00-22:00").
 */
public class WorkHours {

    private List<String> days;

    public List<String> getDays() {
        return days;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }
}
