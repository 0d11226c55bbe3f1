/*
 * Stores and reads recent searches through a ContentResolver, at a content URI built from
 * AsdaSearchConfig.authority and the path given to the constructor, and maps each row to an
 * AsdaSearchData. The reads (getRecentSearches, containsSearchQuery, getHitCount) query the
 * resolver directly and are marked for worker threads. The writes (insertRecentSearch, setNote,
 * deleteRecentSearch, destroyAll) are wrapped in Runnables handed to ViewUtil.runOnAsyncIfMain.
 * The mSortByHit flag is shared by reads and writes: when it is set, rows are ordered by hit count
 * and each insert stores the previous count plus one. Duplicate checks and lookups match query
 * text ignoring case, while notes and single deletions need an exact match.
 */
package com.zalmelix.android.search.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.search.AsdaSearchConfig;
import com.zalmelix.android.search.data.provider.RecentSearchProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecentSearchDB implements RecentSearchProvider<AsdaSearchData> {
    private static final String TAG = "RecentSearchDB";
    private static final String LOWER = "lower(";
    private static final String LOWER_INCLUSIVE = ")=lower('";
    private static final String CONTENT = "content://";
    public static final String COLUMN_NAME_SEARCH_QUERY = "search_query";
    public static final String COLUMN_MODIFIED_DATE = "search_modified_date";
    public static final String COLUMN_HIT_COUNT = "search_hit_count";
    public static final String COLUMN_NOTE = "note";
    public static final String COLUMN_TYPE = "type";

    public static final String PATH_RECENT_PRODUCT_SEARCHES = "recent_product_searches";

    private final Context mContext;
    private final String mPathName;
    /**
     * Decides both the read order and whether inserts write a hit count; it starts true only for
     * the product search path and can be changed later through setSortByHit.
     */
    private boolean mSortByHit;

    public RecentSearchDB(Context context, String pathName) {
        mContext = context;
        mPathName = pathName;
        mSortByHit = PATH_RECENT_PRODUCT_SEARCHES.equals(mPathName);
    }


    /**
     * get recent searches from DB if getRecentSuggestions() object not null holds list of searches.
     */
    @Override
    @WorkerThread
    public @NonNull List<AsdaSearchData> getRecentSearches() {
        AsdaSearchData[] searchDataArray = getRecentSuggestions();
        // A null array, which happens when the query throws before the array is allocated, becomes
        // an empty list, so callers never get null.
        return searchDataArray == null ? new ArrayList<AsdaSearchData>() : new ArrayList<>(Arrays.asList(searchDataArray));
    }

    /**
     * Add AsdaSearchData to recent searches in DB
     */
    @Override
    public void addSearch(final AsdaSearchData searchData) {
        insertRecentSearch(searchData);
    }


    // todo improve close resource handling by using java 7 try with resources
    @WorkerThread
    private @Nullable AsdaSearchData[] getRecentSuggestions() {
        Cursor cursor = null;
        // on failure, whatever has been read so far is returned
        AsdaSearchData[] searchDataArray = null;

        try {
            String orderBy;
            if (mSortByHit) {
                // Most-hit first; ties go to the newest modified date.
                orderBy = COLUMN_HIT_COUNT + " DESC, " + COLUMN_MODIFIED_DATE + " DESC";
            } else {
                orderBy = COLUMN_MODIFIED_DATE + " DESC";
            }

            Uri contentUri = Uri.parse(CONTENT + AsdaSearchConfig.authority + "/" + mPathName);
            cursor = mContext.getContentResolver().query(contentUri, new String[]{
                            COLUMN_NAME_SEARCH_QUERY, COLUMN_NOTE, COLUMN_TYPE},
                    null, null, orderBy);

            // A null cursor gives a count of 0 and so an empty array rather than null. The loop
            // fills slots in the sort order chosen above, so index 0 holds the newest search, or
            // the most-hit one when sorting by hit.
            final int count = cursor == null ? 0 : cursor.getCount();

            searchDataArray = new AsdaSearchData[count];
            for (int i = 0 ; i < count ; i++) {
                if (!cursor.moveToNext()) continue;
                final String value = cursor.getString(0);
                final String note = cursor.getString(1);
                final int type = cursor.getInt(2);

                // Type 0 rows are text searches, rebuilt with their note and type. Any other type,
                // such as the 1 written for barcode scans, is rebuilt as a one-element barcode
                // array, so a single scan of several barcodes comes back as several separate
                // entries.
                if (type == 0) {
                    searchDataArray[i] = new AsdaSearchData(
                            value, SearchData.SearchType.SEARCH_TYPE_RECENT, note, type);
                } else {
                    searchDataArray[i] = new AsdaSearchData(new String[]{value}, SearchData.SearchType.SEARCH_TYPE_RECENT, note);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to retrieve recents", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchDataArray;
    }

    /**
     * Updates the note stored for the given search text
     *
     * @param searchText search text whose note is updated
     * @param note       new note
     */
    public void setNote(final String searchText, final String note) {
        // The update matches the query text exactly, unlike the case-insensitive duplicate
        // handling, so a note only reaches rows whose stored text has the same case.
        ViewUtil.runOnAsyncIfMain(new Runnable() {
            @Override
            public void run() {
                try {
                    final ContentValues values = new ContentValues();
                    values.put(COLUMN_NOTE, note);
                    final Uri uri = Uri.parse(CONTENT + AsdaSearchConfig.authority + "/" + mPathName);
                    mContext.getContentResolver().update(uri, values, COLUMN_NAME_SEARCH_QUERY + "=?", new String[]{searchText});
                } catch (Exception e) {
                    Log.e(TAG, "unable to save note", e);
                }
            }
        });
    }

    /**
     * Saves the search off the main thread, synchronized on the class
     *
     * @param searchData search data value
     */
    public void insertRecentSearch(final AsdaSearchData searchData) {
        // Null is ignored before any work is queued.
        if (searchData == null) return;
        ViewUtil.runOnAsyncIfMain(new Runnable() {
            @Override
            public void run() {
                // Locking on the class object keeps reading the old hit count, deleting the old
                // rows and inserting the new one together, so concurrent inserts through any
                // instance of this class do not interleave these steps.
                synchronized (RecentSearchDB.class) {
                    try {
                        Long currentDate = System.currentTimeMillis();

                        final Uri uri = Uri.parse(CONTENT + AsdaSearchConfig.authority + "/" + mPathName);


                        if (searchData.isBarcodeScanSearch()) {
                            if (searchData.barcodes != null) {
                                // Each barcode becomes its own row of type 1, and all the rows go
                                // in a single bulkInsert after the loop; a null barcodes array
                                // saves nothing.
                                ContentValues[] values = new ContentValues[searchData.barcodes.length];
                                int i = 0;
                                for (String search : searchData.barcodes) {
                                    ContentValues value = new ContentValues();
                                    value.put(COLUMN_NAME_SEARCH_QUERY, search);
                                    value.put(COLUMN_MODIFIED_DATE, currentDate);

                                    value.put(COLUMN_TYPE, 1);

                                    if (mSortByHit) {
                                        // getHitCount must run before deleteOldEntries removes the
                                        // matching rows. In the other order it would find nothing
                                        // and every count would restart at 1. For example, a query
                                        // stored with a count of 3 is saved again with 4.
                                        value.put(COLUMN_HIT_COUNT, getHitCount(search) + 1);
                                    }

                                    values[i++] = value;

                                    // remove previous recent searches with same (case insensitive) values before inserting new search item
                                    deleteOldEntries(uri, search);

                                    // The timestamp is refreshed after each barcode, so barcodes
                                    // later in the array get the same or a later modified date.
                                    currentDate = System.currentTimeMillis();
                                }
                                mContext.getContentResolver().bulkInsert(uri, values);
                            }

                        } else {
                            // The search text is converted with toString, and an empty result
                            // saves nothing.
                            String search = searchData.getSearchText().toString();
                            if (!TextUtils.isEmpty(search)) {
                                ContentValues value = new ContentValues();
                                value.put(COLUMN_NAME_SEARCH_QUERY, search);
                                value.put(COLUMN_MODIFIED_DATE, currentDate);
                                value.put(COLUMN_TYPE, searchData.type);
                                if (mSortByHit) {
                                    value.put(COLUMN_HIT_COUNT, getHitCount(search) + 1);
                                }

                                // remove previous recent searches with same (case insensitive) values before inserting new search item
                                deleteOldEntries(uri, search);

                                mContext.getContentResolver().insert(uri, value);
                            }
                        }


                    } catch (Exception e) {
                        Log.e(TAG, "unable to save search", e);
                    }
                }
            }

            // Removes every row whose query equals the search ignoring case, so each query is kept
            // only once. Delete failures are swallowed so the insert still goes ahead.
            private void deleteOldEntries(Uri uri, String search) {
                try {
                    int delCount = mContext.getContentResolver()
                            .delete(uri, LOWER + COLUMN_NAME_SEARCH_QUERY + ")=lower(?)", new String[]{search});
                    if (delCount > 0) {
                        if (isDebug()) {
                            Log.d(TAG, "deleted " + delCount + " recent search with same query (" + search + ")");
                        }
                    }
                } catch (SQLException sqle) {
                    // swallow, any errors deleting just ignore
                }
            }
        });
    }


    @WorkerThread
    public boolean containsSearchQuery(String query) {
        boolean result = false;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(CONTENT + AsdaSearchConfig.authority + "/" + mPathName);
            // The query is passed as a selection argument and compared through lower(?), so the
            // match ignores case. Any exception is logged and reported as false, and finally still
            // closes the cursor.
            cursor = mContext.getContentResolver().query(uri, null, LOWER + COLUMN_NAME_SEARCH_QUERY + ")=lower(?)",
                    new String[]{query}, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "failed to search for (" + query + ")", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the stored hit count of the first row that matches the query ignoring case, taking
     * the highest count first when sorting by hit. It returns 0 when nothing matches, when the
     * cursor is null or when the query fails.
     */
    @WorkerThread
    int getHitCount(String query) {
        int result = 0;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(CONTENT + AsdaSearchConfig.authority + "/" + mPathName);
            cursor = mContext.getContentResolver().query(uri,
                    new String[]{COLUMN_HIT_COUNT},
                    LOWER + COLUMN_NAME_SEARCH_QUERY + ")=lower(?)",
                    new String[]{query}, (mSortByHit ? COLUMN_HIT_COUNT + " DESC, " : "") + COLUMN_MODIFIED_DATE + " DESC");

            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndexOrThrow(COLUMN_HIT_COUNT);
                result = cursor.getInt(column);
            }
        } catch (Exception e) {
            Log.w(TAG, "Error getting old hit count", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public void deleteRecentSearch(String query) {
        ViewUtil.runOnAsyncIfMain(() -> {
            try {
                final Uri uri = Uri.parse(CONTENT + AsdaSearchConfig.authority + "/" + mPathName);
                try {
                    // Deletion needs an exact match, so a row stored as Milk is not removed by the
                    // query milk.
                    mContext.getContentResolver().delete(uri, COLUMN_NAME_SEARCH_QUERY + "=?", new String[]{query});
                } catch (SQLException e) {
                    Log.e(TAG, "unable to delete search", e);
                }
            } catch (Exception e) {
                Log.e(TAG, "unable to delete search", e);
            }
        });
    }

    /**
     * Uses AsdaSearchConfig.allUrl instead of the per-path URI and passes no selection; failures
     * are only logged.
     */
    public static void destroyAll(final Context context) {
        Log.d(TAG, "destroyAll()");
        ViewUtil.runOnAsyncIfMain(() -> {
            try {
                context.getContentResolver().delete(AsdaSearchConfig.allUrl, null, null);
            } catch (Exception e) {
                Log.e(TAG, "destroy db err", e);
            }
        });
    }


    public boolean isSortByHit() {
        return mSortByHit;
    }

    /**
     * Affects only later reads and inserts; rows already stored are not rewritten.
     */
    public void setSortByHit(boolean sortByHit) {
        mSortByHit = sortByHit;
    }

    private boolean isDebug() {
        return false;
    }
}
