package com.zalmelix.android.search.datasource.provider

import android.content.Context
import android.net.Uri
import com.zalmelix.android.base.interfaces.SuggestionProvider
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Place-name suggestions from the Google Places autocomplete web service, keyed by the maps API
 * key; subclasses turn each suggestion string into their search data type.
 */
abstract class LocationSuggestionProvider<T : SearchData>(private val apiKey: String) : SuggestionProvider<T> {

    private var countryRestriction: String? = null
    private var referrer: String? = null

    abstract fun createSearchData(suggestion: String): T

    fun setCountryRestriction(country: String) {
        countryRestriction = country
    }

    fun setReferrer(referrer: String) {
        this.referrer = referrer
    }

    /**
     * Runs the request on the calling (worker) thread; a blank query or any failure gives an
     * empty list.
     */
    override fun getSuggestions(query: String): List<T> {
        if (query.isBlank()) return emptyList()
        val uri = Uri.parse(AUTOCOMPLETE_URL).buildUpon()
            .appendQueryParameter("input", query)
            .appendQueryParameter("key", apiKey)
        countryRestriction?.let { uri.appendQueryParameter("components", "country:$it") }
        return try {
            val connection = URL(uri.build().toString()).openConnection() as HttpURLConnection
            referrer?.let { connection.setRequestProperty("Referer", it) }
            val body = try {
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
            val predictions = JSONObject(body).optJSONArray("predictions") ?: return emptyList()
            (0 until predictions.length()).mapNotNull { i ->
                predictions.optJSONObject(i)?.optString("description")?.takeIf { it.isNotEmpty() }
            }.map { createSearchData(it) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    override fun getExtraSuggestions(context: Context, query: String, onFinished: SuggestionProvider.OnFinished<AsdaSearchData>) {
        /* no extra suggestions */
    }

    companion object {
        private const val AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json"
    }
}
