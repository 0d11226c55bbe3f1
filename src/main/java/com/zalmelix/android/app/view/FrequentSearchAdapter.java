/*
 * Shows up to MAX_SUGGESTIONS search rows: the stored recent searches first, then frequent search
 * terms to fill any remaining slots. update builds that list in an AsyncTask, then swaps it in and
 * refreshes the whole list. Frequent terms are lowercased, and any already stored as a recent
 * search is skipped. A row tap maps the holder's current position back to its entry and passes it
 * to the registered listener.
 */
package com.zalmelix.android.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.shop.ShopSuggestionProvider;
import com.zalmelix.android.base.core.view.AsyncTask;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.search.data.RecentSearchDB;

import java.util.ArrayList;
import java.util.Locale;

public class FrequentSearchAdapter extends RecyclerView.Adapter {

    /**
     * Caps the total row count: recent searches are truncated to it, and frequent terms only fill
     * the remaining slots.
     */
    public static final int MAX_SUGGESTIONS = 20;
    /**
     * Stays null until the first update finishes, so getItemCount reports 0 and clicks are ignored
     * until then.
     */
    @Nullable private ArrayList<AsdaSearchData> mRecentSearches;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private OnClickListener mClickListener;

    public FrequentSearchAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.frequent_search_entry, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after the list changes; a holder with no position gives -1, which
                // the range check rejects.
                final int position = holder.getAdapterPosition();
                if (mClickListener != null && mRecentSearches != null && position >= 0 && mRecentSearches.size() > position)
                    mClickListener.onClick(mRecentSearches.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mRecentSearches != null && position < mRecentSearches.size()) {
            AsdaSearchData rs = mRecentSearches.get(position);
            // Show the barcode value when the barcode scan is used as the search
            CharSequence sequence = rs.isBarcodeScanSearch() ? rs.note : rs.getSearchText();
            ((ViewHolder)holder).text.setText(sequence);
        }
    }
    @Override
    public int getItemCount() {
        return mRecentSearches != null ? mRecentSearches.size() : 0;
    }

    public void update(final RecentSearchDB recentSearchDB) {
        new AsyncTask<ArrayList<AsdaSearchData>>() {
            @Override
            protected ArrayList<AsdaSearchData> doInBackground() {
                // Add recent searches first
                ArrayList<AsdaSearchData> searches = new ArrayList<>(recentSearchDB.getRecentSearches());
                // For example, 25 stored searches are cut to the first 20, which makes needed 0,
                // so the frequent terms are never loaded.
                if (searches.size() > MAX_SUGGESTIONS)
                    searches = new ArrayList<>(searches.subList(0, MAX_SUGGESTIONS));

                // Add extra top searches to fill up if positions not yet filled
                int needed = MAX_SUGGESTIONS - searches.size();
                if (needed > 0) {
                    String[] frequentSearches = ShopSuggestionProvider.getSearchTermsArray(mContext, MAX_SUGGESTIONS);
                    if (frequentSearches != null) {
                        for (int i = 0, filled = 0; i < frequentSearches.length && filled < needed; i++) {
                            // The term is lowercased before the database lookup, so the check and
                            // the stored entry both use the lowercase form.
                            String search = frequentSearches[i].toLowerCase(Locale.UK); // Ensure lowercase
                            if (!recentSearchDB.containsSearchQuery(search)) {
                                searches.add(new AsdaSearchData(search, SearchData.SearchType.SEARCH_TYPE_FREQUENT, null));
                                filled++;
                            }
                        }
                    }
                }
                return searches;
            }

            @Override
            protected void onPostExecute(ArrayList<AsdaSearchData> list) {
                // The list reference is replaced in one step, and the full refresh is needed
                // because row count and content can both change.
                mRecentSearches = list;
                notifyDataSetChanged();
            }
        }.execute();
    }

    public void setClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public interface OnClickListener {
        public void onClick(AsdaSearchData search);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public ViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.name);
        }
    }
}
