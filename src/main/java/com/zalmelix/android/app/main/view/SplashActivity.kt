/*
 * Shows a launch screen that picks the next screen once a bootstrap request finishes. onCreate
 * starts two performance traces, records the start time and posts refreshBootstrap to the main
 * thread. refreshBootstrap checks whether stored credentials exist and passes that to
 * performBootStrap, which observes the bootstrap result with this activity as lifecycle owner. A
 * success, or a failure for a user without credentials, goes to startMainActivity. That method
 * copies notification, deep-link or search data from the launching intent, opens the main screen,
 * finishes and stops the load trace. A failure with credentials opens the error screen instead.
 */
package com.zalmelix.android.app.main.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.main.helper.AppInitializer
import com.zalmelix.android.app.shoppinglists.ShoppingListManager
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.performance.CustomPerformanceTracker
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.actitivies.AsdaErrorActivity
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.config.succeeded
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.search.utils.DeeplinkUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.Utils

/**
 * SplashActivity for Asda App
 */
class SplashActivity : AppCompatActivity() {
    /**
     * Set only when the debug flag is on, and read only by the debug log in startMainActivity.
     */
    private var mOnCreateTime: Long = 0
    /**
     * Set in every onCreate, then subtracted in logPageLoadTimeInternal. For example, a start of
     * 1000 and a launch at 1850 logs "850".
     */
    private var splashLoadStart: Long = 0
    /**
     * Created without a Looper, so it binds to the thread that builds the activity, and posted
     * work runs after onCreate returns.
     */
    private val mHandler = Handler()

    private val customPerformanceTracker: CustomPerformanceTracker by lazy {
        CustomPerformanceTracker(FIREBASE_TRACE_TAG, "manualTrace")
    }

    /**
     * Started in onCreate and stopped in onResume, so it spans creation up to the first resume.
     */
    private val interactionTracker: CustomPerformanceTracker by lazy {
        CustomPerformanceTracker(SPLASH_INTERACTION, "manualTrace")
    }

    companion object {
        private const val FIREBASE_TRACE_TAG = "Splash_Screen_Time"
        private const val SPLASH_INTERACTION = "Splash_Interaction"
        private const val TAG = "SplashActivity"

        @JvmStatic
        fun prepareDeepLinkingIntent(intent: Intent?, scheme: String?, uri: Uri?): Boolean {
            if (intent != null && uri != null) {
                return DeeplinkUtil.prepareDeepLinkingIntent(intent, scheme, uri)
            }
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customPerformanceTracker.startTraceManually("screen_response_time")
        interactionTracker.startTraceManually("screen_response_time")
        splashLoadStart = System.currentTimeMillis()
        // Ends the process with status 1 when the application instance is missing.
        if (AsdaApplication.getInstance() == null) {
            System.exit(1)
        }
        // A launch from recents must not replay the original intent's extras or deep link
        if (this.intent != null && intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
            // An empty Intent matches no branch in startMainActivity, so the main screen opens
            // with no extras.
            intent = Intent()
        }
        if (AsdaServiceSettingsConstants.debug)
            mOnCreateTime = System.currentTimeMillis()
        ShoppingListManager.getInstance()
        // Posting defers the bootstrap until onCreate has finished, including hiding the action
        // bar.
        mHandler.post { refreshBootstrap() }
        supportActionBar?.hide()
    }

    override fun onResume() {
        super.onResume()
        interactionTracker.stopTraceManually()
    }

    /**
     * refreshes the bootStrap.
     */
    private fun refreshBootstrap() {
        // Returns silently when the instance is not an Authentication. In that case no screen is
        // started and the splash stays.
        val authentication = Authentication.getInstance() as? Authentication ?: return
        performBootStrap(authentication.hasCredentials())
    }

    /**
     * Checks if the user is logged in,
     * if yes, re-initialize session again to make sure user credentials are still valid
     */

    private fun performBootStrap(isLoggedIn: Boolean) {
        // The observer is tied to this lifecycle. A null result counts as a failure through
        // orFalse.
        BootstrapManager.performBootstrap(isLoggedIn, this).observe(this) {
            AppInitializer().initializeBazaarVoiceAPIKeys(applicationContext)
            if (it?.succeeded.orFalse()) {
                if (isLoggedIn) {
                    AsdaRestApiConfig.authentication.initializeBootstrapUserSession()
                }
                startMainActivity()
            } else {
                // The failure is logged with the login state and the result before a screen is
                // chosen.
                Utils.logBootstrapFailureEvent(isLoggedIn, it)
                if (isLoggedIn) {
                    startErrorActivity()
                } else {
                    startMainActivity()
                }
            }
        }
    }

    /**
     * Launches Asda Error Activity from SplashActivity on Bootstrap Failure
     */
    private fun startErrorActivity() {
        val errorIntent = Intent(this, AsdaErrorActivity::class.java)
        errorIntent.putExtra("ERROR_TYPE", "BOOTSTRAP")
        startActivity(errorIntent)
        // Finishing removes the splash from the back stack.
        finish()
    }


    private fun startMainActivity() {
        AppInitializer().initializeBazaarVoiceAPIKeys(applicationContext)
        if (AsdaServiceSettingsConstants.debug) {
            Log.i(TAG, ("[init] startMainActivity() Displaying UI after " +
                    (System.currentTimeMillis() - mOnCreateTime) + " ms since onCreate()."))
        }
        val mainIntent = Intent(this, AsdaActivity::class.java)
        val intent = intent
        if (intent != null) {
            // Only the first matching branch runs, in this order: inbox message, push
            // notification, VIEW deep link, search action. Other intents open the main screen with
            // no extras.
            when {
                intent.hasExtra("navigate_item_arg") &&
                        "inbox_type" == intent.getStringExtra("navigate_item_arg") -> {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    mainIntent.putExtra("navigate_item_arg", "inbox_type")
                    mainIntent.putExtra("message_id_arg", intent.getStringExtra("message_id_arg"))
                }
                intent.hasExtra("push_notification_type") -> {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // Copies every extra from the launching intent.
                    mainIntent.putExtras(intent)
                }
                Intent.ACTION_VIEW == intent.action && intent.data != null -> {
                    val uri = intent.data
                    // The return value is ignored, and mainIntent is started either way.
                    prepareDeepLinkingIntent(mainIntent, intent.scheme, uri)
                }

                "com.google.android.gms.actions.SEARCH_ACTION" == intent.action -> {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    mainIntent.putExtras(intent)
                    mainIntent.action = "com.google.android.gms.actions.SEARCH_ACTION"
                }
            }
        }
        startActivity(mainIntent)
        finish()
        // Passing zero for both animations turns off the transition.
        overridePendingTransition(0, 0)
        logPageLoadTimeInternal()
        customPerformanceTracker.stopTraceManually()
    }

    private fun logPageLoadTimeInternal() {
        val pageLoadTime: Long = System.currentTimeMillis() - splashLoadStart
        val fbParams: MutableMap<String, Any?> = mutableMapOf()
        fbParams["time"] = pageLoadTime.toString()
        // The elapsed milliseconds are sent as a string under the key "time".
        AsdaBaseCoreConfig.asdaLogger.log(FIREBASE_TRACE_TAG, null, fbParams)

    }

    /**
     * Left empty, so a back press does nothing while the bootstrap is pending.
     */
    override fun onBackPressed() {

    }
}
