package com.zalmelix.android.app.cnc.service;

import com.zalmelix.android.restapi.app.cnc.model.data.StoreConfigResponse;

/**
 * Click and collect check-in helpers over the store's configuration.
 */
public final class CNCUtils {

    private CNCUtils() {
    }

    /** Whether the store offers this check-in option ("0" = I'm here, else minutes), from its comma-separated list. */
    public static boolean existOption(StoreConfigResponse config, String option) {
        if (config == null || config.fulfillment == null || config.fulfillment.cncCheckinOption == null) {
            return false;
        }
        for (String o : config.fulfillment.cncCheckinOption.split(",")) {
            if (o.trim().equals(option)) {
                return true;
            }
        }
        return false;
    }
}
