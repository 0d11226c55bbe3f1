/*
 * Turns a deep-link click URL into an id paired with a flag, which is false only for URLs
 * containing "N=". The two-argument getDimensionId prefers the id taken from the URL and falls
 * back to the product id. The one-argument form picks a rule by URL shape: an N= parameter, an
 * order or refund path, a promotion, or a trailing segment. Promotion ids are joined to their
 * parent segment with REGEX_LINK_SAVE_DELIMITER, and findLinkSaveIdText splits them back.
 */
package com.zalmelix.android.base.core.parser

import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.IParser
import java.util.NoSuchElementException
import java.util.regex.Pattern

class DeepLinkUrlIdParser: IParser<DeepLinkUrlParserInputModel, Pair<String, Boolean>> {
    /**
     * Matches the whole string against digits, '-' and '#' only: "123-4" passes, while "" and
     * "abc" do not.
     */
    private val numberRegex = "^[-#0-9]+$"

    override fun parse(input: DeepLinkUrlParserInputModel): Pair<String, Boolean> {
        return getDimensionId(input.clickURL, input.productId)
    }

    /**
     * The flag always comes from the URL parse, even when productId supplies the id; if both are
     * empty the result is "" paired with that flag.
     */
    fun getDimensionId(clickURL: String?, productId: String?): Pair<String, Boolean> {
        val linkIdNamePair = getDimensionId(clickURL)
        val linkId = linkIdNamePair.first
        if (!linkId.isNullOrEmpty()) {
            return (linkId ?: "") to linkIdNamePair.second
        }

        return (productId ?: "") to linkIdNamePair.second
    }

    fun getDimensionId(clickURL: String?): Pair<String, Boolean> {

        if (clickURL != null) {
            if (clickURL.contains("N=")) {
                return clickURL.substringAfterLast("=") to false
            } else if (isOrderOrRefundUrl(clickURL) || clickURL.contains("/refund/status/")) {
                // Takes the next-to-last segment: "/order/123/detail" gives "123", which must then
                // be numeric.
                val id = clickURL.substringBeforeLast("/").substringAfterLast("/")

                return if (Pattern.matches(numberRegex, id)) {
                    id to true
                }else{
                    "" to true
                }
            } else if (clickURL.contains("promotion") && clickURL.substringAfterLast("/").contains("ls")) {
                // For example, ".../promotion/abc/ls9" yields "ls9", then the delimiter, then
                // "abc".
                return "${clickURL.substringAfterLast("/")}$REGEX_LINK_SAVE_DELIMITER${
                    clickURL.substringBeforeLast("/").substringAfterLast("/")
                }" to true
            } else {
                //Check if click url last word is an ID
                val id = clickURL.substringAfterLast("/")
                if (!Pattern.matches(numberRegex, id)) {
                    getTempoDimensionId(clickURL) to true
                }
            }
        }
        // Reached when clickURL is null or the trailing-segment branch ran; a null URL gives ""
        // paired with true.
        if (clickURL?.contains("N=") == true) {
            return clickURL.substringAfterLast("=") to false
        } else {
            return getTempoDimensionId(clickURL) to true
        }
    }

    fun isOrderOrRefundUrl(url: String): Boolean {
        return url.contains("/order/") || url.contains("request-refund/")
    }

    private fun getTempoDimensionId(clickURL: String?): String {
        if (clickURL == null){
            return ""
        }
        // A keyword match returns the last segment unchecked, so "/aisle/" gives ""; otherwise
        // only a numeric last segment is kept.
        return if (clickURL.contains("aisle") || clickURL.contains("shelf") || clickURL.contains("cat")
            || clickURL.contains("dept") || clickURL.contains("Super Dept") || clickURL.contains("product") || clickURL.contains("event")
        ) {
            clickURL.substringAfterLast("/", "")
        } else {
            val id = clickURL.substringAfterLast("/", "")
            if (Pattern.matches(numberRegex, id)) {
                id
            } else {
                ""
            }
        }
    }

    fun findLinkSaveIdText(combo: String): Pair<String, String> {
        return combo.substringBefore(REGEX_LINK_SAVE_DELIMITER) to combo.substringAfter(
            REGEX_LINK_SAVE_DELIMITER
        )
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none; null or empty
     * input gives "".
     */
    fun parseTopOffersPillUrl(clickUrl: String?): String {
        try {
            if (!clickUrl.isNullOrEmpty()) {
                return clickUrl.split("/").last()
            }
        } catch (e: NoSuchElementException) {
            AsdaBaseCoreConfig.asdaLogger.reportNonFatal(e, "Click Url not found for Top Offers pill")
        }
        return ""
    }
}
