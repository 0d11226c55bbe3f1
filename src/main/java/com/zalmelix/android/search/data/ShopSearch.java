/*
 * Turns voice-recognition and barcode-scan results into AsdaSearchData, hands each one to the
 * given Searchable and records it through the injected IRecentSearchDB. Voice text is lowercased
 * and passed through a fixed table of misheard-word corrections, with one whole-phrase rule and a
 * second, underscore-prefixed lookup for single words. Greetings get a reply dialog instead of a
 * search. Scanned barcodes that are web links are opened as pages when that works, and the
 * remaining barcodes form one exact search.
 */
package com.zalmelix.android.search.data;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.interfaces.IRecentSearchDB;
import com.zalmelix.android.base.interfaces.Searchable;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.search.R;
import com.zalmelix.android.search.model.BarcodeResult;

import java.util.ArrayList;
import java.util.Locale;

public class ShopSearch {

    private static final String TAG = "ShopSearch";
    public static final String SCREEN_NAME = "Shop Search";
    private final IRecentSearchDB mRecentSearchDB;

    /**
     * Maps a lowercased recognized word to the word searched instead. Keys that start with an
     * underscore are used only by the second lookup for single words in onVoiceSearchResult.
     */
    private static final ArrayMap<String, String> mVoiceSearchReplacements = new ArrayMap<>();

    static {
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
        mVoiceSearchReplacements.put("_red", "bread");
    }

    public ShopSearch(IRecentSearchDB recentSearchDB) {
        mRecentSearchDB = recentSearchDB;
    }

    /**
     * Skips null data, so nothing is searched when no query was built.
     */
    private void onSearchRequested(Searchable searchable, AsdaSearchData searchData) {
        if (null != searchData) {
            searchable.onSearchRequested(searchData);
        }
    }

    private static String correctVoiceSearchWord(final String word) {
        // A word with no entry passes through unchanged, so a miss returns its own argument.
        return mVoiceSearchReplacements.containsKey(word) ? mVoiceSearchReplacements.get(word) : word;
    }

    /**
     * use voice search intent to set the search text
     */
    public void onVoiceSearchResult(Context context, Searchable searchable, Intent intent) {
        String query = null;
        // The first recognizer result is used when there is one; otherwise the text comes from the
        // SearchManager.QUERY extra.
        ArrayList<String> searchArray = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (searchArray != null && !searchArray.isEmpty()) {
            query = searchArray.get(0);
        } else {
            // voice search protocol, returns single result
            query = intent.getStringExtra(SearchManager.QUERY);
        }

        // An empty or missing query does nothing at all, not even the greeting check.
        if (!TextUtils.isEmpty(query)) {
            // common local accents etc corrections here
            query = query.toLowerCase(Locale.UK);
            // Multi-word text is first checked whole against one phrase. Otherwise it is split on
            // single spaces and corrected word by word, so chris and source becomes crisps and
            // sauce. The table keys are lowercase, which matches the UK-locale lowercasing above.
            if (query.contains(" ")) {
                // correct multiple words
                if (query.equals("ya get")) {
                    query = "yoghurt";
                } else {
                    String[] words = query.split(" ");
                    StringBuilder correctedVoiceSearch = new StringBuilder(query.length());
                    for (String word : words) {
                        if (correctedVoiceSearch.length() > 0) {
                            correctedVoiceSearch.append(' ');
                        }
                        correctedVoiceSearch.append(correctVoiceSearchWord(word));
                    }
                    query = correctedVoiceSearch.toString();
                }
            } else {
                // Single words get two lookups. red has no direct entry, but _red maps to bread,
                // so red becomes bread. x first becomes eggs, and since _eggs has no entry, eggs
                // stays.
                query = correctVoiceSearchWord(query);
                String plural = correctVoiceSearchWord("_" + query);
                if (!plural.startsWith("_")) {
                    // underscore-prefixed keys hold extra corrections; use one only if a replacement was found
                    query = plural;
                }
            }

            // Greetings are answered with a dialog and are neither searched nor recorded. The
            // check runs after correction, on the final text.
            if (query.equals("hi") || query.equals("hello")) {
                DialogFactory.createAlertDialog(context.getString(R.string.voice_search_hello_answer),
                        context, SCREEN_NAME).show();
            } else {
                final AsdaSearchData searchData = new AsdaSearchData(query,
                        SearchData.SearchType.SEARCH_TYPE_VOICE, null, 0);
                onSearchRequested(searchable, searchData);
                // The search is requested before it is recorded, and both calls get the same
                // object.
                mRecentSearchDB.addSearch(searchData);
            }
        }
    }

    public void onScanResult(Context context, Searchable searchable, int resultCode, Intent data) {
        String[] barcodes = null;

        // Any result code other than RESULT_OK, such as a cancelled scan, searches and records
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<BarcodeResult> barcodeResultList = data.getParcelableArrayListExtra("barcode_scan_result");
                if (barcodeResultList != null && !barcodeResultList.isEmpty()) {
                    ArrayList<String> barcodeStringList = new ArrayList<>();
                    for (BarcodeResult barcodeResult : barcodeResultList) {
                        if (barcodeResult != null && !TextUtils.isEmpty(barcodeResult.getBarcodeString())) {
                            String barcode = barcodeResult.getBarcodeString();

                            // A web link is opened as a page and left out of the search only when
                            // openWebPage reports success. If opening fails, the link text is
                            // searched like any other barcode.
                            if (AsdaBaseUtils.INSTANCE.isWebLink(barcode)) {
                                boolean isOpen = ViewUtil.openWebPage(context, barcode, false, SCREEN_NAME);
                                if (isOpen) {
                                    continue;
                                }
                            }

                            barcodeStringList.add(barcode);
                        }
                    }
                    if (!barcodeStringList.isEmpty()) {
                        barcodes = barcodeStringList.toArray(new String[barcodeStringList.size()]);
                    }
                }
            }
            // All collected barcodes go into one exact-type search, so a scan of three barcodes
            // makes one search request holding three values.
            if (barcodes != null && barcodes.length != 0 && !TextUtils.isEmpty(barcodes[0])) {
                final AsdaSearchData searchData = new AsdaSearchData(barcodes,
                        SearchData.SearchType.SEARCH_TYPE_EXACT);
                onSearchRequested(searchable, searchData);
                mRecentSearchDB.addSearch(searchData);
            }
        }
    }
}
