/*
 * Remote search DataSource that builds the query map for type-ahead results and returns the API's
 * Observable unchanged. It also fetches related and next terms and reports them through callbacks.
 * The two term lookups subscribe on the io scheduler and deliver on the Android main thread. They
 * turn an empty term list, or any error, into an Error result with a fixed message.
 */
package com.zalmelix.android.search.data.source.remote

import android.annotation.SuppressLint
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.search.AsdaSearchCore
import com.zalmelix.android.search.api.AsdaApi
import com.zalmelix.android.search.datasource.DataSource
import com.zalmelix.android.search.model.NextTerms
import com.zalmelix.android.search.model.RelatedTerms
import com.zalmelix.android.search.model.TypeAheadResult
import com.zalmelix.android.search.utils.isDebug

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class RemoteDataSource : DataSource {

    /**
     * Outgoing shipOnDate pattern; SLOT_DATE_FORMAT is the weekday, day, month-name, year form in
     * which a caller's shipDate is parsed.
     */
    val SHIP_DATE_FORMAT = "yyyy-MM-dd"
    val SLOT_DATE_FORMAT = "EEEE, d MMMM yyyy"

    /**
     * Query parameter names used as keys in the map built by getEACResults.
     */
    val STORE_ID = "storeid"
    val SEARCH_TERM = "searchTerm"
    val API_KEY = "apikey"
    val CACHEABLE = "cacheable"
    val VIEWPORT = "viewPort"
    val SHIP_DATE = "shipOnDate"
    val DEFAULT = "Default"
    val SEARCH_ENGINE = "searchEngine"

    @SuppressLint("SimpleDateFormat")
    override fun getEACResults(keyword: String, storeId: String,
                               cacheable: String, apikey: String, isSolrEnabled: Boolean, shipDate: String?): Observable<TypeAheadResult> {

        // If the slot date fails to parse, this keeps its empty initial value, and the request is
        // still sent with it under shipOnDate.
        var formattedShipDate = ""

        val simpleDateFormat = SimpleDateFormat(SHIP_DATE_FORMAT)

        try {

            // With no shipDate, today's date is used; otherwise the slot text is parsed with the
            // default locale's weekday and month names and rewritten as year-month-day.
            if (shipDate.isNullOrEmpty()) {
                formattedShipDate = simpleDateFormat.format(Date())
            } else {
                val slotSimpleDateFormat = SimpleDateFormat(SLOT_DATE_FORMAT)
                val parsedDate = slotSimpleDateFormat.parse(shipDate)
                formattedShipDate = simpleDateFormat.format(parsedDate)
            }

        } catch (pe: ParseException) {
            Log.w(RemoteDataSource::class.java.simpleName, "Error parsing slot date", pe)
        }

        val params = hashMapOf(STORE_ID to storeId,
            SEARCH_TERM to keyword,
            API_KEY to apikey,
            CACHEABLE to cacheable,
            VIEWPORT to DEFAULT,
            SHIP_DATE to formattedShipDate)

        // searchEngine is added only when Solr is enabled; otherwise the key is left out of the
        // map.
        if (isSolrEnabled) {
            params[SEARCH_ENGINE] = "solr"
        }

        return AsdaSearchCore.getAsdaApi().getEACResults(params)
    }

    @SuppressLint("CheckResult")
    override fun getRelatedSearchItems(query: String, callback: (RelatedTerms) -> Unit) {
        getAsdaApi().getRelatedSearchItems(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty term list is handled like a failure and gets the same Error message
                    // as the error branch.
                    if (it.searchTermDTOList.isNotEmpty()) {
                        callback.invoke(RelatedTerms.Success(it))
                    } else {
                        callback.invoke(RelatedTerms.Error("Error getting related terms"))
                    }
                }, {
                    // The throwable is logged only when isDebug() is true; the callback fires
                    // either way.
                    if (isDebug()) {
                        Log.w(javaClass.simpleName, it)
                    }
                    callback.invoke(RelatedTerms.Error("Error getting related terms"))
                })
    }

    @SuppressLint("CheckResult")
    override fun getNextSearchItems(query: String, callback: (NextTerms) -> Unit) {
        getAsdaApi().getNextSearchItems(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.searchTermDTOList.isNotEmpty()) {
                        callback.invoke(NextTerms.Success(it))
                    } else {
                        callback.invoke(NextTerms.Error("Error getting next terms"))
                    }
                }, {
                    if (isDebug()) {
                        Log.w(javaClass.simpleName, it)
                    }
                    callback.invoke(NextTerms.Error("Error getting next terms"))
                })
    }

    /**
     * The related and next lookups get the API through this method, while getEACResults calls the
     * core accessor directly.
     */
    @VisibleForTesting
    fun getAsdaApi(): AsdaApi {
        return AsdaSearchCore.getAsdaApi()
    }
}
