/*
 * ViewPager that catches IllegalArgumentException and ArrayIndexOutOfBoundsException from the base
 * class touch handling, reports the event as not handled or not intercepted, and logs it only in
 * dev builds.
 */
package com.zalmelix.android.app.dmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zalmelix.android.utils.Utils;

public class DmtViewPager extends ViewPager {

    private static final String TAG = "DmtViewPager";

    public DmtViewPager(Context context) {
        super(context);
    }

    public DmtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Either caught exception makes the event count as not consumed; all other exceptions
            // still propagate.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            if (Utils.INSTANCE.isDevBuild()) Log.v(TAG, "Error in onIntercept: " + e.getMessage());
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            if (Utils.INSTANCE.isDevBuild()) Log.v(TAG, "Error in onIntercept: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false after a caught error leaves the gesture with the child views.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            if (Utils.INSTANCE.isDevBuild()) Log.v(TAG, "Error in onIntercept: " + e.getMessage());
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            if (Utils.INSTANCE.isDevBuild()) Log.v(TAG, "Error in onIntercept: " + e.getMessage());
            return false;
        }
    }
}
