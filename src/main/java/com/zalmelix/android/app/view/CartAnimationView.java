/*
 * Draws a row of three small white dots that fill in one by one while the view is active.
 * setActive starts a Handler loop that every 350 ms advances mAnimationStep through 0 to 3 and
 * redraws, and onDraw paints that many dots. After deactivation the loop keeps running until the
 * step wraps to 0, so each cycle ends with no dots. Detaching cancels pending updates, and
 * reattaching resumes them if a cycle is in progress.
 */
package com.zalmelix.android.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalmelix.android.utils.view.ViewUtil;

public final class CartAnimationView extends View {

  private static final long ANIM_DELAY = 350;
  private static final int DOTS_COUNT = 3;

  private final Paint mPaint = new Paint();
  private final Handler mHandler = new Handler();
  private final Runnable mAnimationUpdater = new AnimationTask();

  private boolean mAnimationActive;
  private int mAnimationStep;

  /**
   * Computed in onMeasure and read by onDraw.
   */
  private int mDotPixelSize, mSpace, mXOffs;

  public CartAnimationView(Context context) {
    super(context);
  }

  public CartAnimationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CartAnimationView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CartAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    mDotPixelSize = ViewUtil.dpToPixels(3, getContext());
    mSpace = ViewUtil.dpToPixels(8, getContext());

    // Example: at density 2 a dot is 6 px and a gap 16 px, so 3*6 + 2*16 = 50 px. The width is
    // capped by the spec size, and mXOffs centres the dots.
    final int minW = mDotPixelSize * DOTS_COUNT + mSpace * (DOTS_COUNT - 1);
    final int width = Math.min(minW, MeasureSpec.getSize(widthMeasureSpec));
    setMeasuredDimension(resolveSize(width, widthMeasureSpec),
        resolveSize(mDotPixelSize, heightMeasureSpec));
    mXOffs = (getMeasuredWidth() - minW) / 2;

    mPaint.setColor(Color.WHITE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (mAnimationActive || mAnimationStep != 0) {
      mHandler.removeCallbacks(mAnimationUpdater);
      mHandler.postDelayed(mAnimationUpdater, ANIM_DELAY);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    mHandler.removeCallbacks(mAnimationUpdater);
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(@NonNull Canvas canvas) {
    final float r = mDotPixelSize / 2f;
    for (int i = 0; i < mAnimationStep; i++) {
      // Dot i is centred at offset + r + i times (diameter + gap), with r as its vertical centre.
      canvas.drawCircle(mXOffs + r + i * (r * 2 + mSpace), r, r, mPaint);
    }
  }

  public void setActive(boolean enable) {
    if (enable != mAnimationActive) {
      mAnimationActive = enable;
      // Posts once per change of state; after that, the task reschedules itself.
      mHandler.postDelayed(mAnimationUpdater, ANIM_DELAY);
    }
  }

  private boolean update() {
    final boolean hasAnim = mAnimationStep != 0;
    if (mAnimationActive || hasAnim) {
      // Cycles 0, 1, 2, 3, 0, where 0 draws no dots.
      mAnimationStep = (mAnimationStep + 1) % (DOTS_COUNT + 1);
      invalidate();
    }
    return mAnimationActive || hasAnim;
  }

  private class AnimationTask implements Runnable {
    @Override
    public void run() {
      if (update()) {
        // Removing pending copies first keeps a single loop running even when setActive has posted
        // another.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, ANIM_DELAY);
      }
      invalidate();
    }
  }
}
