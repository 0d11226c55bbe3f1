/*
 * Reads and writes the last viewed order id per user in the recovery_app_last_viewed table, keyed
 * by the current profile id. It also builds a data holder describing the order, customer, store
 * and device. Both database calls return cold Observables that do their work only on subscription,
 * on the io scheduler. Each of those calls opens a new DatabaseHelper and closes the database
 * afterwards. The profile id comes from a shared Authentication that is looked up lazily and can
 * be replaced through its setter.
 */
package com.zalmelix.android.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.concurrent.Callable;

public final class RecoveryAppHelper {

    private final static String TAG = "RecoveryAppHelper";
    /**
     * Shared by every method here; null until it is first read or set.
     */
    public static Authentication mAuthentication = null;

    private RecoveryAppHelper() {
    }

    public static Authentication getAuthentication() {
        // Filled lazily from Authentication.getInstance() on first use.
        if (mAuthentication == null)
            mAuthentication = (Authentication) Authentication.getInstance();
        return mAuthentication;
    }

    public static void setAuthentication(Authentication mAuthentication) {
        RecoveryAppHelper.mAuthentication = mAuthentication;
    }

    public static Observable<BigInteger> getOrderId(Context context) {
        // A missing profile id falls back to "0", so all users without a profile share one row.
        String customerId = "0";
        if (getAuthentication().getProfileId() != null) {
            customerId = getAuthentication().getProfileId();
        }
        // Copied into a final local so the lambda can capture it. The id is read when getOrderId
        // is called, not when the Observable is subscribed.
        final String profileId = customerId;
        Observable<BigInteger> orderIdEmitter = Observable.create(e -> {
            Cursor cursor = null;
            DatabaseHelper helper = new DatabaseHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();

            cursor = db.query("recovery_app_last_viewed", new String[]{"order_id"},
                    "user_id" + " = ?", new String[]{profileId}, null, null, null);

            // When no row exists for the profile, the emitted value is 0.
            String orderId = "0";

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    orderId = cursor.getString(0);
                }
            } catch (Exception ex) {
                Log.w(TAG, ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            // The stored text is parsed as a BigInteger, so a saved "1234" emits 1234 once and
            // then completes.
            e.onNext(new BigInteger(orderId));
            e.onComplete();
        });
        return orderIdEmitter.subscribeOn(Schedulers.io());
    }

    public static Observable<Integer> saveLastViewedOrderId(Context context, String orderId) {
        String customerId = "0";
        if (getAuthentication().getProfileId() != null) {
            customerId = getAuthentication().getProfileId();
        }
        final String profileId = customerId;
        Observable<Integer> orderIdEmitter = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (profileId != null) {
                    ContentValues values = new ContentValues();
                    values.put("user_id", profileId);
                    values.put("order_id", orderId);

                    DatabaseHelper helper = new DatabaseHelper(context);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    try {
                        // CONFLICT_REPLACE on the user_id primary key overwrites any earlier order
                        // for the same profile instead of adding a row.
                        db.insertWithOnConflict("recovery_app_last_viewed", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } finally {
                        db.close();
                    }
                }

                // The emitted 0 carries no meaning beyond signalling that the write finished.
                return 0;
            }
        });
        return orderIdEmitter.subscribeOn(Schedulers.io());
    }

    /**
     * Plain holder filled once in the constructor; driverName is not set by the constructor.
     */
    public static class RecoveryAppData {
        public String orderId;
        public String deliveryType;
        public String customerId;
        public String storeNo;
        public String deviceType;

        public String driverName;

        public RecoveryAppData(final Context context, String orderId, String deliveryType) {
            this.orderId = orderId;
            this.deliveryType = deliveryType;

            // Unlike the database methods, there is no "0" fallback here, so customerId stays null
            // without a profile.
            if (getAuthentication().getProfileId() != null) {
                this.customerId = getAuthentication().getProfileId();
            }

            this.storeNo = AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata();

            if (RestUtils.isTablet(context)) {
                this.deviceType = "android-tablet";
            } else {
                this.deviceType = "android-phone";
            }
        }
    }
}
