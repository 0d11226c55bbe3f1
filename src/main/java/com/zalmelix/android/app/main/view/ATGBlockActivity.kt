package com.zalmelix.android.app.main.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.R
import com.zalmelix.android.app.main.AsdaApplication

class ATGBlockActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.asda_block_atg_user_page)
    }

    /**
     * restarts the app
     */
    private fun relaunchApp() {
        val mStartActivity = Intent(this, AsdaActivity::class.java)
        // NEW_TASK is needed because the start goes through the application context, not an
        // activity. If getInstance returns null, nothing is launched.
        mStartActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val app = AsdaApplication.getInstance()
        app?.startActivity(mStartActivity)
    }

    override fun onRestart() {
        super.onRestart()

        relaunchApp()
    }
}
