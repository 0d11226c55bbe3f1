package com.zalmelix.android.base.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.View

/**
 * View that animates a row of dots.
 *
 *
 * Once activated (via [setActive]), it steps through the dots, stopping once the
 * animation is deactivated and the current cycle has finished.
 */
class CartAnimationView : View {
    private val mPaint = Paint()
    private var mDotPixelSize = 0
    private var mSpace = 0
    private var mXOffs = 0
    private var mAnimationActive = false
    private var mAnimationStep = 0
    private val mHandler = Handler()
    private val mAnimationUpdater = AnimationTask()

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    constructor(context: Context, attrs: AttributeSet, defs: Int, defr: Int) : super(
        context,
        attrs,
        defs,
        defr
    ) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mDotPixelSize = ViewUtil.dpToPixels(TREMOR_DOT_DP_SIZE, context)
        mSpace = ViewUtil.dpToPixels(TREMOR_DOT_DP_SPACING, context)
        // With 3 dots this is 3 dot widths plus 2 gaps, which is 25dp before conversion.
        val desiredWidth = TREMOR_DOT_COUNT * mDotPixelSize + (TREMOR_DOT_COUNT - 1) * mSpace
        val desiredHeight = mDotPixelSize
        val actualWidth: Int
        actualWidth = Math.min(desiredWidth, MeasureSpec.getSize(widthMeasureSpec))
        // When the width is clamped this is negative, so the dots are shifted left to stay
        // centred. For example, a desired width of 25 in 21 gives an offset of -2.
        mXOffs = (resolveSize(actualWidth, widthMeasureSpec) - desiredWidth) / 2
        setMeasuredDimension(
            resolveSize(actualWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
        mPaint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        // how much we should offset each dot, in length units
        val xStep = mDotPixelSize + mSpace
        val dotRadius = mDotPixelSize / 2f
        // A step from 0 to 3 draws that many dots, so step 0 shows none.
        for (i in 0 until mAnimationStep) {
            canvas.drawCircle(
                mXOffs + xStep * i + dotRadius, dotRadius,
                dotRadius, mPaint
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mAnimationActive || mAnimationStep != 0) {
            mHandler.removeCallbacks(mAnimationUpdater)
            mHandler.postDelayed(mAnimationUpdater, TREMOR_MESSAGE_INTERVAL_MILLIS)
        }
    }

    override fun onDetachedFromWindow() {
        mHandler.removeCallbacks(mAnimationUpdater)
        super.onDetachedFromWindow()
    }

    /** Sets whether the animation is active or not.  */
    fun setActive(active: Boolean) {
        if (active != mAnimationActive) {
            mAnimationActive = active
            // A post happens on every change, including deactivation, so a second task can be
            // queued while one is pending.
            mHandler.postDelayed(mAnimationUpdater, TREMOR_MESSAGE_INTERVAL_MILLIS)
        }
    }

    /**
     * Updates the animation.
     *
     * @return true if the animation should continue, false otherwise.
     */
    private fun update(): Boolean {
        // A running cycle finishes even after deactivation. It stops only once the step wraps back
        // to 0, which leaves no dots showing.
        val shouldContinue = mAnimationStep != 0
        if (mAnimationActive || shouldContinue) {
            // The step cycles 0, 1, 2, 3 and back to 0.
            mAnimationStep = (mAnimationStep + 1) % (TREMOR_DOT_COUNT + 1)
            invalidate()
        }
        return mAnimationActive || shouldContinue
    }

    /**
     * Animation update task, re-posted every 350ms for as long as the animation
     * should continue.
     */
    private inner class AnimationTask : Runnable {
        override fun run() {
            if (update()) {
                // Pending copies are removed before re-posting, so that at most one update stays
                // queued.
                mHandler.removeCallbacks(this)
                mHandler.postDelayed(this, TREMOR_MESSAGE_INTERVAL_MILLIS)
            }
            invalidate()
        }
    }

    companion object {
        // Size of each dot, in dp
        private const val TREMOR_DOT_DP_SIZE = 3

        // Spacing between "dots"
        private const val TREMOR_DOT_DP_SPACING = 8

        // Number of "dots" to render
        private const val TREMOR_DOT_COUNT = 3

        // Delay between animation steps
        private const val TREMOR_MESSAGE_INTERVAL_MILLIS: Long = 350
    }
}
