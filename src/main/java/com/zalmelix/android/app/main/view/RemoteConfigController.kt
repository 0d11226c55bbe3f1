package com.zalmelix.android.app.main.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent
import com.zalmelix.android.featureGen._Shared_Pref_Utils
import com.zalmelix.android.firebase.RemoteConfig
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.utils.Utils

/***
 * RemoteConfig Initialisation
 */
object RemoteConfigController {
    const val TAG = "RemoteConfigController"

    /**
     * This function activates firebase remote config contents in the app, if successful saves the details into [SharedPreferences]
     */
    fun activateRemoteConfig(context: Context?) {
        // A null context skips the whole setup, including the defaults.
        if(context==null) return
        setFirebaseDefaultsAndFetch(context, object : RemoteConfig.RemoteConfigCallback {
            override fun onDownloadSuccess() {
                SharedPreferencesUtil.setRemoteConfigDetails(context)
                _Shared_Pref_Utils.setRemoteConfigDetails(context)
            }
            override fun onFailure() {
                Log.e(TAG, "Failed to retrieve APG config.")
            }
        })
    }

    /**
     * Launches google play store
     */
    private fun launchPlayStore(activity: Activity) {
        try {
            // The market: scheme opens the store app. If no app can handle it, the error is
            // logged, reported as a caught exception and shown as a short toast.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalmelix.android")))
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "unable to open market")
            Tracker.get().trackException(CaughtExceptionEvent(e))
            Toast.makeText(activity, activity.getText(R.string.oops_error), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setFirebaseDefaultsAndFetch(activity: Context, callBack: RemoteConfig.RemoteConfigCallback) {
        RemoteConfig.setdefaultConfigValues(activity, Utils.isDevBuild())
        SharedPreferencesUtil.setRemoteConfigDetails(activity)
        _Shared_Pref_Utils.setRemoteConfigDetails(activity)
        // The two store writes run before the fetch starts, so they happen even when the fetch
        // later fails.
        RemoteConfig.getRemoteConfigValues(activity, callBack)
    }
}
