/*
 * Stores and reads recent search terms through a content provider. Its URI is built from the
 * content scheme, AsdaSearchConfig.authority and the path given at construction. Writes (insert,
 * note update and delete) are passed to ViewUtil.runOnAsyncIfMain, while recentSearches,
 * containsSearchQuery and getHitCount query on the calling thread. Inserting a term first deletes
 * any row with the same query ignoring case, so a repeated term is stored again with a fresh date
 * and, when hit sorting is on, an incremented count. updateSearchData builds a capped "Your
 * searches" list and a "Popular searches" list from ShopSuggestionProvider with those terms
 * removed, then posts true to a LiveData.
 */
package com.zalmelix.android.search.datasource

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.interfaces.IRecentSearchDB
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.constants.SearchConstants
import com.zalmelix.android.search.datasource.provider.ShopSuggestionProvider

class RecentSearchDB(private val mContext: Context, private val mPathName: String) :
    IRecentSearchDB {
    /**
     * True only for the recent_product_searches path; it turns on hit-count writes when inserting
     * and hit-count ordering in getHitCount, and setSortByHit can change it later.
     */
    private var mSortByHit = SearchConstants.PATH_RECENT_PRODUCT_SEARCHES == mPathName
    private val searchDataUpdatedLiveData = MediatorLiveData<Boolean>()

    /**
     * Both lists are replaced as a whole by updateSearchData and stay empty until the first update
     * finishes.
     */
    private var yourSearchData: List<AsdaSearchData> = mutableListOf()
    private var popularSearchData: List<AsdaSearchData> = mutableListOf()

    /**
     * Copies recentSuggestions into a new list, or returns an empty list when that property gave
     * null; array slots the cursor loop never filled stay null in the copy.
     */
    override val recentSearches: List<AsdaSearchData> get() {
        val suggestions = recentSuggestions ?: return ArrayList()
        @Suppress("UNCHECKED_CAST")
        return ArrayList(listOf(*suggestions)) as List<AsdaSearchData>
    }

    /**
     * Delegates to insertRecentSearch, so null data and barcode scans are ignored here too.
     */
    override fun addSearch(searchData: AsdaSearchData) {
        insertRecentSearch(searchData)
    }

    private val recentSuggestions: Array<AsdaSearchData?>?
        get() {
            var ret: Array<AsdaSearchData?>? = null
            var c: Cursor? = null
            try {
                // Because isNewFrequentSearchesEnabled returns true, the first branch is taken and
                // rows come newest first; otherwise hit-sorted paths would order as
                // "search_hit_count DESC, search_modified_date ASC".
                val order =
                    if (isNewFrequentSearchesEnabled()) SearchConstants.COLUMN_MODIFIED_DATE + " DESC" else if (mSortByHit) SearchConstants.COLUMN_HIT_COUNT + " DESC, " + SearchConstants.COLUMN_MODIFIED_DATE + " ASC" else SearchConstants.COLUMN_MODIFIED_DATE + " DESC"

                c = mContext.contentResolver.query(
                    Uri.parse("${SearchConstants.CONTENT}${AsdaSearchConfig.authority}/$mPathName"),
                    arrayOf(
                        SearchConstants.COLUMN_NAME_SEARCH_QUERY,
                        SearchConstants.COLUMN_NOTE,
                        SearchConstants.COLUMN_TYPE
                    ),
                    null, null,
                    order
                )
                // A null cursor gives a zero-length array, not null; null is returned only when
                // the query throws before the array is created.
                val count = c?.count ?: 0
                ret = kotlin.arrayOfNulls(count)
                for (i in 0 until count) {
                    if (c != null && c.moveToNext()) {
                        val id = c.getString(0)
                        val note = c.getString(1)
                        val type = c.getInt(2)
                        // Rows with type 0 become text searches that keep their stored type; any
                        // other type is wrapped as a one-element array search.
                        ret[i] = if (type == 0)
                            AsdaSearchData(id, SearchData.SearchType.SEARCH_TYPE_RECENT, note, type)
                        else
                            AsdaSearchData(
                                arrayOf(id),
                                SearchData.SearchType.SEARCH_TYPE_RECENT, note
                            )
                    }
                }
            } catch (e: Exception) {
                // Errors are logged and whatever was built so far, possibly null, is returned.
                Log.e(TAG, "unable to retrieve recents", e)
            } finally {
                c?.close()
            }
            return ret
        }

    /**
     * Matches the stored query exactly and with case, unlike the lower(...) matches used by insert
     * and lookup; a null note is written as a null column value.
     */
    fun setNote(searchString: String, note: String?) {
        ViewUtil.runOnAsyncIfMain {
            try {
                val values = ContentValues()
                values.put(SearchConstants.COLUMN_NOTE, note)
                val uri =
                    Uri.parse("${SearchConstants.CONTENT}${AsdaSearchConfig.authority}/$mPathName")
                mContext.contentResolver.update(
                    uri,
                    values,
                    SearchConstants.COLUMN_NAME_SEARCH_QUERY + "=?",
                    arrayOf(searchString)
                )
            } catch (e: Exception) {
                Log.e(TAG, "unable to save note", e)
            }
        }
    }

    /**
     * Returns at once for null data or a barcode scan, so only text searches are written by this
     * method.
     */
    fun insertRecentSearch(data: AsdaSearchData?) {
        if (data == null || data.isBarcodeScanSearch) {
            return
        }
        ViewUtil.runOnAsyncIfMain {
            // Locks on the class object, so inserts from any instance cannot interleave their
            // read-count, delete and insert steps.
            synchronized(RecentSearchDB::class.java) {
                try {
                    var now = System.currentTimeMillis()
                    val uri = Uri.parse("${SearchConstants.CONTENT}${AsdaSearchConfig.authority}/$mPathName")
                    if (data.isBarcodeScanSearch) {
                        if (data.barcodes == null) return@runOnAsyncIfMain
                        val barcodes = data.barcodes
                        val dataValues =
                            Array<ContentValues>(barcodes.size) { ContentValues() }
                        for (i in barcodes.indices) {
                            val searchTerm = barcodes[i]

                            val values = ContentValues()
                            values.put(SearchConstants.COLUMN_NAME_SEARCH_QUERY, searchTerm)
                            values.put(SearchConstants.COLUMN_MODIFIED_DATE, now)
                            values.put(SearchConstants.COLUMN_TYPE, 1)
                            if (mSortByHit) {
                                values.put(
                                    SearchConstants.COLUMN_HIT_COUNT,
                                    getHitCount(searchTerm) + 1
                                )
                            }
                            dataValues[i] = values
                            deleteOldEntries(data, uri, searchTerm)
                            now = System.currentTimeMillis()
                        }
                        mContext.contentResolver.bulkInsert(uri, dataValues)

                    } else {
                        // A null searchText ends the insert, and the empty check below catches an
                        // empty string.
                        val searchTerm = data.searchText?.toString() ?: return@runOnAsyncIfMain
                        if (TextUtils.isEmpty(searchTerm)) return@runOnAsyncIfMain

                        val values = ContentValues()
                        values.put(SearchConstants.COLUMN_NAME_SEARCH_QUERY, searchTerm)
                        values.put(SearchConstants.COLUMN_MODIFIED_DATE, now)
                        values.put(SearchConstants.COLUMN_TYPE, data.type)
                        // The count is read before deleteOldEntries removes the old row, so the
                        // new row carries the old count plus one; for example, a stored count of 3
                        // becomes 4, and an unseen term reads 0 and gets 1.
                        if (mSortByHit) {
                            values.put(SearchConstants.COLUMN_HIT_COUNT, getHitCount(searchTerm) + 1)
                        }

                        // clean up and remove any other searches with the same query
                        deleteOldEntries(data, uri, searchTerm)

                        // save the record
                        mContext.contentResolver.insert(uri, values)

                    }
                } catch (e: Exception) {
                    // Failures, including non-SQL exceptions from deleteOldEntries, are logged and
                    // dropped, and the caller gets no signal.
                    Log.e(TAG, "unable to save search", e)
                }
            }
        }
    }


    /**
     * Compares with lower() on both sides, so "Milk" finds "milk"; a null cursor, an empty result
     * or any exception gives false.
     */
    override fun containsSearchQuery(searchString: String): Boolean {
        var c: Cursor? = null
        return try {
            c = mContext.contentResolver.query(
                Uri.parse("${SearchConstants.CONTENT}${AsdaSearchConfig.authority}/$mPathName"),
                null,
                SearchConstants.LOWER + SearchConstants.COLUMN_NAME_SEARCH_QUERY + ")=lower(?)",
                arrayOf(searchString), null
            )
            if (c != null && c.moveToFirst()) c.count > 0 else false
        } catch (e: Exception) {
            Log.w(TAG, "failed to search for ($searchString)", e)
            false
        } finally {
            c?.close()
        }
    }

    /**
     * Returns the count of the first matching row, ignoring case: with hit sorting on, the highest
     * count wins and ties go to the newest row. A null argument is sent as the text "null", and no
     * match, a null cursor or any error gives 0.
     */
    fun getHitCount(searchString: String?): Int {
        var c: Cursor? = null
        try {
            val hitCountSort =
                if (mSortByHit) SearchConstants.COLUMN_HIT_COUNT + " DESC, " else ""
            c = mContext.contentResolver.query(
                Uri.parse("${SearchConstants.CONTENT}${AsdaSearchConfig.authority}/$mPathName"),
                arrayOf(SearchConstants.COLUMN_HIT_COUNT),
                SearchConstants.LOWER + SearchConstants.COLUMN_NAME_SEARCH_QUERY + ")=lower(?)",
                arrayOf(searchString.toString()),
                hitCountSort + SearchConstants.COLUMN_MODIFIED_DATE + " DESC"
            )

            return if (c != null && c.moveToFirst()) {
                val index = c.getColumnIndexOrThrow(SearchConstants.COLUMN_HIT_COUNT)
                c.getInt(index)
            } else {
                0
            }
        } catch (e: Exception) {
            Log.w(TAG, "Error getting old hit count", e)
            return 0
        } finally {
            c?.close()
        }
    }

    private fun isDebug(): Boolean {
        return false
    }

    /**
     * Always returns true, so recentSuggestions always sorts by modified date, newest first.
     */
    private fun isNewFrequentSearchesEnabled(): Boolean {
        return true
    }

    /**
     * Removes every row whose query equals the given one ignoring case; for example, inserting
     * "Milk" clears a stored "milk". Only SQLException is caught here, and other exceptions reach
     * the caller's catch.
     */
    private fun deleteOldEntries(searchData: AsdaSearchData, uri: Uri, query: String?) {
        try {
            val removed = mContext.contentResolver.delete(
                uri,
                SearchConstants.LOWER + SearchConstants.COLUMN_NAME_SEARCH_QUERY + ")=lower(?)",
                arrayOf(query.toString())
            )
            if (removed > 0 && isDebug()) {
                Log.d(TAG, "deleted $removed recent search with same query ($query)")
            }
        } catch (e: SQLException) {
            if (AsdaServiceSettingsConstants.debug) {
                Log.w(TAG, "failed to do cleanup for (${searchData.searchText})", e)
            }
        }
    }

    /**
     * Deletes only exact, case-sensitive matches, unlike deleteOldEntries.
     */
    fun deleteRecentSearch(searchString: String) {
        ViewUtil.runOnAsyncIfMain {
            try {
                val uri =
                    Uri.parse("${SearchConstants.CONTENT}${AsdaSearchConfig.authority}/$mPathName")
                try {
                    mContext.contentResolver.delete(
                        uri,
                        SearchConstants.COLUMN_NAME_SEARCH_QUERY + "=?",
                        arrayOf(searchString)
                    )
                } catch (e: SQLException) {
                    Log.e(TAG, "unable to delete search", e)
                }
            } catch (e: Exception) {
                Log.e(TAG, "unable to delete search", e)
            }
        }
    }

    override fun isSortByHit(): Boolean = mSortByHit


    /**
     * Affects later inserts and hit-count lookups only; counts already stored are not
     * recalculated.
     */
    fun setSortByHit(sortByHit: Boolean) {
        mSortByHit = sortByHit
    }

    /**
     * Takes the first five stored terms in recentSuggestions order as "Your searches", then drops
     * from up to ten provider terms any that equal one of those five ignoring case.
     */
    override fun updateSearchData() {
        ViewUtil.runOnAsyncIfMain {
            try {
                // update "Your searches" data
                var recentSearchArray = recentSearches
                val tempPopularSearchData = mutableListOf<AsdaSearchData>()
                // For example, eight stored terms are cut to the first five, and three stored
                // terms are kept as they are.
                if (recentSearchArray.size > SearchConstants.MAX_SUGGESTIONS_YOUR_SEARCH) {
                    recentSearchArray = recentSearchArray.subList(
                        0,
                        SearchConstants.MAX_SUGGESTIONS_YOUR_SEARCH
                    )
                }
                for (i in recentSearchArray) {
                    // Retags the objects that recentSearches built for this call; they are new
                    // each time, so the stored rows are unchanged.
                    i.searchType = SearchData.SearchType.SEARCH_TYPE_FREQUENT_YOUR_SEARCH
                }
                yourSearchData = recentSearchArray

                // update "Popular searches" data
                val maxSuggestions =
                    SearchConstants.MAX_SUGGESTIONS_RECENT_SEARCH
                val popularSearches = ShopSuggestionProvider.getSearchTermsArray(
                    mContext,
                    maxSuggestions
                )
                val alphaSortedSearches = popularSearches?.toMutableList()
                var savedSearchText: String?
                var tempSearchText = ""
                if (popularSearches != null) {
                    for (index in recentSearchArray.indices) {
                        // A null searchText leaves tempSearchText holding the previous item's
                        // text, so that earlier term is compared again.
                        if (recentSearchArray[index].searchText != null) {
                            savedSearchText = "${recentSearchArray[index].searchText}"
                            tempSearchText = savedSearchText
                        }
                        for (i in popularSearches) {
                            if (tempSearchText.equals(i, true)) {
                                // Removes the match from the mutable copy, so popularSearches is
                                // not changed while it is being iterated; for example, a recent
                                // "Bread" removes a popular "bread".
                                alphaSortedSearches?.remove(i)
                            }
                        }
                    }
                }

                // When the provider returned null, alphaSortedSearches is null and the popular
                // list ends up empty.
                alphaSortedSearches?.forEach { i ->
                    tempPopularSearchData.add(
                        AsdaSearchData(
                            i,
                            SearchData.SearchType.SEARCH_TYPE_FREQUENT_POPULAR_SEARCH,
                            null
                        )
                    )
                }

                popularSearchData = tempPopularSearchData
                // postValue hands the value to the main thread, so observers are notified only
                // after both lists above are assigned.
                searchDataUpdatedLiveData.postValue(true)
            } catch (e: Exception) {
                Log.e(TAG, "unable to get popular searches", e)
            }
        }
    }

    override fun getYourSearchData(): List<AsdaSearchData> = yourSearchData

    override fun getPopularSearchData(): List<AsdaSearchData> = popularSearchData

    override fun getSearchDataUpdatedLiveData(): MediatorLiveData<Boolean> {
        return searchDataUpdatedLiveData
    }

    companion object {
        private const val TAG = "RecentSearchDB"

        /**
         * destroys all search data
         *
         * @param context Context
         */
        @JvmStatic
        fun destroyAll(context: Context) {
            Log.d(TAG, "destroyAll()")
            // Deletes through AsdaSearchConfig.allUrl with a null selection, so every row that URI
            // covers is removed, not only rows for one instance's path.
            ViewUtil.runOnAsyncIfMain {
                try {
                    context.contentResolver.delete(
                        AsdaSearchConfig.allUrl,
                        null,
                        null
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "destroy db err", e)
                }
            }
        }
    }
}
