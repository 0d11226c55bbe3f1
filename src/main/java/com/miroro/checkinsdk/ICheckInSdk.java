package com.miroro.checkinsdk;

import android.app.Notification;
import android.content.Context;

import com.miroro.checkinsdk.checkin.CheckInLocationInfoHandler;
import com.miroro.checkinsdk.contextualcheckin.AccessPointPickupTimeStatusHandler;
import com.miroro.checkinsdk.estimatedwaittime.EstimatedWaitTimeHandler;
import com.miroro.checkinsdk.init.GoogleApiConfiguration;
import com.miroro.checkinsdk.model.ServiceProfile;
import com.miroro.checkinsdk.model.checkin.CheckInDriverFeatures;
import com.miroro.checkinsdk.recommendedarrival.RecommendedArrivalHandler;
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder;
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusAccessPoint;
import com.miroro.checkinsdk.status.OrderStatusHandler;
import com.miroro.checkinsdk.status.OrdersStatusHandler;
import com.miroro.checkinsdk.store.AccessPointCallbackHandler;
import com.miroro.checkinsdk.store.StoreInfoHandler;

import java.util.List;

/**
 * Public contract of the check-in SDK. Apart from init and destroy, CheckInSdk requires init to
 * have been called before each of these methods.
 */
public interface ICheckInSdk {

    /**
     * Initialize the CheckIn SDK
     *
     * @param context Pass the application context. Required.
     * @param serviceProfile Service profile object with details on C-CON.
     * @param activityProfile Service profile object with details on activity-service.
     * @param googleApiKey Maps API Key.
     */
    void init(Context context, ServiceProfile serviceProfile, ServiceProfile activityProfile, String googleApiKey);
    /**
     * Initialize the CheckIn SDK
     * @param context Pass the application context. Required.
     * @param serviceProfile Service profile object with details on C-CON.
     * @param activityProfile Service profile object with details on activity-service.
     * @param googleApiConfiguration Configuration for the Google API
     */
    default void init(Context context, ServiceProfile serviceProfile, ServiceProfile activityProfile,
                      GoogleApiConfiguration googleApiConfiguration) {
    }

    /**
     * Update the Authentication Token for Service profiles. This will ensure any
     * network APIs hit are done with the appropriate authorization.
     *
     * @param authToken Authentication token
     */
    void updateAuthToken(String authToken);

    /**
     * Checks to see if permissions we need are set
     *
     * @return true if all required permissions needed are set
     */
    boolean hasPermissions();

    /**
     * Requests permissions we need
     */
    void requestPermissions();

    /**
     * Call this method to start the check-in process
     *
     * @param storeId                 Id of store the PegasusOrder is associated with
     * @param requestedPegasusOrderList The PegasusOrder object the SDK will track
     * @param requestId               ID that uniquely identifies this request
     * @param notification            Notification used if the SDK is running as a foreground
     *                                service to track location.
     */
    void checkIn(String storeId, List<PegasusOrder> requestedPegasusOrderList, int requestId,
                 Notification notification);

    /**
     * Call this method if the app has access to driver information to improve the accuracy of CheckIn
     */
    void setDriverFeatures(CheckInDriverFeatures checkInDriverFeatures);

    /**
     * Reports the last known check-in location info to the handler, or an error through the same
     * handler.
     */
    void getLastKnownCheckInLocationInfo(CheckInLocationInfoHandler checkInLocationInfoHandler);

    /**
     * Call this method to determine the order status.
     */
    void getOrderStatus(String storeId, String transactionOrderNumber,
                        final OrderStatusHandler handler);

    /**
     * Call this method to determine the status of the input list of orders.
     */
    void getOrdersStatus(String storeId, List<String> orderIdList,
                         final OrdersStatusHandler handler);

    /**
     * Call this method to determine the status of the store. This is needed to determine the access
     * points associated with this PegasusOrder.
     */
    void getStoreInfo(String storeId, final StoreInfoHandler handler);

    /**
     * Access point should be set programmatically, but if it is not, call this method to look up
     * the
     * access points.
     *
     * @param storeId The store number
     * @param handler Client interface for the callback
     */
    void getAccessPoint(String storeId, AccessPointCallbackHandler handler);

    /**
     * After the store status comes back, and access point locations are available, call this
     * method
     * to get the programmed access point. If null comes back, then no programmed access point
     * exists and you must
     * call {@code getAccessPoint} and let the customer select the access point.
     *
     * @return Access point
     */
    PegasusAccessPoint getSelectedAccessPoint();

    /**
     * Indicate whether the user has arrived for the store. This will change the checkin tracking.
     *
     * @param arrivalState Arrival state
     */
    void setArrival(boolean arrivalState);

    /**
     * Check to see if the location service is still running
     *
     * @return true if still running else false
     */
    boolean isLocationServiceRunning();

    /**
     * Check to see if user has arrived at the store
     *
     * @return true if arrived at store else false
     */
    boolean hasArrived();

    /**
     * Call this method to check to see if location status if enable
     */
    void checkLocationServicesEnabled();

    /**
     * Call this method to trigger pop up dialog asking user to enable location services
     */
    void enableLocationServices();

    /**
     * Call this method to check if the order is eligible for checkin
     */
    void getCheckInEligibleOrders(String storeId);

    /**
     * Call this method when Activity is destroyed to prevent resource leaks.
     */
    void destroy();

    /**
     * Call this method to stop check-in.
     */
    void stopCheckIn();

    /**
     * Call this method to retrieve the recommended arrival for the associated orders` store.
     */
    void getRecommendedArrival(String storeId, RecommendedArrivalHandler handler);

    /**
     * Call this method to retrieve the estimated wait time for the associated orders` store.
     */
    void getEstimatedWaitTime(String storeId, EstimatedWaitTimeHandler handler);

    /**
     * Retrieves the pickup time status to indicate if a time slot is needed to pick up the order.
     *
     * @param storeId       Id of the store the orders are from.
     * @param accessPointId Id of the access point orders were programmed for.
     * @param handler       Handler to receive the response.
     */
    void getAccessPointPickupTimeStatus(String storeId, String accessPointId,
                                        AccessPointPickupTimeStatusHandler handler);
}
