/*
 * Draws an order-tracking progress track: a row of equal-width line segments with round caps at
 * both ends and text labels above them, colored up to the current progress by the error,
 * tracking-error or regular paint inherited from CustomProgressView. The init block decodes the
 * dot and rectangle bitmaps and stores half their widths in mDotWidth and mRectangleWidth, which
 * onMeasure and onDraw use for height and horizontal insets. Callers set progress, the error flags
 * and the three strings, and the parent's setters invalidate so that onDraw works out the whole
 * layout again from the current bounds on every pass.
 */
package com.zalmelix.android.orders.wismo.view.progressbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.orders.R

class WismoProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    CustomProgressView(context, attrs) {

    /**
     * Divisor for the 36sp legend value in onDraw, which puts every label baseline at half that
     * height, 18sp from the top.
     */
    private val HOLDER_HEIGHT = 2.0f

    /**
     * Mutable step indices; onDraw compares progress against PROGRESS_BAR_TWO and
     * PROGRESS_BAR_THREE to decide where the hint label goes.
     */
    var PROGRESS_BAR_ZERO = 0
    var PROGRESS_BAR_ONE = 1
    var PROGRESS_BAR_TWO = 2
    var PROGRESS_BAR_THREE = 3
    var PROGRESS_BAR_FOUR = 4

    private lateinit var mRegularRectangleDrawable: Bitmap
    var mRectangleHeight: Int = 0
    var mRectangleWidth: Int = 0

    private var startDotTextPaint: Paint? = null
    private var endDotTextPaint: Paint? = null
    private var hintTextPaint: Paint? = null


    var hintTextVisibility: Boolean = false
    var startDotText: String = ""
    var endDotText: String = ""
    var hintText: String = ""


    init {
        val typedArray = context.theme.obtainStyledAttributes(
            /* the attribute set to retrieve values */attrs,
            /* reference to styleable we are retrieving */R.styleable.CustomProgressView,
            /* no default attribute */0,
            /* no default style res */0
        )
        try {
            val regularDotDrawable =
                typedArray.getResourceId(R.styleable.CustomProgressView_regularDotDrawable, R.drawable.ic_progress_green)
            val errorDotDrawable =
                typedArray.getResourceId(R.styleable.CustomProgressView_errorDotDrawable, R.drawable.ic_progress_red)
            // Resource for mTrackErrorDot, falling back to the grey drawable when the attribute is
            // absent.
            val errorInternalDotDrawable =
                typedArray.getResourceId(R.styleable.CustomProgressView_errorDotDrawable, R.drawable.ic_progress_grey)
            val regularRectangleDrawable =
                typedArray.getResourceId(R.styleable.CustomProgressView_rectangleDrawable, R.drawable.progress_rectangle)


            mRegularDot = BitmapFactory.decodeResource(resources, regularDotDrawable)
            mErrorDot = BitmapFactory.decodeResource(resources, errorDotDrawable)
            mTrackErrorDot = BitmapFactory.decodeResource(resources, errorInternalDotDrawable)
            mRegularRectangleDrawable = BitmapFactory.decodeResource(resources, regularRectangleDrawable)
            // The dot height feeds onMeasure's desired height, and halving the widths gives the
            // inset, so a 40px dot gives mDotWidth 20.
            mDotHeight = mRegularDot.height
            mDotWidth = (mRegularDot.width )/2
            mRectangleHeight = mRegularRectangleDrawable.height
            mRectangleWidth = (mRegularRectangleDrawable.width)/2


            // The start label aligns left, the hint is centered and the end label aligns right, so
            // each drawText x is the anchor at that edge or at the center.
            startDotTextPaint = Paint()
            setTextPaintParam(startDotTextPaint, Paint.Align.LEFT)

            hintTextPaint = Paint()
            setTextPaintParam(hintTextPaint, Paint.Align.CENTER)

            endDotTextPaint = Paint()
            setTextPaintParam(endDotTextPaint, Paint.Align.RIGHT)

        } finally {
            typedArray.recycle()
        }
    }

    /**
     * A null paint is skipped; the text size is 15sp converted to pixels for the current context.
     */
    private fun setTextPaintParam(textPaint: Paint?, textAlign: Paint.Align) {
        textPaint?.let {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL
            it.color = resources.getColor(R.color.wismo_dark_gray)
            it.textSize = ViewUtil.spToPixels(15f ,context).toFloat()
            it.setTextAlign(textAlign)
        }
    }

    /**
     * The desired height is the dot bitmap height plus 54sp of room for the legend text; the width
     * asks for 100px and is capped at 100 under AT_MOST, so a full-width track needs an EXACTLY
     * spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var spToPixels:Int =ViewUtil.spToPixels(54f ,context)
        val LEGEND_TEXT_HEIGHT = spToPixels

        val desiredWidth = 100
        val desiredHeight =  (mDotHeight + LEGEND_TEXT_HEIGHT)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val width: Int
        val height: Int

        //Measure Width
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



        val paddingH = paddingLeft + paddingRight
        val paddingV = paddingTop + paddingBottom
        // Taking off one full dot width, two halves, reserves half a dot at each end for the caps
        // and labels.
        var width = (right - left - paddingH)
        var doubleDotWidth: Int = mDotWidth *2
        width = width- doubleDotWidth

        val height = bottom - top - paddingV
        //legend text
        val spToPixels: Int = ViewUtil.spToPixels(36f ,context)


        val numOfLines = mNumberOfSteps+1
        // Integer division: with 1000px bounds, no padding, a 40px dot and 3 steps, width is 960,
        // numOfLines is 4 and lineW is 240, so the segments run 20–260, 260–500, 500–740 and
        // 740–980.
        val lineW = width / numOfLines


        var posiX = (paddingLeft + mDotWidth).toFloat()
        // The track's vertical center, shifted 15px below the middle of the padded height by
        // adding 30 before halving.
        val posiY = ((height + 30) / 2)



        val aboveLine = mNumberOfSteps+1
        // Runs mNumberOfSteps+2 times: the first mNumberOfSteps+1 passes each draw one segment,
        // and the last pass draws only the end cap and end label at the right end of the final
        // segment.
        for (i in 0..aboveLine){

                var it: Paint? = null

                // Segments before index mProgress count as completed and take the error color
                // first, then the tracking-error color, then the regular one; the rest use the
                // dotted paint.
                if (i < mProgress) {
                    it =
                        if (mError) mErrorLinePaint else if (mTrackingError) mTrackingErrorLinePaint else mRegularLinePaint
                } else {
                    it = mDottedLinePaint
                }

                //Draw Lines
                if (i < mNumberOfSteps+1) {
                    canvas.drawLine(
                        posiX,
                        posiY.toFloat(),
                        posiX + lineW,
                        posiY.toFloat(),
                        it
                    )

                    // Separator marks between segments appear only once mSpacingDot has been
                    // assigned, because the parent leaves it null.
                    if (i != 0 && mSpacingDot != null) {
                        canvas.drawRoundRect(
                            RectF(posiX, posiY - mSpacing, posiX + mSpacing, posiY + mSpacing),
                            mSpacing / 3, mSpacing / 3, mSpacingDot!!
                        )
                    }

                    // The start cap always uses the completed color, even at zero progress.
                    if (i == 0) {
                        it =
                            if (mError) mErrorLinePaint else if (mTrackingError) mTrackingErrorLinePaint else mRegularLinePaint
                        canvas.drawCircle(posiX, posiY.toFloat(), lineWidth / 2, it)
                    }
                }

                if (i == aboveLine) {
                    // The end cap switches to the completed color only when mProgress reaches
                    // mNumberOfSteps+1; otherwise it keeps the dotted paint chosen above.
                    if (aboveLine < mProgress + 1)
                        it =
                            if (mError) mErrorLinePaint else if (mTrackingError) mTrackingErrorLinePaint else mRegularLinePaint
                    canvas.drawCircle(posiX, posiY.toFloat(), lineWidth / 2, it)
                }




                // The typeface and the end-label color are set again on every loop pass, before
                // any label is drawn.
                var boldSourceSansPro = Typeface.create("@font/source_sans_pro_semibold",Typeface.BOLD)
                hintTextPaint!!.typeface = boldSourceSansPro
                endDotTextPaint!!.setColor(resources.getColor(R.color.wismo_gray_regular))

                // At most one label is drawn per index, and the i == aboveLine branch comes before
                // the step-two and step-three hints, so when the end falls at index 2 or 3 the end
                // label is drawn there instead of the hint.
                if ((mProgress == 1) && (i == 1)) {
                    // The hint is centered half a rectangle bitmap to the left of the segment
                    // start at the current progress index.
                    canvas.drawText(hintText, (posiX - mRectangleWidth), (spToPixels/ HOLDER_HEIGHT), hintTextPaint!!)
                }else if(i == 0){
                    startDotTextPaint!!.typeface = boldSourceSansPro
                    canvas.drawText(startDotText, (posiX- mDotWidth), (spToPixels/HOLDER_HEIGHT), startDotTextPaint!!)
                }else if(i == aboveLine){
                    // When progress has passed every segment, the end label is bold and moved
                    // right by a full dot width less the line stroke width; otherwise it is drawn
                    // right-aligned at the track end in the default typeface.
                    if(mProgress == (mNumberOfSteps+1)) {
                        endDotTextPaint!!.typeface = boldSourceSansPro
                        canvas.drawText(endDotText, (posiX  - mRegularLinePaint.strokeWidth + mRegularDot.width), (spToPixels / HOLDER_HEIGHT), endDotTextPaint!!)
                    }else{
                        endDotTextPaint!!.typeface = Typeface.DEFAULT
                        endDotTextPaint!!.color = resources.getColor(R.color.wismo_gray_regular)
                        canvas.drawText(endDotText, (posiX), (spToPixels/ HOLDER_HEIGHT), endDotTextPaint!!)
                    }
                }else if((mProgress == PROGRESS_BAR_TWO) && (i == PROGRESS_BAR_TWO)){
                    canvas.drawText(hintText, (posiX- mRectangleWidth), (spToPixels/ HOLDER_HEIGHT), hintTextPaint!!)
                }else if((mProgress == PROGRESS_BAR_THREE) && (i == PROGRESS_BAR_THREE)){
                    canvas.drawText(hintText, (posiX- mRectangleWidth), (spToPixels/ HOLDER_HEIGHT), hintTextPaint!!)
                }

            // The step adds only lineW with no spacing, so the segments meet end to end.
            posiX = lineW + posiX
        }

    }
}
