// Stand-in for Litho's GridLayoutInfo (~2018 API): a RecyclerBinder laid out as a vertical grid.
package com.facebook.litho.widget;

import android.content.Context;

public class GridLayoutInfo {

    private final int spanCount;

    public GridLayoutInfo(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
