/*
 * Turns raw voice recognition output and barcode scanner results into search requests. A voice
 * phrase is lowercased and corrected through a fixed table of commonly misheard words, then passed
 * to the Searchable listener as a voice search; a greeting opens a reply dialog instead. Scanned
 * barcodes that are web links are opened as pages, and the remaining barcodes are sent together as
 * one exact search. Each search that is sent to the listener is also added to the RecentSearchDB
 * passed to the constructor, after the listener call.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmelix.android.R;
import com.zalmelix.android.search.model.BarcodeResult;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.interfaces.Searchable;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.search.data.RecentSearchDB;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles voice search and barcode scan search results
 */
public class ShopSearch {

    private static final String TAG = "ShopSearch";
    public static final String SCREEN_NAME = "Shop Search";

    /**
     * Maps a misheard lowercase word to the grocery word it stands for; lookups are exact and
     * case-sensitive, so callers must lowercase the word first.
     */
    private static final ArrayMap<String, String> mVoiceSearchReplacements;
    static {
        mVoiceSearchReplacements = new ArrayMap<>();
        mVoiceSearchReplacements.put("pastor", "pasta");
        mVoiceSearchReplacements.put("pastore", "pasta");
        mVoiceSearchReplacements.put("chris", "crisps");
        mVoiceSearchReplacements.put("polonaise", "bolognese");
        mVoiceSearchReplacements.put("source", "sauce");
        mVoiceSearchReplacements.put("mail", "mayo");
        // "mail" was put just above; this later value replaces that one, so "mail" gives "milk".
        mVoiceSearchReplacements.put("mail", "milk");
        mVoiceSearchReplacements.put("x", "eggs");
        mVoiceSearchReplacements.put("serial", "cereal");
        mVoiceSearchReplacements.put("salary", "celery");
        mVoiceSearchReplacements.put("please", "peas");
        mVoiceSearchReplacements.put("peace", "peas");
        mVoiceSearchReplacements.put("staffing", "stuffing");
        // The underscore key never matches a real recognised word; it is reached only by the extra
        // '_' + word lookup for single-word phrases, so "red" becomes "bread" only when said
        // alone.
        mVoiceSearchReplacements.put("_red", "bread");
    }

    private final RecentSearchDB mRecentSearchDB;

    public ShopSearch(RecentSearchDB recentSearchDB) {
        mRecentSearchDB = recentSearchDB;
    }

    private void onSearchRequested(Searchable listener, AsdaSearchData data) {
        if (data != null) {
            listener.onSearchRequested(data);
        }
    }

    /**
     * Returns the input unchanged when it is not a key, e.g. "pastor" gives "pasta" but "pasta"
     * gives "pasta".
     */
    private static String correctVoiceSearchWord(String voiceSearch) {
        return mVoiceSearchReplacements.containsKey(voiceSearch) ? mVoiceSearchReplacements.get
                (voiceSearch) : voiceSearch;
    }

    /**
     * Takes the phrase from the recogniser's first (best) result, or from the search query extra
     * when no result list is present.
     */
    public void onVoiceSearchResult(Context context, Searchable searchableListener, Intent data) {

        String phrase = null;
        final ArrayList<String> resultsList = data.getStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS);
        if ((resultsList != null) && !resultsList.isEmpty()) {
            phrase = resultsList.get(0);
        } else {
            //search query passed to activity via intent
            phrase = data.getStringExtra(SearchManager.QUERY);
        }
        // An empty or missing phrase is dropped without calling the listener or recording
        // anything.
        if (TextUtils.isEmpty(phrase)) {
            return;
        }

        // Lowercasing is needed because the replacement keys are all lowercase.
        phrase = phrase.toLowerCase(Locale.UK);
        if (phrase.contains(" ")) {
            // Only the exact whole phrase "ya get" is replaced; the phrase is not also split and
            // corrected word by word.
            if (phrase.equals("ya get")) {
                phrase = "yoghurt";
            } else {
                // Each space-separated word is corrected on its own, so "serial bars" becomes
                // "cereal bars"; the underscore lookup is not applied here.
                String[] phraseWords = phrase.split(" ");
                StringBuilder builder = new StringBuilder(phrase.length());
                for (String word : phraseWords) {
                    if (builder.length() > 0) {
                        builder.append(' ');
                    }
                    builder.append(correctVoiceSearchWord(word));
                }
                phrase = builder.toString();
            }
        } else {
            phrase = correctVoiceSearchWord(phrase);

            // E.g. "red" looks up "_red" and gives "bread"; for "milk" the lookup returns "_milk"
            // unchanged, which starts with '_' and is ignored.
            String chg = correctVoiceSearchWord('_' + phrase);
            if (!chg.startsWith("_")) {
                phrase = chg;
            }
        }

        // Greetings only show a reply dialog; no search is sent and nothing is added to recent
        // searches.
        if (phrase.equals("hi") || phrase.equals("hello")) {
            DialogFactory.createAlertDialog(
                    context.getString(R.string.voice_search_hello_answer),
                    context, SCREEN_NAME).show();
        } else {
            AsdaSearchData asdaSearchData = new AsdaSearchData(phrase, SearchData
                    .SearchType.SEARCH_TYPE_VOICE, null, 0);
            onSearchRequested(searchableListener, asdaSearchData);
            mRecentSearchDB.addSearch(asdaSearchData);
        }
    }

    /**
     * Does nothing unless the scanner activity finished with RESULT_OK.
     */
    public void onScanResult(Context context, Searchable searchableListener, int resultCode,
                             Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        String[] resultsArray = null;
        if ((data != null)) {

            final ArrayList<BarcodeResult> resultsList = data
                    .getParcelableArrayListExtra("barcode_scan_result");
            if ((resultsList != null) && !resultsList.isEmpty()) {

                final ArrayList<String> barcodeList = new ArrayList<>();
                for (BarcodeResult result : resultsList) {

                    // Null results and empty barcode strings are skipped rather than ending the
                    // loop.
                    if (result == null || TextUtils.isEmpty(result.getBarcodeString())) {
                        continue;
                    }

                    String value = result.getBarcodeString();
                    // A link is skipped only when openWebPage reports that it opened the page; if
                    // it returns false, the link text is kept as a search term.
                    if (Utils.isWebLink(value) && ViewUtils.openWebPage(context, value, false,
                            SCREEN_NAME)) {
                        continue;
                    }

                    barcodeList.add(value);
                }
                if (!barcodeList.isEmpty()) {
                    resultsArray = barcodeList.toArray(new String[barcodeList.size()]);
                }
            }
        }

        // Both checks fail when no usable barcode was found, in which case no search is sent or
        // recorded.
        if ((resultsArray != null) && (resultsArray.length != 0) && !TextUtils.isEmpty
                (resultsArray[0])) {

            AsdaSearchData asdaSearchData;
            // All remaining barcodes go into one exact-match search rather than one search per
            // barcode.
            asdaSearchData = new AsdaSearchData(resultsArray, SearchData.SearchType
                    .SEARCH_TYPE_EXACT);
            onSearchRequested(searchableListener, asdaSearchData);
            mRecentSearchDB.addSearch(asdaSearchData);
        }
    }
}
