package com.miroro.checkinsdk.status;

import com.miroro.checkinsdk.model.OrderStatus;

/**
 * Interface to handle results of get order status request.
 *
 */
public interface OrderStatusHandler {

    /**
     * On success.
     *
     * @param orderStatus the order status
     */
    void onSuccess(OrderStatus orderStatus);

    /**
     * On error.
     *
     * @param error the error
     */
    void onError(Throwable error);

}
