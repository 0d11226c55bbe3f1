/*
 * Serves as the single entry point of the check-in SDK. One lazily created object receives init,
 * which sets up the init use case and then has the dependency component fill the injected use-case
 * fields. Every public instance method other than init and destroy first runs the init use case's
 * initialization check and then delegates to one of those use cases, most of them after logging an
 * analytics event. Asynchronous results reach the caller's handler through RxJava subscriptions
 * collected in one CompositeDisposable. destroy tears the use cases down, disposes that container
 * and drops the shared instance, so the next getInstance builds a new object.
 */
package com.miroro.checkinsdk;

import android.app.Notification;
import android.content.Context;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.analytics.EstimatedWaitTimeAnalyticsKt;
import com.miroro.checkinsdk.analytics.RecommendedArrivalAnalyticsKt;
import com.miroro.checkinsdk.checkin.CheckInCoreUseCase;
import com.miroro.checkinsdk.checkin.CheckInLocationInfoHandler;
import com.miroro.checkinsdk.checkin.CheckInRequestUseCase;
import com.miroro.checkinsdk.commom.Logger;
import com.miroro.checkinsdk.contextualcheckin.AccessPointPickupTimeStatusHandler;
import com.miroro.checkinsdk.contextualcheckin.AccessPointsPickupTimeStatusUseCase;
import com.miroro.checkinsdk.eligibility.EligibilityUseCase;
import com.miroro.checkinsdk.estimatedwaittime.EstimatedWaitTimeHandler;
import com.miroro.checkinsdk.estimatedwaittime.EstimatedWaitTimeUseCase;
import com.miroro.checkinsdk.init.GoogleApiConfiguration;
import com.miroro.checkinsdk.init.GoogleApiHeaders;
import com.miroro.checkinsdk.init.InitUseCase;
import com.miroro.checkinsdk.location.LocationService;
import com.miroro.checkinsdk.location.LocationServicesStatusUseCase;
import com.miroro.checkinsdk.model.ServiceProfile;
import com.miroro.checkinsdk.model.checkin.CheckInDriverFeatures;
import com.miroro.checkinsdk.permission.PermissionUseCase;
import com.miroro.checkinsdk.recommendedarrival.RecommendedArrivalHandler;
import com.miroro.checkinsdk.recommendedarrival.RecommendedArrivalUseCase;
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder;
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusAccessPoint;
import com.miroro.checkinsdk.status.OrderStatusHandler;
import com.miroro.checkinsdk.status.OrdersStatusHandler;
import com.miroro.checkinsdk.status.StatusUseCase;
import com.miroro.checkinsdk.store.AccessPointCallbackHandler;
import com.miroro.checkinsdk.store.StoreInfoHandler;
import com.miroro.checkinsdk.store.StoreUseCase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * Methods for curbside check-in e.g.
 * <ul>
 * <li>{@link #hasPermissions()}: Checks to see if permissions we need are set</li>
 * <li>{@link #requestPermissions()}: Requests permissions we need</li>
 * <li>{@link #checkIn(String, List, int, Notification)}: Call this method to start the check-in
 * process</li>
 * <li>{@link #stopCheckIn()}: Call this method to stop checkin.</li>
 * <li>{@link #destroy()}: Clear any resources. Call when Activity is @{code onDestroy}</li>
 * <li>{@link #getStoreInfo(String, StoreInfoHandler)}: Get access point information for a
 * specified order</li>
 * <li>{@link #getSelectedAccessPoint()}: After {@link #getStoreInfo(String, StoreInfoHandler)} is
 * called and succeeds this method can be called to return the currently programmed access point
 * (if any).</li>
 * <li>{@link #getAccessPoint(String storeId, AccessPointCallbackHandler handler)} Gets the
 * available access points, which includes the programmed access point
 * </ul>
 */
public final class CheckInSdk implements ICheckInSdk {

    private static final String TAG = "CheckInSdk";
    /**
     * Shared object: set lazily by getInstance and reset to null by destroy, but only when
     * destroy's teardown actually runs.
     */
    private static CheckInSdk instance;

    /**
     * These injected fields are package-visible rather than private so the members injector in
     * this package can assign them; they stay null until init calls inject.
     */
    @Inject
    AccessPointsPickupTimeStatusUseCase accessPointsPickupTimeStatusUseCase;
    @Inject
    PermissionUseCase permissionUseCase;
    @Inject
    AnalyticsManager analyticsManager;
    @Inject
    StoreUseCase storeUseCase;
    @Inject
    CheckInRequestUseCase checkInRequestUseCase;
    @Inject
    StatusUseCase statusUseCase;
    @Inject
    LocationServicesStatusUseCase locationServicesStatusUseCase;
    @Inject
    EligibilityUseCase eligibilityUseCase;
    @Inject
    CheckInCoreUseCase checkInCoreUseCase;
    @Inject
    RecommendedArrivalUseCase recommendedArrivalUseCase;
    @Inject
    EstimatedWaitTimeUseCase estimatedWaitTimeUseCase;

    /**
     * Recreated on init when already disposed, because destroy disposes it and a disposed CompositeDisposable
     * immediately disposes anything added to it later.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Created with the object rather than injected, because init must run it before the component
     * fills the other fields, and every guarded method asks it whether init has happened.
     */
    private InitUseCase initUseCase = new InitUseCase();

    /**
     * Private, so instances come only from getInstance.
     */
    private CheckInSdk() {

    }

    /**
     * Used internally to retrieve instance
     *
     * @return the instance
     */
    public static CheckInSdk getInstance() {
        // The first call, or the first call after destroy cleared the field, builds a new object
        // with a fresh init use case and an empty container.
        if (instance == null) {
            instance = new CheckInSdk();
        }
        return instance;
    }

    @Override
    public void init(Context context, ServiceProfile cconProfile, ServiceProfile activityProfile,
                     String googleApiKey) {
        // Runs before the container check and injection below, so whatever the init use case sets
        // up is in place before any injected field is assigned.
        initUseCase.init(context, cconProfile, activityProfile, googleApiKey);

        if (compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        // Fills all eleven @Inject fields from the component that DependencyManager holds, so a
        // component must already be there. Calling init again overwrites every field, which also
        // restores the request use case that destroy sets to null.
        DependencyManager.getInstance().getComponent().inject(this);
        Logger.d(TAG, "SDK Version: 5.3.2");
    }

    /**
     * Runs the key-only init first, then stores the key together with the configured headers in
     * GoogleApiHeaders. The key therefore goes to two places: the init use case and the header
     * holder.
     */
    @Override
    public void init(Context context, ServiceProfile cconProfile, ServiceProfile activityProfile,
                     GoogleApiConfiguration googleApiConfiguration) {
        // Initialize core SDK
        init(context, cconProfile, activityProfile, googleApiConfiguration.getGoogleApiKey());

        // Store the Google API key and headers
        GoogleApiHeaders.INSTANCE.setGoogleApiConfig(googleApiConfiguration.getGoogleApiKey(),
                googleApiConfiguration.getGoogleApiHeaders());
    }

    /*
     * ========================================
     * ||[SECTION START]: Public calls that depends on Init call ||
     * =========================================
     */

    @Override
    public void updateAuthToken(String authToken) {
        // Guard first; the token is then handed to the same init use case that received the
        // service profiles in init.
        initUseCase.checkForInitialization();
        initUseCase.updateAuthToken(authToken);
    }

    @Override
    public boolean hasPermissions() {
        initUseCase.checkForInitialization();
        // The analytics event is recorded before the permission result is computed, so each call
        // logs once whether or not the permissions are granted.
        analyticsManager.permissionsChecked();
        return permissionUseCase.hasAllPermissions();
    }

    @Override
    public void requestPermissions() {
        initUseCase.checkForInitialization();
        analyticsManager.permissionsRequested();
        permissionUseCase.requestPermissions();
    }

    @Override
    public void checkIn(String storeId, List<PegasusOrder> requestedPegasusOrderList, int requestId,
                        Notification notification) {

        initUseCase.checkForInitialization();
        // The store id and order list are logged before tryCheckIn, which also receives the
        // request id and the notification.
        analyticsManager.checkInSet(storeId, requestedPegasusOrderList);

        checkInRequestUseCase.tryCheckIn(storeId, requestedPegasusOrderList, requestId,
                notification);
    }

    @Override
    public void setDriverFeatures(CheckInDriverFeatures checkInDriverFeatures) {
        initUseCase.checkForInitialization();

        analyticsManager.driverFeaturesSet(checkInDriverFeatures);
        checkInRequestUseCase.setDriverFeatures(checkInDriverFeatures);
    }

    @Override
    public void getLastKnownCheckInLocationInfo(final CheckInLocationInfoHandler handler) {
        initUseCase.checkForInitialization();

        // No subscribeOn or observeOn is applied here, so the handler runs on whatever thread the
        // returned stream emits on. The Disposable is tracked so that destroy can cancel a pending
        // callback.
        Disposable disposable = checkInRequestUseCase.getCheckInLocationInfo()
                .subscribe(handler::onSuccess, handler::onError);

        compositeDisposable.add(disposable);
    }

    @Override
    public void getOrderStatus(String storeId, String orderId, final OrderStatusHandler handler) {
        initUseCase.checkForInitialization();

        analyticsManager.orderStatusRequested(storeId, orderId);

        // The request is subscribed on the io scheduler, and the handler's onSuccess or onError is
        // delivered on the Android main thread. Adding the Disposable to the shared container lets
        // destroy cancel it before the handler is called.
        Disposable disposable = statusUseCase.getOrderStatus(storeId, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler::onSuccess, handler::onError);

        compositeDisposable.add(disposable);
    }

    @Override
    public void getOrdersStatus(String storeId, List<String> orderIdList,
                                final OrdersStatusHandler handler) {
        initUseCase.checkForInitialization();

        // Same threading and tracking as getOrderStatus, but no analytics event is logged for the
        // list request.
        Disposable disposable =
                statusUseCase.getOrdersStatus(storeId, orderIdList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(handler::onSuccess, handler::onError);

        compositeDisposable.add(disposable);
    }

    @Override
    public void getStoreInfo(String storeId, final StoreInfoHandler handler) {

        initUseCase.checkForInitialization();

        analyticsManager.storeInfoRequested(storeId);

        // Like getLastKnownCheckInLocationInfo, no schedulers are set here, so the stream's own
        // threading decides where the handler runs.
        Disposable disposable = storeUseCase.getStoreInfo(storeId)
                .subscribe(handler::onSuccess, handler::onError);

        compositeDisposable.add(disposable);
    }

    @Override
    public PegasusAccessPoint getSelectedAccessPoint() {
        initUseCase.checkForInitialization();
        // A synchronous read of the value the store use case currently holds; no request is made
        // here.
        return storeUseCase.getCurrentAccessPoint();
    }

    @Override
    public boolean hasArrived() {
        initUseCase.checkForInitialization();
        // Answered by the status use case, not by the core use case that setArrival writes to.
        return statusUseCase.hasArrived();
    }

    @Override
    public void destroy() {

        // Call this method on all destroy events or it could lead to memory
        // leaks!
        if (initUseCase.destroy()) {

            // Teardown runs only when initUseCase.destroy() returns true; otherwise the use cases,
            // the container and the shared instance are all left untouched.
            storeUseCase.destroy();

            checkInRequestUseCase.destroy();

            // Disposing cancels every subscription added by the handler-based getters, so none of
            // those handlers receive a later callback. Until init replaces the container, anything
            // added to it is disposed at once.
            compositeDisposable.dispose();
            // Only this field is nulled. A later init on this same object re-injects it, while
            // guarded calls that use it before then have no use case to reach.
            checkInRequestUseCase = null;

            //force nulling of this singleton reference when done
            instance = null;
        }
    }

    @Override
    public boolean isLocationServiceRunning() {
        initUseCase.checkForInitialization();
        // A static query on LocationService that reads none of the injected state, yet it still
        // runs the init guard.
        return LocationService.isRunning();
    }

    @Override
    public void checkLocationServicesEnabled() {
        initUseCase.checkForInitialization();
        locationServicesStatusUseCase.checkHighAccuracyLocationServices();
    }

    @Override
    public void enableLocationServices() {
        initUseCase.checkForInitialization();
        locationServicesStatusUseCase.enableHighAccuracyLocationServices();
    }

    @Override
    public void getCheckInEligibleOrders(String storeId) {
        initUseCase.checkForInitialization();

        analyticsManager.eligibleOrdersRequested(storeId);
        // No handler is passed, so this method returns no result to the caller; the eligibility
        // use case delivers the outcome itself.
        eligibilityUseCase.getCheckInEligibleOrders(storeId);
    }

    @Override
    public void getAccessPoint(String storeId, AccessPointCallbackHandler handler) {
        initUseCase.checkForInitialization();

        // The access point analytics event takes the literal "requested" as its first argument,
        // together with the store id.
        analyticsManager.accessPointInfo("requested", storeId);

        // The handler goes straight to the store use case and no Disposable is kept here, so
        // disposing the container in destroy does not reach this request.
        storeUseCase.getAccessPoint(storeId, handler);
    }

    @Override
    public void setArrival(boolean arrivalState) {
        initUseCase.checkForInitialization();

        checkInCoreUseCase.setArrival(arrivalState);
    }

    @Override
    public void getRecommendedArrival(String storeId, final RecommendedArrivalHandler handler) {
        initUseCase.checkForInitialization();

        // A Kotlin top-level function, called as a static method with the analytics manager passed
        // as its first argument.
        RecommendedArrivalAnalyticsKt.recommendedArrivalRequested(analyticsManager, storeId);

        // Uses the same io-to-main threading as the status calls; the subscription is tracked for
        // destroy.
        Disposable disposable = recommendedArrivalUseCase.getRecommendedArrival(storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler::onSuccess, handler::onError);

        compositeDisposable.add(disposable);
    }

    @Override
    public void getEstimatedWaitTime(String storeId,
                                     final EstimatedWaitTimeHandler handler) {
        initUseCase.checkForInitialization();

        EstimatedWaitTimeAnalyticsKt.estimatedWaitTimeRequested(analyticsManager, storeId);

        // Follows the same pattern as getRecommendedArrival: the Kotlin analytics helper, io
        // subscription, main-thread delivery and a tracked Disposable.
        Disposable disposable = estimatedWaitTimeUseCase.getEstimatedWaitTime(storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler::onSuccess, handler::onError);

        compositeDisposable.add(disposable);
    }

    @Override
    public void getAccessPointPickupTimeStatus(String storeId, String accessPointId,
                                               AccessPointPickupTimeStatusHandler handler) {
        initUseCase.checkForInitialization();

        analyticsManager.accessPointPickupTimeStatusRequested(storeId, accessPointId);

        // The handler is passed through to the use case, so, as with getAccessPoint, no
        // subscription is tracked here.
        accessPointsPickupTimeStatusUseCase.getAccessPointPickupTimeStatus(storeId, accessPointId,
                handler);
    }

    @Override
    public void stopCheckIn() {
        initUseCase.checkForInitialization();

        analyticsManager.explicitStopCheckIn();
        // The explicit-stop event is logged before the core use case stops check-in, so it is
        // recorded even if stopping fails afterwards.
        checkInCoreUseCase.stopCheckIn();
    }

    /*
     * ========================================
     * || [SECTION END]: Public calls that depends on Init call ||
     * =========================================
     */
}
