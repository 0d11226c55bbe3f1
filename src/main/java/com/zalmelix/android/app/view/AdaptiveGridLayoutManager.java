package com.zalmelix.android.app.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical grid whose column count follows the width it is given: as many columns of at least
 * {@link #MIN_COLUMN_WIDTH_DP} as fit with the horizontal spacing between them. The spacings are
 * kept between cells (none after the last column). A listener hears each change of column count.
 */
public class AdaptiveGridLayoutManager extends GridLayoutManager {

    public interface OnColumnChangeListener {
        void onColumnChange();
    }

    static final int MIN_COLUMN_WIDTH_DP = 150;

    private int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private OnColumnChangeListener mOnColumnChangeListener;
    private RecyclerView mRecyclerView;

    private final RecyclerView.ItemDecoration mSpacing = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int column = getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            outRect.right = column < getSpanCount() - 1 ? mHorizontalSpacing : 0;
            outRect.bottom = mVerticalSpacing;
        }
    };

    public AdaptiveGridLayoutManager(int horizontalSpacing, int verticalSpacing) {
        super(null, 1);
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        // laid-out cells keep their measured spacing until the decorations are invalidated
        if (mRecyclerView != null) {
            mRecyclerView.invalidateItemDecorations();
        } else {
            requestLayout();
        }
    }

    public void setOnColumnChangeListener(OnColumnChangeListener listener) {
        mOnColumnChangeListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        view.removeItemDecoration(mSpacing);
        view.addItemDecoration(mSpacing);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            int minColumn = (int) (MIN_COLUMN_WIDTH_DP * Resources.getSystem().getDisplayMetrics().density);
            int columns = Math.max(1, (width + mHorizontalSpacing) / (minColumn + mHorizontalSpacing));
            if (columns != getSpanCount()) {
                setSpanCount(columns);
                if (mOnColumnChangeListener != null) {
                    // told after this pass: a listener may change the adapter, which a layout can't take
                    postOnAnimation(mOnColumnChangeListener::onColumnChange);
                }
            }
        }
        super.onLayoutChildren(recycler, state);
    }
}
