/*
 * Supplies search suggestions from two sources: a bundled list of terms held in a static array,
 * and remote typeahead or auto-suggest requests. The constructor schedules a background load of
 * the bundled list one second later, and it does so only when no list is loaded and no load is
 * pending. Until that load finishes, getSuggestions returns an empty list. getSuggestions first
 * matches terms by prefix and, for longer filters, runs a second pass that allows one edit,
 * collecting up to ten distinct terms. getExtraSuggestions picks the remote endpoint from a stored
 * flag and reports the results through the callback.
 */
package com.zalmelix.android.search.data.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent;
import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.utils.InputStreamUtils;
import com.zalmelix.android.base.core.view.AsyncTask;
import com.zalmelix.android.base.interfaces.SuggestionProvider;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.AutoSuggestResponse;
import com.zalmelix.android.restapi.service.data.SearchTypeaheadResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.search.AsdaSearchConfig;
import com.zalmelix.android.search.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ShopSuggestionProvider implements SuggestionProvider<AsdaSearchData> {

    /**
     * Caps the number of results and sets the size of the results buffer, so findMatches stops
     * once the buffer is full.
     */
    private static final int MAX_SUGGESTIONS = 10;
    /**
     * Minimum filter length for the relaxed second pass, and also the fuzzy-match threshold that
     * pass uses.
     */
    private static final int RELAXED_MIN_QUERY_LEN = 4;

    /**
     * Shared by all instances. It is null until a load completes, and it stays null if the load
     * returned null. Slots past the last parsed line hold null.
     */
    private static String[] sSearchTerms;
    /**
     * Blocks a second load from being scheduled while one is pending. Only onPostExecute clears
     * it, so a load that yields null lets a later constructor try again.
     */
    private static boolean sRunning = false;
    /**
     * Type labels accepted from the auto-suggest response, compared ignoring case.
     */
    private static String autoSuggestTermFreqSearched = "Frequently Searched";
    private static String autoSuggestTermBrand = "Brand";

    public ShopSuggestionProvider(Context context) {
        // The delayed task captures the application context rather than the caller's context.
        // Handler() binds to the current thread's Looper, so the constructor must run on a thread
        // that has one.
        Context ctx = context.getApplicationContext();
        if (sSearchTerms == null && !sRunning) {
            sRunning = true;
            Handler mHandler = new Handler();
            mHandler.postDelayed(() -> loadSuggestions(ctx), 1000);
        }
    }

    private static void loadSuggestions(final Context context) {
        new AsyncTask<String[]>() {

            @Override
            protected String[] doInBackground() {
                // Reads at most 10000 lines. The array always has that length, and unused slots
                // are left null.
                return getSearchTermsArray(context, 10000);
            }

            @Override
            protected void onPostExecute(String[] result) {
                sRunning = false;
                sSearchTerms = result;
            }

        }.execute();
    }


    @Nullable
    @WorkerThread
    public static String[] getSearchTermsArray(Context context, int maxTerms) {
        long start = System.currentTimeMillis();
        InputStream in =
                context.getResources().openRawResource(R.raw.search_terms_unsorted);
        try {
            // On IOException the error is logged and control falls through to return null.
            return parseSearchTerms(InputStreamUtils.toString(in), maxTerms);
        } catch (IOException ex) {
            Log.e(TAG, "failed to load suggestions", ex);
        } finally {
            // Runs on both the success and failure paths, so the stream is closed either way.
            InputStreamUtils.closeQuietly(in);
        }
        Log.v(TAG, "Load time: " + (System.currentTimeMillis() - start));
        return null;
    }

    /**
     * Walks the text line by line with indexOf on newline characters. It stops at maxTerms or when
     * no newline remains, so any text after the last newline is not taken.
     */
    private static String[] parseSearchTerms(String str, int maxTerms) {
        String[] results = new String[maxTerms];
        int prevLineBreak;
        int lineBreak = 0;
        for (int i = 0; i < results.length; i++) {
            prevLineBreak = lineBreak;
            lineBreak = str.indexOf('\n', prevLineBreak);
            if (lineBreak > -1) {
                // Drops a trailing carriage return so CRLF lines match LF lines.
                int endPos = (str.charAt(lineBreak - 1) == '\r') ? lineBreak - 1 : lineBreak;
                String result = str.substring(prevLineBreak, endPos);
                // Capitalises a lowercase first letter, for example "apples" becomes "Apples".
                if (result.length() >= 1 && Character.isLowerCase(result.charAt(0))) {
                    result = result.substring(0, 1).toUpperCase() + result.substring(1);
                }
                results[i] = result;
                // Steps past the newline so the next search starts on the next line. For
                // "tea\nmilk\n", the first break at 3 yields "tea", the next search starts at 4,
                // and the break at 8 yields "milk".
                lineBreak++;
            } else {
                return results;
            }
        }
        return results;
    }

    @MainThread
    @Override
    public void getExtraSuggestions(
            final Context context,
            @Nullable final String refinement,
            @Nullable final OnFinished<AsdaSearchData> callback) {
        // The stored flag decides which remote endpoint is used.
        if (SharedPreferencesUtil.getSearchAutoSuggestEnabledFlag(context)) {
            getExtraSuggestionsAutoSuggestions(context, refinement, callback);
        } else {
            getExtraSuggestionsTypeAhead(context, refinement, callback);
        }
    }

    @MainThread
    public void getExtraSuggestionsTypeAhead(
            final Context context,
            @Nullable final String refinement,
            @Nullable final OnFinished<AsdaSearchData> callback) {

        // A null refinement or one shorter than three characters sends no request and never calls
        // the callback.
        if (!TextUtils.isEmpty(refinement) && refinement.length() >= 3) {
            // Cancels any pending typeahead request before a new one starts for the longer text.
            AsdaSearchConfig.INSTANCE.getAsdaService().cancelSearchTypeahead();
            AsdaSearchConfig.INSTANCE.getTracker().trackEvent(
                    new AsdaEngineeringAnalyticsEvent("searchApiSuggestionsRequest"));
            AsdaSearchConfig.INSTANCE.getAsdaService().getSearchTypeahead(refinement, new NetworkCallback<SearchTypeaheadResponse>() {
                @Override
                public void onFailure(Integer messageId, SearchTypeaheadResponse data) {
                    if (callback != null) {
                        // Failure passes null, which a caller can tell apart from the empty list
                        // passed on success.
                        callback.onSuggestionsLoaded(null);
                    }
                }

                @Override
                public void onSuccess(SearchTypeaheadResponse data) {

                    List<AsdaSearchData> results = new ArrayList<>();

                    // A success with no data still calls the callback with an empty list.
                    if (data != null && data.result != null && data.result.length > 0) {

                        if (AsdaBaseUtils.INSTANCE.isDebug()) {
                            Log.d("AsdaSearchResultAdapter", "Got search typeahead from services " + data.result.length);
                        }

                        for (SearchTypeaheadResponse.TypeAhead typeAhead : data.result) {
                            if (!TextUtils.isEmpty(typeAhead.itemName)) {
                                results.add(new AsdaSearchData(typeAhead.itemName, SearchData.SearchType.SEARCH_TYPE_SUGGESTION, null));
                            }
                        }
                        // The reported count is the raw length of the response, including entries
                        // skipped for a blank name.
                        AsdaSearchConfig.INSTANCE.getTracker().trackEvent(
                                new AsdaEngineeringAnalyticsEvent("searchApiSuggestionsLoaded")
                                        .putInt("results", data.result.length)
                        );
                    }
                    if (callback != null) {
                        callback.onSuggestionsLoaded(results);
                    }
                }
            });
        }
    }

    @MainThread
    public void getExtraSuggestionsAutoSuggestions(
            final Context context,
            @Nullable final String refinement,
            @Nullable final OnFinished<AsdaSearchData> callback) {

        if (!TextUtils.isEmpty(refinement) && refinement.length() >= 3) {
            // Same flow as the typeahead path, but it cancels and calls the auto-suggest endpoint.
            AsdaSearchConfig.INSTANCE.getAsdaService().cancelSearchAutoSuggest();
            AsdaSearchConfig.INSTANCE.getTracker().trackEvent(
                    new AsdaEngineeringAnalyticsEvent("searchApiSuggestionsRequest"));
            AsdaSearchConfig.INSTANCE.getAsdaService().getAutoSuggestItems(refinement, new NetworkCallback<AutoSuggestResponse>() {
                @Override
                public void onFailure(Integer messageId, AutoSuggestResponse data) {
                    if (callback != null) {
                        callback.onSuggestionsLoaded(null);
                    }
                }

                @Override
                public void onSuccess(AutoSuggestResponse data) {

                    List<AsdaSearchData> results = new ArrayList<>();
                    AutoSuggestResponse.AutoSuggestionTerms[] autoSuggestionTerms = getAutoSuggestionTerms(data);

                    if (autoSuggestionTerms != null && autoSuggestionTerms.length > 0) {

                        if (AsdaBaseUtils.INSTANCE.isDebug()) {
                            Log.d("AsdaSearchResultAdapter", "Got auto suggestion terms from services " + autoSuggestionTerms.length);
                        }

                        for (AutoSuggestResponse.AutoSuggestionTerms autoSuggestionTerm : autoSuggestionTerms) {
                            // Keeps only terms with a non-empty result whose type equals one of
                            // the two accepted labels.
                            if (!TextUtils.isEmpty(autoSuggestionTerm.result)
                                    && !TextUtils.isEmpty(autoSuggestionTerm.type)
                                    && (autoSuggestTermFreqSearched.equalsIgnoreCase(autoSuggestionTerm.type)
                                    || autoSuggestTermBrand.equalsIgnoreCase(autoSuggestionTerm.type))) {
                                results.add(new AsdaSearchData(autoSuggestionTerm.result, SearchData.SearchType.SEARCH_TYPE_AUTO_SUGGESTION_TERM, null));
                            }
                        }
                        // The reported count includes terms dropped by the type filter.
                        AsdaSearchConfig.INSTANCE.getTracker().trackEvent(
                                new AsdaEngineeringAnalyticsEvent("autoSuggestionTermsLoaded")
                                        .putInt("results", autoSuggestionTerms.length)
                        );
                    }

                    if (callback != null) {
                        callback.onSuggestionsLoaded(results);
                    }
                }
            });
        }
    }

    /**
     * Returns null when the response or its payload is missing; the caller treats that the same as
     * an empty array.
     */
    private AutoSuggestResponse.AutoSuggestionTerms[] getAutoSuggestionTerms(AutoSuggestResponse data) {
        if (data != null && data.payload != null) {
            return data.payload.autoSuggestionTerms;
        }
        return null;
    }

    @Override
    @WorkerThread
    public List<AsdaSearchData> getSuggestions(String filter) {
        if (filter != null) {
            // Only the filter is lowercased. charsMatch lowers the suggestion character, so case
            // is ignored on both sides.
            filter = filter.toLowerCase(Locale.UK);
        }
        // Before the bundled list loads, or for a null filter, the result is an empty list.
        if (sSearchTerms == null || filter == null) {
            return new ArrayList<>();
        }
        String[] results = new String[MAX_SUGGESTIONS];
        // The strict pass fills results from index 0.
        int matches = findMatches(filter, results, 0, false);
        AsdaSearchData[] suggestions;
        if (matches < MAX_SUGGESTIONS && filter.length() >= RELAXED_MIN_QUERY_LEN) {
            // The relaxed pass appends after the strict matches, and contains() keeps terms
            // already found from being added twice.
            matches = findMatches(filter, results, matches, true);
            suggestions = new AsdaSearchData[matches];
        } else {
            suggestions = new AsdaSearchData[matches];
        }
        // Only the first matches slots are filled, and the suggestions array has exactly that
        // length.
        for (int i = 0; i < suggestions.length; i++) {
            suggestions[i] = new AsdaSearchData(results[i], SearchData.SearchType.SEARCH_TYPE_SUGGESTION, null, 0);
        }

        return new ArrayList<>(Arrays.asList(suggestions));
    }

    /**
     * Appends matching terms to results starting at index matches and returns the new count. It
     * stops as soon as the count reaches MAX_SUGGESTIONS, so it never writes past the buffer.
     */
    private static int findMatches(String filter, String[] results, int matches, boolean relaxedMode) {
        if (sSearchTerms == null) {
            return matches;
        }
        for (String suggestion : sSearchTerms) {
            if (suggestion != null && matches(suggestion, filter, relaxedMode) && !contains(suggestion, results)) {
                results[matches] = suggestion;
                matches++;
            }
            if (matches == MAX_SUGGESTIONS) {
                break;
            }
        }
        return matches;
    }

    static boolean contains(@NonNull String suggestion, @NonNull String[] array) {
        // Stops at the first null because results is filled contiguously from index 0.
        for (String val : array) {
            if (val == null) {
                break;
            }
            if (suggestion.equals(val)) {
                return true;
            }
        }
        return false;
    }

    // Long enough filters are matched with a tolerance of one edit, short ones by prefix only.
    static boolean matches(String suggestion, String filter, boolean fuzzy) {
        // In strict mode a filter needs six characters for fuzzy matching, and in relaxed mode it
        // needs four. For example, "milk" is matched by prefix in the strict pass but fuzzily in
        // the relaxed pass.
        final int minLength = fuzzy ? RELAXED_MIN_QUERY_LEN : 6;
        if (filter.length() >= minLength) {
            // The suggestion may be at most one character shorter than the filter.
            return suggestion.length() >= filter.length() - 1 && prefixesAreWithin1Edit(suggestion, filter);
        } else {
            return startsWith(suggestion, filter);
        }
    }

    /**
     * Compares the first filter-length characters through charsMatch, so an uppercase suggestion
     * letter still matches.
     */
    static boolean startsWith(String suggestion, String filter) {
        if (suggestion.length() >= filter.length()) {
            for (int i = 0, len = filter.length(); i < len; i++) {
                if (!charsMatch(suggestion.charAt(i), filter.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Compares position by position over the shorter length and allows one substitution. A second
     * mismatch hands off to the insert/delete check, which rescans from the start. For "Bread"
     * against "braed", the mismatches at index 2 and index 3 trigger that check.
     */
    private static boolean prefixesAreWithin1Edit(String suggestion, String filter) {
        boolean veryFirstDiff = false;
        for (int i = 0, max = Math.min(suggestion.length(), filter.length()); i < max; i++) {
            char a = suggestion.charAt(i);
            char b = filter.charAt(i);
            if (!charsMatch(a, b)) {
                if (veryFirstDiff) {
                    return prefixesAreWithin1InsertDelete(suggestion, filter);
                } else {
                    veryFirstDiff = true;
                }
            }
        }
        return true;
    }

    /**
     * Allows one skipped character on either side. Both indices are bounded by the shorter length,
     * so characters beyond it are never compared. For "Cheese" against "chese", the mismatch 'e'
     * versus 's' at index 3 skips one suggestion character, the remaining 's' matches, and the
     * loop ends true.
     */
    static boolean prefixesAreWithin1InsertDelete(String suggestion, String filter) {
        boolean firstDiff = false;
        int minLen = Math.min(suggestion.length(), filter.length());
        int si = 0;
        int fi = 0;
        while (si < minLen && fi < minLen) {
            char s = suggestion.charAt(si);
            char f = filter.charAt(fi);
            if (!charsMatch(s, f)) {
                if (firstDiff) {
                    return false;
                } else {
                    firstDiff = true;
                    // Skip one character on either side and compare again at the new position.
                    if (si < suggestion.length() - 1 && charsMatch(suggestion.charAt(si + 1), f)) {
                        // If neither skip applies, the indices stay put, and the next pass hits
                        // the same mismatch with firstDiff set, so the method returns false.
                        si++;
                    } else if (fi < filter.length() - 1 && charsMatch(s, filter.charAt(fi + 1))) {
                        fi++;
                    }
                }
            } else {
                si++;
                fi++;
            }
        }
        return true;
    }

    private static boolean charsMatch(char a, char b) {
        // Lowercases only the suggestion character, so the filter is expected to be lowercase
        // already.
        return (a == b) || (Character.toLowerCase(a) == b);
    }

    private static final String TAG = "ShopSuggestionProvider";
}
