package com.zalmelix.android.app.direct.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws a secondary rating as its label with the rating image (the dots) under it; the span is as
 * wide as the wider of the two and makes the line tall enough for the image.
 */
public class LabelOverImageSpan extends ReplacementSpan {

    private final String mLabel;
    private final Bitmap mImage;

    public LabelOverImageSpan(String label, Bitmap image) {
        mLabel = label;
        mImage = image;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int imageWidth = mImage != null ? mImage.getWidth() : 0;
        int imageHeight = mImage != null ? mImage.getHeight() : 0;
        if (fm != null) {
            paint.getFontMetricsInt(fm);
            fm.descent += imageHeight;
            fm.bottom += imageHeight;
        }
        return Math.max(Math.round(paint.measureText(mLabel)), imageWidth);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        canvas.drawText(mLabel, x, y, paint);
        if (mImage != null) {
            canvas.drawBitmap(mImage, x, y + paint.descent(), paint);
        }
    }
}
