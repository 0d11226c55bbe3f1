/*
 * Shows a check-in overlay and reports the user's choice to the activity that started it, echoing
 * the launching intent's order id so the caller can match the reply to an order. The check-in
 * button returns RESULT_CHECK_IN with the check-in flag and the button's label. The got-it button
 * returns RESULT_OK with the finish flag. While the overlay is open, labels from the shared
 * orderState stream are written into the check-in button.
 */
package com.zalmelix.android.home.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.R

class CheckInOverlayActivity : BaseAppCompatActivity() {

    override val fragmentContainer: Int = R.id.fragment_container

    companion object {
        const val RESULT_CHECK_IN = 2
        const val EXTRA_USER_CHECK_IN = "extra_user_check_in"
        const val EXTRA_USER_FINISH = "extra_user_finish"
        const val EXTRA_CHECK_IN_LABEL = "extra_check_in_label"
        const val EXTRA_ORDER_ID = "extra_order_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in_overlay)
        supportActionBar?.hide()

        // May be null when the launcher passed no order id; the null is then put into both result
        // intents as it is.
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID)

        findViewById<PrimaryButtonGreen>(R.id.checkin_button).setOnClickListener {
            setResult(RESULT_CHECK_IN, Intent().apply {
                putExtra(EXTRA_USER_CHECK_IN, true)
                putExtra(EXTRA_ORDER_ID, orderId)
                // The label is read at click time, so it is the last orderState value written into
                // the button, or the layout's own text if none has arrived.
                putExtra(EXTRA_CHECK_IN_LABEL, findViewById<PrimaryButtonGreen>(R.id.checkin_button).text.toString())
            })
            finish()
        }

        findViewById<Button>(R.id.got_it).setOnClickListener {
            setResult(RESULT_OK, Intent().apply {
                putExtra(EXTRA_USER_FINISH, true)
                putExtra(EXTRA_ORDER_ID, orderId)
            })
            finish()
        }
        // Observing with this activity as owner ties delivery to its lifecycle, and LiveData also
        // hands over the latest stored value when observation starts.
        AsdaHomeConfig.orderState.observe(this) {
            handleCheckButtonLabel(it)
        }
    }

    fun handleCheckButtonLabel(label: String) {
        // Ignores labels that arrive once the activity is closing, for example after either button
        // has called finish().
        if (!isDestroyed && !isFinishing) {
            findViewById<PrimaryButtonGreen>(R.id.checkin_button).text = label
            findViewById<PrimaryButtonGreen>(R.id.checkin_button).isClickable = true
            findViewById<PrimaryButtonGreen>(R.id.checkin_button).isEnabled = true
            findViewById<ProgressBar>(R.id.progress_bar).gone()
        }
    }
}
