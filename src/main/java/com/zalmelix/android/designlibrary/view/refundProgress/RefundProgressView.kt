/*
 * Shows a three-step refund progress bar whose step icons, labels and two connector lines are
 * recoloured to match a stage string. Each constructor inflates the layout straight into this
 * view, so both public methods can be called as soon as the view exists. Each branch of
 * syncProgressState sets all three icons, all three labels and both connectors, so the result
 * depends only on the latest stage passed. setVisibilityOfRefundMethod works apart from the
 * colours: it only shows or hides the third step and the connector leading to it.
 */
package com.zalmelix.android.designlibrary.view.refundProgress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.utils.gone
import com.zalmelix.android.designlibrary.utils.visible

class RefundProgressView : ConstraintLayout {

    /**
     * Stage keys matched by syncProgressState using exact string equality, so any difference in
     * case or spacing matches no branch.
     */
    companion object{
        const val CHOOSE_REFUND_METHOD = "Choose refund method"
        const val START_REFUND_REQUEST = "Start refund request"
        const val REVIEW_REFUND_REQUEST = "Review refund request"
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        // Passing this as the root attaches the inflated children to this layout, so the later
        // findViewById calls resolve ids from layout_refund_progress.
        View.inflate(context, R.layout.layout_refund_progress, this)
    }

    /**
     * Icons are TextViews, so each step changes text colour and background drawable together; a
     * stage string that matches no constant leaves every view as it was.
     */
    fun syncProgressState(stage : String){
        when(stage){
            // START_REFUND_REQUEST resets view_1 and view_2 to grey, so connector colours set by an
            // earlier call to another stage do not carry over.
            START_REFUND_REQUEST ->{
                // First step is the current one: a white number on the current-step drawable,
                // while the other two steps show grey outlined circles.
                findViewById<TextView>(R.id.stage_first_icon).run {
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    background = ContextCompat.getDrawable(context, R.drawable.refund_progress_current_selected)
                }
                findViewById<TextView>(R.id.stage_second_icon).run {
                    setTextColor(ContextCompat.getColor(context, R.color.grey_94))
                    background = ContextCompat.getDrawable(context, R.drawable.grey_border_circle)
                }
                findViewById<TextView>(R.id.stage_third_icon).run {
                    setTextColor(ContextCompat.getColor(context, R.color.grey_94))
                    background = ContextCompat.getDrawable(context, R.drawable.grey_border_circle)
                }
                findViewById<TextView>(R.id.stage_1_text).setTextColor(ContextCompat.getColor(context, R.color.primary_color))
                findViewById<TextView>(R.id.stage_2_text).setTextColor(ContextCompat.getColor(context, R.color.grey_94))
                findViewById<TextView>(R.id.stage_3_text).setTextColor(ContextCompat.getColor(context, R.color.grey_94))
                findViewById<View>(R.id.view_1).setBackgroundColor(ContextCompat.getColor(context, R.color.grey_94))
                findViewById<View>(R.id.view_2).setBackgroundColor(ContextCompat.getColor(context, R.color.grey_94))
            }
            // Third step is current: steps one and two get the filled green circle, step three the
            // current-step drawable, and both connectors turn primary colour.
            CHOOSE_REFUND_METHOD ->{
                findViewById<TextView>(R.id.stage_first_icon).run {
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    background = ContextCompat.getDrawable(context, R.drawable.circle_green_filled)
                }
                findViewById<TextView>(R.id.stage_second_icon).run {
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    background = ContextCompat.getDrawable(context, R.drawable.circle_green_filled)
                }
                findViewById<TextView>(R.id.stage_third_icon).run {
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    background = ContextCompat.getDrawable(context, R.drawable.refund_progress_current_selected)
                }
                // Finished labels use grey, the current label primary_color, and labels still
                // ahead grey_94.
                findViewById<TextView>(R.id.stage_1_text).setTextColor(ContextCompat.getColor(context, R.color.grey))
                findViewById<TextView>(R.id.stage_2_text).setTextColor(ContextCompat.getColor(context, R.color.grey))
                findViewById<TextView>(R.id.stage_3_text).setTextColor(ContextCompat.getColor(context, R.color.primary_color))
                findViewById<View>(R.id.view_1).setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color))
                findViewById<View>(R.id.view_2).setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color))
            }
            // Second step is current: step one is filled green, step three stays grey, and only
            // view_1, the connector up to the current step, takes primary colour.
            REVIEW_REFUND_REQUEST ->{
                findViewById<TextView>(R.id.stage_first_icon).run {
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    background = ContextCompat.getDrawable(context, R.drawable.circle_green_filled)
                }
                findViewById<TextView>(R.id.stage_second_icon).run {
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    background = ContextCompat.getDrawable(context, R.drawable.refund_progress_current_selected)
                }
                findViewById<TextView>(R.id.stage_third_icon).run {
                    setTextColor(ContextCompat.getColor(context, R.color.grey_94))
                    background = ContextCompat.getDrawable(context, R.drawable.grey_border_circle)
                }
                findViewById<TextView>(R.id.stage_1_text).setTextColor(ContextCompat.getColor(context, R.color.grey))
                findViewById<TextView>(R.id.stage_2_text).setTextColor(ContextCompat.getColor(context, R.color.primary_color))
                findViewById<TextView>(R.id.stage_3_text).setTextColor(ContextCompat.getColor(context, R.color.grey_94))
                findViewById<View>(R.id.view_1).setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color))
                findViewById<View>(R.id.view_2).setBackgroundColor(ContextCompat.getColor(context, R.color.grey_94))

            }
        }
    }

    /**
     * The connector view_2, the third icon and the third label are shown or hidden together
     * through the visible and gone helpers, so the bar shows either two steps or three.
     */
    fun setVisibilityOfRefundMethod(isItemGiftCardRefundEligible : Boolean){
        findViewById<View>(R.id.view_2).run {
            if (isItemGiftCardRefundEligible) {
                visible()
            } else {
                gone()
            }
        }
        findViewById<View>(R.id.stage_third_icon).run {
            if (isItemGiftCardRefundEligible) {
                visible()
            } else {
                gone()
            }
        }
        findViewById<View>(R.id.stage_3_text).run {
            if (isItemGiftCardRefundEligible) {
                visible()
            } else {
                gone()
            }
        }
    }


}
