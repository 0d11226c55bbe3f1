package com.zalmelix.android.app.main.helper.view

import android.content.Context
import android.content.Intent
import com.zalmelix.android.app.main.view.ATGBlockActivity
import com.zalmelix.android.app.main.view.SPAActivity

/**
 * Opens the app-wide pages the network layer asks for, over whatever screen is showing.
 */
class AppViewHelper {

    fun showSPAPage(context: Context) {
        context.startActivity(newTaskIntent(context, SPAActivity::class.java))
    }

    fun showATGBlockedMessage(context: Context) {
        context.startActivity(newTaskIntent(context, ATGBlockActivity::class.java))
    }

    private fun newTaskIntent(context: Context, activity: Class<*>): Intent {
        // Started from the application context, so a new task is needed; clearing it keeps the
        // user from going back to the blocked screens.
        val intent = Intent(context, activity)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        return intent
    }
}
