package com.zalmelix.android.orders.wismo.view.progressbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zalmelix.android.orders.R

/**
 * Progress view composed of dots and lines with the ability to display
 * which step of the process is completed and whether the last step has produced an error.
 */

open class CustomProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    val mDottedLinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val mErrorLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val mTrackingErrorLinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val mRegularLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Left uninitialised here; onDraw dereferences these three bitmaps, so a subclass must assign
     * them before the first draw or a lateinit exception is thrown.
     */
    lateinit var mRegularDot: Bitmap
    lateinit var mErrorDot: Bitmap
    lateinit var mTrackErrorDot: Bitmap
    var mProgress: Int = 0
    var mError: Boolean = false
    var mTrackingError: Boolean = false
    var mNumberOfSteps: Int = 0
    var mSpacing: Float = 0.toFloat()
    var lineWidth: Float = 0.toFloat()
    var mSpacingDot: Paint?=null
    /**
     * Stays 0 unless a subclass sets it, which makes the desired height in onMeasure 0.
     */
    var mDotHeight:Int =0
    /**
     * Used as half a dot's width: onDraw reserves it on each side of the track and draws dots at
     * posiX minus this value so they centre on the line start.
     */
    var mDotWidth:Int =0

    /**
     * Set the error state drawn
     *
     * @param error indicates whether the progress indicated must be accompanied by
     * an error marker.
     */

    fun setError(error: Boolean) {
        mError = error
        invalidate()
    }


    /**
     * Set the tracking error state drawn
     *
     * @param error indicates whether the progress indicated must be accompanied by
     * an error marker.
     */
    fun setTrackingError(error: Boolean) {
        mTrackingError = error
        invalidate()
    }

    /**
     * Set the progress drawn
     *
     * @param progress the progress the view must display
     */
    fun setProgress(progress: Int) {
        // Values are not clamped; a progress outside 0..mNumberOfSteps+1 matches no dot, so none
        // is drawn.
        mProgress = progress
        invalidate()
    }

    init {
        val a = context.theme.obtainStyledAttributes(
            /* the attribute set to retrieve values */attrs,
            /* reference to styleable we are retrieving */R.styleable.CustomProgressView,
            /* no default attribute */0,
            /* no default style res */0
        )

        try {
            mProgress = a.getInteger(R.styleable.CustomProgressView_progress, 0)
            mError = a.getBoolean(R.styleable.CustomProgressView_error, false)
            // Defaults to 1 step, which gives two line segments and three dot positions in onDraw.
            mNumberOfSteps = a.getInteger(R.styleable.CustomProgressView_steps, 1)
            val regularColor = a.getColor(R.styleable.CustomProgressView_regularColor, resources.getColor(R.color.primary_color))
            val errorColor = a.getColor(R.styleable.CustomProgressView_errorColor, resources.getColor(R.color.wismo_progress_view_red))
            val trackingErrorColor = a.getColor(R.styleable.CustomProgressView_trackingErrorColor, resources.getColor(R.color.wismo_gray_regular))
            val dottedLineColor = a.getColor(R.styleable.CustomProgressView_dottedLineColor, ContextCompat.getColor(context, R.color.grey_d8))
            mSpacing = a.getDimensionPixelSize(R.styleable.CustomProgressView_spacing, 10).toFloat()
            lineWidth = a.getDimensionPixelSize(R.styleable.CustomProgressView_lineWidth, 10).toFloat()

            mDottedLinePaint.style = Paint.Style.FILL
            mDottedLinePaint.color = dottedLineColor
            mDottedLinePaint.strokeWidth = lineWidth

            mRegularLinePaint.style = Paint.Style.FILL
            mRegularLinePaint.color = regularColor
            mRegularLinePaint.strokeWidth = lineWidth

            mErrorLinePaint.style = Paint.Style.FILL
            mErrorLinePaint.color = errorColor
            mErrorLinePaint.strokeWidth = lineWidth

            mTrackingErrorLinePaint.style = Paint.Style.FILL
            mTrackingErrorLinePaint.color = trackingErrorColor
            mTrackingErrorLinePaint.strokeWidth = lineWidth

            // mSpacingDot is never assigned in this class, so these safe calls leave it null and
            // the paint is not configured.
            mSpacingDot?.style = Paint.Style.FILL
            mSpacingDot?.color = resources.getColor(R.color.white)
            mSpacingDot?.strokeWidth = mSpacing
        } finally {
            // The TypedArray must be recycled even if a lookup throws, hence the finally block.
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Fixed fallback width of 100 px, used when the parent does not force an exact size.
        val desiredWidth = 100
        val desiredHeight = mDotHeight

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val width: Int
        val height: Int

        when (widthMode) {
            MeasureSpec.EXACTLY -> //Must be this size
                width = widthSize

            MeasureSpec.AT_MOST ->
                //Can't be bigger than...
                width = Math.min(desiredWidth, widthSize)

            else ->
                //Be whatever you want
                width = desiredWidth
        }

        //Measure Height
        when (heightMode) {
            MeasureSpec.EXACTLY -> //Must be this size
                height = heightSize

            MeasureSpec.AT_MOST ->
                //Can't be bigger than...
                height = Math.min(desiredHeight, heightSize)

            else ->
                //Be whatever you want
                height = desiredHeight
        }

        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val paddingH = paddingLeft + paddingRight
        val paddingV = paddingTop + paddingBottom

        var width = (right - left - paddingH)
        // Removes half a dot width from each end so the outer dots stay inside the view.
        width = width - mDotWidth * 2
        val height = bottom - top - paddingV
        val numOfLines = mNumberOfSteps+1
        // Each gap between segments takes mSpacing. Example: width 300, 2 steps, spacing 10 gives
        // 300 / 3 - 10 = 90 px per line.
        val lineW = (width / numOfLines) - mSpacing


        var posiX = (paddingLeft + mDotWidth).toFloat()
        // Integer division; dots are drawn at y 0 and are not centred on this line.
        val posiY = height / 2


        val aboveLine = mNumberOfSteps + 1
        // Runs mNumberOfSteps + 2 times: one pass per dot, including a final pass that places a
        // dot after the last segment.
        for (i in 0..aboveLine) {
            if (i == mProgress) {
                // Error takes priority over tracking error, which takes priority over the regular
                // dot.
                if (mError) {
                    //Draw error bitmap
                    canvas.drawBitmap(mErrorDot, posiX - mDotWidth, 0f, null)
                } else if (mTrackingError) {
                    canvas.drawBitmap(mTrackErrorDot, posiX - mDotWidth, 0f, null)
                } else {
                    //Draw regular bitmap
                    canvas.drawBitmap(mRegularDot, posiX - mDotWidth, 0f, null)
                }
            }

            var it: Paint? = null

            // Segments before the current progress use the state colour; the rest are dotted.
            if (i < mProgress) {
                it =
                    if (mError) mErrorLinePaint else if (mTrackingError) mTrackingErrorLinePaint else mRegularLinePaint
            } else {
                it = mDottedLinePaint
            }

            //Draw line
            if (i < mNumberOfSteps + 1)
                canvas.drawLine(
                    posiX,
                    posiY.toFloat(),
                    posiX + lineW,
                    posiY.toFloat(),
                    it
                )

            posiX += mSpacing + lineW
        }
    }

}
