package com.zalmelix.android.coachmark.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A hint shown over the screen next to an anchor view (first-use help). Shown with [show]; a tap
 * anywhere dismisses it and tells the [OnDismissListener].
 */
abstract class CoachMark protected constructor(builder: CoachMarkBuilder) {

    protected val context: Context = builder.context
    protected val anchor: View? = builder.anchor
    /** The view whose window the coach mark is shown in. */
    protected val tokenView: View? = builder.anchor
    protected val padding: Int = builder.padding
    protected val content: View = builder.content
    private val onDismissListener: OnDismissListener? = builder.onDismissListener
    protected val popup: PopupWindow

    init {
        popup = PopupWindow(createContentView(content), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.setTouchInterceptor { _, _ ->
            dismiss()
            true
        }
        popup.setOnDismissListener { onDismissListener?.onDismiss() }
    }

    /** Where the anchor is, in the coordinates of the popup's window. */
    protected abstract fun getAnchorDimens(): CoachMarkDimens<Int>

    /** The view the popup shows, made from the builder's content. */
    protected open fun createContentView(content: View): View = content

    /** Sets [popup]'s size and returns its position for the anchor. */
    protected abstract fun getPopupPosition(anchorDimens: CoachMarkDimens<Int>): CoachMarkDimens<Int>

    fun show() {
        val token = tokenView ?: return
        if (token.windowToken == null) return
        val position = getPopupPosition(getAnchorDimens())
        popup.width = position.width
        popup.height = position.height
        popup.showAtLocation(token.rootView, android.view.Gravity.NO_GRAVITY, position.x, position.y)
    }

    fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    class CoachMarkDimens<T : Number>(val x: T, val y: T, val width: T, val height: T)
}

/**
 * What every coach mark is made from: the anchor and the content (a layout, a view or a message),
 * the padding from the screen edges and the dismiss listener.
 */
abstract class CoachMarkBuilder {
    val context: Context
    val anchor: View
    val content: View
    var padding = 0
        private set
    var onDismissListener: CoachMark.OnDismissListener? = null
        private set

    constructor(context: Context, anchor: View, contentResId: Int) :
        this(context, anchor, View.inflate(context, contentResId, null))

    constructor(context: Context, anchor: View, content: View) {
        this.context = context
        this.anchor = anchor
        this.content = content
    }

    constructor(context: Context, anchor: View, message: String) :
        this(context, anchor, android.widget.TextView(context).apply { text = message })

    /** Distance kept from the screen edges, in dp. */
    fun padding(padding: Int): CoachMarkBuilder {
        this.padding = (padding * context.resources.displayMetrics.density).toInt()
        return this
    }

    fun setOnDismissListener(listener: CoachMark.OnDismissListener?): CoachMarkBuilder {
        onDismissListener = listener
        return this
    }

    abstract fun build(): CoachMark
}
