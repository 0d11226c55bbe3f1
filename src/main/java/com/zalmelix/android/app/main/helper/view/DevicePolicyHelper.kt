package com.zalmelix.android.app.main.helper.view

import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.util.Log
import com.google.android.gms.security.ProviderInstaller
import com.zalmelix.android.app.main.helper.AppDisposableHelper
import com.zalmelix.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Device-level set-up of the process: strict mode for dev builds, vendor memory-leak work-arounds
 * and the security provider update.
 */
class DevicePolicyHelper {

    fun setStrictMode() {
        if (Utils.isDevBuild()) {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
        }
    }

    /**
     * LG builds keep the last view in a static popup helper, which holds on to its activity.
     */
    fun findLGLeakingField(appDisposableHelper: AppDisposableHelper) {
        if (!"LGE".equals(Build.MANUFACTURER, ignoreCase = true)) return
        appDisposableHelper.safeAdd(Completable.fromAction {
            val field = Class.forName("android.widget.BubblePopupHelper").getDeclaredField("sHelper")
            field.isAccessible = true
            field.set(null, null)
        }.subscribeOn(Schedulers.io()).subscribe({}, { Log.d(TAG, "No LG leaking field: " + it.message) }))
    }

    /**
     * Samsung's clipboard manager keeps the first context it is given; it is given the application
     * first so no activity is held.
     */
    fun fixSamsungClipboardLeak(appDisposableHelper: AppDisposableHelper) {
        if (!"samsung".equals(Build.MANUFACTURER, ignoreCase = true)) return
        val context = com.zalmelix.android.app.main.AsdaApplication.getInstance() ?: return
        appDisposableHelper.safeAdd(Completable.fromAction {
            Class.forName("android.sec.clipboard.ClipboardUIManager")
                .getDeclaredMethod("getInstance", Context::class.java)
                .invoke(null, context)
        }.subscribeOn(Schedulers.io()).subscribe({}, { Log.d(TAG, "No Samsung clipboard manager: " + it.message) }))
    }

    /**
     * Updates the security provider through Play services; without them the platform one is used.
     */
    fun installProvider(context: Context) {
        try {
            ProviderInstaller.installIfNeeded(context)
        } catch (e: Exception) {
            Log.w(TAG, "Security provider not updated: " + e.message)
        }
    }

    companion object {
        private const val TAG = "DevicePolicyHelper"
    }
}
