/*
 * Keeps geofence arrivals and colleague alerts going: while this service lives it runs in the
 * foreground and holds a wake lock, taken in onCreate and released in onDestroy. Its static
 * helpers do the real work and need no running instance. notifyOrders takes the order ids from a
 * geofence trigger. notifyColleagueForOrder wraps the network callback in an RxJava Single that
 * emits whether the server confirmed delivery, recording analytics either way. In dev builds both
 * paths also post debug notifications on one shared channel under two fixed ids.
 */
package com.zalmelix.android.app.cncgeofence;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.cncgeofence.utils.view.CncGeofenceUtils;
import com.zalmelix.android.designlibrary.view.dialog.AsdaNotification;
import com.zalmelix.android.restapi.app.cncgeofence.data.CNCGeofenceNotification;
import com.zalmelix.android.restapi.app.cncgeofence.data.CNCGeofenceNotificationResponse;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.NotificationUtils;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.List;

public class CNCGeofenceTriggeredService extends Service {

    /**
     * Used as the log tag and also as the tag passed to the wake lock helpers and the service
     * notification builder.
     */
    private static final String TAG = "CNCGeoTriggeredService";
    /**
     * Cleared in onDestroy, so any subscription added to it ends when the service does.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Fixed ids mean a new debug notification of the same kind replaces the previous one rather
     * than stacking.
     */
    private static final int NOTIFICATION_GEOFENCE_TRIGGERED_SLOT = 0;
    private static final int NOTIFICATION_COLLEAGUE_NOTIFIED_SLOT = 1;
    // The channel that NotificationUtils makes for this service's own notification; on API 26 and
    // above the debug notifications are posted on it too.
    private static final String GEOFENCE_CHANNEL_ID = "notify_geo_fence_check_in";

    /**
     * Null means no lock is held by this instance; the helpers below keep that true.
     */
    private PowerManager.WakeLock mWakeLock;

    private void acquireWakeLock() {
        // The null check makes repeat calls a no-op, so one instance never holds more than one
        // lock.
        if (mWakeLock == null) {
            mWakeLock = CncGeofenceUtils.acquireWakeLock(this,TAG);
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            CncGeofenceUtils.releaseWakeLock(this,mWakeLock);
            Log.d(TAG,"wakelock released");
            // Clearing the field makes a second release call do nothing instead of releasing the
            // same lock twice.
            mWakeLock = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        Notification notification = NotificationUtils.buildTheNotificationForService(this, TAG);
        // The builder may return null; then the service neither enters the foreground nor takes
        // the wake lock.
        if (notification != null) {
            startForeground(NOTIFICATION_COLLEAGUE_NOTIFIED_SLOT, notification);
            acquireWakeLock();
        }
    }

    /**
     * Static so a receiver can call it directly; it does not start this service. The debug
     * notification appears only in dev builds, and the hand-over wake lock is taken through the
     * helper without being kept here.
     */
    public static void notifyOrders(final Context context,
                                    final List<String> orderIds) {
        Log.d(TAG, "notifyOrders " + Arrays.toString(orderIds.toArray()));
        if (Utils.INSTANCE.isDevBuild()) {
            showDebugTriggeredNotification(context,orderIds);
        }
        CncGeofenceUtils.acquireHandOverWakeLock(context, TAG);
    }

    /**
     * The request is only sent when the Single is subscribed, and each subscription sends it
     * again. It emits true only when the response code equals the success code. It emits false for
     * a null body or any other code, and it errors with RxFailure(-1, null) when the call fails.
     */
    public static Single<Boolean> notifyColleagueForOrder(final Context context, final String orderId,
                                                          final String customerName, final String customerId,
                                                          final String storeId) {
        Log.d(TAG,"notifyColleagueForOrder: notifying order "+orderId+" for customer "+customerName+
                " at store "+storeId);
        return Single.create(r -> {
            AsdaServiceFactory.get().sendGeofenceNotification(storeId, orderId, customerName,
                    new NetworkCallback<CNCGeofenceNotificationResponse>() {
                        @Override
                        public void onFailure(@Nullable Integer code,
                                              @Nullable CNCGeofenceNotificationResponse errorResponse) {
                            Log.w(TAG,"notifyColleagueForOrder: failed to deliver notification");
                            showDebugDeliveredNotification(context,CNCGeofenceNotification.getTaskDetails(context,
                                    storeId, orderId, customerName),false, Utils.INSTANCE.isDevBuild());
                            trackError(orderId, "acrelec : failed to deliver notification");
                            // Emitting to a disposed emitter would route the error to the global
                            // RxJava handler, so the result is dropped when the subscriber has
                            // already gone.
                            if (!r.isDisposed()) {
                                r.onError(new RxFailure(-1,null));
                            }
                        }

                        @Override
                        public void onSuccess(@Nullable CNCGeofenceNotificationResponse successResponse) {
                            // A null response counts as not delivered, so it yields false rather
                            // than a null-pointer failure on the code check.
                            boolean notificationDelivered = successResponse != null &&
                                    CNCGeofenceNotificationResponse.Companion.getSUCCESS_RESPONSE_CODE().
                                            equals(successResponse.getResponseCode());
                            Log.d(TAG,"notifyColleagueForOrder: notification delivered:" +
                                    notificationDelivered);
                            showDebugDeliveredNotification(context,CNCGeofenceNotification.getTaskDetails(context, storeId,
                                    orderId, customerName),notificationDelivered, Utils.INSTANCE.isDevBuild());
                            // The success event carries order, customer and store ids; an
                            // undelivered response is recorded as an error event instead.
                            if (notificationDelivered) {
                                Tracker.get().trackEvent(new AsdaAnalyticsEvent("geofenceTrigger")
                                        .putString("orderId",orderId)
                                        .putString("customerId",customerId)
                                        .putString("storeId",storeId));
                            } else {
                                trackError(orderId, "acrelec : notification not delivered");
                            }
                            if (!r.isDisposed()) {
                                r.onSuccess(notificationDelivered);
                            }
                        }
                    });
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Disposes anything still subscribed before the wake lock is let go.
        mCompositeDisposable.clear();
        releaseWakeLock();
    }

    /**
     * The dev-build flag is passed in, so release builds return at once and post nothing. The
     * title joins three strings: the prefix, the delivered or not delivered part, then the suffix.
     */
    private static void showDebugDeliveredNotification(Context context, String details, boolean
            delivered, boolean isDevBuild) {
        if (!isDevBuild){
            return;
        }
        StringBuilder title = new StringBuilder(context.getString(R.string.cc_geofence));
        title.append(delivered ? context.getString(R.string.cc_delivered) :
                context.getString(R.string.cc_not_delivered)).append(context.getString(R.string.cc_to_colleague));

        // Notification channels exist only on API 26 and above, so the channel is registered
        // before each post there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.INSTANCE.setNotificationChannel(context, GEOFENCE_CHANNEL_ID,
                    context.getString(R.string.geo_fence_channel_name));
        }
        Notification n = new AsdaNotification()
                .newInstance(context, GEOFENCE_CHANNEL_ID, title.toString(), details,
                        new NotificationCompat
                                .BigTextStyle()
                                .bigText(details),
                        R.drawable.ic_geofence_debug);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reposting under this id replaces the previous delivery notification.
        notificationManager.notify(NOTIFICATION_COLLEAGUE_NOTIFIED_SLOT,n);
    }

    /**
     * No dev-build check here; notifyOrders makes it before calling. The details are the list
     * text, for example "[A1, B2]".
     */
    private static void showDebugTriggeredNotification(final Context context,
                                                       final List<String> orderIds) {
        String details = Arrays.toString(orderIds.toArray());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.INSTANCE.setNotificationChannel(context, GEOFENCE_CHANNEL_ID,
                    context.getString(R.string.geo_fence_channel_name));
        }
        Notification n = new AsdaNotification()
                .newInstance(context, GEOFENCE_CHANNEL_ID, context.getString(R.string.cc_geofence_triggered), details,
                        new NotificationCompat
                                .BigTextStyle()
                                .bigText(details),
                        R.drawable.ic_geofence_debug);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_GEOFENCE_TRIGGERED_SLOT,n);
    }

    /**
     * Shared by the failure and not-delivered paths, which differ only in the status text.
     */
    private static void trackError(final String orderId, final String geofenceStatus) {
        Tracker.get().trackEvent(new AsdaAnalyticsEvent("geofenceError").
                putString("orderId",orderId).
                putString("geofenceStatus",geofenceStatus));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which is fine because the intent is never read.
        return START_STICKY;
    }

}
