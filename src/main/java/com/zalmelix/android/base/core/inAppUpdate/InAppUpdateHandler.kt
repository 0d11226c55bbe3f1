/*
 * Decides, each time its lifecycle owner resumes, whether a Google Play in-app update should be
 * offered and of which type, then follows the install progress. `checkForUpdate` gets a fresh
 * AppUpdateManager and update info, and goes straight to an immediate update when the
 * remote-config force rule applies. Otherwise `processAppUpdateInfo` branches on availability: it
 * stops listening, resets the stored type, requests a throttled update that prefers flexible, or
 * resumes a developer-triggered update after a delay. The handler never starts the Play flow
 * itself; it publishes the manager, info and type through `shouldFireUpdate` and relays install
 * codes through `installStatus`. The chosen type is persisted in shared preferences so a later
 * resume can tell whether an interrupted update was flexible.
 */
package com.zalmelix.android.base.core.inAppUpdate

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Registers itself on the given lifecycle when constructed, so no separate start call is needed;
 * if the owner is already resumed, the lifecycle replays ON_RESUME and `checkForUpdate` runs at
 * once.
 */
@ExcludeFromGeneratedTestReport
class InAppUpdateHandler(private val lifecycle: Lifecycle) : LifecycleObserver {

    companion object {
        /**
         * Remote config keys; `getAppVersion` parses only these three version keys and returns -1
         * for any other key.
         */
        const val APP_MIN_VERSION_FOR_STORES_KEY = "appMinimumVersionForStores"
        const val APP_MIN_VERSION_KEY = "appMinimumVersion"
        const val APP_CURRENT_VERSION_KEY = "appCurrentVersion"
        const val APP_MIN_VERSION_STORE_IDS_KEY = "appMinimumVersionStoreIds"

        /**
         * Fallback throttle used by `shouldCheckForAppUpdate` when the stored interval is
         * negative: 12 hours is 720 minutes.
         */
        const val UPDATE_DEFAULT_TIME_INTERVAL_IN_HR = 12L
        const val REQUEST_CODE_FLEXIBLE_UPDATE = 3333
        const val REQUEST_CODE_IMMEDIATE_UPDATE = 5555
        const val IAU_TAG = "InAppUpdateHandler"

        //delay before handling a developer triggered update
        const val DELAY_500_MS = 500L
    }

    /**
     * Null until the first resume or `completeUpdate`; replaced by a new instance on every resume.
     */
    private var appUpdateManager: AppUpdateManager? = null

    /**
     * Holds the manager, the info and an AppUpdateType value (FLEXIBLE or IMMEDIATE); it is
     * written with `value`, so writes must happen on the main thread.
     */
    val shouldFireUpdate: MutableLiveData<Triple<AppUpdateManager?, AppUpdateInfo?, Int>> by lazy { MutableLiveData() }


    /**
     * Carries InstallStatus codes, from the listener below and from the delayed
     * developer-triggered branch.
     */
    val installStatus: MutableLiveData<Int> by lazy { MutableLiveData() }
    private val context: Application = AsdaBaseCoreConfig.application

    private val listener: InstallStateUpdatedListener =
        InstallStateUpdatedListener { state -> installStatus.value = state.installStatus() }

    init {
        lifecycle.addObserver(this)
    }

    /**
     * Unregisters from the current manager and detaches from the lifecycle, so this handler
     * receives no further events.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onViewOwnerDestroy() {
        appUpdateManager?.unregisterListener(listener)
        lifecycle.removeObserver(this)
    }

    /**
     * ON_RESUME pairs with `removeListener` on ON_PAUSE, so the listener is registered on the
     * manager created here and removed before the next resume replaces it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun checkForUpdate() {
        // Creates an app update manager.
        appUpdateManager = AppUpdateManagerFactory.create(context)
        // Registers to listen to install status updates.
        appUpdateManager?.registerListener(listener)

        // Get app availability, if update is available then call forceUpdate
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                isForceUpdateRequired(context)
            ) {
                // The forced path skips the throttle and the flexible option entirely.
                goForImmediateAppUpdate(info, appUpdateManager)
            } else {
                processAppUpdateInfo(info)
            }
        }

        // A failed info request is only logged; the listener stays registered until pause.
        appUpdateManager?.appUpdateInfo?.addOnFailureListener { exception: Exception ->

            logUpdateManagerFailure(exception)
        }
    }

    /**
     * initial call to update, try to send to PlayCore if available else normal update
     */
    private fun processAppUpdateInfo(appUpdateInfo: AppUpdateInfo) {
        // Availability values not listed here do nothing.
        when (appUpdateInfo.updateAvailability()) {
            UpdateAvailability.UNKNOWN -> {
                removeListener()
                logAppUpdateUserActionEvent(
                    "InAppUpdateStatusEvent",
                    "flexible_update",
                    "unknown"
                )

            }
            // Clearing the stored type to -1 means a later developer-triggered state will not be
            // treated as a flexible one.
            UpdateAvailability.UPDATE_NOT_AVAILABLE -> {
                //Reset if user has not allowed/updated earlier and update is no more available
                SharedPreferencesUtil.setSelectedInAppUpdateType(context, -1)
                // Stamps the time that `shouldCheckForAppUpdate` measures its interval from.
                SharedPreferencesUtil.updateAppUpdateCheckTime(context)
                removeListener()
            }
            UpdateAvailability.UPDATE_AVAILABLE -> {
                // Example: with the default 720-minute interval and the last stamp 13 hours ago,
                // the callback gets true and an update is requested; at 11 hours it gets false and
                // listening stops.
                shouldCheckForAppUpdate(context) {
                    if (it) {
                        requestUpdate(appUpdateInfo, appUpdateManager)
                    } else {
                        removeListener()
                    }
                }
            }
            UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                handleDeveloperTriggeredUpdate(appUpdateInfo)
            }
        }
    }

    /**
     * Handle inapp update if previously updateType was flexible and developer
     * triggered resulting in this state
     */
    private fun handleDeveloperTriggeredUpdate(appUpdateInfo: AppUpdateInfo) {
        // Runs 500 ms later on the main looper, so `goForImmediateAppUpdate` can set LiveData
        // values directly.
        Handler(Looper.getMainLooper()).postDelayed({
            //if update type is no longer flexible, go for an immediate update
            if (SharedPreferencesUtil.getSelectedInAppUpdateType(context) != AppUpdateType.FLEXIBLE) {
                // Any stored type other than FLEXIBLE (IMMEDIATE or the reset value -1)
                // re-publishes an immediate update without looking at the install status.
                goForImmediateAppUpdate(
                    appUpdateInfo,
                    appUpdateManager
                )
                return@postDelayed
            }
            when (appUpdateInfo.installStatus()) {
                InstallStatus.INSTALLED -> {
                    // Clearing the stored type lets later states start from scratch.
                    SharedPreferencesUtil.setSelectedInAppUpdateType(context, -1)
                    //unregister the listener
                    appUpdateManager?.unregisterListener(listener)
                    logAppUpdateUserActionEvent(
                        "InAppUpdateStatusEvent",
                        "flexible_update",
                        "update_installed"
                    )
                    // notify observers that the update is installed
                    installStatus.postValue(InstallStatus.INSTALLED)
                }
                // Pending is only logged; nothing is published.
                InstallStatus.PENDING -> {
                    logAppUpdateUserActionEvent(
                        "InAppUpdateStatusEvent",
                        "flexible_update",
                        "update_pending"
                    )
                }
                // Escalating stores IMMEDIATE, so on the next developer-triggered check the branch
                // at the top goes straight to an immediate update.
                InstallStatus.CANCELED, InstallStatus.FAILED, InstallStatus.UNKNOWN -> {
                    logAppUpdateUserActionEvent(
                        "InAppUpdateStatusEvent",
                        "flexible_update",
                        "install_failed"
                    )
                    // force user to update immediately
                    goForImmediateAppUpdate(
                        appUpdateInfo,
                        appUpdateManager
                    )
                }
                InstallStatus.DOWNLOADING -> {
                    installStatus.postValue(InstallStatus.DOWNLOADING)
                }
                InstallStatus.INSTALLING -> {
                    installStatus.postValue(InstallStatus.INSTALLING)
                }
                InstallStatus.DOWNLOADED -> {
                    logAppUpdateUserActionEvent(
                        "InAppUpdateStatusEvent",
                        "flexible_update",
                        "update_downloaded"
                    )
                    // Observers of DOWNLOADED can call `completeUpdate` to install the downloaded
                    // flexible update.
                    installStatus.postValue(InstallStatus.DOWNLOADED)
                }
            }
        }, DELAY_500_MS)
    }

    /**
     * Requests a flexible update if allowed, otherwise an immediate one if allowed.
     */
    private fun requestUpdate(
        appUpdateInfo: AppUpdateInfo,
        appUpdateManager: AppUpdateManager?
    ) {
        // If neither type is allowed, nothing is published and the listener stays registered until
        // pause.
        when {
            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {
                goForFlexibleAppUpdate(appUpdateInfo, appUpdateManager)
            }
            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> {
                goForImmediateAppUpdate(appUpdateInfo, appUpdateManager)
            }
        }
    }

    /**
     * Asks user to update using flexible app update
     */
    private fun goForFlexibleAppUpdate(
        appUpdateInfo: AppUpdateInfo,
        appUpdateManager: AppUpdateManager?
    ) {
        // save the current state
        SharedPreferencesUtil.setSelectedInAppUpdateType(context, AppUpdateType.FLEXIBLE)
        // The preference is written before the null check, so the stored type changes even when no
        // manager is available to publish.
        appUpdateManager?.let { manager ->
            shouldFireUpdate.value =
                Triple(manager, appUpdateInfo, AppUpdateType.FLEXIBLE)
        }
    }

    /**
     * Asks user to update using immediate app update
     */
    private fun goForImmediateAppUpdate(
        appUpdateInfo: AppUpdateInfo,
        appUpdateManager: AppUpdateManager?
    ) {
        // save the current state
        SharedPreferencesUtil.setSelectedInAppUpdateType(context, AppUpdateType.IMMEDIATE)
        // As with flexible, the stored type is saved before the null check.
        appUpdateManager?.let { manager ->
            shouldFireUpdate.value =
                Triple(manager, appUpdateInfo, AppUpdateType.IMMEDIATE)
        }
    }

    /**
     * Creates a manager when none exists yet, for example when called before any resume; any
     * exception is swallowed, so callers get no result either way.
     */
    fun completeUpdate() {
        try {
            if (appUpdateManager != null) {
                appUpdateManager?.completeUpdate()
            } else {
                appUpdateManager = AppUpdateManagerFactory.create(context)
                appUpdateManager?.completeUpdate()
            }
        } catch (e: Exception) {
            // failures to complete the update are ignored
        }
    }

    /**
     * Also called directly from `processAppUpdateInfo` when no update will be requested.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun removeListener() {
        appUpdateManager?.unregisterListener(listener)
    }
}
