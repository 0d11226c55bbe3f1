package com.zalmelix.android.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the home sign-in card; the layout sets its text and style.
 */
public class TextViewExtended extends AppCompatTextView {

  public TextViewExtended(Context context) {
    super(context);
  }

  public TextViewExtended(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextViewExtended(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
