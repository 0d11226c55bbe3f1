/*
 * A TabHost that ignores touch-mode changes and calls the tab-change listener even when the
 * already-selected tab is selected again. It keeps its own reference to the listener for that
 * case.
 */
package com.zalmelix.android.base.core.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class TabHostExt extends TabHost {

    private OnTabChangeListener mOnTabChangedListener;

    public TabHostExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabHostExt(Context context) {
        super(context);
    }

    @Override
    public void setCurrentTab(int index) {
        // Reselecting, for example setCurrentTab(2) while tab 2 is current, reports the current
        // tag before the base call runs.
        if (index == getCurrentTab()) {
            if (mOnTabChangedListener != null) {
                mOnTabChangedListener.onTabChanged(getCurrentTabTag());
            }
        }
        super.setCurrentTab(index);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        super.setOnTabChangedListener(listener);
        mOnTabChangedListener = listener;
    }

    /**
     Overriding the inherited method with an empty body so touch mode changes are ignored
     */
    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
    }
}
