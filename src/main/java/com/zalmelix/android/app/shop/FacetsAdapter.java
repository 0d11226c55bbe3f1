/*
 * Feeds a RecyclerView grid of refinement facets, which may be led by an "all" entry built from
 * headerItem. fillRemainingGridSpace pads the list with placeholder Refinements labelled
 * FILL_FACET so the last row fills every column, and clearFillItems strips them again.
 * Placeholders show as blank cells that cannot be clicked. Clicks on real facets go to the
 * listener the caller sets. When mHeaderView is non-null, a header row takes adapter position 0
 * and facet positions shift by one.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.view.AdaptiveGridLayoutManager;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FacetsAdapter extends RecyclerView.Adapter {

    /**
     * Marks padding items by label; any refinement with exactly this label is treated as a
     * placeholder.
     */
    public static final String FILL_FACET = "just a place holder";

    private onFacetClickedListener mListener;
    private final Context mContext;
    /**
     * Holds the header item first when present, then the given refinements in order, then any
     * padding.
     */
    private final List<Refinement> mRefinementList = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private TextView mHeaderView;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FACET = 1;

    /**
     * The header label is wrapped with the facets_all string unless it already contains "View
     * all", so "Fruit" becomes the formatted facets_all text. A null refinements array throws from
     * Collections.addAll.
     */
    public FacetsAdapter(Context context, Refinement[] refinements, Refinement headerItem) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        if (headerItem != null && headerItem.label != null) {
            if (!headerItem.label.toString().contains("View all")) {
                headerItem.label = mContext.getString(R.string.facets_all, headerItem.label);
            }
            mRefinementList.add(headerItem);
        }
        Collections.addAll(mRefinementList, refinements);
    }

    /**
     * Old padding is removed first, so repeated calls do not pile up. With 7 items and 3 columns,
     * 7 % 3 = 1, so 3 - 1 = 2 placeholders are added, giving 9. With 6 items nothing is added. A
     * span count of 0 or less skips padding.
     */
    public void fillRemainingGridSpace(AdaptiveGridLayoutManager layoutManager) {
        clearFillItems();
        // Checked after clearing, so a lone real entry gets zero horizontal spacing.
        if (mRefinementList.size() == 1) {
            layoutManager.setHorizontalSpacing(0);
        }
        int spanCount = layoutManager.getColumnCountForAccessibility(null, null);
        if (spanCount > 0) {
            int reminder = mRefinementList.size() % spanCount;
            if (reminder > 0) {
                final int counts = spanCount - reminder;
                for (int i = 0; i < counts; i++) {
                    Refinement action = new Refinement();//fill for gridlayout  Spanned Items
                    action.label = FILL_FACET;
                    mRefinementList.add(action);
                }
                if (counts > 0) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns false for the header row, for placeholders and for positions out of range.
     */
    public boolean isEnabled(int position) {
        if (mHeaderView != null && position == 0) {
            return false;
        }
        Refinement refinement = getRefinement(position);
        return refinement != null && !FILL_FACET.equals(refinement.label);
    }

    /**
     * Maps an adapter position to a list index by skipping the header row, and returns null
     * outside the list.
     */
    private Refinement getRefinement(int position) {
        if (mHeaderView != null) {
            position -= 1;
        }
        return position >= 0 && position < mRefinementList.size() ? mRefinementList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        int count = mRefinementList.size();
        return mHeaderView != null ? count + 1 : count;
    }

    /**
     * The header type reuses the single mHeaderView instance rather than inflating a view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }

        View view = mLayoutInflater.inflate(R.layout.shop_category_entry, parent, false);

        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only facet rows are bound; the header view is shown as it was set.
        if (holder.getItemViewType() == VIEW_TYPE_FACET) {
            boolean hasChildren = isEnabled(position);
            String text = mRefinementList.get(position).label.toString();

            // The entry at position 0 shows its label alone. Other rows show label and count, for
            // example "Apples (12)", and placeholders show empty text.
            if (position != 0) {
                if (FILL_FACET.equalsIgnoreCase(text)) {
                    text = "";
                } else {
                    text = mRefinementList.get(position).label + " (" + mRefinementList.get(position).count + ")";
                }
            }
            ViewUtil.setText(R.id.name, holder.itemView, text);
            if (hasChildren) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onRefinementClicked(mRefinementList.get(position));
                    }
                });
            } else {
                // Placeholder and other disabled cells are made non-clickable.
                holder.itemView.setClickable(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_FACET;
    }

    public void setOnFacetClickedListener(onFacetClickedListener listener) {
        mListener = listener;
    }

    public interface onFacetClickedListener {
        void onRefinementClicked(Refinement refinement);
    }

    /**
     * Removes through the iterator to avoid a ConcurrentModificationException. It notifies even
     * when nothing was removed.
     */
    public void clearFillItems() {
        Iterator<Refinement> iterator = mRefinementList.iterator();
        while (iterator.hasNext()) {
            if (FILL_FACET.equals(iterator.next().label)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }
}
