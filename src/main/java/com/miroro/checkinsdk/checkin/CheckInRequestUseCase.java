/*
 * Starts a check-in. tryCheckIn validates the orders, skips repeats of an ongoing check-in, and
 * resolves the store from the first order's access point. It then builds CheckInData and hands it
 * to CheckInCoreUseCase only after location tracking reports that setup succeeded. Each
 * asynchronous stage adds its subscription to the inherited composite disposable so destroy() can
 * cancel it. Validation and store lookup failures are reported through
 * IntentBroadcaster.handleError with a code string.
 */
package com.miroro.checkinsdk.checkin;

import android.app.Notification;

import com.miroro.checkinsdk.BaseUseCase;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.DefaultSingle;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.commom.Logger;
import com.miroro.checkinsdk.location.LocationTrackingUseCase;
import com.miroro.checkinsdk.model.checkin.CheckInData;
import com.miroro.checkinsdk.model.checkin.CheckInDriverFeatures;
import com.miroro.checkinsdk.model.checkin.CheckInLocationInfo;
import com.miroro.checkinsdk.model.store.StoreWithConfig;
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder;
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusAccessPoint;
import com.miroro.checkinsdk.store.StoreUseCase;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CheckInRequestUseCase extends BaseUseCase {

    private static final String TAG = "CheckInRequestUseCase";

    @Inject
    CheckInRepository checkInRepository;

    @Inject
    StoreUseCase storeUseCase;

    @Inject
    CheckInCoreUseCase checkInCoreUseCase;

    @Inject
    IntentBroadcaster intentBroadcaster;

    @Inject
    LocationTrackingUseCase locationTrackingUseCase;

    @Inject
    AnalyticsManager analyticsManager;

    @Inject
    public CheckInRequestUseCase() {
    }

    public void tryCheckIn(String checkInId, List<PegasusOrder> orders, int smallIcon, Notification notification) {

        // Null and empty lists are both rejected, which also guarantees that orders.get(0) in
        // getStoreInfo has an element.
        if (orders == null || orders.size() == 0) {
            intentBroadcaster.handleError("EMPTY_ORDERS", null, null);
            return;
        }

        // A repeat request for the same orders is only recorded in analytics. No error is
        // broadcast and the running check-in is left as it is.
        if(checkInCoreUseCase.hasOngoingCheckInForSameOrders(orders)) {
            analyticsManager.checkedInWhileOngoing(checkInId, orders);
            return;
        }

        // Runs only after both early exits, so a rejected or repeated request leaves the core's
        // broadcast state untouched.
        checkInCoreUseCase.resetBroadcast();

        Logger.d(TAG, "checkIn - " + orders);

        getStoreInfo(checkInId, orders, smallIcon, notification);
    }

    public void setDriverFeatures(CheckInDriverFeatures driverFeatures) {
        checkInRepository.putDriverFeatures(driverFeatures);
    }

    private void getStoreInfo(String checkInId, List<PegasusOrder> orders, int smallIcon, Notification notification) {

        // Only the first order's first access point is consulted; the stores of later orders are
        // not checked.
        PegasusAccessPoint accessPoint = orders.get(0).getFirstAccessPoint();

        if (accessPoint == null || accessPoint.getStoreId() == null) {
            intentBroadcaster.handleError("NO_STORE_ID_INFO", null, null);
            return;
        }

        // Set before the store request starts, so this access point is already current even if the
        // lookup later fails.
        storeUseCase.setCurrentAccessPoint(accessPoint);

        Disposable checkInDisposable = storeUseCase.getStoreInfo(accessPoint.getStoreId())
                .subscribe(storeWithConfig -> createCheckInData(checkInId, storeWithConfig, orders, smallIcon, notification),
                        error -> {
                            intentBroadcaster.handleError("FAILED_TO_GET_STORE_INFO", error, null);
                        });

        getCompositeDisposable().add(checkInDisposable);
    }

    private void createCheckInData(String checkInId, StoreWithConfig storeWithConfig, List<PegasusOrder> orders, int smallIcon, Notification notification) {
        CheckInData checkInData = new CheckInData(checkInId, storeWithConfig, orders);

        Disposable locationTrackingDisposable = setupLocationModules(notification, checkInData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configuredLocTrackingService -> {
                    // When setup reports false, the CheckInData is dropped and the core is not
                    // updated; no error is broadcast for that case.
                    if(configuredLocTrackingService){
                        this.checkInCoreUseCase.setCheckInData(checkInData);
                    }
                });

        getCompositeDisposable().add(locationTrackingDisposable);

    }

    private Single<Boolean> setupLocationModules(Notification notification, CheckInData checkInData) {

        Logger.d(TAG, "setupLocationModules calling locationTrackingUseCase.trySetupLocationServices");
        return locationTrackingUseCase.trySetupLocationServices(checkInData, notification);
    }

    public Single<CheckInLocationInfo> getCheckInLocationInfo() {
        return DefaultSingle.create(emitter -> {

            // When nothing is stored, an empty CheckInLocationInfo is emitted instead of null.
            CheckInLocationInfo locationInfo = checkInRepository.getLocationInfo();

            if (locationInfo == null) {
                locationInfo = new CheckInLocationInfo();
            }

            emitter.onSuccess(locationInfo);
        });
    }

    @Override
    public void destroy() {
        // The three collaborators are torn down before the base class's own cleanup runs.
        checkInCoreUseCase.destroy();
        storeUseCase.destroy();
        locationTrackingUseCase.destroy();
        super.destroy();
    }
}
