/*
 * Shows the result screen after a refund request. Intent extras choose between two message
 * strings, bold and enlarge the "What next?" heading, turn "Order details." into a link, and may
 * show a deposit info line that opens its own dialog. The shop button and back navigation clear
 * the task's activities and start the main activity by its class name. The "Order details." link
 * starts it with clear-top and single-top flags and finishes only this activity. The view model is
 * used only to report click events, each sent with whether notifications are enabled.
 */
package com.zalmelix.android.orders.refund.view

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.RefundConfirmationViewModel
import com.zalmelix.android.orders.refund.view.utils.setSDRSSpannableText
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.orders.utils.OrdersConfig

class RefundConfirmationActivity : AppCompatActivity() {

    /**
     * Filled from the "HAS_SDRS_ITEM" extra in onCreate; setSDRSItems reads it and treats null as
     * false.
     */
    private var hasSdrsItem: Boolean? = null
    private lateinit var viewModel: RefundConfirmationViewModel
    private lateinit var orderId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refund_confirmation)
        // A true "LAST_REFUND" extra selects the contact variant of the message; a missing extra
        // counts as false.
        val refundFailed = intent.getBooleanExtra("LAST_REFUND", false)
        // A missing "ORDER_ID" extra becomes an empty string, so the lateinit field is set before
        // any click handler reads it.
        orderId = intent.getStringExtra("ORDER_ID").orEmpty()
        hasSdrsItem = intent.getBooleanExtra("HAS_SDRS_ITEM", false).orFalse()
        viewModel = ViewModelProviders.of(this).get(RefundConfirmationViewModel::class.java)
        setRefundText(refundFailed)

        // The title is cleared before the toolbar is installed as the action bar, so the toolbar
        // starts with an empty title.
        title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setSDRSItems()

        findViewById<SecondaryButtonGreen>(R.id.shopBtn).setOnClickListener {
            // The current notification permission state is sent to the view model along with the
            // click.
            val isContactEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
            viewModel.triggerBackToShopClickEvent(orderId, isContactEnabled)
            val mainActivityIntent = Intent()
            mainActivityIntent.setClassName(
                    this,
                    "com.zalmelix.android.app.main.view.AsdaActivity"
            )
            startActivity(mainActivityIntent)
            // finishAffinity finishes this activity and the activities below it in the task that
            // share its affinity, so the newly started main activity is left in their place.
            finishAffinity()
        }
    }

    /**
     * Both branches build the same spans and differ in the string resource. For example, if "What
     * next?" starts at index 7, both spans cover 7 to 17 (exclusive, length 10), making the
     * heading bold and 1.1 times larger.
     */
    private fun setRefundText(refundFailed: Boolean) {
        if (refundFailed) {
            val refundMessage = getString(R.string.we_are_sorry_contact)
            val spannable = SpannableString(refundMessage)
            val contactDetailsMessage = "What next?"
            val boldSpanStartIndex = refundMessage.indexOf(contactDetailsMessage)
            // indexOf gives -1 when the resource text lacks the heading; then no emphasis is
            // added, but the link step below still runs.
            if (boldSpanStartIndex != -1) {
                spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        boldSpanStartIndex,
                        boldSpanStartIndex + contactDetailsMessage.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                        RelativeSizeSpan(1.1f),
                        boldSpanStartIndex,
                        boldSpanStartIndex + contactDetailsMessage.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            setCommonSpan(spannable, refundMessage)
            // LinkMovementMethod routes taps to the ClickableSpan added by setCommonSpan; without
            // it the span is drawn but never fires.
            findViewById<TextView>(R.id.refundText).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.refundText).text = spannable
        } else {
            val refundMessage = getString(R.string.we_are_sorry_no_contact)
            val spannable = SpannableString(refundMessage)
            val contactDetailsMessage = "What next?"
            val boldSpanStartIndex = refundMessage.indexOf(contactDetailsMessage)
            spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    boldSpanStartIndex,
                    boldSpanStartIndex + contactDetailsMessage.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                    RelativeSizeSpan(1.1f),
                    boldSpanStartIndex,
                    boldSpanStartIndex + contactDetailsMessage.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setCommonSpan(spannable, refundMessage)
            findViewById<TextView>(R.id.refundText).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.refundText).text = spannable
        }
    }

    /**
     * The deposit line becomes visible only when the intent flag is true and the feature setting
     * manager reports the feature enabled. A null manager counts as disabled. In every other case
     * the view keeps the visibility set in the layout.
     */
    private fun setSDRSItems() {
        findViewById<AppCompatTextView>(R.id.refundInfoText).run {
            if (hasSdrsItem.orFalse()) {
                if (OrdersConfig.iFeatureSettingManager?.isSDRSEnabled(context).orFalse()) {
                    visible()
                    // Tapping the link part opens the info dialog through showIfSafe with the
                    // activity's fragment manager. If the context is not an AppCompatActivity, the
                    // tap does nothing.
                    text = context.setSDRSSpannableText(context.getString(R.string.paid_deposit_summary), context.getString(R.string.paid_deposit_link_summary), isLinkBold = false) {
                        if (context is AppCompatActivity) {
                            val sdsrDialog = SDRSInfoDialog.newInstance()
                            sdsrDialog.showIfSafe((context as AppCompatActivity).supportFragmentManager, context)
                        }
                    }
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }

    /**
     * Does the same as the shop button, but reports no click event.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val mainActivityIntent = Intent()
        mainActivityIntent.setClassName(
                this,
                "com.zalmelix.android.app.main.view.AsdaActivity")
        startActivity(mainActivityIntent)
        finishAffinity()
    }

    /**
     * Both message variants pass through here, and the link is added only when "Order details."
     * occurs in the text. For example, at index 40 the span covers 40 to 54, since the phrase is
     * 14 characters long.
     */
    private fun setCommonSpan(spannable: SpannableString, refundMessage: String) {
        val refundConfirmationMessage = "Order details."
        val valueStartIndex = refundMessage.indexOf(refundConfirmationMessage)
        if (valueStartIndex != -1) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val mainActivityIntent = Intent()
                    mainActivityIntent.setClassName(
                            this@RefundConfirmationActivity,
                            "com.zalmelix.android.app.main.view.AsdaActivity"
                    )
                    // With these flags an existing main activity in the task is reused and the
                    // activities above it are cleared. Only this activity is finished, unlike the
                    // finishAffinity used by the shop button.
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    val isContactEnabled = NotificationManagerCompat.from(this@RefundConfirmationActivity).areNotificationsEnabled()
                    viewModel.triggerRefundStatusClickEvent(orderId, isContactEnabled)
                    startActivity(mainActivityIntent)
                    finish()
                }

                // Only the colour is set. Because super is not called, the default link colour and
                // underline are not applied.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(
                            applicationContext,
                            R.color.nutrition_note_link
                    )
                }
            }, valueStartIndex, valueStartIndex + refundConfirmationMessage.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
