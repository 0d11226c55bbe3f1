package com.miroro.checkinsdk.store;

import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusCompleteAccessPoint;

/**
 * Interface to handler results of the request to get Access Point
 *
 */

public interface AccessPointCallbackHandler {

    /**
     * On success.
     *
     * @param accessPoint the access point
     */
    void accessPointResult(PegasusCompleteAccessPoint accessPoint);

    /**
     * On error.
     *
     * @param throwable the throwable
     */
    void onError(Throwable throwable);

}
