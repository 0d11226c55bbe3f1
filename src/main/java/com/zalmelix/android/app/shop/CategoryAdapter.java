/*
 * Supplies a RecyclerView with shop category entries built from Refinement items, with an optional
 * header view at position 0. The list starts with pseudo entries for special offers and view all,
 * followed by the given items, and fillRemainingGridSpace adds blank "fill" entries to complete
 * the last grid row. While the header exists, adapter positions run one ahead of list indices, and
 * getCategory, getItemCount, isEnabled and onBindViewHolder all apply that offset. Clicks on
 * enabled entries go to the listener set through setOnTaxonomyClickedListener.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.view.AdaptiveGridLayoutManager;
import com.zalmelix.android.base.interfaces.OnTaxonomyClickListener;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.cms.Properties;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class CategoryAdapter extends RecyclerView.Adapter {
    private final ArrayList<Refinement> mCategories;
    private final LayoutInflater mLayoutInflater;
    private static final int ITEM_ID_HEADER = 0;
    private static final int ITEM_ID_CATEGORY = 1;
    /**
     * setHeaderText inflates it once, and while it is non-null it takes position 0.
     */
    private TextView headerView;

    private OnTaxonomyClickListener mListener;

    public CategoryAdapter(Context context, Refinement[] taxonomyItems, boolean hasSpecialOffers) {
        mLayoutInflater = LayoutInflater.from(context);
        int itemCount = 0;
        if (taxonomyItems != null) {
            itemCount = taxonomyItems.length;
        }
        // The capacity leaves room for the two pseudo entries. Special Offers needs at least one
        // real item and View All at least two. With one item the list is Special Offers and that
        // item; with three items it is Special Offers, View All and the three items.
        mCategories = new ArrayList<Refinement>(itemCount + 2 /* Special Offers + View All */);
        if (hasSpecialOffers) {
            if (itemCount > 0) {
                final Refinement pseudoCategory = new Refinement();
                pseudoCategory.properties = new Properties();
                pseudoCategory.properties.categoryType = "shelf";
                // Kept as a SpannableStringBuilder so onBindViewHolder shows it with its colour
                // span instead of converting it to plain text.
                final SpannableStringBuilder goldLabel = new SpannableStringBuilder("Special Offers");
                goldLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.asda_red)), 0, goldLabel.length(),
                                  Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                pseudoCategory.label = goldLabel;

                mCategories.add(pseudoCategory);
            }
            if (itemCount > 1) {
                final Refinement viewAllCategory = new Refinement();
                viewAllCategory.properties = new Properties();
                viewAllCategory.properties.categoryType = "shelf";
                viewAllCategory.label = "View All";

                mCategories.add(viewAllCategory);
            }
        }
        if (taxonomyItems != null) {
            mCategories.addAll(Arrays.asList(taxonomyItems));
        }
    }

    /**
     * Removes the old fillers first, so repeated calls do not stack them, and counts only
     * mCategories, not the header. Example: 7 entries and 3 columns leave 7 % 3 = 1 entry in the
     * last row. That means 3 - 1 = 2 fillers are added, for 9 entries in total.
     */
    public void fillRemainingGridSpace(AdaptiveGridLayoutManager layoutManager) {
        clearFillItems();
        // A single category gets no horizontal spacing
        if (mCategories.size() == 1) {
            layoutManager.setHorizontalSpacing(0);
        }
        int cols = layoutManager.getColumnCountForAccessibility(null, null);
        // A column count of 0 or less skips filling altogether.
        if (cols > 0) {
            int items = mCategories.size() % cols;
            if (items > 0) {
                int fillerItemsAdded = 0;
                items = cols - items;
                while (fillerItemsAdded++ < items) {
                    Refinement filler = new Refinement();
                    filler.properties = new Properties();
                    filler.label = "";
                    filler.properties.categoryType = "fill";
                    filler.properties.categoryRepositoryId = "";
                    mCategories.add(filler);
                }
                if (items > 0) {
                    notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Only the first non-empty header takes effect. Later calls and empty headers do nothing, so
     * the text cannot change once it is set.
     */
    public void setHeaderText(String header, ViewGroup parent) {
        if (!TextUtils.isEmpty(header) && headerView == null) {
            headerView = (TextView) mLayoutInflater.inflate(R.layout.shop_category_header, parent, false);
            headerView.setText(header);
            notifyDataSetChanged();
        }
    }

    /**
     * Takes an adapter position, not a list index. The header, positions outside the list and fill
     * entries are disabled, while an entry with null properties counts as enabled.
     */
    public boolean isEnabled(int position) {
        boolean result = true;

        if (headerView != null && position == 0) {
            result = false;
        } else if (getCategory(position) == null || (getCategory(position).properties != null
                && "fill".equals(getCategory(position).properties.categoryType))) {
            result = false;
        }
        return result;
    }

    /**
     * Turns an adapter position into a list index by removing the header slot. It returns null for
     * anything outside the list, including the header's own position.
     */
    public Refinement getCategory(int position) {
        if (headerView != null) {
            position--;
        }
        if (position < 0 || position >= mCategories.size()) {
            return null;
        }
        return mCategories.get(position);
    }

    @Override
    public int getItemCount() {
        int result = mCategories.size();
        if (headerView != null) {
            result++;
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_ID_HEADER) {
            // The header holder wraps the single headerView instance instead of inflating a new
            // view.
            return new RecyclerView.ViewHolder(headerView) {
            };
        } else {
            View v = mLayoutInflater.inflate(R.layout.shop_category_entry, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == ITEM_ID_HEADER) {
            return;
        }

        // Evaluated before the position is shifted, because isEnabled applies its own header
        // adjustment.
        final boolean enabled = isEnabled(position);

        if (headerView != null) {
            position--;
        }
        final Refinement taxonomyItem = mCategories.get(position);
        CharSequence itemNameText = taxonomyItem.label;

        // Labels that are not SpannableStringBuilders go through RestUtils.extractPlainText, and a
        // null label shows as empty text.
        if (!(itemNameText instanceof SpannableStringBuilder)) {
            if (itemNameText != null) {
                itemNameText = RestUtils.extractPlainText(taxonomyItem.label.toString());
            } else {
                itemNameText = "";
            }
        }
        ViewUtil.setText(R.id.name, holder.itemView, itemNameText);

        if (enabled) {
            // The lambda captures the Refinement bound here, so a click reports that entry to the
            // listener.
            holder.itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onTaxonomyClicked(taxonomyItem);
                }
            });
        } else {
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type only when a header exists; every other position is a
        // category.
        if (headerView == null || position != 0) {
            return ITEM_ID_CATEGORY;
        }

        return ITEM_ID_HEADER;
    }

    void setOnTaxonomyClickedListener(OnTaxonomyClickListener listener) {
        mListener = listener;
    }

    /**
     * Expects every entry to have non-null properties. It calls notifyDataSetChanged once for each
     * filler it removes.
     */
    public void clearFillItems() {
        Iterator<Refinement> it = mCategories.iterator();
        while (it.hasNext()) {
            final Refinement c = it.next();
            if ("fill".equals(c.properties.categoryType)) {
                it.remove();
                notifyDataSetChanged();
            }
        }
    }
}
