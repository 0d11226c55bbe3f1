/*
 * Supplies search suggestions from two sources: a local list of up to 10000 terms read from a raw
 * resource, and the remote typeahead or auto-suggest service. The local list lives in static
 * fields shared by all instances and is loaded once in the background, one second after the first
 * instance is constructed; until it arrives, getSuggestions returns an empty list. Local matching
 * first looks for plain prefix matches, then, for queries of at least four characters, matches
 * that allow one typo. getExtraSuggestions picks the remote service from a preference flag,
 * cancels any earlier request of that kind and reports the filtered results through a callback.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent;
import com.zalmelix.android.base.core.view.AsyncTask;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.AutoSuggestResponse;
import com.zalmelix.android.restapi.service.data.SearchTypeaheadResponse;
import com.zalmelix.android.restapi.utils.InputStreamUtils;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.search.data.provider.SuggestionProvider;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ShopSuggestionProvider implements SuggestionProvider<AsdaSearchData> {

    private static final String TAG = "ShopSuggestionProvider";

    /**
     * Upper bound on the number of local suggestions returned by one getSuggestions call, across
     * both matching passes.
     */
    private static final int MAX_SUGGESTIONS = 10;
    /**
     * Minimum query length before the second, typo-tolerant matching pass runs.
     */
    private static final int RELAXED_MIN_QUERY_LEN = 4;

    /**
     * Shared by all instances; written in onPostExecute and read by getSuggestions and
     * findMatches, which copy it to a local first.
     */
    @Nullable
    private static String[] sSearchTerms;
    /**
     * Set while a load is scheduled or running, so constructing several instances starts only one
     * load.
     */
    private static boolean sRunning;
    /**
     * Auto-suggest entry types that are kept; other types are dropped, and comparison ignores
     * case.
     */
    private static String autoSuggestTermBrand = "Brand";
    private static String autoSuggestTermFreqSearched = "Frequently Searched";


    public ShopSuggestionProvider(Context appContext) {
        final Context context = appContext.getApplicationContext();
        // no local suggestions are returned while the search terms are not loaded
        if (sSearchTerms == null && !sRunning) {
            sRunning = true;
            // set a delay before loading suggestions to postpone loading activities which might
            // be triggered by the app start
            new Handler().postDelayed(() -> loadSuggestions(context), 1000);
        }
    }

    private static void loadSuggestions(final Context context) {
        AsyncTask<String[]> task = new AsyncTask<String[]>() {
            @Override
            protected String[] doInBackground() {
                return getSearchTermsArray(context, 10000);
            }

            @Override
            protected void onPostExecute(String[] result) {
                // If loading failed, result is null, so the next constructed instance schedules a
                // new load.
                sRunning = false;
                sSearchTerms = result;
            }
        };
        task.execute();
    }

    /* --- synchronous API ---------------------------------------------------------------------- */

    /**
     * This is a synchronous API so must not run on the UI thread!
     * For Async use {@code new ShopSuggestionProvider(appContext)}
     */
    @WorkerThread
    @Nullable
    public static String[] getSearchTermsArray(Context context,
            @SuppressWarnings("SameParameterValue") int limit) {
        long start = System.currentTimeMillis();
        InputStream inputStream = context.getResources().openRawResource(
                R.raw.search_terms_unsorted);
        try {
            String strTerms = InputStreamUtils.INSTANCE.toString(inputStream);
            return parseSearchTerms(strTerms, limit);
        } catch (IOException e) {
            Log.e(TAG, "failed to load suggestions", e);
        } finally {
            InputStreamUtils.INSTANCE.closeQuietly(inputStream);
        }
        // Reached only when reading failed, because the success path returns inside the try block.
        long time = System.currentTimeMillis() - start;
        Log.v(TAG, "Load time: " + time);
        return null;
    }

    /**
     * Splits the text on '\n' into at most limit terms, filling the array from index 0; slots left
     * over after the last term stay null.
     */
    private static String[] parseSearchTerms(String strTerms, int limit) {
        String[] array = new String[limit];
        int start = 0;
        for (int i = 0; i < array.length; i++) {
            int newline = strTerms.indexOf('\n', start);
            // Text after the last newline is not kept, so the resource's final term needs a
            // trailing newline.
            if (newline <= -1) {
                break;
            }
            // drop a trailing '\r' of CRLF line endings
            int end = newline - 1;
            // For "ham\r\n" the character before the newline is '\r', so end stays on it and the
            // term is "ham"; otherwise end is the newline itself.
            if (strTerms.charAt(end) != '\r') {
                end = newline;
            }
            // TODO trim
            String term = strTerms.substring(start, end);
            // Only a leading lowercase letter is changed, e.g. "baked beans" becomes "Baked
            // beans"; the rest of the term keeps its case.
            if (term.length() >= 1 && Character.isLowerCase(term.charAt(0))) {
                // capitalise the first letter
                term = term.substring(0, 1).toUpperCase() + term.substring(1);
            }
            array[i] = term;
            start = newline + 1;
        }

        return array;
    }
    /* --- end synchronous API ------------------------------------------------------------------ */

    @Override
    @MainThread
    public void getExtraSuggestions(
            Context context, @Nullable String term,
            @Nullable OnFinished<AsdaSearchData> successCallback) {

        // The auto-suggest service is used when the stored flag is on, otherwise the typeahead
        // service.
        if (SharedPreferencesUtil.getSearchAutoSuggestEnabledFlag(context)) {
            getExtraSuggestionsAutoSuggestions(context, term, successCallback);
        } else {
            getExtraSuggestionsTypeAhead(context, term, successCallback);
        }
    }

    @MainThread
    public void getExtraSuggestionsTypeAhead(
            Context context, @Nullable final String term,
            @Nullable final OnFinished<AsdaSearchData> callback) {
        // Terms shorter than three characters return without calling the callback at all.
        if (TextUtils.isEmpty(term) || term.length() < 3) {
            return;
        }

        // Cancels the earlier typeahead request so that only the latest typed term gets a
        // response.
        AsdaServiceFactory.get().cancelSearchTypeahead();

        Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("searchApiSuggestionsRequest"));

        AsdaServiceFactory.get().getSearchTypeahead(
                term, new NetworkCallback<SearchTypeaheadResponse>() {

                    @Override
                    public void onFailure(Integer errorCode, SearchTypeaheadResponse result) {
                        if (callback != null) {
                            // A failure passes null, while a success with nothing usable passes an
                            // empty list, so callers can tell them apart.
                            callback.onSuggestionsLoaded(null);
                        }
                    }

                    @Override
                    public void onSuccess(SearchTypeaheadResponse data) {
                        ArrayList<AsdaSearchData> typeAheadData = new ArrayList<>();

                        if (data != null) {
                            if (data.result != null && data.result.length > 0) {
                                if (Utils.isDevBuild()) {
                                    Log.d("AsdaSearchResultAdapter",
                                            "Got search typeahead from services " + data.result
                                                    .length);
                                }

                                for (SearchTypeaheadResponse.TypeAhead searchResult : data.result) {

                                    // Entries with an empty item name are left out; the analytics
                                    // count below still uses the full result length.
                                    if (!TextUtils.isEmpty(searchResult.itemName)) {

                                        typeAheadData.add(new AsdaSearchData(searchResult
                                                .itemName, SearchData.SearchType
                                                .SEARCH_TYPE_SUGGESTION, null));
                                    }
                                }

                                Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("searchApiSuggestionsLoaded")
                            .putInt("results", data.result.length));
                            }
                        }

                        if (callback != null) {
                            callback.onSuggestionsLoaded(typeAheadData);
                        }
                    }
                }
        );
    }

    @MainThread
    public void getExtraSuggestionsAutoSuggestions(
            Context context, @Nullable final String term,
            @Nullable final OnFinished<AsdaSearchData> callback) {

        if (TextUtils.isEmpty(term) || term.length() < 3) {
            return;
        }

        // Same cancel-then-request order as the typeahead path, applied to the auto-suggest
        // service.
        AsdaServiceFactory.get().cancelSearchAutoSuggest();

        Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("searchApiSuggestionsRequest"));

        AsdaServiceFactory.get().getAutoSuggestItems(term, new NetworkCallback<AutoSuggestResponse>() {

            @Override
            public void onFailure(Integer errorCode, AutoSuggestResponse result) {
                if (callback != null) {
                    callback.onSuggestionsLoaded(null);
                }
            }

            @Override
            public void onSuccess(AutoSuggestResponse data) {

                ArrayList<AsdaSearchData> returnData = new ArrayList<>();
                AutoSuggestResponse.AutoSuggestionTerms[] autoSuggestionTerms = getAutoSuggestionTerms(data);
                if (autoSuggestionTerms != null) {
                    if (autoSuggestionTerms.length > 0) {
                        if (Utils.isDevBuild()) {
                            Log.d("AsdaSearchResultAdapter",
                                    "Got auto suggestion terms from services " + autoSuggestionTerms.length);
                        }

                        for (AutoSuggestResponse.AutoSuggestionTerms searchResult : autoSuggestionTerms) {
                            // An entry is kept only if both its text and its type are non-empty
                            // and the type is "Brand" or "Frequently Searched"; the event below
                            // counts all returned terms, not only the kept ones.
                            if (!TextUtils.isEmpty(searchResult.result)
                                    && !TextUtils.isEmpty(searchResult.type)) {
                                if (autoSuggestTermFreqSearched.equalsIgnoreCase(searchResult.type)
                                        || autoSuggestTermBrand.equalsIgnoreCase(searchResult.type)) {
                                    returnData.add(new AsdaSearchData(searchResult
                                            .result, SearchData.SearchType
                                            .SEARCH_TYPE_AUTO_SUGGESTION_TERM, null));
                                }
                            }
                        }

                        Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("autoSuggestionTermsLoaded")
                                .putInt("results", autoSuggestionTerms.length));
                    }
                }
                if (callback != null) {
                    callback.onSuggestionsLoaded(returnData);
                }
            }
        });

    }

    /**
     * Returns null when the response or its payload is null, which the caller treats like an empty
     * result.
     */
    private AutoSuggestResponse.AutoSuggestionTerms[] getAutoSuggestionTerms(
            AutoSuggestResponse data) {
        AutoSuggestResponse.AutoSuggestionTerms[] autoSuggestionTerms = null;
        if (data != null) {
            if (data.payload != null) {
                autoSuggestionTerms = data.payload.autoSuggestionTerms;
            }
        }
        return autoSuggestionTerms;
    }

    @WorkerThread
    @Override
    @NonNull
    public List<AsdaSearchData> getSuggestions(String term) {
        if (term != null) {
            term = term.toLowerCase(Locale.UK);
        }
        if (sSearchTerms == null || term == null) {
            return new ArrayList<>();
        }

        String[] terms = new String[MAX_SUGGESTIONS];
        int fill = 0;
        fill = findMatches(term, terms, fill, false);
        // E.g. "chees" (5 chars) first gets prefix matches such as "Cheese", then, having at least
        // 4 chars, a second pass that also accepts one typo; "che" gets only the first pass.
        if (fill < MAX_SUGGESTIONS && term.length() >= RELAXED_MIN_QUERY_LEN) {
            fill = findMatches(term, terms, fill, true);
        }
        // Only the filled slots are copied, so the result has between 0 and MAX_SUGGESTIONS
        // entries.
        AsdaSearchData[] out = new AsdaSearchData[fill];
        for (int i = 0; i < out.length; i++) {
            out[i] = new AsdaSearchData(terms[i], SearchData.SearchType.SEARCH_TYPE_SUGGESTION,
                    null, 0);
        }
        return new ArrayList<>(Arrays.asList(out));
    }

    /**
     * Appends matches into fill starting at index start and returns the new count; it stops as
     * soon as MAX_SUGGESTIONS slots are filled.
     */
    private static int findMatches(String term, String[] fill, int start, boolean fuzzy) {
        String[] searchTerms = sSearchTerms;
        if (searchTerms == null) {
            return start;
        }
        for (String searchTerm : searchTerms) {
            if (searchTerm == null) {
                continue;
            }
            // The contains check prevents a term found by the strict pass from being added again
            // by the relaxed pass.
            if (matches(searchTerm, term, fuzzy) && !contains(searchTerm, fill)) {
                fill[start++] = searchTerm;
            }
            if (start == MAX_SUGGESTIONS) {
                return start;
            }
        }
        return start;
    }

    /**
     * Stops at the first null because fill is always filled from index 0 with no gaps, so nothing
     * follows a null.
     */
    static boolean contains(@NonNull String term, @NonNull String[] array) {
        for (String item : array) {
            if (item == null) {
                return false;
            }
            if (term.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries shorter than relaxedLen (6 in the strict pass, 4 in the relaxed pass) need an exact
     * prefix; longer ones may differ from the term's start by one edit.
     */
    static boolean matches(String searchTerm, String term, boolean fuzzy) {
        int relaxedLen;
        if (fuzzy) {
            relaxedLen = RELAXED_MIN_QUERY_LEN;
        } else {
            relaxedLen = 6;
        }
        if (term.length() >= relaxedLen) {
            // Rejects search terms more than one character shorter than the query, e.g. a 4-char
            // term for a 6-char query.
            int delta = searchTerm.length() - (term.length() - 1);
            if (delta >= 0) {
                return prefixesAreWithin1Edit(searchTerm, term);
            }
        } else {
            return startsWith(searchTerm, term);
        }
        return false;
    }

    /**
     * Compares character by character using charsMatch, so an uppercase letter in variant still
     * matches the lowercase query.
     */
    static boolean startsWith(String variant, String term) {
        if (variant.length() >= term.length()) {
            for (int i = 0, n = term.length(); i < n; i++) {
                if (!charsMatch(variant.charAt(i), term.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Compares only the first min(length) characters and allows one substitution; on a second
     * mismatch it falls back to checking for a single inserted or deleted character.
     */
    private static boolean prefixesAreWithin1Edit(String variant, String term) {
        int n = Math.min(variant.length(), term.length());
        boolean editReserved = false;
        for (int i = 0; i < n; i++) {
            if (charsMatch(variant.charAt(i), term.charAt(i))) {
                continue;
            }
            if (editReserved) {
                return prefixesAreWithin1InsertDelete(variant, term);
            } else {
                editReserved = true;
            }
        }
        return true;
    }

    /**
     * E.g. a = "Cheese", b = "chese": they match up to i = j = 3 ('e' vs 's'); a[4] is 's', so i
     * skips ahead, and the loop then ends with no further mismatch, giving true.
     */
    static boolean prefixesAreWithin1InsertDelete(String a, String b) {
        int i = 0;
        int j = 0;
        int n = Math.min(a.length(), b.length());
        boolean editReserved = false;
        while (i < n && j < n) {
            char ai = a.charAt(i);
            char bi = b.charAt(j);
            if (charsMatch(ai, bi)) {
                i++;
                j++;
            } else {
                if (editReserved) {
                    return false;
                }
                // Tries skipping one character of a, then one of b; when neither lines up, no
                // index moves, so the next pass sees the same mismatch and returns false.
                if (i < a.length() - 1 && charsMatch(a.charAt(i + 1), bi)) {
                    i++;
                } else if (j < b.length() - 1 && charsMatch(ai, b.charAt(j + 1))) {
                    j++;
                }
                editReserved = true;
            }
        }
        return true;
    }

    /**
     * Only a is lowercased, so a stored 'C' matches the query's 'c' but a stored 'c' does not
     * match 'C'; this is why getSuggestions lowercases the query.
     */
    private static boolean charsMatch(char a, char b) {
        return a == b || Character.toLowerCase(a) == b;
    }
}
