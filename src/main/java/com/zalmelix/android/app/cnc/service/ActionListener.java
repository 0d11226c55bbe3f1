package com.zalmelix.android.app.cnc.service;

/**
 * Told when the click and collect check-in modal closes, and whether the customer picked a time in it.
 */
public interface ActionListener {
    void onChange(boolean actionDetected);
}
