/*
 * Holds the top-level helpers that the update handler calls: the forced-update decision, the
 * check-interval throttle and the analytics logging. `isForceUpdateRequired` gathers the installed
 * version code, two minimum versions and a store-id list from remote config, logs them together,
 * and passes them to `isForceUpdate`. `getAppVersion` and `isUpdateRequiredForStoreId` turn remote
 * config strings into numbers and a boolean. `shouldCheckForAppUpdate` compares elapsed time with
 * a stored interval and reports the answer through a callback.
 */
package com.zalmelix.android.base.core.inAppUpdate

import android.content.Context
import android.util.Log
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.firebase.RemoteConfig
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.google.firebase.FirebaseApp
import org.json.JSONArray
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Always logs the inputs before deciding, even when the version code could not be read.
 */
fun isForceUpdateRequired(context: Context?): Boolean {
    val storeId: String = AsdaBaseCoreConfig.asdaService.lastStoreIdFromSessionMetadata ?: ""
    // -1 is the unreadable-version marker tested in the return below.
    val myVersion = AsdaBaseUtils.getAppVersionCode(context).toInt()
    val appMinimumVersion = getAppVersion(RemoteConfig, InAppUpdateHandler.APP_MIN_VERSION_KEY)
    val appMinimumStoreVersion =
        getAppVersion(RemoteConfig, InAppUpdateHandler.APP_MIN_VERSION_FOR_STORES_KEY)
    val requireUpdate = isUpdateRequiredForStoreId(RemoteConfig, storeId)

    logRemoteConfigAnalytics(context, appMinimumVersion, myVersion, appMinimumStoreVersion, storeId, requireUpdate)

    // An unreadable version never forces an update.
    return if (myVersion == -1)
        false // the app version code could not be read
    else
        isForceUpdate(appMinimumVersion, myVersion, appMinimumStoreVersion, requireUpdate)
}

fun logRemoteConfigAnalytics(context: Context?,
                                              appMinimumVersion: Int,
                                              appVersion: Int,
                                              appMinimumStoreVersion: Int,
                                              storeId: String,
                                              requireUpdate : Boolean) {

    // Records whether any FirebaseApp exists for the context; a null context is logged as false.
    AsdaRestApiConfig.asdaLogger.log(
        "ForceUpdateEvent", null,
        mutableMapOf(
            "appMinimumVersion" to appMinimumVersion,
            "appMinimumStoreVersion" to appMinimumStoreVersion,
            "appVersion" to appVersion,
            "storeId" to storeId,
            "requireUpdate" to requireUpdate,
            "isFirebaseInitialized" to (context != null && FirebaseApp.getApps(context).isNotEmpty())
        ))
}
    fun logUpdateManagerFailure(exception: Exception) {

    AsdaRestApiConfig.asdaLogger.log("UpdateManagerFailureEvent", IAsdaLogger.AsdaError(exception = exception))
}
    /**
     * Expects the remote value to be a JSON array; for example `["12","34"]` with store id "34"
     * returns true. A missing or empty value returns false, and an unparsable one throws
     * JSONException to the caller.
     */
    fun isUpdateRequiredForStoreId(remoteConfig: RemoteConfig, storeId: String): Boolean {
        val appMinVersionStoreIds = remoteConfig.getValue(InAppUpdateHandler.APP_MIN_VERSION_STORE_IDS_KEY)
        if (appMinVersionStoreIds.isNotEmpty()) {
            val jsonArray = JSONArray(appMinVersionStoreIds)
            for (i in 0 until jsonArray.length()) {
                val id = jsonArray.getString(i)
                if (storeId == id) {
                    return true
                }
            }
        }
        return false
    }
    /**
     * Returns -1 for an unknown key, or when the remote value is not an integer; the parse error
     * is logged.
     */
    fun getAppVersion(remoteConfig: RemoteConfig, key: String): Int {
        var version = -1
        return when (key) {
            InAppUpdateHandler.APP_MIN_VERSION_FOR_STORES_KEY,
            InAppUpdateHandler.APP_CURRENT_VERSION_KEY,
            InAppUpdateHandler.APP_MIN_VERSION_KEY -> {
                try {
                    version = Integer.parseInt(remoteConfig.getValue(key))
                } catch (e: Exception) {
                    Log.e(InAppUpdateHandler.IAU_TAG, e.message.toString())
                }
                version
            }
            else -> {
                -1
            }
        }
    }

/**
 * The callback runs synchronously. Example: with the stored interval -1, the limit is 720 min =
 * 43,200,000 ms, so a last check 50,000,000 ms ago invokes it with true. The time zone does not
 * affect `timeInMillis`, which is epoch milliseconds.
 */
fun shouldCheckForAppUpdate(context: Context, execute: (result: Boolean) -> Unit) {
    val storedMinutes = SharedPreferencesUtil.getInAppUpdateTimeIntervalInMins(context)
    // a negative stored interval falls back to the default interval
    val minutes =
        if (storedMinutes < 0L) TimeUnit.HOURS.toMinutes(InAppUpdateHandler.UPDATE_DEFAULT_TIME_INTERVAL_IN_HR) else storedMinutes

    val lastAppUpdateCheckTime = SharedPreferencesUtil.getLastAppUpdateCheckTime(context)
    val currentTime = Calendar.getInstance(TimeZone.getTimeZone("Europe/London")).timeInMillis
    if (currentTime - lastAppUpdateCheckTime > TimeUnit.MINUTES.toMillis(minutes))
        execute.invoke(true)

    else
        execute.invoke(false)
}

fun logAppUpdateUserActionEvent(
    eventName: String,
    updateType: String,
    updateStatus: String
) {
    AsdaRestApiConfig.asdaLogger.log(
        eventName, null, mutableMapOf(
            "update_type" to updateType,
            "update_status" to updateStatus
        )
    )
}

/**
 * Example: with minimum 100, store minimum 120 and version 110, the result is true only when
 * `requireUpdate` is set; version 90 is always forced. A minimum of 0 or -1 disables forcing, even
 * when the store minimum is set.
 */
fun isForceUpdate(
    appMinVersion: Int,
    myVersion: Int,
    appMinStoreVersion: Int,
    requireUpdate: Boolean
): Boolean {
    return if (appMinVersion > 0) {
        myVersion < appMinVersion ||
                (myVersion < appMinStoreVersion && requireUpdate)
    } else
        false
}
