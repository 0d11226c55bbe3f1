package com.zalmelix.android.app.main.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent

/**
 * Forced upgrade page: this version is no longer supported, so the only way on is the app store.
 */
class UpgradeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.asda_upgrade_page)
        // The remote config may carry its own message; otherwise the layout's text stays.
        intent.getStringExtra("message")?.let {
            findViewById<TextView>(R.id.upgrade_message).text = it
        }
        findViewById<View>(R.id.upgrade_button).setOnClickListener { launchPlayStore() }
    }

    private fun launchPlayStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalmelix.android")))
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "unable to open market")
            Tracker.get().trackException(CaughtExceptionEvent(e))
            Toast.makeText(this, getText(R.string.oops_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Back leaves the app instead of returning to a screen of the unsupported version.
     */
    override fun onBackPressed() {
        finishAffinity()
    }

    companion object {
        private const val TAG = "UpgradeActivity"
    }
}
