package com.zalmelix.android.base.core.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter with header views above its own rows and one optional footer view below
 * them. Subclasses add their rows to {@link #getItemCount()}, give header positions the view type
 * {@code -10 - position} and the footer the type {@link #TYPE_FOOTER}, and build their own holders
 * when {@link #onCreateViewHolder} returns null.
 */
public abstract class HeaderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = -2;
    private static final int TYPE_FIRST_HEADER = -10;

    protected final List<View> mHeaderViewHolders = new ArrayList<>();
    @Nullable
    private View mFooterView;

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public final int viewType;
        public final View view;

        public BaseViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            this.view = itemView;
        }
    }

    public void addHeaderView(@NonNull View header) {
        mHeaderViewHolders.add(header);
        notifyDataSetChanged();
    }

    /** Removes all header views. */
    public void removeHeaderView() {
        mHeaderViewHolders.clear();
        notifyDataSetChanged();
    }

    public void setFooterView(@Nullable View footer) {
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public void unsetFooterView() {
        setFooterView(null);
    }

    public int getHeadersCount() {
        return mHeaderViewHolders.size();
    }

    public boolean isHeaderPosition(int position) {
        return position < mHeaderViewHolders.size();
    }

    public boolean isFooterPosition(int position) {
        return mFooterView != null && position == getItemCount() - 1;
    }

    /** The position among the subclass's own rows: the adapter position less the headers. */
    public int translatePositionToBase(int position) {
        return position - mHeaderViewHolders.size();
    }

    /** The header and footer rows; subclasses add theirs. */
    @Override
    public int getItemCount() {
        return mHeaderViewHolders.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_FIRST_HEADER - position;
        }
        return isFooterPosition(position) ? TYPE_FOOTER : 0;
    }

    /** A holder for a header or footer type, or null for the subclass's own types. */
    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_FOOTER) {
            view = mFooterView;
        } else if (viewType <= TYPE_FIRST_HEADER && TYPE_FIRST_HEADER - viewType < mHeaderViewHolders.size()) {
            view = mHeaderViewHolders.get(TYPE_FIRST_HEADER - viewType);
        }
        if (view == null) {
            return null;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new BaseViewHolder(view, viewType);
    }
}
