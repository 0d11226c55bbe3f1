package com.zalmelix.android.app.cnc.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A time choice of the click and collect check-in modal (layout cc_check_in); its click goes to CNCModal.onClickTime.
 */
public class CNCTimeButton extends AppCompatButton {

    public CNCTimeButton(Context context) {
        super(context);
    }

    public CNCTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CNCTimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
