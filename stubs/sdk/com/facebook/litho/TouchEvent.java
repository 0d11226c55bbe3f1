// Stand-in for Litho's TouchEvent (~2018 API).
package com.facebook.litho;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.litho.annotations.Event;

@Event
public class TouchEvent {

    public View view;
    public MotionEvent motionEvent;
}
