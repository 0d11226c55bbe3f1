package com.zalmelix.android.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zalmelix.android.designlibrary.R;

/**
 * Divider lines of the design library between the items of a list, in the given orientation
 * ({@code RecyclerView.HORIZONTAL} or {@code VERTICAL}).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        Drawable divider = ContextCompat.getDrawable(context, R.drawable.asda_divider);
        if (divider != null) {
            setDrawable(divider);
        }
    }
}
