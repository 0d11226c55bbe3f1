/*
 * Loads CMS taxonomy page content and item pages through two repositories and relays their results
 * into LiveData for the UI. It also builds analytics events for page views, personalised
 * recommendations, offer impressions, API errors and link clicks. Repository results reach
 * pageResponse and itemsResponse only through the observers registered in init, which repost each
 * value. The isSpecialOffer field rewrites each request before it is sent. Subclasses supply the
 * taxonomy and menu types, which every tracking path and the menu insertion read, and getBannerIds
 * reads the latest page response.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.formatter.TaxonomyLinkIdBuilder
import com.zalmelix.android.analytics.info.OffersForYouInfo
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.TaxonomyType
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.cmsprovider.model.PageData
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.PageMetaInfo
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.TempoCmsContent
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.features.taxonomy.formatter.BygPageViewInfoFormatter
import com.zalmelix.android.taxonomy.features.taxonomy.formatter.TaxonomyIdFormatter
import com.zalmelix.android.taxonomy.features.taxonomy.formatter.TaxonomyNameFormatter
import com.zalmelix.android.taxonomy.features.taxonomy.model.APIErrorEventModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyIdFormatterModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyOffersInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyP13NInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageEventModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageViewInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyViewInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.repository.ApiErrorTrackerRepository
import com.zalmelix.android.taxonomy.features.taxonomy.repository.ItemsRepository
import com.zalmelix.android.taxonomy.features.taxonomy.repository.PageContentRepository
import com.zalmelix.android.taxonomy.features.taxonomy.repository.TaxonomyOffersForYouImpressionTrackerRepository
import com.zalmelix.android.taxonomy.features.taxonomy.repository.TaxonomyP13NImpressionTrackerRepository
import com.zalmelix.android.taxonomy.features.taxonomy.repository.TaxonomyPageViewTrackerRepository
import kotlinx.coroutines.launch

abstract class BaseTaxonomyViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * One shared instance: every getLegislativeId call posts into it and returns it, so all
     * callers observe the same stream.
     */
    internal val legislativeIdMutableLiveData = SingleEventMediator<String>()

    val paginationViewTagList: MutableList<Pair<String, PageData?>> = mutableListOf()

    val eventPayloadDataHolder = HashMap<String, String>()

    /**
     * When set, both fetch methods switch the request type to "allOffers" and attach the
     * personalisation profile id, and getTaxonomyNameForTracking adds a prefix;
     * prependRefinementZone and getPageViewEvent take their own isSpecialOffer parameter, which
     * shadows this field inside them.
     */
    var isSpecialOffer: Boolean = false
    var taxonomyName: String? = null
    var pageMetaInfo: PageMetaInfo? = null
    private val separator: String = ":"
    /**
     * Fed only through CMSResponseLiveDataObserver; because values are reposted with postValue,
     * several posts made before the main thread runs may reach observers as just the last one.
     */
    val pageResponse = MediatorLiveData<BaseStateResponse<CMSResponse>>()
    val itemsResponse = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>()

    /**
     * getPageContent resets this to 1 on every call; getItems never reads or changes it.
     */
    var currentPageNumber: Int = 1

    val pageViewTrackerRepository =
        TaxonomyPageViewTrackerRepository()
    private val p13NTrackerRepository =
        TaxonomyP13NImpressionTrackerRepository()
    private val taxonomyIdFormatter =
        TaxonomyIdFormatter()
    private val taxonomyNameFormatter =
        TaxonomyNameFormatter()
    private val p13NErrorTrackerRepository =
        ApiErrorTrackerRepository()
    var offersTrackerRepository =
        TaxonomyOffersForYouImpressionTrackerRepository()

    private val provider: ISchedulerProvider = SchedulerProvider()
    /**
     * init subscribes to the response of the instance held at construction, so pageResponse keeps
     * observing that instance's response even if this var is later reassigned.
     */
    var pageContentRepository =
        PageContentRepository(provider)
    var itemsRepository =
        ItemsRepository(provider)


    /**
     * Property initialisers above run before this block in declaration order, so both repositories
     * already exist when their responses are added as sources.
     */
    init {
        pageResponse.addSource(
            pageContentRepository.response,
            CMSResponseLiveDataObserver()
        )
        itemsResponse.addSource(
            itemsRepository.response,
            CMSItemsResponseLiveDataObserver()
        )
    }

    /**
     * Mutates the caller's variables object in place: page is forced to 1 before the request.
     */
    open fun getPageContent(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        currentPageNumber = 1
        shelfPageVariables.page = currentPageNumber
        if (isSpecialOffer) {
            shelfPageVariables.type = "allOffers"
            // With a null payload the safe call skips the profile id, but the type is still
            // switched to "allOffers".
            shelfPageVariables.payload?.profileId = getAuthentication().profileIdForP13N
        }
        pageContentRepository.execute(shelfPageVariables, contract)
    }

    /**
     * Unlike getPageContent, leaves the page number as the caller set it, so the caller chooses
     * which page of items to fetch.
     */
    fun getItems(tag: String?, shelfPageVariables: CMSShelfVariablesV2) {
        if (isSpecialOffer) {
            shelfPageVariables.type = "allOffers"
            shelfPageVariables.payload?.profileId = getAuthentication().profileIdForP13N
        }
        itemsRepository.execute(tag, shelfPageVariables)
    }

    /**
     * Replaces the CMS menu zone (or the offers placeholder zone) with the taxonomy menu,
     * or puts the taxonomy menu at the top when there is no such zone.
     */
    fun prependRefinementZone(cmsContent: TempoCmsContent, isSpecialOffer: Boolean = false) {
        // Computed only in special-offer mode; otherwise it stays false and only the menu-listing
        // index decides.
        var cmsContentContainsAllOfferZone = false
        if (isSpecialOffer) {
            cmsContent.zones?.forEach { zone ->
                if (ZoneType.OFFERS_LIST_PLACEHOLDER == ZoneType.get(zone.type)) {
                    cmsContentContainsAllOfferZone = true
                }
            }
        }
        // Null when zones is null, -1 when no zone has the matching type; isValidMenuIndex rejects
        // both.
        val menuIndex = getMenuIndex(cmsContent, isSpecialOffer)
        val validMenuIndex = isValidMenuIndex(menuIndex)
        // When not in special-offer mode, insertion needs a menu-listing zone, so index 0 is used
        // only in special-offer mode when ZoneType.get finds the placeholder but the exact
        // type-string lookup in getMenuIndex does not.
        if (isValidIndex(isSpecialOffer, cmsContentContainsAllOfferZone, validMenuIndex)) {
            cmsContent.zones?.let { zones ->
                val taxonomyItems = AsdaCMSConfig.taxonomyMenuManager.getTaxonomyItems(
                    cmsContent.pageMetaInfo?.hierarchyId ?: "",
                    getTaxonomyMenuType(),
                    isSpecialOffer
                )
                if (taxonomyItems != null) {
                    if (validMenuIndex) {
                        // Carries the replaced zone's additional contents onto the menu zone
                        // before that zone is removed.
                        taxonomyItems.configs?.additionalContents =
                            zones[menuIndex!!].configs?.additionalContents
                        // validMenuIndex being true means menuIndex is neither null nor -1 here.
                        zones.removeAt(menuIndex!!)
                    }
                    // Removing then adding at the same index replaces in place: zones [A, MENU, B]
                    // with index 1 become [A, taxonomy, B].
                    zones.add(if (validMenuIndex) menuIndex!! else 0, taxonomyItems)
                }
            }
        }
    }

    private fun getMenuIndex(cmsContent: TempoCmsContent, isSpecialOffer: Boolean = false): Int? {
        val zoneType =
            (if (isSpecialOffer) ZoneType.OFFERS_LIST_PLACEHOLDER else ZoneType.MENU_LISTING).value
        // Matches on the exact type string, unlike the ZoneType.get lookup in
        // prependRefinementZone.
        return cmsContent.zones?.indexOfFirst { it.type == zoneType }
    }

    private fun isValidMenuIndex(index: Int?): Boolean {
        return index != null && index != -1
    }

    /**
     * Falls back to the subclass's taxonomy type while taxonomyName is unset.
     */
    fun getPageNameForAnalytics(): String {
        return taxonomyName ?: getTaxonomyType()
    }

    /**
     * Builds a model carrying only refinements and reuses getPageViewEvent; when that skips id
     * formatting, as for "Special offers > Top Offers", the id half of the pair is an empty
     * string.
     */
    fun getPathForAnalytics(
        viewInfoModel: TaxonomyViewInfoModel? = null,
        isSpecialOffer: Boolean = false
    ): Pair<String, String?> {
        val eventModel = TaxonomyPageEventModel(
            false, null, null, null, viewInfoModel?.refinements, null, null
        )
        val pageViewEvent = getPageViewEvent(eventModel, isSpecialOffer)
        return (pageViewEvent.taxonomyId ?: "") to pageViewEvent.taxonomyName
    }

    open fun trackPageViewEvent(
        eventModel: TaxonomyPageEventModel?,
        isSpecialOffer: Boolean = false,
        additionalInfo: Map<String, Any?>? = null
    ) {
        val pageViewEvent = getPageViewEvent(eventModel, isSpecialOffer, additionalInfo)
        pageViewTrackerRepository.execute(pageViewEvent)
    }

    /**
     * Two page names bypass formatting: for them analyticsTaxonomy is cleared and no id, name or
     * additionalInfo fields are set on the model.
     */
    fun getPageViewEvent(
        eventModel: TaxonomyPageEventModel?,
        isSpecialOffer: Boolean,
        additionalInfo: Map<String, Any?>? = null
    ): TaxonomyPageViewInfoModel {
        val pageViewInfoModel =
            TaxonomyPageViewInfoModel(taxonomyName, eventModel, getTaxonomyType())
        // Exact, case-sensitive comparison; "special offers > top offers" would take the
        // formatting branch.
        if (taxonomyName == "Special offers > Top Offers") {
            pageViewInfoModel.analyticsTaxonomy = null
        } else if (taxonomyName?.startsWith("promo list") == true) {
            pageViewInfoModel.analyticsTaxonomy = null
        } else {
            pageViewInfoModel.analyticsTaxonomy = getTaxonomyType()
            // Example: in special-offer mode the formatter receives prefix "special offers";
            // otherwise an empty prefix.
            val offersPrefix = if (isSpecialOffer) "special offers" else ""
            val formatterModel = TaxonomyIdFormatterModel(
                eventModel?.refinements,
                pageViewInfoModel.analyticsTaxonomy,
                offersPrefix
            )
            pageViewInfoModel.taxonomyId = taxonomyIdFormatter.format(formatterModel)
            pageViewInfoModel.taxonomyName = taxonomyNameFormatter.format(formatterModel)
            // A missing or null key leaves the field null, rather than the text "null".
            if (additionalInfo != null) {
                pageViewInfoModel.previousModule = additionalInfo["previousModule"]?.toString()
                pageViewInfoModel.searchTerm = additionalInfo["searchTerm"]?.toString()
                pageViewInfoModel.risSearchPosition = additionalInfo["risSearchPosition"]?.toString()
            }
        }
        return pageViewInfoModel
    }

    /**
     * Read from the config on every access; nothing is cached here.
     */
    val asdaService: IAsdaService
        get() = AsdaTaxonomyConfig.asdaService

    open fun trackTaxonomyItemLinkClickEvent(taxonomyItemIdentifier: String, pageName: String?) {
        // With no page name, no click event is sent.
        if (pageName != null) {
            val event = LinkButtonClickEvent(
                null,
                null,
                null,
                null,
                TaxonomyLinkIdBuilder.buildTaxonomyLinkEventIdentifier(taxonomyItemIdentifier),
                false,
                null,
                null,
                null,
                pageName,
                null
            )
            AsdaTaxonomyConfig.tracker.trackEvent(event)
        }
    }

    /**
     * Runs the base cleanup first, then lets each repository release its own work.
     */
    public override fun onCleared() {
        super.onCleared()
        pageContentRepository.onCleared()
        itemsRepository.onCleared()
    }

    fun getFeatureSettingManager(): IFeatureSettingManager {
        return AsdaTaxonomyConfig.featureSettingManager
    }

    /**
     * Sends one personalisation event per non-null result and one error event per non-null error;
     * a null results or errors list sends nothing for that part.
     */
    fun trackP13NEvent(p13NResponse: P13NResponse, refinements: List<Refinement>?) {
        // Computed once and shared by every event sent from this call.
        val bannerIds = getBannerIds()
        p13NResponse.results?.forEach { result ->
            if (result == null) return@forEach
            val bygPageViewInfo = BygPageViewInfoFormatter()
                .format(p13NResponse.placement ?: "", result)
                ?.filterNotNull()
                ?.toTypedArray()
            val eventModel = TaxonomyPageEventModel(
                false, bannerIds, true, bygPageViewInfo, null, null, null
            )
            val p13NInfoModel =
                TaxonomyP13NInfoModel(taxonomyName, eventModel, getTaxonomyType(), "", "")
            // Lowercased here, whereas getPageViewEvent uses the type unchanged.
            p13NInfoModel.analyticsTaxonomy = getTaxonomyType().toLowerCase()
            val formatterModel =
                TaxonomyIdFormatterModel(refinements, p13NInfoModel.analyticsTaxonomy)
            p13NInfoModel.taxonomyId = taxonomyIdFormatter.format(formatterModel)
            p13NTrackerRepository.execute(p13NInfoModel)
        }
        p13NResponse.errors?.forEach { error ->
            if (error == null) return@forEach
            val eventModel = TaxonomyPageEventModel(
                false, bannerIds, true, null, null, null, null
            )
            val errorEventModel = APIErrorEventModel(
                taxonomyName,
                eventModel,
                getTaxonomyType(),
                "p13nservice/v2/recommendations",
                error.errorCode,
                error.errorMessage,
                p13NResponse.placement
            )
            errorEventModel.analyticsTaxonomy = getTaxonomyType().toLowerCase()
            val formatterModel =
                TaxonomyIdFormatterModel(refinements, errorEventModel.analyticsTaxonomy)
            errorEventModel.taxonomyId = taxonomyIdFormatter.format(formatterModel)
            p13NErrorTrackerRepository.execute(errorEventModel)
        }
    }

    fun trackOffersForYouImpressionEvent(
        offersForYouStateInfo: OffersForYouInfo,
        refinements: List<Refinement>?
    ) {
        // Sends exactly one impression per call, combining the offers state with the given
        // refinements.
        val eventModel = TaxonomyPageEventModel(
            false, null, null, null, refinements, offersForYouStateInfo, null
        )
        val offersInfoModel = TaxonomyOffersInfoModel(taxonomyName, eventModel, getTaxonomyType())
        offersInfoModel.analyticsTaxonomy = getTaxonomyType().toLowerCase()
        val formatterModel =
            TaxonomyIdFormatterModel(refinements, offersInfoModel.analyticsTaxonomy)
        offersInfoModel.taxonomyId = taxonomyIdFormatter.format(formatterModel)
        offersTrackerRepository.execute(offersInfoModel)
    }

    fun getBannerIds(): String? {
        // Banner ids come from the last page response posted. Before any page response arrives,
        // this passes an empty zone list to the ad manager.
        val zones = pageResponse.value?.currentData?.data?.tempoCmsContent?.zones
        return AsdaTaxonomyConfig.adManager.getBannerIdsFromZones(zones.orEmpty())
    }

    fun getAuthentication(): IAuthentication {
        return AsdaTaxonomyConfig.authentication
    }

    fun getTaxonomyNameForTracking(): String {
        // Uses "special_offers > " with an underscore, unlike the "special offers" prefix passed
        // to the id formatter.
        return (if (isSpecialOffer) "special_offers > " else "") + taxonomyName
    }

    fun getTaxonomyLevelForViewAllPage(): String {
        return when (getTaxonomyType()) {
            // Category and super-department both report "Category"; any unlisted type gives an
            // empty string.
            TaxonomyType.CATEGORY.value, TaxonomyType.SUPER_DEPARTMENT.value -> "Category"
            TaxonomyType.DEPARTMENT.value -> "Department"
            TaxonomyType.AISLE.value -> "Aisle"
            TaxonomyType.SHELF.value -> "Shelf"
            else -> ""
        }
    }

    fun getLegislativeId(
        hierarchyId: String?,
        isSpecialOffer: Boolean = false
    ): MediatorLiveData<String> {
        // Runs in viewModelScope, so the lookup is cancelled when the view model is cleared; the
        // returned LiveData keeps its previous value until this post arrives, and among
        // overlapping calls the last to post wins.
        viewModelScope.launch {
            val legislativeId = AsdaCMSConfig.taxonomyMenuManager
                .getLegislativeId(hierarchyId, isSpecialOffer)
            legislativeIdMutableLiveData.postValue(legislativeId)
        }
        return legislativeIdMutableLiveData
    }

    fun isHFSSEnabled(): Boolean {
        // Both HFSS checks pass the application context to the feature-setting manager from the
        // config.
        return getFeatureSettingManager().isHFSSEnabled(getApplication<Application>())
    }

    fun isHFSSForSpecialOffersEnabled(): Boolean {
        return getFeatureSettingManager()
            .isHFSSForSpecialOffersEnabled(getApplication<Application>())
    }

    private fun isValidIndex(
        specialOffer: Boolean,
        cmsContentContainsAllOfferZone: Boolean,
        validMenuIndex: Boolean
    ): Boolean {
        // Special-offer mode needs the placeholder zone to be present; otherwise a menu-listing
        // index must have been found.
        return (specialOffer && cmsContentContainsAllOfferZone) || (!specialOffer && validMenuIndex)
    }

    /**
     * Base value is empty; subclasses may override it.
     */
    open fun getTaxonomyLevel(): String {
        return ""
    }

    abstract fun getTaxonomyMenuType(): String

    abstract fun getTaxonomyType(): String

    inner class CMSItemsResponseLiveDataObserver :
        Observer<BaseStateResponse<CMSItemsResponse>> {
        /**
         * Reposts rather than sets, so repository updates from any thread reach observers on the
         * main thread.
         */
        override fun onChanged(t: BaseStateResponse<CMSItemsResponse>?) {
            itemsResponse.postValue(t)
        }
    }

    inner class CMSResponseLiveDataObserver :
        Observer<BaseStateResponse<CMSResponse>> {
        override fun onChanged(t: BaseStateResponse<CMSResponse>?) {
            pageResponse.postValue(t)
        }
    }
}
