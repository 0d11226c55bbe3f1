/*
 * Turns an incoming deep link or push-notification payload into extras and flags on an Intent,
 * which a receiving screen reads by the "push_notification_type" key and its companion keys.
 * prepareDeepLinkingIntent is the entry point: links with the ASDA scheme are dispatched on their
 * host to one prepare helper each, and all other schemes go to handleURLDeepLinking, which matches
 * web paths on accepted hosts. Query strings are parsed by splitQuery, and
 * updateIntentWithNotificationData maps a parsed map or notification data onto the same keys. The
 * methods write into the caller's Intent and return nothing but whether a link was recognised; the
 * only shared state they touch is Campaign.campaignId and the analytics tracker.
 */
package com.zalmelix.android.search.utils

import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Build
import android.util.Log
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.Campaign
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.DefaultCampaignId
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.search.AsdaSearchConfig
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.LinkedHashMap
import java.util.Locale

object DeeplinkUtil {
    /**
     * Hosts of the custom-scheme links, matched after lowercasing in prepareDeepLinkingIntent.
     */
    const val ASDA = "asda"
    const val DP = "dp"
    const val SHOP = "shop"
    const val STORELOCATOR = "storelocator"
    const val VIEW = "view"
    const val WISMO_CARD = "wismo"
    const val WISMOCARD = "wismocard"
    const val RECIPES = "recipes"
    const val BOOKSLOT = "bookslot"
    /**
     * Only these two web hosts are accepted by isValidHost; the QA host is accepted only in dev
     * builds.
     */
    const val ASDA_PROD_HOST = "groceries.zalmelix.com"
    const val ASDA_QA_HOST = "groceries-qa.zalmelix.com"

    /**
     * Returns true when the link was recognised and the intent filled in. The scheme test is
     * case-sensitive, but the host is lowercased, so a host written in capitals still matches. A
     * custom-scheme link with a null or unknown host returns false and leaves the intent
     * untouched.
     */
    fun prepareDeepLinkingIntent(intent: Intent, scheme: String?, uri: Uri): Boolean {
        val url = uri.toString()
        val host = uri.host?.lowercase(Locale.UK)
        if (scheme != ASDA) {
            // A null host becomes an empty string here, which isValidHost rejects, so the call
            // then returns false unless the host is the second fixed host.
            return handleURLDeepLinking(intent, uri, url, host.orEmpty())
        } else if (host != null) {
            when (host) {
                SHOP -> {
                    prepareShopIntent(intent, url)
                    return true
                }
                DP -> {
                    prepareDeliveryPassIntent(intent)
                    return true
                }
                WISMO_CARD ->{
                    // The WISMO_CARD link passes only its last path segment as the order id, while
                    // WISMOCARD passes the whole link and relies on prepareClickCollectIntent to
                    // strip the prefix.
                    prepareClickCollectIntent(intent, uri.lastPathSegment)
                    return true
                }
                WISMOCARD->{
                    prepareClickCollectIntent(intent, uri.toString())
                    return true
                }
                RECIPES -> {
                    prepareRecipesIntent(intent, url)
                    return true
                }
                BOOKSLOT -> {
                    prepareBookSlotIntent(intent)
                    return true
                }
                STORELOCATOR -> {
                    prepareStoreLocatorIntent(intent, url)
                    return true
                }
                VIEW -> {
                    prepareViewIntent(intent, uri, 1 ,null)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Branches in the when are tested in order and the first match wins, so a path such as
     * /shop/x/recipes goes to the recipes branch rather than the shop branch. handled starts true
     * once a last segment exists and only the else branch resets it. A path with no last segment,
     * e.g. "/", returns false.
     */
    fun handleURLDeepLinking(
            intent: Intent,
            uri: Uri,
            uriStr: String,
            host: String
    ): Boolean {
        var handled = false

        // Paths on the other fixed host only reach the recipes home branch further down.
        if (isValidHost(host)) {

            val path = uri.path
            if (path.isNullOrEmpty()) return false
            val lastPathSegment = uri.lastPathSegment ?: ""
            // Set only by branches that have a page path for campaign tracking, so those without
            // it never update Campaign.campaignId.
            var pageType: String? = null
            if (lastPathSegment.isNotEmpty()) {
                handled = true
                when {
                    path.startsWith("/product/") -> {
                        pageType = "/pages/mobileapp/browse/product"
                        prepareProductDetailsIntent(intent, lastPathSegment)
                    }
                    path.startsWith("/search/") -> {
                        pageType = "/pages/mobileapp/browse/search"
                        prepareSearchIntent(intent, uri)
                    }
                    path.startsWith("/promotion/") -> {
                        pageType = "/pages/mobileapp/browse/linksave"
                        preparePromotionIntent(intent, lastPathSegment)
                    }
                    // endsWith checks match only a path that ends exactly so; "/recipes/" with a
                    // trailing slash does not match.
                    path.endsWith("/recipes") -> { prepareRecipesIntent(intent, uri.toString()) }
                    path.endsWith("/account/") -> { prepareAccountIntent(intent) }
                    path.endsWith("/book-slot/") -> { prepareBookSlotIntent(intent) }
                    path.endsWith("/evouchers")-> {prepareEvouchersIntent(intent)}
                    path.startsWith("/event/") -> {
                     prepareEventIntent(intent, uri)
                    }
                    path.startsWith("/shelf/") -> {
                        pageType = "/pages/mobileapp/browse/shelf"
                     prepareShelfIntent(intent, uri)
                    }
                    path.startsWith("/cat/") || path.startsWith("/super_dept/") -> {
                        pageType = "/pages/mobileapp/browse/cat"
                        setDeepLinkingIntent(
                            intent, uri, "url-cat", "taxonomy_id", 2
                        )
                    }
                    path.startsWith("/dept/") -> {
                        pageType = "/pages/mobileapp/browse/dept"
                        setDeepLinkingIntent(
                            intent, uri, "url-department", "taxonomy_id", 3
                        )
                    }
                    path.startsWith("/aisle/") -> {
                        pageType = "/pages/mobileapp/browse/aisle"
                        setDeepLinkingIntent(
                            intent, uri, "url-aisle", "taxonomy_id", 4
                        )
                    }
                    path.startsWith("/account/orders") -> {
                        intent.putExtra("push_notification_type", "order_list")
                        if(isShortcutPath(path)) {
                            trackShortcutUsage("order_status")
                        }
                    }
                    path.startsWith("/account/order/") -> {
                        setDeepLinkingIntent(
                            intent, uri, "order_details", "order_id", 2
                        )
                        // The referral event is sent only for order links that carry a cmpid
                        // parameter, in addition to the campaign update below.
                        if (uri.isHierarchical && uri.getQueryParameter("cmpid") != null) {
                            val event = AsdaAnalyticsEvent("referralSource")
                                .putString("refDestinationFull", uriStr)
                            AsdaSearchConfig.tracker.trackEvent(event)
                        }
                    }
                    path.startsWith("/special-offers") -> {
                        var specialOfferPillId: String? = null
                        if (path.endsWith("/asda-rewards")) {
                            specialOfferPillId = "asda-rewards"
                        }
                        pageType = "/pages/mobileapp/browse/shelf"
                        prepareShelfSpecialOffersIntent(intent, specialOfferPillId)
                    }
                    // When the user is logged in, this branch is skipped and the path drops to the
                    // later checks, usually ending in the else branch with handled false.
                    path.startsWith("/registration") && !AsdaSearchConfig.authentication.isLoggedIn() -> {
                        intent.putExtra("push_notification_type", "registration")
                    }
                    path.startsWith("/favourites-lists") -> {
                        pageType = "/pages/mobileapp/favourites/favourites"
                        intent.putExtra("push_notification_type", "favourites")
                    }
                    path.startsWith("/scan") -> {
                        intent.putExtra("push_notification_type", "barcode_scanner")
                        if(isShortcutPath(path)) {
                            trackShortcutUsage("scan")
                        }
                    }
                    path.startsWith("/shop/") -> {
                        intent.putExtra("push_notification_type", "shop")
                        if(isShortcutPath(path)) {
                            trackShortcutUsage("shop")
                        }
                        pageType = "/pages/mobileapp/browse/shop"
                    }
                    path.startsWith("/cmslisting") -> {
                        // The N query parameter, when present, overrides segment 2 as the content
                        // id. For /cmslisting/x/event?N=7 the segments are [cmslisting, x, event],
                        // so index 2 gives "event" and event_id becomes "7".
                        prepareViewIntent(intent, uri,2 ,uri.getQueryParameter("N"))
                        pageType = when (uri.lastPathSegment) {
                            "event" -> "/pages/mobileapp/content/event"
                            "list" -> "/pages/mobileapp/content/list"
                            else -> null
                        }
                    }
                    path.startsWith("/recipes/cook-mode/") -> {
                        setDeepLinkingIntent(
                            intent, uri, "recipes-cook-mode", "recipe_id", 2
                        )
                    }
                    else -> {
                        handled = false
                        // The delivery pass fallback matches the whole link text, query included,
                        // and counts as handled only for a logged-in user; otherwise the method
                        // returns false.
                        if(uriStr.contains("delivery_pass") || uriStr.contains("delivery-pass")){
                            if(AsdaSearchConfig.authentication.isLoggedIn()) {
                                prepareDeliveryPassIntent(intent)
                                handled = true
                            }
                        }
                    }
                }
                // getQueryParameter works only on hierarchical URIs, so the campaign is recorded
                // only when both a cmpid and a page type exist.
                if (handled && uri.isHierarchical) {
                    val campaignId = uri.getQueryParameter("cmpid")
                    if (!campaignId.isNullOrEmpty() && !pageType.isNullOrEmpty()) {
                        Campaign.campaignId =
                            DefaultCampaignId(pageType, uri.getQueryParameter("cmpid"))
                    }
                }
            }
        } else if (host == "www.asdagoodliving.co.uk") {
            // Accepts only paths under /food/recipes on this host; every other path here returns
            // false.
            val path = uri.path
            val isNonEmpty = !path.isNullOrEmpty()
            if (isNonEmpty && path?.startsWith("/food/recipes") == true) {
                handled = true
                intent.putExtra("push_notification_type", "recipes_home")
            }
        }
        return handled
    }

    /**
     * isDev is read on each call, so the QA host is accepted or refused by the current config
     * value.
     */
    fun isValidHost(host: String) = host == ASDA_PROD_HOST || (AsdaSearchConfig.isDev && host == ASDA_QA_HOST)

    private fun prepareEvouchersIntent(intent: Intent) {
        intent.putExtra("push_notification_type", "evouchers")
    }

    private fun prepareProductDetailsIntent(intent: Intent, productId: String) {
        intent.putExtra("item_ids", productId)
        intent.putExtra("push_notification_type", "item")
    }

    /**
     * Needs at least two segments, e.g. /search/milk gives "milk"; with only /search nothing is
     * written, even though the caller still reports the link as handled.
     */
    private fun prepareSearchIntent(intent: Intent, uri: Uri) {
        val segments = uri.pathSegments
        if (segments.size > 1) {
            intent.putExtra("search_query", segments[1])
            intent.putExtra("push_notification_type", "search")
            if(isShortcutPath(uri.lastPathSegment ?: "")) {
                trackShortcutUsage("search")
            }
        }
    }

    /**
     * Writes both extras only when the segment at argIndex exists and is non-empty; otherwise the
     * intent is left unchanged. argIndex counts from the first path segment, so the path's leading
     * word is index 0.
     */
    private fun setDeepLinkingIntent(
        intent: Intent, uri: Uri, type: String, arg: String, argIndex: Int
    ) {
        val pathSegments = uri.pathSegments
        if (!pathSegments.isNullOrEmpty()) {
            if (pathSegments.size > argIndex && !pathSegments[argIndex].isNullOrEmpty()) {
                intent.putExtra(arg, pathSegments[argIndex])
                intent.putExtra("push_notification_type", type)
            }
        }
    }

    /**
     * The search, item and list cases form an elvis chain: only the first non-empty one of
     * search_query, item_ids and list_id is applied, since each let returns a non-null result.
     * Search quotes are removed before the check, so "\"\"" counts as empty. event_id and
     * campaign_id are checked on their own, and event_id replaces any notification type set before
     * it.
     */
    fun updateIntentWithNotificationData(intent: Intent, params: Map<String, String>?) {
        removeQuotes(params?.get("search_query")).orEmpty().takeIf { it.isNotEmpty() }?.let {
            intent.putExtra("search_query", it)
            intent.putExtra("push_notification_type", "search")
        } ?: params?.get("item_ids").orEmpty().takeIf { it.isNotEmpty() }?.let {
            intent.putExtra("item_ids", it)
            intent.putExtra("push_notification_type", "item")
        } ?: params?.get("list_id").orEmpty().takeIf { it.isNotEmpty() }?.let {
            intent.putExtra("display_name", params?.get("display_name"))
            intent.putExtra("push_notification_type", "promotion_shelf")
            intent.putExtra("list_id", it)
        }
        params?.get("event_id").orEmpty().takeIf { it.isNotEmpty() }?.let {
            intent.putExtra("display_name", params?.get("display_name"))
            intent.putExtra("push_notification_type", "shop_event")
            intent.putExtra("event_id", it)
        }
        params?.get("campaign_id").orEmpty().takeIf { it.isNotEmpty() }?.let {
            intent.putExtra("campaign_id", it)
        }
    }

    /**
     * Clears the activity stack above the target. Order links take precedence; otherwise at least
     * three segments are needed, so segment 2 always exists as the fallback content id.
     */
    fun prepareViewIntent(intent: Intent, uri: Uri, pageTypeIndex: Int, urlCmsId: String?) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val path = uri.path
        val pathSegments = uri.pathSegments
        if (!path.isNullOrEmpty() && path.startsWith("/account/order/")) {
            setDeepLinkingIntent(
                    intent, uri, "order_details", "order_id", 2
            )
        } else if (!pathSegments.isNullOrEmpty() && pathSegments.size > 2) {
            if (pathSegments.size > pageTypeIndex) {
                // The type is set to shop_event even when the selected segment is neither "event"
                // nor "list", in which case no id extra is written.
                intent.putExtra("push_notification_type", "shop_event")
                val id = uri.pathSegments[pageTypeIndex]
                var cmsId=urlCmsId
                if(cmsId.isNullOrEmpty())
                     cmsId = uri.pathSegments[2]
                if ("event" == id) {
                    intent.putExtra("event_id", cmsId)
                } else if ("list" == id) {
                    intent.putExtra("list_id", cmsId)
                }
            }
        }
    }

    /**
     * A '?' at index 0 is ignored because qIndex must be positive. If the query names its own
     * push_notification_type, every pair is copied as a string extra; otherwise only the known
     * keys are mapped.
     */
    fun prepareShopIntent(intent: Intent, uriStr: String) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val qIndex = uriStr.indexOf('?')
        if (qIndex > 0) {
            val query = uriStr.substring(qIndex + 1)
            val map = splitQuery(query)
            val pushNotificationType = map["push_notification_type"]
            if (pushNotificationType.isNullOrEmpty()) {
                updateIntentWithNotificationData(intent, map)
            } else {
                for ((key, value) in map) {
                    intent.putExtra(key, value)
                }
            }
        } else {
            val segments = Uri.parse(uriStr).pathSegments
            if (segments != null && segments.size >= 2 && "linksave" == segments[0]) {
                intent.putExtra(
                        "linksave_id", Uri.parse(uriStr).lastPathSegment
                )
                intent.putExtra("push_notification_type", "linksave")
            }
        }
    }

    /**
     * With a query, the first non-empty of search_query, item_id, or cat_id with display_name
     * decides the notification type; campaign_id is added on its own. A query with none of these
     * sets no notification type, while a link without '?' opens the recipes home.
     */
    private fun prepareRecipesIntent(intent: Intent?, url: String?) {
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val qIndex = url?.indexOf('?') ?: -1
        if (qIndex > 0) {
            val query = url?.substring(qIndex + 1)
            val map = splitQuery(query)
            val searchQuery = removeQuotes(map["search_query"])
            if (!searchQuery.isNullOrEmpty()) {
                intent?.putExtra("search_query", searchQuery)
                intent?.putExtra("push_notification_type", "recipes_search")
            } else {
                val itemId = map["item_id"]
                if (!itemId.isNullOrEmpty()) {
                    intent?.putExtra("item_id", itemId)
                    intent?.putExtra("push_notification_type", "recipes_item")
                } else {
                    val catId = map["cat_id"]
                    val catName = map["display_name"]
                    // Both the id and the display name must be present, or no taxonomy extras are
                    // written.
                    if (hasTaxonomyInfo(catId, catName)) {
                        intent?.putExtra("cat_id", catId)
                        intent?.putExtra("display_name", catName)
                        intent?.putExtra("push_notification_type", "recipes_taxonomy")
                    }
                }
            }
            val campaignId = map["campaign_id"]
            if (!campaignId.isNullOrEmpty()) {
                intent?.putExtra("campaign_id", campaignId)
            }
        } else {
            intent?.putExtra("push_notification_type", "recipes_home")
        }
    }

    private fun hasTaxonomyInfo(taxonomyId: String?, title: String?): Boolean {
        return !taxonomyId.isNullOrEmpty() && !title.isNullOrEmpty()
    }

    private fun prepareAccountIntent(intent: Intent?) {
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.putExtra("push_notification_type", "account_home")
    }

    private fun preparePromotionIntent(intent: Intent, promotion: String) {
        intent.putExtra("linksave_id", promotion)
        intent.putExtra("push_notification_type", "linksave")
    }

    private fun prepareBookSlotIntent(intent: Intent?) {
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.putExtra("push_notification_type", "bookslot")
    }

    /**
     * Takes the last segment as event_id, e.g. /event/x/99 gives "99"; the notification type is
     * set even when no id is found.
     */
    private fun prepareEventIntent(intent: Intent, uri: Uri) {
        val pathSegments = uri.pathSegments
        if (pathSegments != null && pathSegments.size > 0) {
            intent.putExtra("event_id", pathSegments.last())
        }
        intent.putExtra("push_notification_type", "event")
    }

    /**
     * The taxonomy id is read from the sixth segment only; shorter paths still open the shelf
     * screen without a taxonomy_id.
     */
    private fun prepareShelfIntent(intent: Intent, uri: Uri) {
        val pathSegments = uri.pathSegments
        if (pathSegments != null && pathSegments.size > 5 && !pathSegments[5].isNullOrEmpty()) {
            intent.putExtra("taxonomy_id", pathSegments[5])
        }
        intent.putExtra("push_notification_type", "url-shelf")
    }

    private fun prepareShelfSpecialOffersIntent(intent: Intent, specialOfferPillId: String?) {
        intent.putExtra("is_specialoffer", "true")
        intent.putExtra("push_notification_type", "url-shelf")
        // specialOfferPillId is null for every path except one ending in /asda-rewards, and the
        // null is still written as an extra.
        intent.putExtra("pill_id", specialOfferPillId)
    }

    /**
     * Returns keys in order of first appearance; a repeated key keeps its first position but takes
     * the last value. Pairs without '=' are dropped, and "a=" yields an empty value.
     */
    fun splitQuery(query: String?): Map<String, String> {
        val queryPairs: MutableMap<String, String> = LinkedHashMap()
        if (query == null) {
            return queryPairs
        }
        /* In case this is a URL full of parameters, only look at what is after the first '?' */
        val qIndex = query.indexOf('?')
        // The callers already strip the first '?', so this cuts again only if the query holds a
        // second '?'.
        val query = if (qIndex >= 0) query.substring(qIndex + 1) else query
        /* In case this is a URL with an anchor at the end (which gets URL decoded and included) */
        val hIndex = query.indexOf('#')
        val query2 = if (hIndex >= 0) query.substring(0, hIndex) else query
        val pairs = query2.split("&").toTypedArray()
        // A malformed percent escape throws IllegalArgumentException, which ends the loop, so the
        // pairs decoded before it are still returned.
        try {
            for (pair in pairs) {
                val idx = pair.indexOf('=')
                if (idx >= 0) {
                    val key = URLDecoder.decode(pair.substring(0, idx), "UTF-8")
                    val value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
                    queryPairs[key] = value
                }
            }
        } catch (e: UnsupportedEncodingException) {
            Log.w("splitQuery", "UnsupportedEncodingException", e)
        } catch (e: IllegalArgumentException) {
            Log.w("splitQuery", "IllegalArgumentException", e)
        }
        return queryPairs
    }

    private fun prepareStoreLocatorIntent(intent: Intent?, url: String?) {
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.putExtra("push_notification_type", "storelocator")
        val qIndex = url?.indexOf('?') ?: -1
        if (qIndex > 0) {
            val query = url?.substring(qIndex + 1)
            val map = splitQuery(query)
            val searchQuery = map["qs"]
            if (!searchQuery.isNullOrEmpty()) {
                // The trim removes every character at or below a space, control characters
                // included, not only spaces.
                intent?.putExtra("search_query", searchQuery.trim { it <= ' ' })
            }
        }
    }

    private fun prepareDeliveryPassIntent(intent: Intent?) {
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.putExtra("push_notification_type", "deliverypass")
    }

    private fun prepareClickCollectIntent(intent: Intent?, wismoOrderId: String?) {
        var orderid = wismoOrderId
        if (wismoOrderId?.startsWith("asda://wismocard/") == true) {
            orderid = wismoOrderId.substring(17)
        }
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.putExtra("WISMO_ORDER_ID", orderid)
    }

    /**
     * Strips one pair of double quotes only when both ends have one; a single quote character or a
     * string quoted at one end only is returned as is.
     */
    fun removeQuotes(searchRequestQuery: String?): String? {
        var searchRequestQuery = searchRequestQuery
        if (searchRequestQuery != null && searchRequestQuery.length >= 2) {
            if (searchRequestQuery.startsWith("\"") && searchRequestQuery.endsWith("\"")) {
                searchRequestQuery =
                        searchRequestQuery.substring(1, searchRequestQuery.length - 1)
            }
        }
        return searchRequestQuery
    }

    /**
     * Matched against the end of the string, so callers may pass a full path or just its last
     * segment.
     */
    fun isShortcutPath(path: String): Boolean {
        return path.endsWith("asda_app_shortcut")
    }

    /**
     * The analytics event is always sent, while the system shortcut report, using the name as the
     * shortcut id, runs only from API 25, where ShortcutManager exists.
     */
    fun trackShortcutUsage(name: String) {
        AsdaSearchConfig.tracker.trackEvent(AsdaAnalyticsEvent("appShortcutTriggered").putString("name", name))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            AsdaSearchConfig.application.getSystemService(ShortcutManager::class.java)?.reportShortcutUsed(name)
        }
    }
}
