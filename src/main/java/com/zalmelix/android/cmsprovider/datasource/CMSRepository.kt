/*
 * Builds requests for CMS page content, items, taxonomy, hooklogic, personalised samples and P13N
 * recommendations, and sends them through service interfaces created on first use. Page, item and
 * taxonomy calls first write the session store id and an epoch ship date into the caller's
 * variables object, changing it in place; all of them except the deprecated overload also append
 * ad-related user segments. Header maps carry a user id from CMSRepositoryHelper, and page-content
 * calls may add an experiments header built from the bootstrap experiment config. Taxonomy loading
 * is handed to FullTaxonomyDataSource, whose LiveData and cache reset this class exposes.
 */
package com.zalmelix.android.cmsprovider.datasource

import androidx.lifecycle.LiveData

import com.zalmelix.android.base.core.convertToDate
import com.zalmelix.android.base.interfaces.ICMSRepository
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfRequest
import com.zalmelix.android.cmsprovider.model.CMSShelfRequestV2
import com.zalmelix.android.cmsprovider.model.CMSShelfVariables
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.P13NRequest
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.cmsprovider.model.PersonalisedSamplesParams
import com.zalmelix.android.cmsprovider.model.PersonalisedSamplesQueryParams
import com.zalmelix.android.cmsprovider.model.RmpHookLogicParams
import com.zalmelix.android.cmsprovider.model.RmpHooklogicQuery
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.CMSResponsePDP
import com.zalmelix.android.restapi.cms.model.FullTaxonomyResponse
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.bootstrap.Content
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig
import com.zalmelix.android.restapi.utils.toUserSegmentList

import io.reactivex.Single

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class CMSRepository : ICMSRepository {
    private val fullTaxonomyDataSource = FullTaxonomyDataSource()
    private val repositoryHelper = CMSRepositoryHelper()

    @Suppress("DEPRECATION")
    @Deprecated("Use CMSShelfVariablesV2 instead")
    fun getPageContent(
        shelfPageVariables: CMSShelfVariables,
        contract: String
    ): Single<CMSResponse> {
        // The store id becomes null when AsdaCMSConfig has no service, because the lookup is
        // null-safe.
        shelfPageVariables.storeId = asdaService?.lastStoreIdFromSessionMetadata
        shelfPageVariables.shipDate = getEpochShipDate()
        return getService().getPageContent(
            repositoryHelper.getUserId(shelfPageVariables.type),
            CMSShelfRequest(contract, shelfPageVariables)
        )
    }

    fun getPageContentPDP(
        shelfPageVariables: CMSShelfVariablesV2,
        contract: String
    ): Single<CMSResponsePDP> {
        shelfPageVariables.storeId = asdaService?.lastStoreIdFromSessionMetadata
        shelfPageVariables.shipDate = getEpochShipDate()
        // Segments are appended to whatever the caller already set, so passing the same variables
        // object to a second call appends them again.
        updateUserSegment(shelfPageVariables)
        return getService().getPageContentPdp(
            repositoryHelper.getUserId(shelfPageVariables.type),
            CMSShelfRequestV2(contract, shelfPageVariables)
        )
    }

    fun getPageContent(
        shelfPageVariables: CMSShelfVariablesV2,
        contract: String
    ): Single<CMSResponse> {
        shelfPageVariables.storeId = asdaService?.lastStoreIdFromSessionMetadata
        shelfPageVariables.shipDate = getEpochShipDate()
        updateUserSegment(shelfPageVariables)
        // Unlike the deprecated overload, this one sends a header map, which may also carry the
        // experiments header for this contract.
        return getService().getPageContent(
            getPageContentHeaderMap(
                repositoryHelper.getUserId(shelfPageVariables.type),
                contract
            ),
            CMSShelfRequestV2(contract, shelfPageVariables)
        )
    }

    fun getItems(
        shelfPageVariables: CMSShelfVariablesV2
    ): Single<CMSItemsResponse> {
        shelfPageVariables.storeId = asdaService?.lastStoreIdFromSessionMetadata
        // Page type is normalised before sending: "appLinksave" becomes "linkSave",
        // "app_offersNew" is kept, and anything else, including a null payload type, is cleared.
        updatePageTypeForItems(shelfPageVariables)
        shelfPageVariables.shipDate = getEpochShipDate()
        updateUserSegment(shelfPageVariables)
        // A null type gives an empty string here, and getUserId then returns an empty user id.
        return getService().getItems(
            getItemsHeaderMap(
                repositoryHelper.getUserId(shelfPageVariables.type),
                shelfPageVariables.type ?: ""
            ),
            CMSShelfRequestV2("mobile/cms/v3/items", shelfPageVariables)
        )
    }

    fun getFullTaxonomy(
        shelfPageVariables: CMSShelfVariablesV2 = CMSShelfVariablesV2(),
        isSpecialOffer: Boolean = false,
        isPageDataLoadFailed: Boolean = false
    ): FullTaxonomyResponse? {
        shelfPageVariables.storeId = asdaService?.lastStoreIdFromSessionMetadata
        shelfPageVariables.shipDate = getEpochShipDate()
        // Paging fields are cleared so that the taxonomy request carries no page or page size.
        shelfPageVariables.page = null
        shelfPageVariables.pageSize = null
        // This replaces any segments the caller set rather than merging with them; with no service
        // the list becomes null, and only the ad segments added next remain.
        val userSegments = AsdaCMSConfig.asdaService?.getUserSegments(null, null)
        shelfPageVariables.userSegments = userSegments?.toUserSegmentList()
        updateUserSegment(shelfPageVariables)
        // The flag is only ever set to true, so a reused variables object keeps an earlier true.
        if (isSpecialOffer) {
            shelfPageVariables.specialOffer = true
        }
        // The result comes back synchronously from the data source and may be null.
        return fullTaxonomyDataSource.getFullTaxonomy(
            getService(),
            shelfPageVariables,
            isPageDataLoadFailed
        )
    }

    fun getTaxonomyMenuLiveData(): LiveData<FullTaxonomyResponse> {
        return fullTaxonomyDataSource.taxonomyResponseLiveData
    }

    override fun invalidateTaxonomyCache() {
        fullTaxonomyDataSource.invalidateTaxonomyCache()
    }

    fun getLoadListenerOffersTaxonomyLiveData(): LiveData<Unit> {
        return fullTaxonomyDataSource.loadListeneroffersLiveData
    }

    /**
     * Hooklogic params are passed through unchanged, without store id or ship date.
     */
    fun getRmpHookLogic(qParams: RmpHookLogicParams?): Single<RmpHookLogicResponse> {
        return getService().getRmpHookLogic(RmpHooklogicQuery("mobile/hooklogic/rmp_hooklogic", qParams))
    }

    fun getPersonalisedSamples(qParams: PersonalisedSamplesParams): Single<PersonalisedSampleResponse> {
        // Samples take a formatted timestamp string, unlike the epoch millis used by the CMS
        // calls.
        qParams.shipOnDate = getShipDateTime()
        return getService().getPersonalisedSamples(PersonalisedSamplesQueryParams(variables = qParams))
    }

    fun updatePageTypeForItems(shelfPageVariables: CMSShelfVariablesV2) {
        // pageType is compared through a null-safe chain, so a null payload falls to the final
        // branch, where the assignment does nothing.
        if (shelfPageVariables.payload?.pageType == "appLinksave")
            shelfPageVariables.payload?.pageType = "linkSave"
        else if (shelfPageVariables.payload?.pageType == "app_offersNew")
            return
        else
            shelfPageVariables.payload?.pageType = null
    }

    fun getEpochShipDate(): Long {
        // The session ship date is parsed as "yyyy-MM-dd" into epoch millis; if the service, the
        // date or the parse is missing, today's date is used instead.
        var shipEpochDate = asdaService?.getShipDate()?.convertToDate("yyyy-MM-dd")?.time
        if (shipEpochDate == null) {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            // Formatting and then re-parsing drops the time of day, so a call at 14:30 yields the
            // millis for 00:00 that day in the default time zone.
            shipEpochDate = format.parse(format.format(Date())).time
        }
        return shipEpochDate
    }

    fun getShipDate(): String {
        // The session string is returned as it is, without reformatting; the fallback is today as
        // "yyyy-MM-dd".
        val shipDate = asdaService?.getShipDate() ?: SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(Date())
        return shipDate ?: ""
    }

    fun getShipDateTime(): String {
        // A session date gives midnight of that day; without one, the current instant is used,
        // including its time.
        val date = asdaService?.getShipDate()?.convertToDate("yyyy-MM-dd") ?: Date()
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ENGLISH).format(date)
        return simpleDateFormat
    }

    fun getP13NRecommendtions(request: P13NRequest): Single<P13NResponse> {
        // P13N takes the ship date as a string, so it uses getShipDate rather than the epoch form.
        request.data?.shipDate = getShipDate()
        return getP13NService().getP13NRecommendtions(request)
    }
    val asdaService: IAsdaService?
        get() = AsdaCMSConfig.asdaService

    fun getService(): CMSApi {
        // The instance is cached in the companion object and shared by every repository; BASE_URL
        // is read only when the instance is first created.
        if (cmsApi == null) {
            cmsApi = ServiceGenerator.createService(
                AsdaServiceSettings.BASE_URL, "", CMSApi::class.java
            )
        }
        return cmsApi!!
    }

    fun getP13NService(): P13NApi {
        // P13N calls go to the base URL without the "api/" segment
        val url = AsdaServiceSettings.BASE_URL.replace("api/", "")
        if (p13nApi == null) {
            p13nApi = ServiceGenerator.createService(
                url,
                "",
                P13NApi::class.java
            )
        }
        return p13nApi!!
    }

    fun getPageContentHeaderMap(userId: String, contract: String): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["WM_CONSUMER.USER_ID"] = userId
        val experimentData = getExperiments(
            AsdaCMSConfig.bootstrapManager.getExperimentConfig(),
            contract
        )
        // The header is left out entirely when neither the tuning flag nor the search experiment
        // produces text.
        if (experimentData.isNotEmpty())
            headers["x-experiments"] = experimentData
        return headers
    }

    fun getExperiments(
        experimentConfig: ExperimentConfig? = null,
        contract: String
    ): String {
        // With tuning true and a search contract holding the values true and 4, the result is
        // "apply_taxonomy_tuning=true,dynamicM10nEnabled=true,maxMonetizedItems=4".
        val content = getContent(experimentConfig?.experiments?.content)
        var experimentData = ""
        if (content.isNotEmpty()) experimentData += content

        val criteoFeedExperiment = getCriteoFeedExperiment(experimentConfig, contract)
        if (criteoFeedExperiment != null) {
            // A comma is added only when the tuning entry came first, so a search-only result has
            // no leading comma.
            experimentData += (if (experimentData.isNotEmpty()) ",$criteoFeedExperiment"
            else criteoFeedExperiment)
        }

        return experimentData
    }

    fun getCriteoFeedExperiment(
        experimentConfig: ExperimentConfig?,
        contract: String
    ): String? {
        // Only contracts containing "search" qualify, and both criteo fields must be non-null, or
        // no entry is produced.
        if (!contract.contains("search") || experimentConfig == null) return null
        val dynamicM10nEnabled =
            experimentConfig.criteoSearchExperiments
                ?.criteoExperiment
                ?.dynamicM10nEnabled
                ?: return null
        val maxMonetizedItems =
            experimentConfig.criteoSearchExperiments
                ?.criteoExperiment
                ?.maxMonetizedItems
                ?: return null
        return "dynamicM10nEnabled=" + dynamicM10nEnabled +
                ",maxMonetizedItems=" + maxMonetizedItems
    }

    fun getContent(
        content: Content?
    ): String {
        var experimentData = ""
        content?.let {
            // A null content gives an empty string, and that empty string leaves the entry out of
            // the experiments header.
            experimentData = "apply_taxonomy_tuning=" + it.applyTaxonomyTuning
        }
        return experimentData
    }

    fun getItemsHeaderMap(userId: String, query: String): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        AsdaCMSConfig.bootstrapManager.getExperimentConfig()
        // Item calls send only the user id header and never an experiments header.
        headers["WM_CONSUMER.USER_ID"] = userId
        return headers
    }

    /**
     * Four optional segments are appended in a fixed order: RMP display, multiple banner, PDP
     * banner, then floating banner. If the list starts null and only the PDP and floating segments
     * exist, the result is those two.
     */
    fun updateUserSegment(shelfPageVariables: CMSShelfVariablesV2) {
        val segment = AsdaCMSConfig.rmpDisplayAdManager.getRmpDisplayAdsExtraSegments()
        if (segment != null) {
            val userSegments: List<String> =
                shelfPageVariables.userSegments?.plus(segment) ?: run {
                    listOf(segment)
                }
            shelfPageVariables.userSegments = userSegments
        }

        val multipleBannerSegment = AsdaCMSConfig.adManager.getMultipleBannerInProductListingSegment()
        if (multipleBannerSegment != null) {
            val userSegments =
                shelfPageVariables.userSegments?.plus(multipleBannerSegment) ?: run {
                    listOf(multipleBannerSegment)
                }
            shelfPageVariables.userSegments = userSegments
        }

        val pdpBannerExtraSegment = AsdaCMSConfig.adManager.getPDPBannerExtraSegments()
        if (pdpBannerExtraSegment != null) {
            val userSegments =
                shelfPageVariables.userSegments?.plus(pdpBannerExtraSegment) ?: run {
                    listOf(pdpBannerExtraSegment)
                }
            shelfPageVariables.userSegments = userSegments
        }

        val floatingBannerSegment = AsdaCMSConfig.adManager.getFloatingBannerExtraSegments()
        if (floatingBannerSegment != null) {
            val userSegments =
                shelfPageVariables.userSegments?.plus(floatingBannerSegment) ?: run {
                    listOf(floatingBannerSegment)
                }
            shelfPageVariables.userSegments = userSegments
        }
    }

    companion object {
        /**
         * These fields are shared by all instances and stay null until getService or
         * getP13NService first runs.
         */
        var cmsApi: CMSApi? = null
        var p13nApi: P13NApi? = null
    }
}
