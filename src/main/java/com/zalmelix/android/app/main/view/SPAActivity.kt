package com.zalmelix.android.app.main.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.R
import com.zalmelix.android.app.main.AsdaApplication

class SPAActivity : AppCompatActivity() {
    private var runnable:Runnable? = null
    /**
     * 60 * 1000 = 60000 ms.
     */
    private val REFRESH_TIME = 60*1000.toLong()
    private val handler = android.os.Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.asda_spa_page)
        val runnable = Runnable {
            relaunchApp()
        }
        this.runnable = runnable
        handler.postDelayed(runnable, REFRESH_TIME)
    }

    /**
     * restarts the app
     */
    private fun relaunchApp() {
        val mStartActivity = Intent(this, AsdaActivity::class.java)
        mStartActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val app = AsdaApplication.getInstance()
        app?.startActivity(mStartActivity)
    }

    override fun onRestart() {
        super.onRestart()
        relaunchApp()
    }

    override fun onResume() {
        super.onResume()
        runnable?.let {
            handler.removeCallbacks(it)
            // Removing before reposting keeps only one relaunch pending, and the minute counts
            // again from each resume.
            handler.postDelayed(it, REFRESH_TIME)
        }
    }

    override fun onPause() {
        runnable?.let {
            // Removing the callback on pause stops the timed relaunch while the page is not in the
            // foreground.
            handler.removeCallbacks(it)
        }
        super.onPause()
    }
}
