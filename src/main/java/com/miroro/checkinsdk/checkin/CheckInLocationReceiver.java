/*
 * Takes each location fix and turns it into check-in requests through CheckInCoreUseCase. A null
 * fix is dropped, and once the service has expired a timeout is broadcast instead. When arrival
 * has been confirmed explicitly, the fix is sent right away with ETA 0. Otherwise an ETA is
 * requested from EtaManager, and its distance matrix is stored in CheckInRepository before the
 * check-in is sent with the derived ETA. ETA failures are reported through IntentBroadcaster as
 * FAILED_TO_GET_DIRECTIONS.
 */
package com.miroro.checkinsdk.checkin;

import static com.miroro.checkinsdk.commom.Logger.d;

import android.location.Location;

import com.google.gson.Gson;
import com.miroro.checkinsdk.BaseUseCase;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.commom.util.DistanceMatrixUtil;
import com.miroro.checkinsdk.eta.EtaManager;
import com.miroro.checkinsdk.model.checkin.CheckInLocationInfo;
import com.miroro.gmaps.rest.DistanceMatrix;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class CheckInLocationReceiver extends BaseUseCase {
  private static final String TAG = "CheckInRequestUseCase";

  @Inject EtaManager etaManager;
  @Inject CheckInRepository checkInRepository;
  @Inject CheckInCoreUseCase checkInCoreUseCase;
  @Inject IntentBroadcaster intentBroadcaster;
  @Inject @Named("defaultGson") Gson gson;

  @Inject
  public CheckInLocationReceiver() { }

  public void onLocationReceived(Location location) {
    if (location == null) {
      d(TAG, "onLocationReceived() location null, returning");
      return;
    }

    d(TAG, "latitude: " + location.getLatitude() +
        " longitude: " + location.getLongitude() + " accuracy: " + location.getAccuracy());

    d(TAG, "Location object: " + gson.toJson(location));

    // isServiceExpired also stops the check-in once the deadline has passed, and on the first fix
    // with no stored deadline it starts one.
    if (checkInCoreUseCase.isServiceExpired()) {
      intentBroadcaster.broadcastTimeout();
      d(TAG, "onLocationReceived() service expired, returning");
      return;
    }
    // Read from CheckInRepository, where CheckInCoreUseCase.setArrival stores it.
    boolean arrivedExplicitly = checkInRepository.getExplicitArrival();
    if (arrivedExplicitly) {
      // Explicit arrival: check in right away without an ETA
      double lat = location.getLatitude();
      double lon = location.getLongitude();
      checkInCoreUseCase.checkInForOrders(lat, lon, 0);
    } else {
      calculateEta(location);
    }
  }

  /**
   * Each fix starts its own ETA request, and the subscription is kept in the base class composite.
   */
  private void calculateEta(Location location) {
    Disposable disposable = etaManager.getEta(location)
        .subscribe(distanceMatrix -> handleEtaResponse(location, distanceMatrix),
            error -> intentBroadcaster.handleError("FAILED_TO_GET_DIRECTIONS", error, null));

    getCompositeDisposable().add(disposable);
  }

  private void handleEtaResponse(Location location, DistanceMatrix distanceMatrix) {
    // A null matrix drops this fix without any check-in.
    if (distanceMatrix == null) {
      d(TAG, "handleEtaResponse distanceMatrixElement null, returning");
      return;
    }

    double lat = location.getLatitude();
    double lon = location.getLongitude();
    Integer eta = DistanceMatrixUtil.getEta(distanceMatrix);

    // The location info is stored first, and then the check-in is sent with the same coordinates
    // and the derived ETA.
    updateCheckInLocationInfo(distanceMatrix, lat, lon);
    checkInCoreUseCase.checkInForOrders(lat, lon, eta);
  }

  /* Stores the latest location and distance matrix as a CheckInLocationInfo
     in CheckInRepository. */
  private void updateCheckInLocationInfo(DistanceMatrix distanceMatrix, double lat, double lon) {
    CheckInLocationInfo checkInLocationInfo = new CheckInLocationInfo();

    checkInLocationInfo.setLat(lat);
    checkInLocationInfo.setLon(lon);
    checkInLocationInfo.setDistanceMatrixElement(distanceMatrix);

    checkInRepository.putLocationInfo(checkInLocationInfo);
  }
}
