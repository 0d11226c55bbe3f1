/*
 * Keeps up to ten recent store finder queries, newest first, as one newline-joined string under a
 * single key in a private preferences file. One instance per process is built lazily from the
 * application context. addSearch moves a query to the front, and getRecentSearches splits the
 * string back into a list.
 */
package com.zalmelix.android.app.storelocator

import android.content.Context
import android.content.SharedPreferences

/**
 * Recent store finder searches, newest first, kept in their own preferences file.
 */
class BasicRecentSearchProvider private constructor(context: Context) {

    private val mPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getRecentSearches(): List<String> =
        mPreferences.getString(KEY_SEARCHES, null)?.split(SEPARATOR)?.filter { it.isNotEmpty() } ?: emptyList()

    fun addSearch(query: String) {
        // Newlines inside a query become spaces, so the stored string splits back into the same
        // entries.
        val text = query.trim().replace(SEPARATOR, " ")
        if (text.isEmpty()) return
        // With [milk, bread] stored, adding bread gives [bread, milk]; an eleventh distinct entry
        // falls off the end.
        val searches = (listOf(text) + getRecentSearches().filter { it != text }).take(MAX_SEARCHES)
        mPreferences.edit().putString(KEY_SEARCHES, searches.joinToString(SEPARATOR)).apply()
    }

    fun clearSearchHistory() {
        mPreferences.edit().remove(KEY_SEARCHES).commit()
    }

    companion object {
        private const val PREFS_NAME = "store_recent_searches"
        private const val KEY_SEARCHES = "searches"
        private const val SEPARATOR = "\n"
        private const val MAX_SEARCHES = 10

        @Volatile
        private var sInstance: BasicRecentSearchProvider? = null

        @JvmStatic
        fun getInstance(context: Context): BasicRecentSearchProvider =
            sInstance ?: synchronized(this) {
                sInstance ?: BasicRecentSearchProvider(context.applicationContext ?: context).also { sInstance = it }
            }
    }
}
