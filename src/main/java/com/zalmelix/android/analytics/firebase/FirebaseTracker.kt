/*
 * Forwards analytics events to Firebase Analytics behind a feature gate. The constructor fetches
 * the Firebase instance only if the gate is open at that moment. Each trackEvent converts the
 * event's field map into a bundle of strings and logs it, checking the gate again first. The gate
 * reads a local integer override in dev builds and otherwise uses the remote mode, which reads a
 * stored boolean from the GENERAL_PREFS shared preferences.
 */
package com.zalmelix.android.analytics.firebase

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.R
import com.zalmelix.android.analytics.interfaces.IAnalyticsTracker
import com.zalmelix.android.analytics.interfaces.RemoteSetting
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker(val context: Context): IAnalyticsTracker {
    /**
     * Setting modes: 0 disables, 1 enables and 2 defers to the remote setting. Any other stored
     * value is treated as disabled.
     */
    val SETTING_FORCE_OFF = 0
    val SETTING_FORCE_ON = 1
    val SETTING_HONOR_REMOTE_SETTING = 2
    val PREF_FIREBASE_ANALYTICS_MOBILE_CONFIG_ENABLED = "PREF_FIREBASE_ANALYTICS_MOBILE_CONFIG_ENABLED"
    /**
     * Stays null if the gate was closed at construction, so events are dropped even if the gate
     * opens later.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    init {
        if (isFirebaseAnalyticsEnabled()){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        }
    }

    override fun trackEvent(event: AsdaAnalyticsEvent?) {
       if (event != null ){
           // A null event is ignored. Otherwise the event's name becomes the Firebase event name
           // and this map supplies the logged parameters.
           val aniviaData = event.aniviaAsJson.map

           sendFirebaseEventObject(event.eventName, aniviaData)
       }
    }

    fun sendFirebaseEventObject(eventName: String, map: Map<String, Any>) {
        // Both checks are needed: the gate can close after construction, and the instance is null
        // if the gate was closed at construction.
        if (!isFirebaseAnalyticsEnabled()) return
        if (mFirebaseAnalytics == null) return

        try {
            val bundle = Bundle()
            for (entry in map.entries) {
                // Every value, whatever its type, is logged as its toString text.
                bundle.putString(entry.key, entry.value.toString())
            }
            mFirebaseAnalytics?.logEvent(eventName, bundle)
        } catch (e: Exception) {
            Log.w("FirebaseTracker", e)

        }
    }

    fun isFirebaseAnalyticsEnabled(): Boolean {
        val firebaseAnalytics = context.getString(R.string.debug_settings_firebase_analytics)
        // Defaults to SETTING_FORCE_ON, so a dev build with no stored value for the key logs to
        // Firebase. Outside dev builds, the stored boolean decides, and it is false when unset.
        return isFeatureEnabled(context, firebaseAnalytics, SETTING_FORCE_ON, object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                return getPrefs(context).getBoolean(PREF_FIREBASE_ANALYTICS_MOBILE_CONFIG_ENABLED, false)
            }
        })
    }

    /**
     * Example: a stored 2 with a remote flag of true returns true, a stored 0 returns false, and
     * mode 2 with a null remoteSetting returns false.
     */
    fun isFeatureEnabled(context: Context, featureKey: String, defaultSetting: Int = SETTING_FORCE_OFF, remoteSetting: RemoteSetting?):Boolean {
        val featureSetting = getFeatureSetting(context, featureKey, defaultSetting)
        if (featureSetting == SETTING_FORCE_ON) {
            return true
        } else if (featureSetting != SETTING_FORCE_OFF) {
            if (featureSetting == SETTING_HONOR_REMOTE_SETTING && remoteSetting != null) {
                return remoteSetting.isFeatureEnabled()
            }
        }
            return false

    }

    // Only dev builds read a local override; all others defer to the remote setting
    fun getFeatureSetting(context: Context, featureKey: String, defaultSetting: Int):Int {
        return if (AnalyticsConfig.isDev){
            // A missing key yields defaultSetting. The key is the text of the debug string
            // resource passed in.
            getPrefs(context).getInt(featureKey, defaultSetting)
        } else {
            SETTING_HONOR_REMOTE_SETTING
        }
    }

    private fun getPrefs(context: Context):SharedPreferences {
        // Both the dev override and the remote flag are read from this one private preferences
        // file.
        return context.getSharedPreferences("GENERAL_PREFS", Activity.MODE_PRIVATE)

    }
}
