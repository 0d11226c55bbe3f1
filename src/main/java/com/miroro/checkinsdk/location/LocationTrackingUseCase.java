/*
 * Starts and tunes background location tracking for a check-in. trySetupLocationServices validates
 * the notification, store and permissions and builds a map from ETA thresholds to update
 * intervals. It then checks location services and, when they are enabled, starts the service,
 * watches ETA changes and runs the initial check-in. Each ETA update picks an interval from the
 * map and restarts the service when the interval changes, while a check-in stop event stops the
 * service and tears everything down. The interval map and current interval are shared state, set
 * by updateStore and changed by checkEtaInterval.
 */
package com.miroro.checkinsdk.location;

import android.app.Notification;
import android.content.Context;

import com.miroro.checkinsdk.BaseUseCase;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.checkin.CheckInCoreUseCase;
import com.miroro.checkinsdk.checkin.InitialCheckInUseCase;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.eta.EtaManager;
import com.miroro.checkinsdk.model.checkin.CheckInData;
import com.miroro.checkinsdk.model.store.EtaIntervalBand;
import com.miroro.checkinsdk.model.store.StoreWithConfig;
import com.miroro.checkinsdk.permission.PermissionUseCase;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

public class LocationTrackingUseCase extends BaseUseCase {
    @Inject
    Context context;

    @Inject
    IntentBroadcaster intentBroadcaster;

    @Inject
    PermissionUseCase permissionUseCase;

    @Inject
    LocationServicesStatusUseCase locationServicesStatusUseCase;

    @Inject
    EtaManager etaManager;

    @Inject
    CheckInCoreUseCase checkInCoreUseCase;

    @Inject
    InitialCheckInUseCase initialCheckInUseCase;

    @Inject
    AnalyticsManager analyticsManager;

    private Notification foregroundServiceNotification;
    /**
     * Update interval in seconds currently passed to the service; it starts as the value of the
     * highest ETA threshold.
     */
    private Long currentInterval;
    /**
     * Keys are ETA thresholds in seconds, and values are the interval to use for ETAs below that
     * threshold.
     */
    private TreeMap<Long, Long> etaIntervalMap;

    @Inject
    public LocationTrackingUseCase() {
    }

    /**
     * Checks run in order, and the first failure broadcasts its error code and returns false.
     * updateStore runs before the permission check, so the interval map is set even when
     * permissions are missing. Setup happens only when the returned Single is subscribed, and its
     * value is the location-services flag.
     */
    public Single<Boolean> trySetupLocationServices(CheckInData checkInData, Notification foregroundServiceNotification) {
        if (foregroundServiceNotification == null) {
            intentBroadcaster.handleError("NOTIFICATION_REQUIRED", null, null);
            return Single.just(false);
        }

        StoreWithConfig store = checkInData.getStore();

        if (store == null) {
            intentBroadcaster.handleError("FAILED_TO_GET_STORE_INFO", null, null);
            return Single.just(false);
        }

        updateStore(store);

        if (!permissionUseCase.hasAllPermissions()) {
            intentBroadcaster.handleError("PERMISSION_REQUIRED", null, null);
            return Single.just(false);
        }

        return locationServicesStatusUseCase.checkLocationServicesEnabled()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(enabled -> {
                    if (enabled) {
                        setupLocationService(foregroundServiceNotification);
                    } else {
                        intentBroadcaster.handleError("LOCATION_SERVICES_NEEDED", null, null);
                    }
                })
                .doOnError(throwable -> analyticsManager.errorCheckingForLocationServices(throwable, checkInData));
    }

    private void updateStore(StoreWithConfig store) {
        List<EtaIntervalBand> etaIntervalBands = store.getEtaIntervalBands();
        etaIntervalMap = createTreeMap(etaIntervalBands);
        // The store must have at least one band, since lastEntry is null for an empty map.
        currentInterval = etaIntervalMap.lastEntry().getValue();
    }

    private void setupLocationService(Notification foregroundServiceNotification) {
        this.foregroundServiceNotification = foregroundServiceNotification;
        observeEtaChanges();
        initializeLocationService();

        initialCheckInUseCase.performInitialCheckIn();
    }

    private void observeEtaChanges() {
        Disposable disposable = etaManager.getEtaObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::checkEtaInterval,
                        analyticsManager::errorObservingEtaChanges);

        getCompositeDisposable().add(disposable);
    }

    private void initializeLocationService() {
        LocationService.start(context, currentInterval, foregroundServiceNotification, analyticsManager);
        subscribeToCheckInStop();
    }

    /**
     * When check-in stops, the service is stopped and the use cases are destroyed on the main
     * thread.
     */
    private void subscribeToCheckInStop() {
        Disposable disposable = checkInCoreUseCase.getCheckInStoppedObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    LocationService.stop(context);
                    destroy();
                }
                , analyticsManager::errorStoppingLocationServices);

        getCompositeDisposable().add(disposable);
    }

    /**
     * Uses the smallest threshold strictly above the ETA and falls back to the largest. With bands
     * 300→10, 900→30 and 1800→60, an ETA of 500 gives 30, an ETA of 300 also gives 30, and an ETA
     * of 2000 gives 60.
     */
    private void checkEtaInterval(long etaInSeconds) {
        Map.Entry<Long, Long> entry = etaIntervalMap.higherEntry(etaInSeconds);

        if (entry == null) {
            entry = etaIntervalMap.lastEntry();
        }

        Long interval = entry.getValue();

        // Restarting only on a change avoids restarting the service for each ETA update that maps
        // to the same interval.
        if (currentInterval == null || !interval.equals(currentInterval)) {
            currentInterval = interval;
            initializeLocationService();
        }
    }

    /**
     * Bands with the same ETA overwrite each other, and the last one in list order is kept.
     */
    private TreeMap<Long, Long> createTreeMap(List<EtaIntervalBand> etaIntervalBands) {
        TreeMap<Long, Long> map = new TreeMap<>();

        for (EtaIntervalBand etaIntervalBand : etaIntervalBands) {
            map.put(etaIntervalBand.getEtaInSeconds(), etaIntervalBand.getIntervalInSeconds());
        }

        return map;
    }

    /**
     * Destroys the check-in use cases first, then lets super dispose the collected subscriptions.
     */
    @Override
    public void destroy() {
        initialCheckInUseCase.destroy();
        checkInCoreUseCase.destroy();
        super.destroy();
    }
}
