/*
 * Fetches the check-in status of one order or of several orders from CineApi, records an analytics
 * event for each success and each failure, and reports the stored arrival flag. getOrdersStatus
 * sends each order id through getOrderStatus and collects the results into a map keyed by the
 * order id that getOrderStatus writes onto each result. The three collaborators are set into
 * fields after construction, so no method may be called before that injection has run.
 */
package com.miroro.checkinsdk.status;

import android.text.TextUtils;

import com.miroro.checkinsdk.BaseUseCase;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.checkin.CheckInRepository;
import com.miroro.checkinsdk.model.OrderStatus;
import com.miroro.checkinsdk.rest.cine.CineApi;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The type Status use case.
 *
 */
@Singleton
public class StatusUseCase extends BaseUseCase {

    /**
     * Package-private so field injection in this package can assign it, and null until that
     * happens.
     */
    @Inject
    CineApi api;

    @Inject
    AnalyticsManager analyticsManager;

    @Inject
    CheckInRepository checkInRepository;

    @Inject
    public StatusUseCase() {
    }

    /**
     * Gets order status.
     *
     * @param customerId the customer id
     * @param orderId    the order id
     * @return the order status
     */
    public Single<OrderStatus> getOrderStatus(String customerId, String orderId) {
        // Bad input is returned as an error Single rather than thrown, so callers receive it
        // through onError, and no analytics event is sent for it.
        if (TextUtils.isEmpty(customerId) || TextUtils.isEmpty(orderId))
            return Single.error(new InvalidParameterException("Empty customerId or orderId"));

        // setOrderId must run before anything reads the id: getOrdersStatus keys its map by
        // getOrderId. Any id in the response is replaced by the requested one. doOnError only
        // logs, so the error still reaches the subscriber.
        return api.orderStatus(customerId, orderId)
                .doOnSuccess(orderStatus -> orderStatus.setOrderId(orderId))
                .doOnSuccess(orderStatus -> analyticsManager.orderStatusResult(customerId, orderId, orderStatus.getCheckInStatus()))
                .doOnError(throwable -> handleError(customerId, orderId, throwable));
    }

    /**
     * Gets orders status.
     *
     * @param customerId the customer id
     * @param orders     the orders
     * @return the orders status
     */
    public Single<Map<String, OrderStatus>> getOrdersStatus(String customerId, List<String> orders) {

        // A null or empty list fails immediately, so the resulting map is never empty on success.
        if (TextUtils.isEmpty(customerId) || orders == null || orders.isEmpty())
            return Single.error(new InvalidParameterException("Empty customerId or empty order id array"));

        // Logged once when the Single is built, before any subscription, so it is sent even if the
        // result is never subscribed to.
        analyticsManager.ordersStatusRequested(customerId, orders);

        // flatMapSingle starts every order's request without waiting for earlier ones, so results
        // can complete out of list order. toMap merges duplicate ids into one entry: ["A","B","A"]
        // gives a map of two entries. If any request fails, the whole Single fails, although that
        // order's own failure was already logged by getOrderStatus.
        return Flowable.fromIterable(orders)
                .flatMapSingle(orderId -> getOrderStatus(customerId, orderId))
                .toMap(OrderStatus::getOrderId);
    }

    /**
     * Only an HttpException that carries a response yields a status code; a 404 reply logs 404,
     * and any other failure, such as a network error, logs null.
     */
    private void handleError(String customerId, String orderId, Throwable throwable) {
        Integer statusCode = null;
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            Response<?> response = exception.response();
            if (response != null)
                statusCode = response.code();
        }
        analyticsManager.orderStatusError(customerId, orderId, throwable.getMessage(), statusCode);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean hasArrived() {
        return checkInRepository.getHasArrived();
    }
}
