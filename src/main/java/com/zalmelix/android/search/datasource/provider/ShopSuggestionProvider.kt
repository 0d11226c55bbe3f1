/*
 * Offers search suggestions from two sources: a local term list loaded once from a raw resource
 * into a shared static array, and suggestions fetched over the network from one of two services.
 * Constructing the provider schedules the one-time background load, and until that finishes
 * getSuggestions returns an empty list. Local matching runs a strict pass and then, for queries of
 * four or more characters, a relaxed pass. Both passes append to one ten-slot array through
 * findMatches, which uses prefix matching for short queries and a one-edit fuzzy comparison for
 * longer ones. Network results arrive asynchronously through the OnFinished callback.
 */
package com.zalmelix.android.search.datasource.provider

import android.content.Context
import android.os.Handler
import android.util.Log
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.view.AsyncTask
import com.zalmelix.android.base.interfaces.SuggestionProvider
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.data.AutoSuggestResponse
import com.zalmelix.android.restapi.service.data.SearchTypeaheadResponse
import com.zalmelix.android.restapi.utils.InputStreamUtils
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.R
import java.io.IOException
import java.util.Locale

class ShopSuggestionProvider(context: Context) : SuggestionProvider<AsdaSearchData> {

    companion object {
        private const val TAG = "ShopSuggestionProvider"
        private const val autoSuggestTermFreqSearched = "Frequently Searched"
        private const val autoSuggestTermBrand = "Brand"

        /**
         * Shared by all instances and null until the background load finishes; getSuggestions
         * treats null as nothing to match yet. Terms keep the resource's line order, so matches
         * come back in that order.
         */
        var sSearchTerms: Array<String?>? = null
        /**
         * Stops a second instance from scheduling another load while one is pending.
         */
        private var sRunning: Boolean = false

        private fun loadSuggestions(context: Context) {
            // Runs getSearchTermsArray with a cap of 10000 terms in doInBackground and publishes
            // the result through the two static fields in onPostExecute.
            object : AsyncTask<Array<String?>?>() {

                override fun doInBackground(): Array<String?>? {
                    return getSearchTermsArray(context, 10000)
                }

                override fun onPostExecute(result: Array<String?>?) {
                    // Cleared even when result is null, so the next constructor call schedules the
                    // load again.
                    sRunning = false
                    sSearchTerms = result
                }

            }.execute()
        }

        /**
         * Returns null when reading the resource throws IOException, and the stream is closed in
         * finally on both paths. The elapsed-time log below is reached only on that failure path,
         * because success returns from inside the try.
         */
        fun getSearchTermsArray(context: Context, count: Int): Array<String?>? {
            val t1 = System.currentTimeMillis()
            val takeWatchJson = context.resources.openRawResource(R.raw.search_terms_unsorted)
            try {
                return parseSearchTerms(InputStreamUtils.toString(takeWatchJson), count)
            } catch (e: IOException) {
                Log.e(TAG, "failed to load suggestions", e)
            } finally {
                InputStreamUtils.closeQuietly(takeWatchJson)
            }
            Log.v(TAG, "Load time: " + (System.currentTimeMillis() - t1))
            return null
        }

        /**
         * Splits the text on '\n' into at most count entries, drops a trailing '\r' and
         * upper-cases a lowercase first letter. For example, "milk\r\nbread\n" gives ["Milk",
         * "Bread", null, ...]. Text after the last newline is not taken, unused slots stay null,
         * and an empty line yields "".
         */
        fun parseSearchTerms(data: String, count: Int): Array<String?> {
            val suggestions = arrayOfNulls<String>(count)

            var suggestionIndex = 0
            var offset = 0
            for (i in 0 until count) {
                val offsetNewLine = data.indexOf('\n', offset)
                if (offsetNewLine > -1) {
                    // check for carriage return character
                    val endIndex = if (data[offsetNewLine - 1] == '\r') offsetNewLine - 1 else offsetNewLine
                    var value = data.substring(offset, endIndex)
                    if (value.isNotEmpty() && value[0].isLowerCase()) {
                        value = value.substring(0, 1).uppercase(Locale.getDefault()) + value.substring(1)
                    }
                    suggestions[suggestionIndex] = value
                    offset = offsetNewLine + 1 //advance past the newline
                    suggestionIndex++
                } else {
                    break
                }
            }
            return suggestions
        }

        /**
         * Appends matching terms that are not already present, writing from index suggestionCount
         * and stopping once the count reaches 10. It returns the new fill count, or
         * suggestionCount unchanged if the dictionary is not loaded. getSuggestions passes a
         * 10-slot array, so the cap equals its size.
         */
        fun findMatches(query: String, suggestions: Array<String?>, suggestionCount: Int, extraSuggestions: Boolean): Int {
            val sortedSearchTerms = sSearchTerms
            if (sortedSearchTerms != null) {
                var count = suggestionCount
                for (oneTerm in sortedSearchTerms) {
                    if (oneTerm != null && matches(oneTerm, query, extraSuggestions) && !contains(oneTerm, suggestions)) {
                        suggestions[count] = oneTerm
                        count++
                        if (count == 10) {
                            break
                        }
                    }
                }
                return count
            }
            return suggestionCount
        }

        fun contains(term: String, suggestions: Array<String?>): Boolean {
            // The scan stops at the first null or empty slot, which relies on findMatches filling
            // the array from the front with no gaps.
            for (i in suggestions.indices) {
                val value = suggestions[i]
                if (value.isNullOrEmpty()) {
                    break
                } else if (term == value) {
                    return true
                }
            }
            return false
        }

        //Match either using startsWith() or, for long enough queries, within 1 edit-distance
        fun matches(dictionaryTerm: String, query: String, relaxed: Boolean): Boolean {
            // Fuzzy matching starts at 6 query characters in the strict pass and 4 in the relaxed
            // pass; shorter queries need an exact prefix.
            val minLengthMatch = if (relaxed) 4 else 6
            return if (query.length >= minLengthMatch) {
                // Example: query "bannana" (7 chars) against "Banana". Their first 6 characters
                // differ twice, so the insert/delete check runs and accepts, and 6 >= 7 - 1 holds.
                // Only the shorter length is compared, so a dictionary term may run far past the
                // query.
                prefixesAreWithin1Edit(dictionaryTerm, query) &&
                        dictionaryTerm.length >= query.length - 1

            } else {
                startsWith(dictionaryTerm, query)
            }
        }

        //see if the term starts with the whole query
        fun startsWith(dictionaryTerm: String, query: String): Boolean {
            if (dictionaryTerm.length < query.length) {
                return false
            }
            for (i in 0 until query.length) {
                if (!charsMatch(dictionaryTerm[i], query[i])) {
                    return false
                }
            }
            return true
        }

        //Returns true if strings are within one edit of one another by inserting, deleting, or changing a character
        private fun prefixesAreWithin1Edit(s1: String, s2: String): Boolean {
            //Compare char-by-char the min length
            val len = Math.min(s1.length, s2.length)
            // The first mismatch counts as a replacement. A second one hands the whole pair to
            // prefixesAreWithin1InsertDelete, which restarts from index 0; for "Banana"/"bannana"
            // this happens at indices 3 and 4.
            var replacement = false
            var i = 0
            while (i < len) {
                if (!charsMatch(s1[i], s2[i])) {
                    if (replacement == true) {
                        return prefixesAreWithin1InsertDelete(s1, s2)
                    } else {
                        replacement = true
                    }
                }
                i++
            }
            return true
        }

        //Return true if prefixes are within 1 edit of one another by insertion or deletion (does not cover character replacement)
        fun prefixesAreWithin1InsertDelete(s1: String, s2: String): Boolean {
            val len = Math.min(s1.length, s2.length)
            var i = 0
            var j = 0
            var edited = false
            // Both indices are bounded by the shorter length, so characters past it in the longer
            // string are never examined.
            while (i < len && j < len) {
                val c1 = s1[i]
                val c2 = s2[j]
                if (charsMatch(c1, c2)) {
                    i++
                    j++
                } else {
                    if (edited) {
                        return false
                    } else {
                        // One character is skipped in s1 if its next character matches c2,
                        // otherwise in s2 if its next matches c1. If neither fits, no index moves,
                        // the same pair mismatches again and false is returned. For "Banana" vs
                        // "bannana" at index 3, s1[4] 'n' equals c2, so i advances and the rest
                        // lines up.
                        edited = true
                        //try deleting char in first or second
                        if (i < s1.length - 1 && charsMatch(s1[i + 1], c2)) {
                            i++
                        } else if (j < s2.length - 1 && charsMatch(c1, s2[j + 1])) {
                            j++
                        }
                    }
                }
            }

            return true
        }

        private fun charsMatch(ch1: Char, ch2: Char): Boolean {
            // Only ch1 is lowercased, so dictionary 'M' matches query 'm' but not the reverse.
            // This is why getSuggestions lowercases the query.
            return ch1 == ch2 || ch1.lowercaseChar() == ch2
        }

    }

    private fun getAutoSuggestionTerms(data: AutoSuggestResponse?): Array<AutoSuggestResponse.AutoSuggestionTerms>? {
        // A null at any step of the chain yields null, which onSuccess treats like an empty term
        // list.
        return data?.payload?.autoSuggestionTerms
    }

    init {

        // The delayed load holds the application context rather than the one passed in.
        val appContext = context.applicationContext

        if (sSearchTerms == null && !sRunning) {
            sRunning = true
            // Handler() binds to the constructing thread's Looper, so the provider has to be
            // created on a thread that has one; the load starts 1000 ms later.
            val textThreadIdlerHandler = Handler()
            textThreadIdlerHandler.postDelayed({
                loadSuggestions(appContext)
            }, 1000)
        }
    }

    override fun getSuggestions(filterTerm: String): MutableList<AsdaSearchData> {
        var query = filterTerm
        var list = ArrayList<AsdaSearchData>()
        if(!query.isNullOrEmpty()) {
            query = query.lowercase(Locale.UK)
        }
        val dictionary = sSearchTerms
        // Returns an empty list while the dictionary is still loading, as well as for empty input.
        if (dictionary == null || dictionary.isEmpty() || query.isNullOrEmpty()) {
            return list
        }

        val matches = arrayOfNulls<String>(10)
        val maxMatches = 10
        // The strict pass fills the earliest slots. The relaxed pass fills only what remains and
        // uses contains to skip terms already found. "milk" gets prefix matching first and fuzzy
        // matching second, while a 3-character query gets only the strict pass.
        var count = findMatches(query, matches, 0, false)
        if (count < maxMatches && query.length >= 4) {
            count = findMatches(query, matches, count, true)
        }

        // Only filled slots are converted, so no null reaches the list.
        list = ArrayList(matches.take(count)
            .map {
            AsdaSearchData(it, SearchData.SearchType.SEARCH_TYPE_SUGGESTION, null, 0)
        })

        return list
    }

    override fun getExtraSuggestions(context: Context, typedText: String, callback: SuggestionProvider.OnFinished<AsdaSearchData>) {
        // The stored flag picks the service, and both paths report through the same callback.
        if (SharedPreferencesUtil.getSearchAutoSuggestEnabledFlag(context)) {
            this.getExtraSuggestionsAutoSuggestions(typedText, callback)
        } else {
            this.getExtraSuggestionsTypeAhead(context, typedText, callback)
        }
    }

    fun getExtraSuggestionsTypeAhead(context: Context?, typedText: String?, callback: SuggestionProvider.OnFinished<AsdaSearchData>?) {
        // Empty text or fewer than 3 characters returns without ever invoking the callback.
        if (typedText.isNullOrEmpty()) {
            //No search term entered
        } else if (typedText.length >= 3) {
            AsdaSearchConfig.asdaService.cancelSearchTypeahead()

            AsdaSearchConfig.tracker.trackEvent(AsdaEngineeringAnalyticsEvent("searchApiSuggestionsRequest"))
            AsdaSearchConfig.asdaService.getSearchTypeahead(typedText, object : NetworkCallback<SearchTypeaheadResponse?>() {
                override fun onFailure(error: Int, data: SearchTypeaheadResponse?) {
                    // Failure reports null, whereas a successful response with no usable items
                    // reports an empty list.
                    callback?.onSuggestionsLoaded(null)
                }

                override fun onSuccess(data: SearchTypeaheadResponse?) {
                    val list = ArrayList<AsdaSearchData>()
                    if (data?.result.isNullOrEmpty()) {
                        //No autosuggestions available
                    } else {
                        if (AsdaBaseUtils.isDebug()) {
                            Log.d("AsdaSearchResultAdapter", "Got search typeahead from services " + data?.result?.size)
                        }
                        data?.result?.forEach { searchData ->
                            if (searchData.itemName.isNullOrEmpty()) {
                                //Ignore autosuggestions with empty results
                            } else {
                                list.add(AsdaSearchData(searchData.itemName, SearchData.SearchType.SEARCH_TYPE_SUGGESTION, null))
                            }
                        }

                        // The analytics count is the raw result size, including entries skipped
                        // above.
                        data?.result?.size?.let {
                            val event = AsdaEngineeringAnalyticsEvent("searchApiSuggestionsLoaded").putInt("results", it)
                            AsdaSearchConfig.tracker.trackEvent(event)
                        }
                    }
                    callback?.onSuggestionsLoaded(list)
                }
            })
        } else {
            //Need at least 3 characters to autosuggest
        }
    }

    fun getExtraSuggestionsAutoSuggestions(typedText: String?, callback: SuggestionProvider.OnFinished<AsdaSearchData>?) {
        // As with typeahead, short or empty text returns without invoking the callback.
        if (typedText.isNullOrEmpty()) {
            //No search term entered
        } else if (typedText.length >= 3) {
            AsdaSearchConfig.asdaService.cancelSearchAutoSuggest()

            AsdaSearchConfig.tracker.trackEvent(AsdaEngineeringAnalyticsEvent("searchApiSuggestionsRequest"))
            AsdaSearchConfig.asdaService.getAutoSuggestItems(typedText, object : NetworkCallback<AutoSuggestResponse?>() {
                override fun onFailure(error: Int, data: AutoSuggestResponse?) {
                    callback?.onSuggestionsLoaded(null)
                }

                override fun onSuccess(data: AutoSuggestResponse?) {

                    val list = ArrayList<AsdaSearchData>()
                    val terms = getAutoSuggestionTerms(data)
                    if (terms.isNullOrEmpty()) {
                        //No autosuggestion terms available
                    } else {
                        // Only terms whose type equals "Frequently Searched" or "Brand", ignoring
                        // case, are kept. Terms of other types are dropped without notice.
                        terms.forEach {
                            if (it.result.isNullOrEmpty()) {
                                //Ignore autosuggestions with empty results
                            } else if (it.type.isNullOrEmpty()) {
                                //Ignore autosuggestions without a type
                            } else if (it.type.equals(autoSuggestTermFreqSearched, true) || it.type.equals(autoSuggestTermBrand, true)) {
                                list.add(AsdaSearchData(it.result, SearchData.SearchType.SEARCH_TYPE_AUTO_SUGGESTION_TERM, null))
                            }
                        }

                        // Reports the count of all returned terms, not only those added to the
                        // list.
                        AsdaSearchConfig.tracker.trackEvent(AsdaEngineeringAnalyticsEvent("autoSuggestionTermsLoaded").putInt("results", terms.size))
                    }
                    callback?.onSuggestionsLoaded(list)
                }

            })
        } else {
            //Need at least 3 characters to autosuggest
        }
    }
}
