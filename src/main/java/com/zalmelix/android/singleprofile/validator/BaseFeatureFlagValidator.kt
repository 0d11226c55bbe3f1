/*
 * Reports whether a feature flag is on; subclasses give string resource ids that name a remote
 * config key and a shared preference key. When RestApiUtil.isDev is false, the remote value alone
 * decides; otherwise a stored setting forces the flag off or on, or defers to remote config.
 */
package com.zalmelix.android.singleprofile.validator

import android.content.Context
import com.zalmelix.android.base.core.validator.Validator
import com.zalmelix.android.firebase.RemoteConfig
import com.zalmelix.android.restapi.utils.RestApiUtil
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

abstract class BaseFeatureFlagValidator : Validator<Context>() {

    private var SETTING_FORCE_OFF = 0
    private val SETTING_FORCE_ON = 1
    private val SETTING_HONOR_REMOTE_SETTING = 2

    abstract fun getRemoteConfigId(): Int

    abstract fun getSharedPreferenceId(): Int

    override fun isValid(t: Context): Boolean {
        val remoteConfigKey = t.getString(getRemoteConfigId())
        val sharedPreferenceKey = t.getString(getSharedPreferenceId())

        return if(!RestApiUtil.isDev) RemoteConfig.getValue(remoteConfigKey).toBoolean()
        else {
            // With no stored setting, the default 0 means off, and unknown values also give false.
            val sharedPreferenceVal = SharedPreferencesUtil.getSetting(t, sharedPreferenceKey, SETTING_FORCE_OFF)
            when (sharedPreferenceVal) {
                SETTING_FORCE_OFF -> false
                SETTING_FORCE_ON -> true
                SETTING_HONOR_REMOTE_SETTING -> RemoteConfig.getValue(remoteConfigKey).toBoolean()
                else -> false
            }
        }
    }
}
