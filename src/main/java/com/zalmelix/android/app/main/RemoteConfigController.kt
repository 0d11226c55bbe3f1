/*
 * Fetches Firebase remote config and acts on the result: it stores the fetched details in
 * preferences and compares the installed app version with configured minimum and current versions.
 * Depending on that comparison it opens the upgrade screen or shows an upgrade prompt. Every
 * public entry point goes through setFirebaseDefaultsAndFetch, which applies defaults and stores
 * details before the asynchronous fetch; the work happens in the callback's onDownloadSuccess. The
 * store-based checks run only when the session metadata holds a last store id, and they look for
 * that id in a JSON array of store ids held in config.
 */
package com.zalmelix.android.app.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent
import com.zalmelix.android.app.main.view.UpgradeActivity
import com.zalmelix.android.featureGen._Shared_Pref_Utils
import com.zalmelix.android.firebase.RemoteConfig
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtils

import org.json.JSONArray

object RemoteConfigController {

    private var TAG = "RemoteConfigController"

    /**
     * Activates the remote config at start; on success the fetched details, the generated feature
     * flags among them, are saved into the preferences.
     */
    fun activateRemoteConfig(context: Context?) {
        // With a null context nothing is fetched and no callback runs.
        if (context == null) return
        setFirebaseDefaultsAndFetch(context, object : RemoteConfig.RemoteConfigCallback {
            override fun onDownloadSuccess() {
                // Details are stored again after a successful fetch, so the preferences hold the
                // downloaded values rather than only the defaults stored before fetching.
                SharedPreferencesUtil.setRemoteConfigDetails(context)
                _Shared_Pref_Utils.setRemoteConfigDetails(context)
            }

            override fun onFailure() {
                // On failure the preferences keep what setFirebaseDefaultsAndFetch stored before
                // the fetch.
                Log.e(TAG, "Failed to retrieve APG config.")
            }
        })
    }

    /**
     * This method will be used to forcefully show the upgrade page
     */
    fun validateStore(activity: Activity?) {

        val mAsdaService = AsdaServiceFactory.get()
        val storeID = mAsdaService.lastStoreIdFromSessionMetadata

        activity?.run {
            // Without a stored store id no fetch is started, so the forced upgrade check never
            // runs.
            if (storeID != null) {

                /**
                 * callback that receives the remote config values for the minimum version supported by the store
                 */
                val callback = object : RemoteConfig.RemoteConfigCallback {
                    override fun onDownloadSuccess() {
                        SharedPreferencesUtil.setRemoteConfigDetails(activity)

                        // A result of -1 means the version is unknown and is used below to skip
                        // the upgrade.
                        val myVersion = ViewUtils.getApplicationVersion(activity)
                        val minVersionSupportedByStore = RemoteConfig.getAppVersion("appMinimumVersionForStores")
                        val storeIdsString = RemoteConfig.getValue("appMinimumVersionStoreIds")
                        var minVersionSupportedByStoreFlag = false

                        /**
                         * check if the current store is listed among the stores with a minimum version.
                         * If the storeId is found, minVersionSupportedByStoreFlag gets set
                         */
                        if (!storeIdsString.isNullOrEmpty()) {
                            // The config value is read as a JSON array of string ids, for example
                            // ["12","40"]; the loop stops at the first id equal to the session's
                            // store id.
                            val storeIdsJson = JSONArray(storeIdsString)
                            val jsonArrSize = storeIdsJson.length()
                            for (i in 0 until jsonArrSize) {
                                if (storeID == storeIdsJson.getString(i)) {
                                    minVersionSupportedByStoreFlag = true
                                    break
                                }
                            }
                        }
                        // The upgrade is forced only when all four conditions hold. Example:
                        // installed 120 and store minimum 125 with the store listed opens
                        // UpgradeActivity. A store minimum of -1 from a missing or unparsable
                        // value never forces it.
                        if (myVersion != -1 && minVersionSupportedByStore > 0 && myVersion < minVersionSupportedByStore && minVersionSupportedByStoreFlag) {
                            val intent = Intent(activity, UpgradeActivity::class.java)
                            // The message extra is added only when the configured text is
                            // non-empty, so otherwise UpgradeActivity receives no message.
                            if (RemoteConfig.getValue("appForceUpgradeMessage").toString().isNotEmpty()) {
                                intent.putExtra("message", RemoteConfig.getValue("appForceUpgradeMessage").toString())
                            }
                            // The new task flag is set because the current activity is finished
                            // right after the start, so it is not left underneath the upgrade
                            // screen.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    }


                    override fun onFailure() {
                        Log.e(TAG, "Failed to retrieve APG config.")
                    }
                }

                setFirebaseDefaultsAndFetch(activity, callback)

            }
        }
    }

    /**
     * Returns the app version value stored under the given key,
     * or -1 if the key is not a version key or its value cannot be parsed.
     */
    internal fun RemoteConfig.getAppVersion(key: String): Int {

        // Only these three keys are parsed. Any other key returns -1, and a value that fails toInt
        // is logged and also gives -1, so callers test for values above 0 to ignore unset or bad
        // entries.
        return if (key == "appMinimumVersion"
                || key == "appMinimumVersionForStores"
                || key == "appCurrentVersion") {
            try {
                this.getValue(key).toInt()
            } catch (e: Exception) {
                Log.e(TAG, e.message.toString())
                -1
            }
        } else {
            -1
        }
    }

    /**
     * This method will decide user visibility of force upgrade/current upgrade screen/pop up
     */
    fun getConfigForAppUpdate(activity: Activity?) {

        val mAsdaService = AsdaServiceFactory.get()
        val storeID = mAsdaService.lastStoreIdFromSessionMetadata


        activity?.run {
            if (storeID != null) {
                /**
                 * callback that receives the remote config values for the minimum and current app version
                 */
                val callback = object : RemoteConfig.RemoteConfigCallback {
                    override fun onDownloadSuccess() {
                        SharedPreferencesUtil.setRemoteConfigDetails(activity)

                        val myVersion = ViewUtils.getApplicationVersion(activity)
                        val minimumVersion = RemoteConfig.getAppVersion("appMinimumVersion")
                        val minVersionSupportedByStore = RemoteConfig.getAppVersion("appMinimumVersionForStores")
                        val currentAppVersion = RemoteConfig.getAppVersion("appCurrentVersion")
                        val storeIdsString = RemoteConfig.getValue("appMinimumVersionStoreIds")
                        var minVersionSupportedByStoreFlag = false


                        if (!storeIdsString.isNullOrEmpty()) {
                            val storeIdsJson = JSONArray(storeIdsString)
                            val jsonArrSize = storeIdsJson.length()
                            for (i in 0 until jsonArrSize) {
                                if (storeID == storeIdsJson.getString(i)) {
                                    minVersionSupportedByStoreFlag = true
                                    break
                                }
                            }
                        }

                        // When the installed version is unknown, neither the forced upgrade nor
                        // the prompt appears.
                        if (myVersion != -1) {
                            // && binds tighter than ||, so the store minimum counts only for a
                            // listed store, and the whole branch requires a positive global
                            // minimum. Example: minimum 100, installed 110 and store minimum 120
                            // with the store listed force the upgrade. With a minimum of -1 there
                            // is no forced upgrade, even for a listed store.
                            if (minimumVersion > 0 && (myVersion < minimumVersion || myVersion < minVersionSupportedByStore && minVersionSupportedByStoreFlag)) {
                                val intent = Intent(activity, UpgradeActivity::class.java)
                                if (RemoteConfig.getValue("appForceUpgradeMessage").toString().isNotEmpty()) {
                                    intent.putExtra("message", RemoteConfig.getValue("appForceUpgradeMessage").toString())
                                }
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                activity.startActivity(intent)
                                activity.finish()
                            } else if (currentAppVersion > 0 && myVersion < currentAppVersion) {
                                val appVersionFromConfig: String? = RemoteConfig.getValue("appCurrentVersion")
                                // isFinishing is checked because the callback can arrive after the
                                // activity has started closing, and no dialog should be shown on
                                // it then.
                                if (appVersionFromConfig != null && !activity.isFinishing) {
                                    AlertDialog.Builder(activity)
                                        .setMessage(R.string.newer_version_available)
                                        .setPositiveButton(activity.getText(R.string.upgrade_now_nag_button),
                                            DialogInterface.OnClickListener { _, _ ->
                                                try {
                                                    // Opens the app's store listing through the market
                                                    // scheme. If no app can handle it, the exception is
                                                    // logged and tracked and a toast is shown.
                                                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=" + "com.zalmelix.android")))
                                                } catch (e: ActivityNotFoundException) {
                                                    android.util.Log.e(TAG, "unable to open market")
                                                    Tracker.get().trackException(CaughtExceptionEvent(e))
                                                    Toast.makeText(activity, activity.getText(R.string.oops_error), Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        ).setNegativeButton(activity.getText(R.string.upgrade_later_nag_button), null)
                                        .setCancelable(true)
                                        .create()
                                        .show()
                                }
                            }
                        }

                    }

                    override fun onFailure() {
                        Log.e(TAG, "Failed to retrieve APG config.")
                    }
                }
                setFirebaseDefaultsAndFetch(activity, callback)

            }
        }
    }

    /**
     * Sets the default config values for the dev or production build, stores the
     * remote config details and fetches the remote config values from Firebase.
     */
    fun setFirebaseDefaultsAndFetch(activity: Context, callBack: RemoteConfig.RemoteConfigCallback) {
        // Defaults depend on whether this is a dev build. They are set and stored before fetching,
        // so the preferences hold usable values even if the fetch fails.
        RemoteConfig.setdefaultConfigValues(activity, Utils.isDevBuild())
        SharedPreferencesUtil.setRemoteConfigDetails(activity)
        _Shared_Pref_Utils.setRemoteConfigDetails(activity)
        // The fetched result reaches the caller only through callBack, which fires after the
        // download finishes or fails.
        return RemoteConfig.getRemoteConfigValues(activity, callBack)

    }
}
