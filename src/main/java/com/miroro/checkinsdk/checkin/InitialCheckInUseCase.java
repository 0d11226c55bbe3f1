package com.miroro.checkinsdk.checkin;

import com.miroro.checkinsdk.BaseUseCase;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.commom.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Handles the initial check-in: fetches the last known location and passes it to the
 * {@link CheckInLocationReceiver} so that a check-in attempt can be made right away.
 */
public class InitialCheckInUseCase extends BaseUseCase {

    private static final String TAG = "InitialCheckInUseCase";

    @Inject
    LastKnowLocationUseCase lastKnowLocationUseCase;

    @Inject
    CheckInLocationReceiver checkInLocationReceiver;

    @Inject
    IntentBroadcaster intentBroadcaster;

    @Inject
    public InitialCheckInUseCase() {
    }

    /**
     * Starts the check-in process by gathering the last known location. Errors are reported through the
     * {@link IntentBroadcaster}.
     */
    public void performInitialCheckIn() {
        // The subscription runs on the io scheduler, so onLocationReceived and the error handler
        // are called off the main thread.
        Disposable checkinDisposable = lastKnowLocationUseCase.getLastKnowLocation()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(location -> Logger.d(TAG, "Last know location acquired: " + location))
                .subscribe(location -> checkInLocationReceiver.onLocationReceived(location),
                        error -> intentBroadcaster.handleError("INITIAL_CHECKIN", error, null));
        // The disposable is kept in the shared composite so the request can be cancelled with the
        // use case; if it is not added, the callback may still run after teardown.
        getCompositeDisposable().add(checkinDisposable);
    }

}
