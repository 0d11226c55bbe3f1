/*
 * Renders one refund item as a refund row and a payment row joined by a vertical status line,
 * inflating refund_status_item into itself from every constructor. init fills the refund texts and
 * icon, then the payment texts and icon, then styles the status line, and last registers
 * containerListener. That listener runs after the next layout and sets the line's height to the
 * measured height of refund_details_container, so the line spans whatever rows the earlier steps
 * left visible. Refund states are matched as fixed English strings, some case-insensitively and
 * some exactly.
 */
package com.zalmelix.android.orders.refund.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.utils.toDp
import com.zalmelix.android.designlibrary.view.tooltip.TooltipUtils
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse.Item
import java.math.BigDecimal

class RefundStatusLayout : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    // Stretches the status line to the measured height of the details container once laid out
    private val containerListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on a global layout pass, when refund_details_container has a measured height; it
        // first hands itself to TooltipUtils.removeOnGlobalLayoutListener, then copies that height
        // into the status line's layout params. Changing params.height does not re-measure the
        // view, so requestLayout is needed for the new height to apply.
        override fun onGlobalLayout() {
            val refundContainer = findViewById<Group>(R.id.refund_container) as View
            TooltipUtils.removeOnGlobalLayoutListener(refundContainer, this)
            val constraintHeight = findViewById<ConstraintLayout>(R.id.refund_details_container).measuredHeight
            val layoutParams: ViewGroup.LayoutParams = findViewById<View>(R.id.status_line_view).layoutParams
            layoutParams.height = constraintHeight
            findViewById<View>(R.id.status_line_view).requestLayout()
        }
    }

    /**
     * Called from each constructor; it attaches refund_status_item as children of this layout, so
     * every findViewById below searches that inflated tree.
     */
    private fun initView() {
        inflate(context, R.layout.refund_status_item, this)
    }

    /**
     * Call order matters: the three setters decide visibility first, and the listener is added
     * last so the height it later reads already excludes hidden rows.
     */
    fun init(item: Item) {
        setRefundDetails(item)
        setPaymentDetails(item)
        initVerticalView(item)
        findViewById<ConstraintLayout>(R.id.refund_details_container).viewTreeObserver.addOnGlobalLayoutListener(
            containerListener
        )
    }

    /**
     * With no refundDetails, only the refund group is hidden and the other refund views keep their
     * previous values. Otherwise the amount is always set; a null refundState hides the whole
     * group, and a blank or null refundStateMessage hides only refund_content. Example: state
     * "Refund agreed" with message "" shows the group and status text but no content line.
     */
    private fun setRefundDetails(item: Item) {
        item.refundDetails?.run {
            findViewById<TextView>(R.id.refund_amount).text =
                AsdaBaseUtils.addPound(BigDecimal(amount.orZero().toString()))
            setRefundDate(this)
            updateRefundStatusIcon(this)
            refundState?.let {
                findViewById<Group>(R.id.refund_container).visible()
                findViewById<AppCompatTextView>(R.id.refund_status).visible()
                findViewById<AppCompatTextView>(R.id.refund_status).text = it
            } ?: findViewById<Group>(R.id.refund_container).gone()
            refundStateMessage.takeIf { it.isNullOrBlank().not() }?.let {
                findViewById<AppCompatTextView>(R.id.refund_content).visible()
                findViewById<AppCompatTextView>(R.id.refund_content).text = refundStateMessage
            } ?: findViewById<AppCompatTextView>(R.id.refund_content).gone()
        } ?: findViewById<Group>(R.id.refund_container).gone()
    }

    private fun setPaymentDetails(item: Item) {
        item.run {
            // These two states hide the payment group whatever paymentDetails holds; the test is
            // exact and case-sensitive, so "refund declined" falls through to the else branch,
            // unlike the lowercase matching in setRefundDate.
            if (refundDetails?.refundState == "Refund declined" || refundDetails?.refundState == "Refund requested") findViewById<Group>(
                R.id.payment_container
            ).gone()
            else paymentDetails?.run {
                // A null paymentState hides the whole payment group, while a blank message or date
                // hides only that text; the state is shown through txt_payment_status, not raw.
                setPaymentStatusIcon(this)
                paymentState?.let {
                    findViewById<Group>(R.id.payment_container).visible()
                    findViewById<AppCompatTextView>(R.id.payment_status).visible()
                    findViewById<AppCompatTextView>(R.id.payment_status).text =
                        context.getString(R.string.txt_payment_status, it)
                } ?: findViewById<Group>(R.id.payment_container).gone()
                paymentStateMessage.takeIf { it.isNullOrBlank().not() }?.let {
                    findViewById<AppCompatTextView>(R.id.payment_content).visible()
                    findViewById<AppCompatTextView>(R.id.payment_content).text = paymentStateMessage
                } ?: findViewById<AppCompatTextView>(R.id.payment_content).gone()

                paymentDate.takeIf { it.isNullOrBlank().not() }?.let {
                    findViewById<AppCompatTextView>(R.id.payment_date).visible()
                    findViewById<AppCompatTextView>(R.id.payment_date).text = paymentDate
                } ?: findViewById<AppCompatTextView>(R.id.payment_date).gone()
            } ?: findViewById<Group>(R.id.payment_container).gone()
        }
    }

    /**
     * Picks the timestamp that fits the state, comparing lowercased strings: "REFUND AGREED" uses
     * refundAcceptedTime, requested uses submittedDate, declined uses refundRejectedTime. Any
     * other state yields "", which hides refund_date; a null state leaves the date view untouched.
     */
    private fun setRefundDate(item: RefundSummaryDetailsResponse.RefundDetails) {
        item.refundState?.let {
            val date: String? = when (it.toLowerCase()) {
                "Refund agreed".toLowerCase() -> item.refundAcceptedTime
                "Refund requested".toLowerCase() -> item.submittedDate
                "Refund declined".toLowerCase() -> item.refundRejectedTime
                else -> ""
            }
            date.takeIf { it.isNullOrBlank().not() }?.let {
                findViewById<AppCompatTextView>(R.id.refund_date).visible()
                findViewById<AppCompatTextView>(R.id.refund_date).text = it
            } ?: findViewById<AppCompatTextView>(R.id.refund_date).gone()
        }
    }

    /**
     * Agreed, "Return accepted" and requested get the green tick and declined gets the declined
     * icon; a null or other state sets nothing, leaving the drawable the view already had.
     */
    private fun updateRefundStatusIcon(item: RefundSummaryDetailsResponse.RefundDetails) {
        when (item.refundState?.toLowerCase()) {
            "Refund agreed".toLowerCase(),
            "Return accepted".toLowerCase(),
            "Refund requested".toLowerCase()
                -> findViewById<ImageView>(R.id.refund_status_icon).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_green_tick
                )
            )
            "Refund declined".toLowerCase()
                -> findViewById<ImageView>(R.id.refund_status_icon).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_icon_declined
                )
            )
        }
    }

    /**
     * Only "Paid" and "Unpaid", in any case, change anything: Paid gives gray text and a 24 tick,
     * Unpaid a different gray and an 18 grey circle, both sizes passed through toDp. Other or null
     * states leave colour, drawable and size as they were.
     */
    private fun setPaymentStatusIcon(item: RefundSummaryDetailsResponse.PaymentDetails) {
        item.paymentState?.let {
            when (it.toLowerCase()) {
                "Paid".toLowerCase() -> {
                    findViewById<AppCompatTextView>(R.id.payment_status).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.gray
                        )
                    )
                    findViewById<ImageView>(R.id.payment_status_icon).let { paymentStatusIcon ->
                        paymentStatusIcon.setImageDrawable(
                            ContextCompat.getDrawable(paymentStatusIcon.context, R.drawable.ic_green_tick)
                        )
                        paymentStatusIcon.layoutParams.height = 24.toDp(paymentStatusIcon.context)
                        paymentStatusIcon.layoutParams.width = 24.toDp(paymentStatusIcon.context)
                    }
                }

                "Unpaid".toLowerCase()
                -> {
                    findViewById<AppCompatTextView>(R.id.payment_status).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.wismo_gray_regular
                        )
                    )

                    findViewById<ImageView>(R.id.payment_status_icon).let { paymentStatusIcon ->
                        paymentStatusIcon.setImageDrawable(
                            ContextCompat.getDrawable(paymentStatusIcon.context, R.drawable.grey_border_circle)
                        )
                        paymentStatusIcon.layoutParams.height = 18.toDp(paymentStatusIcon.context)
                        paymentStatusIcon.layoutParams.width = 18.toDp(paymentStatusIcon.context)
                    }
                }
            }
        }
    }

    /**
     * Uses the same two exact-match states that hide the payment group. Reaching the else branch
     * means paymentState is non-null and non-empty, so the ?: return there never fires.
     */
    private fun initVerticalView(item: Item) {
        when {
            item.paymentDetails?.paymentState.isNullOrEmpty() || item.refundDetails?.refundState == "Refund declined" ||
                item.refundDetails?.refundState == "Refund requested" -> findViewById<View>(R.id.status_line_view).gone()

            else -> {
                val paymentState = item.paymentDetails?.paymentState ?: return

                when {
                    // Matched case-insensitively, so "PAID" gets the solid green line, just as
                    // setPaymentStatusIcon gives it the tick; any other non-empty state, such as
                    // "Unpaid", gets the dotted drawable.
                    paymentState.equals("Paid", ignoreCase = true) -> {
                        findViewById<View>(R.id.status_line_view).visible()
                        findViewById<View>(R.id.status_line_view).setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.asda_green
                            )
                        )
                    }

                    else -> {
                        findViewById<View>(R.id.status_line_view).visible()
                        findViewById<View>(R.id.status_line_view).background = ContextCompat.getDrawable(
                            context,
                            R.drawable.vertical_dotted_line
                        )
                        // The dotted background is drawn with a software layer for this view
                        // instead of hardware acceleration.
                        findViewById<View>(R.id.status_line_view).apply {
                            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        }
                    }
                }
            }
        }
    }
}
