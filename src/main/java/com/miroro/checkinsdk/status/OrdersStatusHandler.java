package com.miroro.checkinsdk.status;

import com.miroro.checkinsdk.model.OrderStatus;

import java.util.Map;

/**
 * Interface to handle results of get orders status request.
 *
 */
public interface OrdersStatusHandler {

    /**
     * On success.
     *
     * @param orders the order statuses by order id
     */
    void onSuccess(Map<String, OrderStatus> orders);

    /**
     * On error.
     *
     * @param error the error
     */
    void onError(Throwable error);

}
