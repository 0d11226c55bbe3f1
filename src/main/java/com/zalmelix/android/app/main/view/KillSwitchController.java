/*
 * Keeps one process-wide kill-switch configuration and downloads a fresh copy on request. load
 * first writes the in-memory copy to shared preferences and then asks the service factory for the
 * config; on success the downloaded copy replaces and overwrites it, and on failure the old copy
 * stays. Either outcome notifies each registered callback once and then empties the list, so a
 * caller must register again before each load to hear about it.
 */
package com.zalmelix.android.app.main.view;

import android.content.Context;
import android.util.Log;

import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.KillSwitch;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;

import java.util.ArrayList;

public class KillSwitchController {

    private static final String TAG = "KillSwitchController";

    private static KillSwitchController sInstance;

    /**
     * Callbacks must not call addCallback from inside onDownloadSuccess or onFailure, since that
     * changes this list while it is being iterated.
     */
    private final ArrayList<KillSwitchCallback> mCallbacks;

    private final Context mAppContext;

    /**
     * Starts as a default KillSwitch, so the first load persists that default until a download
     * succeeds.
     */
    private KillSwitch mKillSwitch = new KillSwitch();

    private boolean mLoadSuccess = false;

    private KillSwitchController(final Context applicationContext) {
        mAppContext = applicationContext;
        mCallbacks = new ArrayList<>();
    }

    /**
     * Creates the instance on the first call with a non-null context and keeps only its
     * application context; later contexts are ignored, and a null context before any instance
     * exists returns null.
     */
    public static KillSwitchController get(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new KillSwitchController(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A callback already in the list, by equals, is not added twice, so it is notified once per
     * load.
     */
    public void addCallback(KillSwitchCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void load() {
        // Persisting the current copy before the request means the stored value is the last good
        // or default config while the download is in flight.
        SharedPreferencesUtil.setKillSwitch(mKillSwitch, mAppContext);

        final NetworkCallback<KillSwitch> callback = new NetworkCallback<KillSwitch>() {
            @Override
            public void onFailure(Integer integer, KillSwitch killSwitch) {
                Log.e(TAG, "Failed to retrieve APG config.");
                notifyFailure();
            }

            @Override
            public void onSuccess(KillSwitch killSwitch) {
                // The downloaded object replaces the in-memory copy before callbacks run, so
                // onDownloadSuccess receives this same object.
                mKillSwitch = killSwitch;
                SharedPreferencesUtil.setKillSwitch(killSwitch, mAppContext);
                notifySuccess();
            }
        };

        AsdaServiceFactory.get().getApgConfig(callback);
    }

    private void notifyFailure() {
        mLoadSuccess = false;
        for (KillSwitchCallback callback : mCallbacks) {
            callback.onFailure();
        }
        mCallbacks.clear();
    }
    private void notifySuccess() {
        mLoadSuccess = true;
        for (KillSwitchCallback callback : mCallbacks) {
            callback.onDownloadSuccess(mKillSwitch);
        }
        mCallbacks.clear();
    }

    public interface KillSwitchCallback {

        void onDownloadSuccess(KillSwitch killSwitch);

        void onFailure();
    }
}
