/*
 * Builds the query maps for category, search and home ad requests and sends each one through a
 * single ResponseApi created with the object. Each map starts as a copy of AdMonetization.account.
 * The partner, action and retail-page keys are added next, and the page id last, so a later key
 * overwrites an earlier one with the same name. If service is null, every request method returns
 * null.
 */
package com.zalmelix.android.admonetization.criteo

import com.zalmelix.android.admonetization.criteo.constants.AdConstants
import com.zalmelix.android.admonetization.network.ResponseApi
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import io.reactivex.Single

class AdDataServiceQuery {

    /**
     * Appended to the base URL once every occurrence of API in that URL has been replaced by
     * HOOKLOGIC.
     */
    val CRITEO_CORE_URL = "delivery"
    val TAG = "CRITEO_ADD_SERVICE_CALL"
    val API = "api"
    val HOOKLOGIC = "hooklogic"
    val CATG_PAGE = "viewCategoryAppAndroid"
    val SEARCH_PAGE = "viewSearchResultAppAndroid"
    val HOME_PAGE = "viewHomeAppAndroid"
    val PARTNER_FIELD = "criteo-partner-id"
    val PARTNER_FIELD_VAL = "YOUR_CRITEO_PARTNER_ID"
    val ACTION_FIELD = "Action"
    val ACTION_FIELD_VAL = "lod"

    //dependencies
    val service: ResponseApi? =
        ServiceGenerator.createService(
            (AsdaServiceSettings.BASE_URL).trim().replace(API, HOOKLOGIC) + CRITEO_CORE_URL, "",
            ResponseApi::class.java
        )

    fun getAdDetails(containId: String?): Single<Any>? =
        gatherQueryParams(containId).let {
            it[AdConstants.PAGE_ID] = CATG_PAGE
            return@let service?.getAdsResponse(it)
        }

    fun getSearchAdDetails(containId: String?, searchStr: String? = null): Single<Any>? =
        gatherQueryParams(containId).let {
            it[AdConstants.PAGE_ID] = SEARCH_PAGE
            // Keywords are added only when searchStr is neither null nor empty; otherwise the
            // search request has no keyword field.
            if (!searchStr.isNullOrEmpty()) {
                it[AdConstants.KEYWORDS] = AdUtils().simplifyName(searchStr)
            }

            return@let service?.getAdsResponse(it)
        }

    fun homePageAdService(): Single<Any>? =
        gatherQueryParams("home").let {
            it[AdConstants.PAGE_ID] = HOME_PAGE
            return@let service?.getAdsResponse(it)
        }


    //partial queries params
    fun addCommonQueryParams(data: HashMap<String, String>) {
        data[PARTNER_FIELD] = PARTNER_FIELD_VAL
        data[ACTION_FIELD] = ACTION_FIELD_VAL
    }


    /**
     * Works on a new HashMap, so the keys added for one request never change the shared account
     * map.
     */
    private fun gatherQueryParams(containId: String?): HashMap<String, String> =
        HashMap(AdMonetization.account).apply {
            addCommonQueryParams(this)
            this[AdConstants.RETAIL_PAGE] = AdUtils().getRetailPageParam(containId)
        }
}
