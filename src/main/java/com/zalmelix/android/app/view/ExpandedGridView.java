package com.zalmelix.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Gridview that expand for its contents
 */
public class ExpandedGridView extends GridView {

  public ExpandedGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measure with a large AT_MOST height so all rows are laid out
    int expandSpec = View.MeasureSpec.makeMeasureSpec(65536, View.MeasureSpec.AT_MOST);
    // The height grows to fit every row, so the grid itself never scrolls.
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
