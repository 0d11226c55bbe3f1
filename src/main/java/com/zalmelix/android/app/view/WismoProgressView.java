/*
 * Draws a five-dot progress track with four segments between the dots, a label under each end and
 * a hint above the current dot, and sizes its height from the text size. The setters store a value
 * and invalidate, and onDraw reads them all on the next pass. Null texts are stored as empty, so
 * drawing never gets null. progress decides how far the state paint reaches, and error or
 * trackingError decide which paint that is.
 */
package com.zalmelix.android.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Order progress track of the home order cards and order details ("where is my order"): a line
 * with five positions (placed, two steps in between, end), the part up to the current progress
 * drawn in the state colour, the start and end labels under the track and the hint text above the
 * current position.
 */
public class WismoProgressView extends View {

    /**
     * Positions on the track: 0 is the first dot and 4 the last. onDraw colours the segments below
     * progress and the dots up to it.
     */
    public static final int PROGRESS_BAR_ZERO = 0;
    public static final int PROGRESS_BAR_ONE = 1;
    public static final int PROGRESS_BAR_TWO = 2;
    public static final int PROGRESS_BAR_THREE = 3;
    public static final int PROGRESS_BAR_FOUR = 4;

    /**
     * Status texts for callers to show as labels or hints; this view does not read them itself.
     */
    public static final String PLACED_TEXT = "Order placed";
    public static final String COLLECTED_TEXT = "Collected";
    public static final String DELIVERED_TEXT = "Delivered";
    public static final String CANCELLED_TEXT = "Cancelled";
    public static final String ORDER_AMENDING = "Amending order";
    public static final String ORDER_AMENDED = "Order amended";
    public static final String OUT_FOR_DELIVERY = "Out for delivery";
    public static final String PAYMENT_FAILURE_TEXT = "Payment failed";
    public static final String PREPARING_ORDER_TEXT = "Preparing order";
    public static final String PREPARING_FOR_DELIVERY = "Preparing for delivery";
    public static final String PREPARING_FOR_COLLECTION = "Preparing for collection";
    public static final String READY_FOR_COLLECTION = "Ready for collection";

    /**
     * The index of the last dot, which is also the number of segments: four.
     */
    private static final int LAST_POSITION = PROGRESS_BAR_FOUR;

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackingErrorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 4dp in pixels: the stroke of the line, the inset of the end dots, and two thirds of each
     * dot's radius.
     */
    private final float lineWidth;
    /**
     * 14sp in pixels; it sets the text size and also the vertical spacing of the track and both
     * text rows.
     */
    private final float textSize;

    private int progress;
    private boolean error;
    private boolean trackingError;
    /**
     * Lets callers hide the hint without clearing its text.
     */
    private boolean hintTextVisibility = true;
    private String startDotText = "";
    private String endDotText = "";
    private String hintText = "";

    public WismoProgressView(Context context) {
        this(context, null);
    }

    public WismoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        donePaint.setColor(Color.rgb(0x53, 0x8b, 0x22));
        errorPaint.setColor(Color.rgb(0xc8, 0x1e, 0x1e));
        trackingErrorPaint.setColor(Color.rgb(0xe0, 0x8a, 0x00));
        todoPaint.setColor(Color.rgb(0xd8, 0xd8, 0xd8));
        for (Paint p : new Paint[] {donePaint, errorPaint, trackingErrorPaint, todoPaint}) {
            p.setStrokeWidth(lineWidth);
        }
        textPaint.setColor(Color.rgb(0x3d, 0x3d, 0x3d));
        textPaint.setTextSize(textSize);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setError(boolean error) {
        this.error = error;
        invalidate();
    }

    /** The order can't be tracked for now: the done part is drawn in amber instead of green. */
    public void setTrackingError(boolean trackingError) {
        this.trackingError = trackingError;
        invalidate();
    }

    public void setStartDotText(String text) {
        startDotText = text == null ? "" : text;
        invalidate();
    }

    public void setEndDotText(String text) {
        endDotText = text == null ? "" : text;
        invalidate();
    }

    public void setHintText(String text) {
        hintText = text == null ? "" : text;
        invalidate();
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintTextVisibility(boolean visible) {
        hintTextVisibility = visible;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for four text rows plus one line width. At density 2 and font scale 1, textSize is
        // 28px and lineWidth 8px, so 4 * 28 + 8 = 120px plus padding. resolveSize keeps that under
        // an AT_MOST limit and gives way to an EXACTLY one.
        int desired = (int) (textSize * 4 + lineWidth) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both ends are inset by one line width from the padding edges.
        float left = getPaddingLeft() + lineWidth;
        float right = getWidth() - getPaddingRight() - lineWidth;
        // The width between the first and last dot centres is split in four: with 400px between
        // them, each step is 100px.
        float step = (right - left) / LAST_POSITION;
        // The track sits two text rows below the top, leaving the upper rows for the hint.
        float y = getPaddingTop() + textSize * 2;
        // An error wins over a tracking error, and either one replaces the done paint for the
        // reached part.
        Paint state = error ? errorPaint : trackingError ? trackingErrorPaint : donePaint;
        for (int i = 0; i < LAST_POSITION; i++) {
            canvas.drawLine(left + i * step, y, left + (i + 1) * step, y, i < progress ? state : todoPaint);
        }
        for (int i = 0; i <= LAST_POSITION; i++) {
            canvas.drawCircle(left + i * step, y, lineWidth * 1.5f, i <= progress ? state : todoPaint);
        }
        // The labels' baseline is one and a half text rows below the track; the labels align to
        // the padding edges rather than to the dots.
        float below = y + textSize * 1.5f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(startDotText, getPaddingLeft(), below, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endDotText, getWidth() - getPaddingRight(), below, textPaint);
        // The hint is drawn only above a middle dot (progress 1 to 3), and only when it is visible
        // and not empty. Its baseline is one text row above the track, centred on the current dot.
        if (hintTextVisibility && hintText.length() > 0 && progress > PROGRESS_BAR_ZERO && progress < LAST_POSITION) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(hintText, left + progress * step, y - textSize, textPaint);
        }
    }
}
