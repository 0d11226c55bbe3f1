/*
 * Runs one check-in session for a set of orders: setCheckInData stores the session, then each
 * location fix passed to checkInForOrders sends one check-in request per order and reacts to each
 * reply. Replies drive client broadcasts, analytics and event logs, and each server status and the
 * arrival flag is announced at most once per session through the broadcastedStatuses list. A
 * service expiration time is kept in CheckInRepository with an alarm set for it, and
 * isServiceExpired ends the session once that time has passed. stopCheckIn notifies stop
 * subscribers, then clears the repository, the status list, the session and the alarm.
 */
package com.miroro.checkinsdk.checkin;

import static com.miroro.checkinsdk.commom.Logger.d;

import android.app.AlarmManager;
import android.content.Context;

import com.google.gson.Gson;
import com.miroro.checkinsdk.BaseUseCase;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.ConfigRepository;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.model.DateTime;
import com.miroro.checkinsdk.model.EventLogBody;
import com.miroro.checkinsdk.model.checkin.CheckInData;
import com.miroro.checkinsdk.model.checkin.CheckInDriverFeatures;
import com.miroro.checkinsdk.model.checkin.CheckInRequest;
import com.miroro.checkinsdk.model.checkin.CheckInResponse;
import com.miroro.checkinsdk.model.checkin.CheckInStatusType;
import com.miroro.checkinsdk.rest.cine.CineApi;
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder;
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusAccessPoint;
import com.miroro.checkinsdk.store.StoreUseCase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class CheckInCoreUseCase extends BaseUseCase {
  private static final String TAG = "CheckInCoreUseCase";
  /**
   * Pseudo-status stored in broadcastedStatuses next to the server statuses, so the arrival
   * broadcast also fires only once per session.
   */
  private static final String ARRIVED = "ARRIVED";

  @Inject CineApi api;
  @Inject AnalyticsManager analyticsManager;
  @Inject ConfigRepository configRepository;
  @Inject CheckInRepository checkInRepository;
  @Inject StoreUseCase storeUseCase;
  @Inject IntentBroadcaster intentBroadcaster;
  @Inject AlarmManager alarmManager;
  @Inject Context context;
  @Inject @Named("defaultGson") Gson gson;

  @Inject
  public CheckInCoreUseCase() {
  }

  /**
   * The active session; null means no check-in is running, and stopCheckIn sets it back to null.
   */
  private CheckInData checkInData;
  /**
   * Statuses already broadcast in this session; the contains checks against it suppress repeats.
   */
  private List<String> broadcastedStatuses = new ArrayList<>();

  // Checks whether the running check-in is for the same set of orders (both lists are sorted in place)
  public boolean hasOngoingCheckInForSameOrders(List<PegasusOrder> orders) {
    return checkInData != null && orders != null && checkInData.getOrders() != null &&
        compareOrders(orders, checkInData.getOrders());
  }

  /**
   * Sorting both lists before equals makes the comparison ignore order: orders [B, A] and [A, B]
   * both become [A, B] and match. This needs PegasusOrder to be Comparable, and it reorders both
   * the caller's list and the stored session list.
   */
  private boolean compareOrders(List<PegasusOrder> a, List<PegasusOrder> b) {
    Collections.sort(a);
    Collections.sort(b);

    return a.equals(b);
  }

  public void setCheckInData(CheckInData checkInData) {
    this.checkInData = checkInData;
    // isServiceExpired may stop the check-in, which clears the data just stored here, so a session
    // set after expiry ends at once with a timeout broadcast.
    if (isServiceExpired()) {
      intentBroadcaster.broadcastTimeout();
      d(TAG, "setCheckInData() service expired, returning");
    }
  }

  /**
   * Replaced with a fresh subject after each stop, so a subscriber gets one true and then
   * completion, and must call getCheckInStoppedObservable again to hear about the next stop.
   */
  private PublishSubject<Boolean> checkInStoppedPublisher = PublishSubject.create();

  public Observable<Boolean> getCheckInStoppedObservable() {
    return checkInStoppedPublisher;
  }

  /**
   * An expiration already in the repository is reused, so repeated calls keep the first deadline;
   * only when none is stored is it set to now plus the configured service duration and saved.
   */
  private void setServiceExpiration() {
    DateTime expiration = checkInRepository.getServiceExpirationDateTime();
    if (expiration == null) {
      long duration = configRepository.getServiceDuration();
      expiration = DateTime.now().plus(duration);
      checkInRepository.putServiceExpirationDateTime(expiration);
    }

    // RTC_WAKEUP fires at the wall-clock expiration time even if the device is asleep; resetState
    // passes the same receiver intent to cancel.
    alarmManager.set(AlarmManager.RTC_WAKEUP, expiration.getMillis(),
      TimeoutAlarmReceiver.getStopServiceReceiver(context));
  }

  /**
   * Has side effects: with no stored expiration it starts the clock and returns false, and with a
   * past expiration it stops the check-in before returning true.
   */
  public boolean isServiceExpired() {
    DateTime expiration = checkInRepository.getServiceExpirationDateTime();

    if (expiration == null) {
      setServiceExpiration();

    } else if (expiration.isBeforeNow()) {
      stopCheckIn();
      return true;
    }

    return false;
  }

  public void checkInForOrders(double lat, double lon, Integer eta) {
    // A missing session or order list ends the check-in, but an empty order list sends nothing and
    // leaves the session running.
    if (checkInData == null || checkInData.getOrders() == null) {
      if (checkInData == null) {
        d(TAG, "checkInForOrders() checkInData null");
      } else if (checkInData.getOrders() == null) {
        d(TAG, "checkInForOrders() checkInData.getOrders() null");
      }
      stopCheckIn();
      return;
    }

    for (PegasusOrder order : checkInData.getOrders()) {
      d(TAG, "checkInForOrders() calling checkIn for " + order.getId());
      checkIn(order.getId(), lat, lon, eta);
    }
  }

  /**
   * Called only from checkInForOrders after checkInData was checked for null; the driver features
   * are read again for each request.
   */
  private void checkIn(String orderNumber, double lat, double lon, Integer eta) {
    CheckInDriverFeatures driverFeatures = checkInRepository.getDriverFeatures();
    CheckInRequest checkInRequest = checkInData.getCheckInRequest(
        orderNumber, lat, lon, eta, driverFeatures);
    d(TAG, "checkIn() checkInRequest: " + checkInRequest);
    sendCheckInData(checkInRequest);
  }

  private void sendCheckInData(CheckInRequest request) {
    d(TAG, "sendCheckInData() calling analyticsManager.checkInRequest");
    analyticsManager.checkInRequest(request);
    d(TAG, "sendCheckInData() calling api.mobileCheckIn");
    // The network call runs on the IO scheduler and the reply is handled on the main thread, where
    // session state is read and changed; failures go to handleError tagged CHECK_IN_API_ERROR
    // together with the request.
    Disposable disposable = api.mobileCheckIn(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> onCheckInResponse(response, request), error ->
            intentBroadcaster.handleError("CHECK_IN_API_ERROR", error, request));

    getCompositeDisposable().add(disposable);
  }

  private void onCheckInResponse(CheckInResponse response, CheckInRequest request) {
    d(TAG, "onCheckInResponse(): " + gson.toJson(response) + " for order: " + request.getOrderNumber());
    if (response == null) {
      return;
    }

    String checkInStatus = response.getCheckInStatus();

    analyticsManager.checkInResult(response, request);
    // Status runs before arrival: a SERVED status stops the check-in and nulls checkInData, so
    // handleArrival then returns early and records no arrival for that reply.
    updateStatus(checkInStatus, request);
    handleArrival(response, request);
  }

  private void updateStatus(String checkInStatus, CheckInRequest request) {
    d(TAG, "updateStatus() " + checkInStatus);
    if (checkInData == null) {
      return;
    }
    // A status is broadcast only when it is in CheckInStatusType.AS_LIST and was not yet sent this
    // session; unknown or repeated statuses are ignored.
    if (!broadcastedStatuses.contains(checkInStatus)
        && CheckInStatusType.AS_LIST.contains(checkInStatus)) {
      notifyClient(checkInStatus);
      logEvent(request, checkInStatus);
      broadcastedStatuses.add(checkInStatus);
      // SERVED ends the session, and the analytics call below still runs after the stop.
      if ("SERVED".equals(checkInStatus)) {
        stopCheckIn();
      }
      analyticsManager.statusBroadcast(checkInStatus, request);
    }
  }

  private void notifyClient(String checkInStatus) {
    d(TAG, "updateStatus() " + checkInStatus + ", notifying client");
    intentBroadcaster.broadcastStatus(checkInStatus);
  }

  private void handleArrival(CheckInResponse response, CheckInRequest request) {
    if (checkInData == null) {
      return;
    }
    // The latest arrival flag is stored on every reply, but the broadcast below fires only on the
    // first reply that reports arrival.
    checkInRepository.putHasArrived(response.getHasArrived());
    if (!broadcastedStatuses.contains(ARRIVED) && response.getHasArrived()) {
      intentBroadcaster.broadcastHasArrived(true);
      logEvent(request, ARRIVED);
      broadcastedStatuses.add(ARRIVED);
      analyticsManager.hasArrived(request);
    }
  }

  private void logEvent(CheckInRequest request, String status) {
    analyticsManager.eventLogRequested(request, status);
    // There is no observeOn, so the analytics callbacks for the event log run on the IO thread.
    Disposable disposable = api.logEvent(new EventLogBody(request, status))
        .subscribeOn(Schedulers.io())
        .subscribe(
            response -> analyticsManager.eventLogResult(request, status, response),
            error -> analyticsManager.eventLogError(request, status, error));

    getCompositeDisposable().add(disposable);
  }

  public void stopCheckIn() {
    // Stop subscribers are told first, and the customer id is read before resetState nulls
    // checkInData, so analytics still receives it.
    emitCheckInStopped();
    String customerId = checkInData != null ? checkInData.getCustomerId() : null;
    resetState();
    analyticsManager.checkInStopped(customerId);
    d(TAG, "Check-in stopped.");
  }

  private void emitCheckInStopped() {
    checkInStoppedPublisher.onNext(true);
    checkInStoppedPublisher.onComplete();
    checkInStoppedPublisher = PublishSubject.create();
  }

  public void resetBroadcast() {
    // Replaces the list instead of clearing it, so statuses can be broadcast again within the same
    // session.
    broadcastedStatuses = new ArrayList<>();
  }

  @Override
  public void destroy() {
    // stopCheckIn notifies stop subscribers and resets state before the base class teardown.
    stopCheckIn();
    resetState();
    super.destroy();
  }

  private void resetState() {
    checkInRepository.clear();
    broadcastedStatuses.clear();
    checkInData = null;
    // Cancels the expiration alarm by passing the same receiver intent used when it was set.
    alarmManager.cancel(TimeoutAlarmReceiver.getStopServiceReceiver(context));
  }

  public void setArrival(boolean didArrive) {
    // A session must be active, because checkInData is dereferenced for the customer id.
    checkInRepository.putExplicitArrival(didArrive);
    analyticsManager.explicitArrival(checkInData.getCustomerId(), didArrive);

    if (didArrive) {
      PegasusAccessPoint accessPoint = storeUseCase.getCurrentAccessPoint();
      // Without a current access point the check-in is sent with coordinates 0,0; the ETA is 0 in
      // both cases.
      double lat = accessPoint != null ? accessPoint.getLat() : 0;
      double lon = accessPoint != null ? accessPoint.getLon() : 0;
      checkInForOrders(lat, lon, 0);

      // checkInForOrders may have stopped the check-in and nulled checkInData, so checkInData is
      // checked again here.
      if (checkInData == null) {
        return;
      }
      for (PegasusOrder order : checkInData.getOrders()) {
        // Sends one explicit-arrival event per order, with no request or status passed to the
        // analytics callbacks.
        Disposable disposable = api.logEvent(EventLogBody.getExplicitArrivalEvent(lat, lon, order.getId()))
            .subscribeOn(Schedulers.io())
            .subscribe(
                response -> analyticsManager.eventLogResult(null, null, response),
                error -> analyticsManager.eventLogError(null, null, error));

        getCompositeDisposable().add(disposable);
      }
    }
  }
}
