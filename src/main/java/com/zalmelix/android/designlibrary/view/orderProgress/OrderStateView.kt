/*
 * Renders a four-stage order progress tracker inside a ConstraintLayout. Every constructor
 * inflates layout_order_progress into the view itself, and syncOrderState then maps one status
 * string onto those children. For each matched status it sets four stage icons and labels, three
 * connector lines, one tooltip's visibility, and which of the main, home-delivery and cancelled
 * groups show. All state lives in the inflated child views, so each call overwrites what an
 * earlier call set, but only for the views that branch touches. Private View and
 * AppCompatImageView extensions hold the shared styling, so each branch only chooses states.
 */
package com.zalmelix.android.designlibrary.view.orderProgress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.utils.gone
import com.zalmelix.android.designlibrary.utils.toDp
import com.zalmelix.android.designlibrary.utils.visible

/**
 * Callers drive this view only through syncOrderState and the status constants in the companion
 * object.
 */
class OrderStateView : ConstraintLayout {
    /**
     * Having the one-, two- and three-argument constructors lets the view be built from code or
     * inflated from XML, with or without a default style attribute; each one ends in initView.
     */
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
        // Passing this as the root attaches the inflated children directly to this layout, which
        // is why the findViewById calls below search this view. Because inflation runs in every
        // constructor, the children exist before any syncOrderState call.
        inflate(context, R.layout.layout_order_progress, this)
    }

    /**
     * Matches orderStatus exactly, case included, against the companion constants; a string that
     * matches no branch leaves every child as it was. isCNCOrder selects click-and-collect labels
     * and hides the home-delivery group. toolTipToShow shows or hides the tooltip of the stage
     * that the branch treats as current.
     */
    fun syncOrderState(orderStatus: String, isCNCOrder: Boolean, toolTipToShow: Boolean) {
        when (orderStatus) {
            // Placed: stage 1 is ticked and emphasised, stages 2 to 4 are small grey rings, and
            // every connector is dotted.
            ORDER_PLACED -> {
                findViewById<Group>(R.id.group_status_order)?.visible()
                findViewById<AppCompatImageView>(R.id.stage_1_icon)?.setPassIcon()
                findViewById<AppCompatImageView>(R.id.stage_2_icon)?.setInactiveIcon()
                findViewById<AppCompatImageView>(R.id.stage_3_icon)?.setInactiveIcon()
                findViewById<AppCompatImageView>(R.id.stage_4_icon)?.setInactiveIcon()

                // Only the tooltip passed here changes; tooltips of other stages keep whatever
                // visibility an earlier call gave them.
                showToolTip(toolTipToShow, findViewById<AppCompatImageView>(R.id.toolTip_stage_1))

                // setTextAppearance replaces the label's text style, so every branch restyles each
                // label it shows rather than relying on what a previous status left.
                findViewById<TextView>(R.id.stage_1_text)?.run {
                    findViewById<TextView>(R.id.stage_1_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalSemiBold)
                    }
                }
                // Setting the preparing label here restores it if an earlier amending or
                // action-needed call replaced it.
                findViewById<TextView>(R.id.stage_2_text)?.run {
                    findViewById<TextView>(R.id.stage_2_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.OrderStateViewTextStyleInactive)
                    }.text = context.getString(R.string.txt_preparing)
                }

                findViewById<TextView>(R.id.stage_3_text)?.run {
                    findViewById<TextView>(R.id.stage_3_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.OrderStateViewTextStyleInactive)
                    }
                }
                // The stage 4 label comes from setFulfilmentText: collected for click-and-collect,
                // delivered otherwise.
                findViewById<TextView>(R.id.stage_4_text)?.run {
                    findViewById<TextView>(R.id.stage_4_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.OrderStateViewTextStyleInactive)
                    }.text = setFulfilmentText(isCNCOrder)
                }

                // Called with no argument, setLineView gives each connector the inactive dotted
                // style.
                findViewById<View>(R.id.view_1).setLineView()
                findViewById<View>(R.id.view_2).setLineView()
                findViewById<View>(R.id.view_3).setLineView()

                // Hides the cancelled group in case an earlier ORDER_CANCELLED call showed it.
                findViewById<Group>(R.id.group_status_order_cancelled)?.gone()
                // Runs last, so its stage 3 label (ready to collect or on the way) is the one left
                // showing.
                hideStage4ForCnc(isCNCOrder)
            }

            // Preparing: stage 1 is ticked, stage 2 is marked current and emphasised, and only the
            // first connector is active.
            ORDER_PREPARING -> {
                findViewById<Group>(R.id.group_status_order)?.visible()
                findViewById<AppCompatImageView>(R.id.stage_1_icon)?.setPassIcon()
                findViewById<AppCompatImageView>(R.id.stage_2_icon)?.setCurrentStatusIcon()
                findViewById<AppCompatImageView>(R.id.stage_3_icon)?.setInactiveIcon()
                findViewById<AppCompatImageView>(R.id.stage_4_icon)?.setInactiveIcon()

                showToolTip(toolTipToShow, findViewById<AppCompatImageView>(R.id.toolTip_stage_2))

                findViewById<TextView>(R.id.stage_1_text)?.run {
                    findViewById<TextView>(R.id.stage_1_text).apply {
                        // Stage 1 drops from semi-bold back to regular once it is no longer the
                        // current stage.
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalRegular)
                    }
                }

                findViewById<TextView>(R.id.stage_2_text)?.run {
                    findViewById<TextView>(R.id.stage_2_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalSemiBold)
                    }.text = context.getString(R.string.txt_preparing)
                }
                findViewById<TextView>(R.id.stage_3_text)?.run {
                    findViewById<TextView>(R.id.stage_3_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.OrderStateViewTextStyleInactive)
                    }
                }
                findViewById<TextView>(R.id.stage_4_text)?.run {
                    findViewById<TextView>(R.id.stage_4_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.OrderStateViewTextStyleInactive)
                    }.text = setFulfilmentText(isCNCOrder)
                }

                findViewById<View>(R.id.view_1).setLineView(true)
                findViewById<View>(R.id.view_2).setLineView()
                findViewById<View>(R.id.view_3).setLineView()

                findViewById<Group>(R.id.group_status_order_cancelled)?.gone()
                hideStage4ForCnc(isCNCOrder)
            }

            // Amending mirrors Preparing, except that stage 2 gets the amend warning icon and
            // label and the first connector takes the warning colour.
            ORDER_AMENDING -> {
                findViewById<Group>(R.id.group_status_order)?.visible()
                findViewById<AppCompatImageView>(R.id.stage_1_icon)?.setPassIcon()
                findViewById<AppCompatImageView>(R.id.stage_2_icon)?.setAmendingIcon()
                findViewById<AppCompatImageView>(R.id.stage_3_icon)?.setInactiveIcon()
                findViewById<AppCompatImageView>(R.id.stage_4_icon)?.setInactiveIcon()

                showToolTip(toolTipToShow, findViewById<AppCompatImageView>(R.id.toolTip_stage_2))

                findViewById<TextView>(R.id.stage_1_text)?.run {
                    findViewById<TextView>(R.id.stage_1_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalRegular)
                    }
                }
                findViewById<TextView>(R.id.stage_2_text)?.run {
                    findViewById<TextView>(R.id.stage_2_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalSemiBold)
                    }.text = context.getString(R.string.txt_order_amending)
                }
                // Styled inline rather than through setLineView because this line uses the warning
                // colour instead of the primary colour; its height still matches an active line.
                findViewById<View>(R.id.view_1).apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.warning_color))
                    layoutParams.height = activeLineSize.toDp(context)
                }
                findViewById<View>(R.id.view_2).setLineView()
                findViewById<View>(R.id.view_3).setLineView()

                findViewById<Group>(R.id.group_status_order_cancelled)?.gone()
                hideStage4ForCnc(isCNCOrder)
            }

            // Action required follows the same pattern, with the failed icon, the action-needed
            // label and the error colour on the first connector.
            ORDER_ACTION_REQUIRED -> {
                findViewById<Group>(R.id.group_status_order)?.visible()
                findViewById<AppCompatImageView>(R.id.stage_1_icon)?.setPassIcon()
                findViewById<AppCompatImageView>(R.id.stage_2_icon)?.setFailedIcon()
                findViewById<AppCompatImageView>(R.id.stage_3_icon)?.setInactiveIcon()
                findViewById<AppCompatImageView>(R.id.stage_4_icon)?.setInactiveIcon()

                showToolTip(toolTipToShow, findViewById<AppCompatImageView>(R.id.toolTip_stage_2))

                findViewById<TextView>(R.id.stage_1_text)?.run {
                    findViewById<TextView>(R.id.stage_1_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalRegular)
                    }
                }
                findViewById<TextView>(R.id.stage_2_text)?.run {
                    findViewById<TextView>(R.id.stage_2_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalSemiBold)
                    }.text = context.getString(R.string.txt_action_needed)
                }
                findViewById<View>(R.id.view_1).apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.error_color))
                    layoutParams.height = activeLineSize.toDp(context)
                }
                findViewById<View>(R.id.view_2).setLineView()
                findViewById<View>(R.id.view_3).setLineView()

                findViewById<Group>(R.id.group_status_order_cancelled)?.gone()
                hideStage4ForCnc(isCNCOrder)
            }

            // One branch serves three statuses. Stages 1 and 2 are ticked and stage 3 is current,
            // then the block at the end adjusts stage 3 by fulfilment type and exact status
            // instead of calling hideStage4ForCnc.
            READY_TO_COLLECT, ORDER_COLLECTED, ORDER_ON_THE_WAY -> {
                findViewById<Group>(R.id.group_status_order)?.visible()
                findViewById<AppCompatImageView>(R.id.stage_1_icon)?.setPassIcon()
                findViewById<AppCompatImageView>(R.id.stage_2_icon)?.setPassIcon()
                findViewById<AppCompatImageView>(R.id.stage_3_icon)?.setCurrentStatusIcon()
                findViewById<AppCompatImageView>(R.id.stage_4_icon)?.setInactiveIcon()

                showToolTip(toolTipToShow, findViewById<AppCompatImageView>(R.id.toolTip_stage_3))

                findViewById<TextView>(R.id.stage_1_text)?.run {
                    findViewById<TextView>(R.id.stage_1_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalRegular)
                    }
                }
                // Stage 2 now reads prepared instead of preparing.
                findViewById<TextView>(R.id.stage_2_text)?.run {
                    findViewById<TextView>(R.id.stage_2_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalRegular)
                    }.text = context.getString(R.string.txt_prepared)
                }

                findViewById<TextView>(R.id.stage_3_text).run {
                    findViewById<TextView>(R.id.stage_3_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalSemiBold)
                    }
                }
                findViewById<TextView>(R.id.stage_4_text)?.run {
                    findViewById<TextView>(R.id.stage_4_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.OrderStateViewTextStyleInactive)
                    }.text = setFulfilmentText(isCNCOrder)
                }

                // The two connectors up to stage 3 become active, while the one leading to stage 4
                // stays dotted.
                findViewById<View>(R.id.view_1).setLineView(true)
                findViewById<View>(R.id.view_2).setLineView(true)
                findViewById<View>(R.id.view_3).setLineView()

                findViewById<Group>(R.id.group_status_order_cancelled)?.gone()
                // Click & collect orders end at stage 3; home delivery keeps the fourth stage visible
                if (isCNCOrder) {
                    // Example: READY_TO_COLLECT with isCNCOrder true keeps the current icon and
                    // shows the ready-to-collect label. ORDER_COLLECTED or ORDER_ON_THE_WAY with
                    // true replaces the icon set earlier with a tick and labels stage 3 collected.
                    if (orderStatus == READY_TO_COLLECT) {
                        findViewById<TextView>(R.id.stage_3_text)?.run {
                            text = context.getString(R.string.ready_to_collect)
                        }
                        findViewById<AppCompatImageView>(R.id.stage_3_icon)?.setCurrentStatusIcon()
                    } else {
                        findViewById<AppCompatImageView>(R.id.stage_3_icon)?.setPassIcon()
                        findViewById<TextView>(R.id.stage_3_text)?.run {
                            text = context.getString(R.string.txt_collected)
                        }
                    }
                    findViewById<Group>(R.id.group_status_order_hd)?.gone()
                } else {
                    // For home delivery, all three statuses label stage 3 on the way and leave it
                    // marked current.
                    findViewById<Group>(R.id.group_status_order_hd)?.visible()
                    findViewById<TextView>(R.id.stage_3_text)?.run {
                        text = context.getString(R.string.txt_on_the_way)
                    }
                }
            }

            // Delivered: all four stages are ticked, all connectors are active, and stage 4 is
            // emphasised and owns the tooltip.
            ORDER_DELIVERED -> {
                findViewById<Group>(R.id.group_status_order)?.visible()
                findViewById<AppCompatImageView>(R.id.stage_1_icon)?.setPassIcon()
                findViewById<AppCompatImageView>(R.id.stage_2_icon)?.setPassIcon()
                findViewById<AppCompatImageView>(R.id.stage_3_icon)?.setPassIcon()
                findViewById<AppCompatImageView>(R.id.stage_4_icon)?.setPassIcon()

                showToolTip(toolTipToShow, findViewById<AppCompatImageView>(R.id.toolTip_stage_4))

                findViewById<TextView>(R.id.stage_1_text)?.run {
                    findViewById<TextView>(R.id.stage_1_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalRegular)
                    }
                }
                findViewById<TextView>(R.id.stage_2_text)?.run {
                    findViewById<TextView>(R.id.stage_2_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalRegular)
                    }.text = context.getString(R.string.txt_prepared)
                }
                findViewById<TextView>(R.id.stage_3_text)?.run {
                    findViewById<TextView>(R.id.stage_3_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalRegular)
                    }
                }
                findViewById<TextView>(R.id.stage_4_text)?.run {
                    findViewById<TextView>(R.id.stage_4_text).apply {
                        TextViewCompat.setTextAppearance(this, R.style.AsdaTextNormalSemiBold)
                    }.text = setFulfilmentText(isCNCOrder)
                }
                findViewById<View>(R.id.view_1).setLineView(true)
                findViewById<View>(R.id.view_2).setLineView(true)
                findViewById<View>(R.id.view_3).setLineView(true)

                findViewById<Group>(R.id.group_status_order_cancelled)?.gone()
                hideStage4ForCnc(isCNCOrder)
                // hideStage4ForCnc has just labelled stage 3 ready to collect for
                // click-and-collect orders. This block must run after it to replace that with
                // collected; in the reverse order, a delivered click-and-collect order would read
                // ready to collect.
                if (isCNCOrder) {
                    findViewById<TextView>(R.id.stage_3_text)?.run {
                        text = context.getString(R.string.txt_collected)
                    }
                }
            }

            // Cancelled swaps the main and home-delivery groups for the cancelled group and
            // touches no stage icon, label or connector, so those keep their last values while
            // hidden.
            ORDER_CANCELLED -> {
                findViewById<Group>(R.id.group_status_order_cancelled)?.visible()
                findViewById<Group>(R.id.group_status_order)?.gone()
                findViewById<Group>(R.id.group_status_order_hd)?.gone()

                showToolTip(toolTipToShow, findViewById<AppCompatImageView>(R.id.toolTip_stage_cancel))
            }

        }
    }

    /**
     * Shared tail of most branches. Click-and-collect hides the home-delivery group and labels
     * stage 3 ready to collect; home delivery shows that group and labels stage 3 on the way. A
     * branch that needs a different stage 3 label must set it after this call.
     */
    private fun hideStage4ForCnc(isCNCOrder: Boolean) {
        if (isCNCOrder) {
            findViewById<Group>(R.id.group_status_order_hd)?.gone()
            findViewById<TextView>(R.id.stage_3_text)?.run {
                text = context.getString(R.string.ready_to_collect)
            }
        } else {
            findViewById<Group>(R.id.group_status_order_hd)?.visible()
            findViewById<TextView>(R.id.stage_3_text)?.run {
                text = context.getString(R.string.txt_on_the_way)
            }
        }
    }

    /**
     * The nullable parameter means a tooltip that findViewById cannot find is skipped; otherwise
     * toolTipToShow alone decides between visible and gone.
     */
    private fun showToolTip(
        toolTipToShow: Boolean,
        tooltipView: AppCompatImageView?
    ) {
        tooltipView?.apply {
            if (toolTipToShow) visible() else gone()
        }
    }

    /**
     * Active connectors get a solid primary colour and activeLineSize (1) passed through toDp as
     * their height. Inactive connectors get the dotted_line drawable and inactiveLineSize (2)
     * through toDp. A null receiver does nothing.
     */
    private fun View?.setLineView(isActive: Boolean = false) {
        this?.apply {
            if (isActive) {
                setBackgroundColor(ContextCompat.getColor(this.context, R.color.primary_color))
                layoutParams.height = activeLineSize.toDp(this.context)
            } else {
                background = ContextCompat.getDrawable(this.context, R.drawable.dotted_line)
                // Switches the view to a software layer while it carries the dotted drawable.
                setLayerType(LAYER_TYPE_SOFTWARE, null)
                layoutParams.height = inactiveLineSize.toDp(context)
            }
        }
    }

    /**
     * Marks a completed stage with a green tick sized from activeIconSize (24) through toDp on
     * both sides.
     */
    private fun AppCompatImageView?.setPassIcon() {
        this?.apply {
            setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_green_tick))
            layoutParams.height = activeIconSize.toDp(context)
            layoutParams.width = activeIconSize.toDp(context)
        }
    }

    /**
     * Same size as a completed stage, but with the action-required drawable.
     */
    private fun AppCompatImageView?.setFailedIcon() {
        this?.apply {
            setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_action_required))
            layoutParams.height = activeIconSize.toDp(context)
            layoutParams.width = activeIconSize.toDp(context)
        }
    }

    /**
     * The current stage uses the active size with the current-selected drawable.
     */
    private fun AppCompatImageView?.setCurrentStatusIcon() {
        this?.apply {
            setImageDrawable(
                ContextCompat.getDrawable(
                    this.context,
                    R.drawable.refund_progress_current_selected
                )
            )
            layoutParams.height = activeIconSize.toDp(context)
            layoutParams.width = activeIconSize.toDp(context)
        }
    }

    /**
     * A stage not yet reached gets a grey ring sized from inactiveIconSize (16) through toDp.
     * Moving a stage between states therefore changes its footprint as well as its image.
     */
    private fun AppCompatImageView?.setInactiveIcon() {
        this?.apply {
            setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.grey_border_circle))
            layoutParams.height = inactiveIconSize.toDp(context)
            layoutParams.width = inactiveIconSize.toDp(context)
        }
    }

    /**
     * Amending uses the active icon size with the amend warning drawable.
     */
    private fun AppCompatImageView?.setAmendingIcon() {
        this?.apply {
            setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_amend_warning))
            layoutParams.height = activeIconSize.toDp(context)
            layoutParams.width = activeIconSize.toDp(context)
        }
    }

    /**
     * Only an explicit true gives the collected label; false and null both give delivered.
     */
    private fun setFulfilmentText(isCNCOrder: Boolean?): String {
        return if (isCNCOrder == true) context.getString(R.string.txt_collected)
        else context.getString(R.string.txt_delivered)
    }

    /**
     * syncOrderState reacts only to these status strings, and the incoming status must match one
     * of them exactly. The size values are raw numbers, each passed through toDp before being set
     * as a layout parameter.
     */
    companion object {
        const val ORDER_PLACED = "Order placed"
        const val ORDER_CONFIRMED = "Order confirmed"
        const val ORDER_PREPARING = "Order Preparing"
        const val ORDER_DELIVERED = "Order Delivered"
        const val ORDER_CANCELLED = "Order cancelled"
        const val ORDER_AMENDING = "Order Amending"
        const val ORDER_ACTION_REQUIRED = "Order Action Required"
        const val READY_TO_COLLECT = "Ready to Collect"
        const val ORDER_COLLECTED = "Order collected"
        const val ORDER_ON_THE_WAY = "Out for delivery"

        const val activeIconSize = 24
        const val inactiveIconSize = 16
        const val activeLineSize = 1
        const val inactiveLineSize = 2
    }
}
