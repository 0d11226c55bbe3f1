/*
 * Builds the query-parameter maps for CMS requests from visitor, store and login state, and maps
 * page paths to their id parameter names. addCriteoApiQueryParameters starts from
 * setBasicQueryParams and adds to that map. monetizationCmsQueryParameters builds a separate map
 * without the basic entries. Every call returns a new HashMap, so callers may modify it freely.
 */
package com.zalmelix.android.utils

import android.content.Context
import com.zalmelix.android.analytics.anivia.AniviaTracker
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication

object CMSUtils {
    const val HOME_PAGE_ID = "viewHomeAppAndroid"

    const val CRITEO_TAXONOMY_PAGE_ID = "viewCategoryAppAndroid"

    fun setBasicQueryParams(context: Context): HashMap<String, String?> {
        return hashMapOf<String, String?>().apply {
            this["retailer-visitor-id"] = AniviaTracker.getVisitorIdFromDisk(context)
            this["retail-shop"] = AsdaServiceFactory.get().storeId
            this["regionId"] = AsdaServiceFactory.get().storeId
            // Logged-in users get the second part of identifierAndProfileId, which may be null;
            // logged-out users get a single space rather than no entry.
            if ((Authentication.getInstance() as Authentication).isLoggedIn())
                this["customer-id"] = AsdaCMSConfig.authentication.identifierAndProfileId?.second
            else this["customer-id"] = " "
        }
    }

    fun addCriteoApiQueryParameters(context: Context): HashMap<String, String?> {
        return setBasicQueryParams(context).apply {
            // The account value depends on whether the app points at the QA server; all four
            // taxonomy page keys share one page id.
            when (Utils.isQAServer(context)) {
                true -> {
                    this["ccd-account"] = "asda_preprod_app"
                }
                else -> {
                    this["ccd-account"] = "asda_app"
                }
            }
            /*page_id for Criteo API*/
            this["page_idapp_categoryPage"] = CRITEO_TAXONOMY_PAGE_ID
            this["page_idapp_departmentPage"] = CRITEO_TAXONOMY_PAGE_ID
            this["page_idapp_aislePage"] = CRITEO_TAXONOMY_PAGE_ID
            this["page_idapp_shelfPage"] = CRITEO_TAXONOMY_PAGE_ID
            this["page_idapp_HomePage"] = HOME_PAGE_ID
        }
    }

    /**
     * Only the five listed paths match, by exact string, so "/pages/mobileapp/browse/shelf" gives
     * "shelfId"; null or any other path gives "".
     */
    fun getId(pageId: String?): String {
        when (pageId) {
            "/pages/mobileapp/browse/product" -> return "skuId"
            "/pages/mobileapp/browse/cat" -> return "categoryId"
            "/pages/mobileapp/browse/dept" -> return "departmentId"
            "/pages/mobileapp/browse/aisle" -> return "aisleId"
            "/pages/mobileapp/browse/shelf" -> return "shelfId"
        }
        return ""
    }

    fun monetizationCmsQueryParameters(): HashMap<String, String?> {
        return hashMapOf<String, String?>().apply {
            this["endeca_user_segments"] = AsdaServiceFactory.get().userSegments
            this["ship_on_date"] = AsdaServiceFactory.get().getShipDate()
            this["nrpp"] = "60"
            this["no"] = "0"
            this["store_id"] = AsdaServiceFactory.get().storeId
        }
    }
}
