/*
 * Reads mobile-app preview settings from a click URL's query string into a map. parse builds one
 * UrlQuerySanitizer over the URL and passes it to each extractor. Each extractor copies a single
 * parameter under the same key, but only when that parameter is present. Absent parameters
 * therefore leave no entry, and a null URL yields an empty map.
 */
package com.zalmelix.android.base.core.parser

import android.net.UrlQuerySanitizer
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.interfaces.IParser

class MobileAppPreviewParser : IParser<DeepLinkUrlParserInputModel, HashMap<String, String>> {

    /**
     * Each constant is both the query parameter name that is read and the key written to the
     * result map.
     */
    companion object {
        const val PREVIEW_DATE = "previewDate"
        const val PAGE_ID = "pageId"
        const val PAGE_TYPE = "pageType"
        const val CURATED = "curated"
        const val ENRICH = "enrich"
        const val COLLECTIONS = "collections"
        const val CURATED_ID = "curatedId"
        const val TYPE = "type"
    }

    override fun parse(input: DeepLinkUrlParserInputModel): HashMap<String, String> {

        val clickUrl = input.clickURL
        val hashMap = HashMap<String, String>()
        val sanitizer = getSanitizer(clickUrl ?: "")
        extractPageName(hashMap, sanitizer)
        extractPreviewData(hashMap, sanitizer)
        extractPageId(hashMap, sanitizer)
        extractType(hashMap, sanitizer)
        extractCuratedId(hashMap, sanitizer)

        return hashMap

    }

    fun getSanitizer(url: String): UrlQuerySanitizer {
        val sanitizer = UrlQuerySanitizer()
        // Without these two settings the sanitizer ignores parameter names it was not told about,
        // and none of the keys read here are registered.
        sanitizer.allowUnregisteredParamaters = true
        sanitizer.unregisteredParameterValueSanitizer = UrlQuerySanitizer.getAllButNulLegal()
        sanitizer.parseUrl(url)
        return sanitizer
    }

    fun extractPageName(result: HashMap<String, String>, sanitizer: UrlQuerySanitizer) {

        sanitizer.getValue(PAGE_TYPE)?.let { pageVal ->
            result.put(PAGE_TYPE, pageVal)
        }
    }

    fun extractPreviewData(result: HashMap<String, String>, sanitizer: UrlQuerySanitizer) {

        sanitizer.getValue(PREVIEW_DATE)?.let { dateVal ->
            result.put(PREVIEW_DATE, dateVal)
        }
    }

    fun extractPageId(result: HashMap<String, String>, sanitizer: UrlQuerySanitizer) {
        sanitizer.getValue(PAGE_ID)?.let { idVal ->
            result.put(PAGE_ID, idVal)
        }

    }

    private fun extractType(result: HashMap<String, String>, sanitizer: UrlQuerySanitizer) {
        sanitizer.getValue(TYPE)?.let { idVal ->
            result.put(TYPE, idVal)
        }
    }

    private fun extractCuratedId(result: HashMap<String, String>, sanitizer: UrlQuerySanitizer) {
        sanitizer.getValue(CURATED_ID)?.let { idVal ->
            result.put(CURATED_ID, idVal)
        }
    }

    /**
     * A plain substring test: "previewDate" anywhere in the URL counts, including in the path or
     * with no value.
     */
    fun validateMobilePreview(url: String): Boolean {
        return url.contains(PREVIEW_DATE)
    }

}
