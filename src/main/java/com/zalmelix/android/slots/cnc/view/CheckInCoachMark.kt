/*
 * Shows the check-in coach mark layout with the action bar hidden, and closes the activity when
 * the got_it button is tapped.
 */
package com.zalmelix.android.slots.cnc.view

import android.os.Bundle
import android.widget.Button
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity
import com.zalmelix.android.slots.R

class CheckInCoachMark : BaseAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.checkin_coach_mark)
        supportActionBar?.hide()
        val button = findViewById<Button>(R.id.got_it)
        // If the layout has no got_it view, the safe call skips the listener and nothing in this
        // code closes the activity.
        button?.setOnClickListener {
            finish()
        }
    }
}
