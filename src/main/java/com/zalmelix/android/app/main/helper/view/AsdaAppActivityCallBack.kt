/*
 * Counts started activities. The foreground flag is raised on each start and resume. When a stop
 * brings the count to zero outside a configuration change, the flag is cleared and the helper's
 * disposables are disposed. That disposal depends on initialize having run first.
 */
package com.zalmelix.android.app.main.helper.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zalmelix.android.app.main.helper.AppDisposableHelper

/**
 * Tracks whether any activity of the app is started, and releases the process-wide work when the
 * last one stops.
 */
class AsdaAppActivityCallBack : Application.ActivityLifecycleCallbacks {

    @JvmField
    var isAppInForeGround = false

    /**
     * Starts minus stops, never below zero.
     */
    private var startedActivities = 0
    private var appDisposableHelper: AppDisposableHelper? = null

    /**
     * Only the disposable helper is kept. Until this is called, the last stop clears the flag but
     * disposes nothing.
     */
    fun initialize(context: Context, appDisposableHelper: AppDisposableHelper, devicePolicyHelper: DevicePolicyHelper) {
        this.appDisposableHelper = appDisposableHelper
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        isAppInForeGround = true
    }

    override fun onActivityResumed(activity: Activity) {
        isAppInForeGround = true
    }

    override fun onActivityPaused(activity: Activity) {
    }

    /**
     * A stop with no counted start leaves the count at zero rather than negative. A rotation's
     * stop is ignored, because the recreated activity starts again.
     */
    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) startedActivities--
        if (startedActivities == 0 && !activity.isChangingConfigurations) {
            isAppInForeGround = false
            appDisposableHelper?.safeDispose()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
