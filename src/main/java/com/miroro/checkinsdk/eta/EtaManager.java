/*
 * Works out the travel time from a device location to the current store and fans the result out to
 * three consumers. getEta makes sure a store is known, taking it lazily from StoreRepository. It
 * then picks destination coordinates, preferring the current access point and falling back to the
 * store, and asks GMaps for a distance matrix. On success it pushes the ETA seconds into
 * etaSubject, broadcasts the duration as an intent and reports ETA, origin, destination and
 * distance to analytics.
 */
package com.miroro.checkinsdk.eta;

import android.location.Location;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.DefaultSingle;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.commom.Logger;
import com.miroro.checkinsdk.commom.util.DistanceMatrixUtil;
import com.miroro.checkinsdk.model.LatLng;
import com.miroro.checkinsdk.model.checkin.CheckInException;
import com.miroro.checkinsdk.model.store.StoreWithConfig;
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusAccessPoint;
import com.miroro.checkinsdk.store.StoreRepository;
import com.miroro.checkinsdk.store.StoreUseCase;
import com.miroro.gmaps.GMaps;
import com.miroro.gmaps.rest.DistanceMatrix;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Calculates eta from a location to the current store and publishes it.
 */
@Singleton
public class EtaManager {

    private static final String TAG = "EtaManager";
    /**
     * Starts null and is filled by isStoreSet on first success. Nothing resets it, so a later
     * change in StoreRepository is not seen once it is set.
     */
    private StoreWithConfig store;

    /**
     * A PublishSubject does not replay: subscribers of getEtaObservable only receive ETAs computed
     * after they subscribe.
     */
    private final PublishSubject<Integer> etaSubject = PublishSubject.create();

    @Inject StoreRepository storeRepository;
    @Inject StoreUseCase storeUseCase;
    @Inject IntentBroadcaster broadcaster;
    @Inject AnalyticsManager analyticsManager;
    @Inject GMaps gMaps;

    @Inject
    public EtaManager() {}

    public Single<DistanceMatrix> getEta(Location location) {
        // Must come first, because getDestinationCoordinates reads store whenever the access point
        // lacks a coordinate.
        if (!isStoreSet()) {
            return DefaultSingle.create(Single.error(new  CheckInException("Store not set.")));
        }
        LatLng origin = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng destination = getDestinationCoordinates();

        // The side effects in doOnSuccess run only when the returned Single is subscribed and
        // succeeds. A failed request publishes, broadcasts and logs nothing.
        return DefaultSingle.create(gMaps.getDistanceMatrix(origin.toString(), destination.toString())
                .doOnSuccess( response -> {
                    if (response == null) {
                        return;
                    }
                    Integer etaSeconds = DistanceMatrixUtil.getEta(response);
                    Logger.d(TAG, "ETA: " + etaSeconds);

                    Integer distance = DistanceMatrixUtil.getDistance(response);
                    // The order is subject first, then intent broadcast, then analytics. If an
                    // earlier step throws, the later ones are skipped for that response.
                    etaSubject.onNext(etaSeconds);
                    broadcaster.broadcastEta(response.getDuration());
                    analyticsManager.etaCalculated(etaSeconds, origin, destination, distance);
                })
        );
    }

    private LatLng getDestinationCoordinates() {
        PegasusAccessPoint accessPoint = storeUseCase.getCurrentAccessPoint();
        Double accessPointLat = null;
        Double accessPointLon = null;
        if (accessPoint != null) {
            Logger.d(TAG, "Using access point coordinates.");
            accessPointLat = accessPoint.getLat();
            accessPointLon = accessPoint.getLon();
        }
        // Latitude and longitude fall back separately. For example, an access point with lat 40.1
        // and a null lon yields 40.1 paired with the store's longitude.
        Double lat = accessPointLat == null ? store.getLat() : accessPointLat;
        if (accessPointLat == null) Logger.d(TAG, "Using store latitude.");

        Double lon = accessPointLon == null ? store.getLon() : accessPointLon;
        if (accessPointLon == null) Logger.d(TAG, "Using store longitude.");

        LatLng destination = new LatLng(lat, lon);
        Logger.d(TAG, String.format("Destination coordinates: %s", destination.toString()));
        return destination;
    }

    /**
     * Checks the cached store first and only queries the repository while the cache is empty. A
     * null result leaves the cache empty, so the next call tries again.
     */
    private boolean isStoreSet() {
        if (store == null) {
            StoreWithConfig store = storeRepository.getStore();
            if (store == null) {
                return false;
            }
            this.store = store;
        }
        return true;
    }

    /**
     * Emits the ETA in seconds for every successful getEta call, whichever caller triggered it.
     */
    public Observable<Integer> getEtaObservable() {
        return etaSubject;
    }
}
