/*
 * Central analytics entry point for the SDK. It creates and starts an Anivia tracker, keeps an
 * unmodifiable map of attributes attached to every event, and forwards each public call to one
 * per-area helper. Helpers get this manager, start an event with buildEvent, add their extras, and
 * call track, which adds the common attributes and sends the event through the tracker.
 * setCommonAttributes replaces the map and also recreates every helper, so it must have run, as
 * the constructor does, before any forwarding method is called. The context field is injected
 * separately, after construction.
 */
package com.miroro.checkinsdk.analytics;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.LocationRequest;
import com.miroro.checkinsdk.commom.InstallationRepository;
import com.miroro.checkinsdk.model.EligibleOrdersError;
import com.miroro.checkinsdk.model.EventLogResponse;
import com.miroro.checkinsdk.model.LatLng;
import com.miroro.checkinsdk.model.ServiceProfile;
import com.miroro.checkinsdk.model.checkin.CheckInData;
import com.miroro.checkinsdk.model.checkin.CheckInDriverFeatures;
import com.miroro.checkinsdk.model.checkin.CheckInError;
import com.miroro.checkinsdk.model.checkin.CheckInRequest;
import com.miroro.checkinsdk.model.checkin.CheckInResponse;
import com.miroro.checkinsdk.model.store.StoreWithConfig;
import com.miroro.checkinsdk.rest.cine.CineHeadersRepository;
import com.miroro.checkinsdk.rest.pegasus.model.EligibleOrders;
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder;
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.AccessPointPickupTimeStatus;
import com.walmartlabs.anivia.AniviaConfig;
import com.walmartlabs.anivia.AniviaEventAsJson;
import com.walmartlabs.anivia.AniviaTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import static com.miroro.checkinsdk.analytics.AnalyticsExtra.CINE_VERSION_EXTRA;
import static com.miroro.checkinsdk.analytics.AnalyticsExtra.ENVIRONMENT_EXTRA;
import static com.miroro.checkinsdk.analytics.AnalyticsExtra.TENANT_ID_EXTRA;
import static com.miroro.checkinsdk.analytics.AnalyticsExtra.VERTICAL_ID_EXTRA;

@Singleton
public class AnalyticsManager {

    /**
     * The key under which buildEvent stores the action, so every event built through this class
     * carries one.
     */
    private static final String ACTION_FIELD = "action";

    /**
     * Created and started once in the constructor; every track call sends through this instance.
     */
    private final AniviaTracker mAniviaTracker;

    private final InstallationRepository installationRepository;

    /**
     * Replaced as a whole on each setCommonAttributes call and read on every track call, so events
     * sent after a profile change carry the new values.
     */
    private Map<String, Object> mCommonAttributes;

    /**
     * Field injection runs only after the constructor returns, so this field is still null inside
     * the constructor, which uses its own Context parameter instead.
     */
    @Inject
    Context context;

    /**
     * These helpers stay null until setInternalComponents runs; it is called from
     * setCommonAttributes, which the constructor invokes.
     */
    private CheckInAnalytics checkInAnalytics;

    private InitAnalytics initAnalytics;

    private PermissionsAnalytics permissionsAnalytics;

    private OrderEligibilityAnalytics orderEligibilityAnalytics;

    private LocationServicesAnalytics locationServicesAnalytics;

    private AccessPointAnalytics accessPointAnalytics;

    private StoreInfoAnalytics storeInfoAnalytics;

    private OrderStatusAnalytics orderStatusAnalytics;

    private EventLogAnalytics eventLogAnalytics;

    @Inject
    public AnalyticsManager(Context context,
                            @Named("aniviaHttp") OkHttpClient okHttpClient,
                            CineHeadersRepository cineHeadersRepository,
                            AniviaConfig aniviaConfig,
                            InstallationRepository installationRepository) {
        // The tracker sends its events through an OkHttpSender wrapped around the OkHttpClient
        // bound to the name "aniviaHttp".
        mAniviaTracker = new AniviaTracker(context, new OkHttpSender(okHttpClient), aniviaConfig);
        // The application id is set before start so the tracker is configured before it begins
        // running.
        mAniviaTracker.setApplicationId("checkinSDK");
        mAniviaTracker.start();
        this.installationRepository = installationRepository;
        // This call must come after installationRepository is assigned on the line above, because
        // setCommonAttributes reads getUniqueId from it. It also builds the helpers, so no
        // forwarding method works before this point.
        setCommonAttributes(cineHeadersRepository.getHeaders());
    }

    /**
     * Returns the member-injected field, not the constructor argument, so it returns null if the
     * instance was made without member injection, for example through newAnalyticsManager alone.
     */
    public Context getContext() {
        return context;
    }

    /**
     * With a null profile only the four device and installation attributes are set. With a
     * profile, four more are added: environment, tenant id, vertical id and service version.
     */
    public void setCommonAttributes(@Nullable ServiceProfile profile) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("osVer", Build.VERSION.RELEASE);
        attributes.put("pid", "android");
        attributes.put("vCode", "5.3.2");
        attributes.put("uniqueId", installationRepository.getUniqueId());
        if (profile != null) {
            attributes.put(ENVIRONMENT_EXTRA, profile.getEnvironment());
            attributes.put(TENANT_ID_EXTRA, profile.getTenantId());
            attributes.put(VERTICAL_ID_EXTRA, profile.getVerticalId());
            attributes.put(CINE_VERSION_EXTRA, profile.getServiceVersion());
        }
        // Wrapped as unmodifiable so no helper or tracker call can change the shared map. A new
        // profile means calling this method again.
        mCommonAttributes = Collections.unmodifiableMap(attributes);
        // Every call builds a new set of helpers, so any reference to an earlier helper instance
        // stops being the one this manager uses.
        setInternalComponents();
    }

    private void setInternalComponents() {
        this.checkInAnalytics = new CheckInAnalytics(this);
        this.initAnalytics = new InitAnalytics(this);
        this.permissionsAnalytics = new PermissionsAnalytics(this);
        this.orderEligibilityAnalytics = new OrderEligibilityAnalytics(this);
        this.locationServicesAnalytics = new LocationServicesAnalytics(this);
        this.accessPointAnalytics = new AccessPointAnalytics(this);
        this.storeInfoAnalytics = new StoreInfoAnalytics(this);
        this.orderStatusAnalytics = new OrderStatusAnalytics(this);
        this.eventLogAnalytics = new EventLogAnalytics(this);
    }

    /**
     * The common attributes are merged at send time, not when the event is built, so each event
     * carries the map that is current when track runs.
     */
    void track(AniviaEventAsJson.Builder builder) {
        builder.putAll(mCommonAttributes);
        mAniviaTracker.trackEventAsJson(builder);
    }

    /**
     * Package-private, like track, so only the helpers in this package start events. The event
     * name is passed through unchanged, and the action is stored under ACTION_FIELD.
     */
    AniviaEventAsJson.Builder buildEvent(String event, String action) {
        return new AniviaEventAsJson.Builder(event)
                .putString(ACTION_FIELD, action);
    }

    /**
     * From here on, the public methods only delegate to the helper for their area. Which helper
     * handles a call is fixed by setInternalComponents, and all event content is decided in the
     * helpers.
     */
    public void initialized() {
        initAnalytics.initialized();
    }

    public void initError(String errorMessage) {
        initAnalytics.initError(errorMessage);
    }

    public void permissionsChecked() {
        permissionsAnalytics.permissionsChecked();
    }

    public void permissionsRequested() {
        permissionsAnalytics.permissionsRequested();
    }

    public void permissionsResult(boolean result) {
        permissionsAnalytics.permissionsResult(result);
    }

    public void locationServiceSet(LocationRequest locationRequest) {
        locationServicesAnalytics.locationServiceSet(locationRequest);
    }

    public void locationServiceDestroyed() {
        locationServicesAnalytics.locationServiceDestroyed();
    }

    public void locationReceived(Location location) {
        locationServicesAnalytics.locationReceived(location);
    }

    public void locationServicesAvailability(boolean areAvailable) {
        locationServicesAnalytics.locationServicesAvailability(areAvailable);
    }

    /**
     * The CheckInData is passed on along with the throwable, so the location-services helper can
     * attach check-in context to the error event.
     */
    public void errorCheckingForLocationServices(Throwable throwable, CheckInData checkInData) {
        locationServicesAnalytics.errorCheckingForLocationServices(throwable, checkInData);
    }

    public void errorObservingEtaChanges(Throwable throwable) {
        locationServicesAnalytics.errorObservingEtaChanges(throwable);
    }

    public void errorStoppingLocationServices(Throwable throwable) {
        locationServicesAnalytics.errorStoppingLocationServices(throwable);
    }

    public void eligibleOrdersRequested(String customerId) {
        orderEligibilityAnalytics.eligibleOrdersRequested(customerId);
    }

    public void eligibleOrdersResult(String customerId, EligibleOrders eligibleOrders) {
        orderEligibilityAnalytics.eligibleOrdersResult(customerId, eligibleOrders);
    }

    public void eligibleOrdersError(String customerId, EligibleOrdersError eligibleOrdersError) {
        orderEligibilityAnalytics.eligibleOrdersError(customerId, eligibleOrdersError);
    }

    public void checkedInWhileOngoing(String customerId, List<PegasusOrder> orders) {
        checkInAnalytics.checkedInWhileOngoing(customerId, orders);
    }

    public void checkInSet(String customerId, List<PegasusOrder> orders) {
        checkInAnalytics.checkInSet(customerId, orders);
    }

    public void checkInRequest(CheckInRequest checkInRequest) {
        checkInAnalytics.checkInRequest(checkInRequest);
    }

    public void checkInResult(CheckInResponse checkInResponse, CheckInRequest checkInRequest) {
        checkInAnalytics.checkInResult(checkInResponse, checkInRequest);
    }

    public void checkInError(CheckInError checkInError, CheckInRequest checkInRequest) {
        checkInAnalytics.checkInError(checkInError, checkInRequest);
    }

    public void explicitStopCheckIn() {
        checkInAnalytics.explicitStopCheckIn();
    }

    public void checkInStopped(String customerId) {
        checkInAnalytics.checkInStopped(customerId);
    }

    public void checkInExpired() {
        checkInAnalytics.checkInExpired();
    }

    public void statusBroadcast(String status, CheckInRequest checkInRequest) {
        checkInAnalytics.statusBroadcast(status, checkInRequest);
    }

    public void hasArrived(CheckInRequest checkInRequest) {
        checkInAnalytics.hasArrived(checkInRequest);
    }

    public void driverFeaturesSet(CheckInDriverFeatures driverFeatures) {
        checkInAnalytics.driverFeaturesSet(driverFeatures);
    }

    public void etaCalculated(Integer eta, LatLng currentCoordinates,
                              LatLng destinationCoordinates, Integer distance) {
        checkInAnalytics.etaCalculated(eta, currentCoordinates,
                destinationCoordinates, distance);
    }

    public void explicitArrival(String customerId, boolean hasArrived) {
        checkInAnalytics.explicitArrival(customerId, hasArrived);
    }

    /**
     * The caller's action is passed straight into the event's action field; it is not limited to
     * the ActionType constants.
     */
    public void accessPointInfo(@Nullable String action,
                                @Nullable String accessPointId) {
        accessPointAnalytics.accessPointInfo(action, accessPointId);
    }

    public void accessPointInfoError(@Nullable String accessPointId,
                                     @Nullable String errorMessage,
                                     @Nullable Integer httpStatusCode) {

        accessPointAnalytics.accessPointInfoError(accessPointId, errorMessage, httpStatusCode);
    }

    public void storeInfoRequested(@Nullable String storeId) {
        storeInfoAnalytics.storeInfoRequested(storeId);
    }

    public void storeInfoResult(@Nullable StoreWithConfig storeWithConfig) {
        storeInfoAnalytics.storeInfoResult(storeWithConfig);
    }

    public void storeInfoError(@Nullable String storeId,
                               @Nullable String errorMessage,
                               @Nullable Integer httpStatusCode) {

        storeInfoAnalytics.storeInfoError(storeId, errorMessage, httpStatusCode);
    }

    public void accessPointPickupTimeStatusResult(@Nullable String customerId,
                                                  @Nullable String accessPointId,
                                                  @Nullable AccessPointPickupTimeStatus result) {

        accessPointAnalytics.accessPointPickupTimeStatusResult(customerId, accessPointId, result);
    }

    public void accessPointPickupTimeStatusError(@Nullable String customerId,
                                                 @Nullable String accessPointId,
                                                 @Nullable String errorMessage,
                                                 @Nullable Integer httpStatusCode,
                                                 @Nullable Object errorBody){
        accessPointAnalytics.accessPointPickupTimeStatusError(customerId, accessPointId, errorMessage,
                httpStatusCode, errorBody);
    }

    public void accessPointPickupTimeStatusRequested(@Nullable String customerId,
                                                     @Nullable String accessPointId){
        accessPointAnalytics.accessPointPickupTimeStatusRequested(customerId, accessPointId);
    }

    public void orderStatusRequested(@NonNull String customerId, @NonNull String orderId) {
        orderStatusAnalytics.orderStatusRequested(customerId, orderId);
    }

    /**
     * Sends one separate requested event per order id. For example, a list of three ids makes
     * three events with the same customer id. An empty list sends nothing, and a null list throws
     * when the loop starts.
     */
    public void ordersStatusRequested(@NonNull String customerId, List<String> orderIdList) {
        for (String orderId : orderIdList) {
            orderStatusAnalytics.orderStatusRequested(customerId, orderId);
        }
    }

    public void orderStatusResult(@NonNull String customerId, @NonNull String orderId,
                                  @Nullable String fulfillmentOption) {
        orderStatusAnalytics.orderStatusResult(customerId, orderId, fulfillmentOption);
    }

    public void orderStatusError(@NonNull String customerId, @NonNull String orderId,
                                 @Nullable String errorMessage, @Nullable Integer httpStatusCode) {
        orderStatusAnalytics.orderStatusError(customerId, orderId, errorMessage, httpStatusCode);
    }

    public void eventLogRequested(@NonNull CheckInRequest checkInRequest, @NonNull String eventId) {
        eventLogAnalytics.eventLogRequested(checkInRequest, eventId);
    }

    public void eventLogResult(@NonNull CheckInRequest checkInRequest, @NonNull String eventId,
                               @Nullable EventLogResponse eventLogResponse) {
        eventLogAnalytics.eventLogResult(checkInRequest, eventId, eventLogResponse);
    }

    public void eventLogError(@NonNull CheckInRequest checkInRequest, @NonNull String eventId,
                              @Nullable Throwable throwable) {
        eventLogAnalytics.eventLogError(checkInRequest, eventId, throwable);
    }

    /**
     * These three location-service-start events take no arguments, so they carry only their action
     * and the common attributes, plus anything the helper adds.
     */
    public void locationServiceStartRequested() {
        locationServicesAnalytics.locationServiceStartRequested();
    }

    public void locationServiceStartResult() {
        locationServicesAnalytics.locationServiceStartResult();
    }

    public void locationServiceStartError() {
        locationServicesAnalytics.locationServiceStartError();
    }
}
