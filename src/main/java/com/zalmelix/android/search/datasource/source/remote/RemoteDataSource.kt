/*
 * Fetches type-ahead (EAC) suggestions and related and next search terms from the remote API.
 * getEACResults picks one of two request shapes: a BFF request when the inventory-check feature
 * setting is on, otherwise a query-parameter map whose ship date is normalised by formatShipDate.
 * The related and next term lookups run on the io scheduler and deliver on the main thread,
 * turning empty lists and errors into Error results for the caller's callback.
 */
package com.zalmelix.android.search.datasource.source.remote

import android.util.Log
import com.zalmelix.android.restapi.service.data.search.EACRequest
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.AsdaSearchCore
import com.zalmelix.android.search.api.AsdaApi
import com.zalmelix.android.search.datasource.DataSource
import com.zalmelix.android.search.formatter.EACBffToTypeAheadFormatter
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
     * The getter runs on every access, so each call fetches the API from AsdaSearchCore instead of
     * keeping a copy.
     */
    val asdaApi: AsdaApi
        get() = AsdaSearchCore.getAsdaApi()

    val SHIP_DATE_FORMAT : String = "yyyy-MM-dd"
    /**
     * Text form of a slot date: full weekday name, day, full month name and four-digit year, read
     * in the device's default locale.
     */
    val SLOT_DATE_FORMAT : String = "EEEE, d MMMM yyyy"

    val STORE_ID : String = "storeid"
    val SEARCH_TERM : String = "searchTerm"
    val API_KEY = "apikey"
    val CACHEABLE = "cacheable"
    val VIEWPORT = "viewPort"
    val SHIP_DATE = "shipOnDate"
    val DEFAULT = "Default"
    val SEARCH_ENGINE = "searchEngine"

    override fun getEACResults(
        keyword: String,
        storeId: String,
        cacheable: String,
        apikey: String,
        isSolrEnabled: Boolean,
        shipDate: String?
    ): Observable<TypeAheadResult> {
        // When the EAC inventory check is enabled, search through the BFF instead.
        if (AsdaSearchConfig.featureSettingManager.isEACInventoryCheckEnabled()) {
            // This path sends neither apikey nor isSolrEnabled, and it passes shipDate through
            // unformatted.
            return getEACResultsViaBff(keyword, storeId, cacheable, shipDate)
        }

        // A null, empty or unparseable date becomes today's date in yyyy-MM-dd form.
        val reqDate = formatShipDate(shipDate)

        // hashMapOf returns a mutable map, which lets the searchEngine key be added below.
        val eacQueryParams = hashMapOf(
            Pair(STORE_ID, storeId),
            Pair(SEARCH_TERM, keyword),
            Pair(API_KEY, apikey),
            Pair(CACHEABLE, cacheable),
            Pair(VIEWPORT, DEFAULT),
            Pair(SHIP_DATE, reqDate)
        )
        // When Solr is off, the searchEngine key is left out of the map entirely rather than sent
        // with a default value.
        if (isSolrEnabled) {
            eacQueryParams[SEARCH_ENGINE] = "solr"
        }

        return asdaApi.getEACResults(eacQueryParams)
    }

    /**
     * BFF variant of the EAC search. Sends an [EACRequest] and maps the
     * response to [TypeAheadResult] via [EACBffToTypeAheadFormatter].
     */
    private fun getEACResultsViaBff(
        keyword: String,
        storeID: String,
        cacheable: String?,
        fulfillmentDate: String?
    ): Observable<TypeAheadResult> {
        // Only the exact string "true" sets cacheable; null, "TRUE" or any other value sends
        // false. A null fulfillmentDate is sent as an empty string.
        return asdaApi.getEACResults(
            EACRequest(
                EACRequest.Variables(
                    searchTerm = keyword,
                    storeId = storeID,
                    cacheable = cacheable == "true",
                    shipOnDate = fulfillmentDate ?: "",
                    viewport = DEFAULT
                )
            )
        ).map { EACBffToTypeAheadFormatter().format(it) }
    }

    /**
     * Tries the yyyy-MM-dd pattern first, then the slot text pattern, and falls back to the
     * current date, so a non-empty input always ends up in yyyy-MM-dd form.
     */
    fun formatShipDate(shipDate: String?): String {
        val simpleDateFormat = SimpleDateFormat(SHIP_DATE_FORMAT)
        //if ship date is empty or null, use current date for FulfillmentDate
        val fulfillmentDate: String = try {
            if (shipDate.isNullOrEmpty()) {
                simpleDateFormat.format(Date())
            } else {
                try {
                    //check if iso format
                    val isoDateFormat = SimpleDateFormat(SHIP_DATE_FORMAT)
                    // Parsing and then formatting again normalises the input, so a one-digit month
                    // or day comes back zero-padded.
                    simpleDateFormat.format(
                        isoDateFormat.parse(shipDate)
                    )
                } catch (e: ParseException) {
                    //check if text format
                    try {
                        // Because this uses the default locale, day and month names in another
                        // language fail to parse and fall through to today's date.
                        val slotDateFormat = SimpleDateFormat(SLOT_DATE_FORMAT)
                        simpleDateFormat.format(
                            slotDateFormat.parse(shipDate)
                        )
                    } catch (ex: ParseException) {
                        //if no format matches, default to current date
                        simpleDateFormat.format(Date())
                    }
                }
            }
        } catch (e: ParseException) {
            Log.w("RemoteDataSource", "Error parsing slot date", e)
            ""
        }
        return fulfillmentDate
    }

    override fun getRelatedSearchItems(
        query: String,
        callback: (RelatedTerms) -> Unit
    ) {
        asdaApi.getRelatedSearchItems(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // An empty term list is reported as an error, the same as a failed request.
                    if (it.searchTermDTOList.isNotEmpty())
                        callback(RelatedTerms.Success(it))
                    else
                        callback(RelatedTerms.Error("Error getting related terms"))
                },
                {
                    // Errors are logged only in debug builds, but the callback gets an Error
                    // either way.
                    if (isDebug()) {
                        Log.w(this@RemoteDataSource.javaClass.simpleName, it)
                    }
                    callback(RelatedTerms.Error("Error getting related terms"))
                }
            )
    }

    /**
     * Works like getRelatedSearchItems, but for next terms and NextTerms results.
     */
    override fun getNextSearchItems(query: String, callback: (NextTerms) -> Unit) {
        asdaApi.getNextSearchItems(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.searchTermDTOList.isNotEmpty())
                        callback(NextTerms.Success(it))
                    else
                        callback(NextTerms.Error("Error getting next terms"))
                },
                {
                    if (isDebug()) {
                        Log.w(this@RemoteDataSource.javaClass.simpleName, it)
                    }
                    callback(NextTerms.Error("Error getting next terms"))
                }
            )
    }


}
