/*
 * Builds a popup bubble once, when Builder.build runs: the content view is made from the builder's
 * settings, wrapped in a non-focusable PopupWindow and wired for dismissal. show places it under
 * or over the anchor according to gravity, and dismiss closes it if it is open. The tooltip keeps
 * the builder, so content settings take effect only at build, while anchor, gravity and margin are
 * read again on each show.
 */
package com.zalmelix.android.designlibrary.view.tooltip

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zalmelix.android.designlibrary.R

/**
 * A bubble shown next to an anchor view: a text (with a close button when the advance content view
 * is asked for), or just an icon. Made with [Builder]; [show] puts it on screen.
 */
class Tooltip private constructor(private val builder: Builder) {

    /**
     * Declared before popup because property initializers run in order, and the window needs this
     * view.
     */
    private val contentView: View = createContentView()
    private val popup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    val isShowing: Boolean
        get() = popup.isShowing

    init {
        popup.isOutsideTouchable = builder.dismissOnOutsideTouch
        // Not focusable, so the window below keeps focus and key input.
        popup.isFocusable = false
        // A transparent background leaves only the content view's own colour visible.
        popup.setBackgroundDrawable(ColorDrawable(0))
        builder.onDismiss?.let { listener -> popup.setOnDismissListener { listener() } }
        if (builder.dismissOnInsideTouch) {
            // Returning true consumes ACTION_DOWN; without that, ACTION_UP would not reach this
            // listener to close the tooltip.
            contentView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) dismiss()
                true
            }
        }
    }

    /**
     * Lets callers reach views inside the bubble, such as btn_close, to attach click handlers.
     */
    fun <T : View> findViewById(id: Int): T = contentView.findViewById(id)

    fun show() {
        val anchor = builder.anchor ?: return
        // A view not attached to a window has no token, and a popup shown against it would fail,
        // so the call does nothing instead.
        if (anchor.windowToken == null) return
        val margin = builder.dimension(builder.marginRes)
        // Tests all bits of TOP. Gravity.TOP is 0x30 and BOTTOM is 0x50, so 0x50 and 0x30 gives
        // 0x10, and a BOTTOM tooltip takes the else branch.
        if (builder.gravity and Gravity.TOP == Gravity.TOP) {
            // The content has not been laid out yet, so it is measured at its natural size to
            // learn its width and height before placing it.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // END lines up the bubble's right edge with the anchor's: an anchor 300 px wide and
            // content 200 px wide give x = 100.
            val x = if (builder.gravity and Gravity.END == Gravity.END) anchor.width - contentView.measuredWidth else 0
            // showAsDropDown puts the popup below the anchor, so the y offset lifts it by the
            // anchor's height, its own height and the margin. An anchor of 48, content of 120 and
            // margin of 8 give -176, which leaves an 8 px gap above the anchor.
            popup.showAsDropDown(anchor, x, -anchor.height - contentView.measuredHeight - margin)
        } else {
            // Left-aligned below the anchor and pushed down by the margin.
            popup.showAsDropDown(anchor, 0, margin)
        }
    }

    fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }

    private fun createContentView(): View {
        val context = builder.context
        val padding = builder.dimension(builder.paddingRes)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        val iconRes = builder.iconRes
        // The icon form returns before the background, text and close button are added, so text
        // and advance settings have no effect on it.
        if (iconRes != 0) {
            layout.addView(ImageView(context).apply {
                setImageResource(iconRes)
                if (builder.iconDescriptionRes != 0) contentDescription = context.getString(builder.iconDescriptionRes)
            })
            return layout
        }
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.tooltip_background))
        layout.addView(TextView(context).apply {
            text = builder.text
            setTextColor(ContextCompat.getColor(context, R.color.tooltip_text))
            // 0 means no limit was set, so the text's width is not capped.
            if (builder.maxWidthRes != 0) maxWidth = builder.dimension(builder.maxWidthRes)
        })
        // btn_close only gets an id and image here; closing on tap needs a click listener added
        // through findViewById.
        if (builder.advanceContentView) {
            layout.addView(ImageView(context).apply {
                id = R.id.btn_close
                setImageResource(R.drawable.ic_tooltip_close)
                contentDescription = context.getString(R.string.close)
                setPadding(padding, 0, 0, 0)
            })
        }
        return layout
    }

    class Builder(internal val context: Context) {
        internal var anchor: View? = null
        internal var text: CharSequence? = null
        internal var dismissOnOutsideTouch = true
        internal var dismissOnInsideTouch = false
        internal var maxWidthRes = 0
        internal var paddingRes = 0
        internal var marginRes = 0
        internal var advanceContentView = false
        internal var showArrow = true
        /**
         * BOTTOM is the default, so without a gravity call the bubble opens below the anchor.
         */
        internal var gravity = Gravity.BOTTOM
        internal var iconRes = 0
        internal var iconDescriptionRes = 0
        internal var onDismiss: (() -> Unit)? = null

        fun anchorView(view: View?) = apply { anchor = view }
        fun text(text: CharSequence?) = apply { this.text = text }
        fun text(@StringRes textRes: Int) = apply { text = context.getString(textRes) }
        fun dismissOnOutsideTouch(dismiss: Boolean) = apply { dismissOnOutsideTouch = dismiss }
        fun dismissOnInsideTouch(dismiss: Boolean) = apply { dismissOnInsideTouch = dismiss }
        fun maxWidth(@DimenRes width: Int) = apply { maxWidthRes = width }
        fun padding(@DimenRes padding: Int) = apply { paddingRes = padding }
        fun margin(@DimenRes margin: Int) = apply { marginRes = margin }

        /** A close button (id btn_close) after the text. */
        fun useAdvanceContentViewWithNoTitle(use: Boolean) = apply { advanceContentView = use }
        fun showArrow(show: Boolean) = apply { showArrow = show }
        fun gravity(gravity: Int) = apply { this.gravity = gravity }

        /** The tooltip is only [icon], described by [description]. */
        fun showIconAsToolTip(@DrawableRes icon: Int, @StringRes description: Int) = apply {
            iconRes = icon
            iconDescriptionRes = description
        }

        fun onDismissListener(listener: () -> Unit) = apply { onDismiss = listener }

        fun build() = Tooltip(this)

        /**
         * Resource id 0 stands for unset and gives 0 px; any other id is converted to whole
         * pixels.
         */
        internal fun dimension(@DimenRes res: Int) = if (res == 0) 0 else context.resources.getDimensionPixelSize(res)
    }
}
