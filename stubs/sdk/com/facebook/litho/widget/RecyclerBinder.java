// Stand-in for Litho's RecyclerBinder (~2018 API). Plain form: the list of rows (components) behind a Recycler,
// shown through a RecyclerView adapter whose rows are LithoViews; a vertical list, or a grid with a
// GridLayoutInfo. Rows may be changed from any thread; the RecyclerView sees the change on the main thread.
package com.facebook.litho.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.LithoView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerBinder {

    private final ComponentContext mContext;
    private final GridLayoutInfo mGridLayoutInfo;
    private final List<ComponentRenderInfo> mItems = new ArrayList<>();
    private final RowAdapter mAdapter = new RowAdapter();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RecyclerView mMountedView;

    private RecyclerBinder(ComponentContext context, GridLayoutInfo gridLayoutInfo) {
        mContext = context;
        mGridLayoutInfo = gridLayoutInfo;
    }

    public synchronized int getItemCount() {
        return mItems.size();
    }

    public synchronized ComponentRenderInfo getRenderInfoAt(int position) {
        return mItems.get(position);
    }

    public void insertItemAt(int position, Component<?> component) {
        insertItemAt(position, ComponentRenderInfo.create().component(component).build());
    }

    public void insertItemAt(int position, ComponentRenderInfo renderInfo) {
        synchronized (this) {
            mItems.add(position, renderInfo);
        }
        onItemsChanged();
    }

    public void updateItemAt(int position, Component<?> component) {
        updateItemAt(position, ComponentRenderInfo.create().component(component).build());
    }

    public void updateItemAt(int position, ComponentRenderInfo renderInfo) {
        synchronized (this) {
            mItems.set(position, renderInfo);
        }
        onItemsChanged();
    }

    public void removeRangeAt(int position, int count) {
        synchronized (this) {
            mItems.subList(position, position + count).clear();
        }
        onItemsChanged();
    }

    /** Position of the last row shown, or -1 when the binder is not shown. */
    public int findLastVisibleItemPosition() {
        RecyclerView view = mMountedView;
        if (view != null && view.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
        }
        return RecyclerView.NO_POSITION;
    }

    public void scrollToPosition(int position) {
        RecyclerView view = mMountedView;
        if (view != null) {
            view.scrollToPosition(position);
        }
    }

    /** Shows the rows in the view (called by Recycler when it is mounted). */
    void mount(RecyclerView view) {
        if (mGridLayoutInfo != null) {
            final int spanCount = mGridLayoutInfo.getSpanCount();
            GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return Math.max(1, Math.min(spanCount, mAdapter.rows.get(position).getSpanSize()));
                }
            });
            view.setLayoutManager(layoutManager);
        } else {
            view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        view.setAdapter(mAdapter);
        mMountedView = view;
    }

    void unmount(RecyclerView view) {
        view.setAdapter(null);
        if (mMountedView == view) {
            mMountedView = null;
        }
    }

    /**
     * Accepts changes from any thread and posts the refresh to the main thread, whereas Litho's
     * RecyclerBinder asserts the main thread for these non-async insert, update and remove calls.
     */
    private void onItemsChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mAdapter.refresh();
        } else {
            mMainHandler.post(mAdapter::refresh);
        }
    }

    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /** The rows the RecyclerView shows; replaced on the main thread only. */
        List<ComponentRenderInfo> rows = new ArrayList<>();

        /**
         * Each change copies the whole list and calls notifyDataSetChanged, whereas Litho's
         * RecyclerBinder sends item-level insert, change and remove notifications to the adapter.
         */
        void refresh() {
            synchronized (RecyclerBinder.this) {
                rows = new ArrayList<>(mItems);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LithoView row = new LithoView(mContext);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((LithoView) holder.itemView).setComponent(rows.get(position).getComponent());
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            ((LithoView) holder.itemView).setComponent(null);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    public static class Builder {
        private GridLayoutInfo mGridLayoutInfo;

        public Builder layoutInfo(GridLayoutInfo layoutInfo) {
            mGridLayoutInfo = layoutInfo;
            return this;
        }

        public RecyclerBinder build(ComponentContext context) {
            return new RecyclerBinder(context, mGridLayoutInfo);
        }
    }
}
