// Stand-in for Litho's Recycler widget (~2018 API): mounts a RecyclerView that shows a RecyclerBinder's rows.
package com.facebook.litho.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;

public final class Recycler extends Component<Recycler> {

    RecyclerBinder binder;
    RecyclerView.OnScrollListener onScrollListener;
    boolean nestedScrollingEnabled = true;

    private Recycler() {
    }

    public static Builder create(ComponentContext c) {
        Builder builder = new Builder();
        builder.init(c, new Recycler());
        return builder;
    }

    @Override
    protected Object onCreateMountContent(ComponentContext c) {
        // This stub mounts a bare RecyclerView, unlike Litho's Recycler, which mounts a
        // SectionsRecyclerView that wraps the RecyclerView.
        RecyclerView view = new RecyclerView(c);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void onMount(ComponentContext c, Object mountContent, Component component) {
        RecyclerView view = (RecyclerView) mountContent;
        view.setNestedScrollingEnabled(nestedScrollingEnabled);
        if (onScrollListener != null) {
            view.addOnScrollListener(onScrollListener);
        }
        if (binder != null) {
            binder.mount(view);
        }
    }

    @Override
    protected void onUnbind(ComponentContext c, Object mountContent, Component component) {
        RecyclerView view = (RecyclerView) mountContent;
        if (onScrollListener != null) {
            view.removeOnScrollListener(onScrollListener);
        }
        if (binder != null) {
            binder.unmount(view);
        }
    }

    @Override
    public MountType getMountType() {
        return MountType.VIEW;
    }

    public static class Builder extends Component.Builder<Recycler, Builder> {
        private Recycler mRecycler;

        private void init(ComponentContext c, Recycler recycler) {
            super.init(c, 0, 0, recycler);
            mRecycler = recycler;
        }

        public Builder binder(RecyclerBinder binder) {
            mRecycler.binder = binder;
            return this;
        }

        public Builder onScrollListener(RecyclerView.OnScrollListener listener) {
            mRecycler.onScrollListener = listener;
            return this;
        }

        public Builder nestedScrollingEnabled(boolean enabled) {
            mRecycler.nestedScrollingEnabled = enabled;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }

        /**
         * This stub builds without a check, unlike Litho's Recycler, which throws when the
         * required binder prop was not set.
         */
        @Override
        public Component<Recycler> build() {
            Recycler recycler = mRecycler;
            release();
            mRecycler = null;
            return recycler;
        }
    }
}
