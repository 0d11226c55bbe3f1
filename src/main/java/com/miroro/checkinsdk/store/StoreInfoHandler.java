package com.miroro.checkinsdk.store;

import com.miroro.checkinsdk.model.store.Store;

/**
 * Interface to callback results from the get store info request
 *
 */
public interface StoreInfoHandler {

    /**
     * On success.
     *
     * @param store the store
     */
    void onSuccess(Store store);

    /**
     * On error.
     *
     * @param error the error
     */
    void onError(Throwable error);
}
