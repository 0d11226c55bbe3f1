/*
 * Contract for two suggestion paths. One is a blocking lookup for a phrase, run on a worker
 * thread. The other is an extra lookup started on the main thread that reports back through
 * OnFinished.
 */
package com.zalmelix.android.search.data.provider;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalmelix.android.restapi.search.model.SearchData;

import java.util.ArrayList;
import java.util.List;

public interface SuggestionProvider<T extends SearchData> {

    interface OnFinished<S extends SearchData> {
        /**
         * The list passed back may be null, so receivers must check it.
         */
        void onSuggestionsLoaded(@Nullable ArrayList<S> suggestions);
    }

    @WorkerThread
    List<T> getSuggestions(String phrase);

    /**
     * Both phrase and listener may be null, so implementations must handle either being absent.
     */
    @MainThread
    void getExtraSuggestions(Context context, @Nullable String phrase, @Nullable OnFinished<T> listener);
}
