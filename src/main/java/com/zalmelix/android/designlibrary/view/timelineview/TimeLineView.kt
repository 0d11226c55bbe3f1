package com.zalmelix.android.designlibrary.view.timelineview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.utils.gone
import com.zalmelix.android.designlibrary.utils.toDp
import com.zalmelix.android.designlibrary.utils.visible

/**
 * This can be used to the show timeline design across the screen
 * (You can inject any view below the status circle view)
 */
class TimeLineView : ConstraintLayout {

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

    /**
     * This method will inflate the view
     */
    private fun initView() {
        // Inflates the single-step layout; each TimeLineView instance shows one circle, its lines
        // and a container for injected views.
        View.inflate(context, R.layout.time_line_item, this)
        (findViewById<ImageView>(R.id.refund_status_icon).layoutParams as ViewGroup.MarginLayoutParams).let {
            iconMarginStart = it.marginStart
            iconTopMargin = it.topMargin
        }
    }

    // Icon margins as inflated from the layout, restored for the 24dp icons.
    private var iconMarginStart = 0
    private var iconTopMargin = 0

    private fun restoreIconMargins(icon: ImageView) {
        (icon.layoutParams as ViewGroup.MarginLayoutParams).run {
            marginStart = iconMarginStart
            topMargin = iconTopMargin
            icon.layoutParams = this
        }
    }

    /**
     * This we can inject the view (Every time when you call this method, It'll
     * ADD this view to the layout
     * @param view - is the view that you want to create code snippet easy way
     * @param type - This is used to set the state of your  circle (which is one of the type of IconType)
     * @param lineType - This is used to set the LineType
     * referenced of the view for the next item, That you  want to put in the list
     * @param topLineType - if set, the LineType of the line above the circle
     */
    fun config(
        view: View,
        type: IconType = IconType.STATUS_INACTIVE,
        lineType: LineType = LineType.LINE_DOTTED,
        topLineType: LineType? = null
    ) {
        // Icon and lines are set before the view is added. Repeated calls restyle the same circle
        // but keep appending views to the container.
        setStartIcon(type)
        setLineType(lineType)
        // The top line is changed only when topLineType is non-null, so the layout's default top
        // line otherwise stays as it is.
        topLineType?.let {
            setLineType(it, true)
        }
        setView(view)
    }

    private fun setView(view : View){
        // Adds to the end of the container; earlier views are never removed, so calling config
        // twice with one view instance fails because that view already has a parent.
        findViewById<LinearLayout>(R.id.container).addView(view)
    }

    /**
     * This is used to set the state of your circle view, that you put in
     * the time line
     * @param status - this is the IconType, which is used to set the state of the circle view
     */
    private fun setStartIcon(status: IconType) {
        when (status) {
            IconType.STATUS_PASS -> {
                //If it passed then set the tick icon
                findViewById<ImageView>(R.id.refund_status_icon).run {
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_green_tick))
                    // PASS and IN_PROGRESS force a 24dp icon. FAIL keeps whatever size an earlier
                    // call left, because it sets no size.
                    layoutParams.height = 24.toDp(context)
                    layoutParams.width = 24.toDp(context)
                    restoreIconMargins(this)
                }

            }
            IconType.STATUS_IN_PROGRESS -> {
                //If it in state of progress then set the Indigator highlighted view
                findViewById<ImageView>(R.id.refund_status_icon).run {
                    setImageDrawable(ContextCompat.getDrawable(
                        context,
                        R.drawable.refund_progress_current_selected
                    ))
                    layoutParams.height = 24.toDp(context)
                    layoutParams.width = 24.toDp(context)
                    restoreIconMargins(this)
                }

            }
            IconType.STATUS_FAIL -> {
                //If its fail then set the red colour cross mark
                findViewById<ImageView>(R.id.refund_status_icon).run {
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_declined))
                }

            }
            // The 18dp inactive icon gets a 3dp start margin and a 5dp top margin, which centre it
            // where a 24dp icon would sit ((24 - 18) / 2 = 3). PASS and IN_PROGRESS restore the
            // layout's margins when the state later changes.
            IconType.STATUS_INACTIVE -> {
                //This is the default state - Indicator
                findViewById<ImageView>(R.id.refund_status_icon).run {
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.grey_border_circle))
                    layoutParams.height = 18.toDp(context)
                    layoutParams.width = 18.toDp(context)
                    (layoutParams as ViewGroup.MarginLayoutParams).run {
                        marginStart = 3.toDp(context)
                        topMargin = 5.toDp(context)
                        // Assigning the params back triggers a layout request; in-place edits to
                        // layoutParams alone do not.
                        layoutParams = this
                    }
                }
            }
        }
    }

    /**
     * This method is used to set the line type which will shown below the  circle view
     * @param type - which is LineType, which can be
     * LINE_GREEN, LINE_DOTTED, LINE_NONE
     * You can also use true to set the line at the top view
     */
    private fun setLineType(type: LineType, isTop: Boolean = false) {
        // isTop picks between the line below the circle and the one above it; both use the same
        // colouring rules.
        if (!isTop) {
            val statusLienView = findViewById<View>(R.id.status_line_view)
            setLineColor(type, statusLienView)
        } else {
            val statusLienViewTop = findViewById<View>(R.id.status_line_view_top)
            setLineColor(type, statusLienViewTop)
        }
    }

    private fun setLineColor(type: LineType, view: View) {
        when (type) {

            // Gone removes the line from layout rather than only hiding it.
            LineType.LINE_NONE -> {
                // Hide the status line
                view.gone()
            }

            LineType.LINE_GREEN -> {
                //Set the green line
                view.visible()
                view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.primary_color))
            }
            else -> {
                //Set the dotted line
                view.visible()
                view.background =
                    ContextCompat.getDrawable(view.context, R.drawable.vertical_dotted_line)
                // Software layer, because dashed strokes in shape drawables do not render under
                // hardware acceleration; this layer type stays set if the line later turns green.
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
        }
    }
}
