/*
 * Builds a Criteo ad-decision request from account, store, visitor and keyword data, then returns
 * an Observable that pairs a mapped AdBannerModel with the CriteoBffModel it came from.
 * getBffResponse gathers the inputs and picks a banner module id. getBannersObservable then reads
 * a feature flag and chooses either RMPRepository or the decision-engine call through
 * CriteoRepository and a lazily created AdBffApi. The decision-engine path first maps its engine
 * model to a CriteoBffModel, and both paths finish in AdmonBffMapper. If the decision-engine
 * service cannot be created, the whole result is null.
 */
package com.zalmelix.android.admonetization.network.datasource

import android.content.Context

import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.criteo.AdMonetization
import com.zalmelix.android.admonetization.network.datamapping.AdmonBffMapper
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.AdDecisionEngineBffModel
import com.zalmelix.android.restapi.service.data.criteo.BffVariables
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffModel
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffRequest
import com.zalmelix.android.restapi.service.data.criteo.CriteoInput

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.UUID

/**
 * Fetches ad banners either from RMP or from the ad decision engine BFF.
 */
class AdBannerBffServiceQuery {

    companion object {
        /**
         * Set as the contract of every CriteoBffRequest built in getBffResponse.
         */
        const val ADS_DECISION_ENGINE_CONTRACT = "mobile/criteo/ad_decision"
    }

    /**
     * Created on first access and reused by later calls on the same instance; it may be null,
     * which getAdDecisionEngineResponse checks before use.
     */
    private val service : AdBffApi? by lazy { ServiceGenerator.createService(
        AsdaServiceSettings.BASE_URL,"",
        AdBffApi::class.java
    ) }


    val adBffApiService : AdBffApi?
        get() = service


    /**
     * The special-offer flag matches only a Boolean true. Otherwise the key is "page_id" plus
     * sourcePage, so sourcePage "Search" looks up "page_idSearch", and PAGE_ID is used when that
     * entry is absent.
     */
    private fun getPageId(sourcePage: String, additionalInfo: Map<String, Any?>?) = when {
        additionalInfo?.get("isSpecialOffer") == true -> "SpecialOffersPageApp"
        else -> AdMonetization.account["page_id" + sourcePage] ?: PAGE_ID
    }

    /**
     * The favourites page always takes configs.dept and ignores additionalInfo. On other pages the
     * SEARCH_KEYWORDS entry is stringified, and a null map or a missing entry gives a null
     * keyword.
     */
    private fun getKeyword(additionalInfo: Map<String, Any?>?, configs: Configs, retailPage: String) = when {
        retailPage == "home/favourites_lists/favourites" -> configs.dept
        additionalInfo != null -> {
            // Get keyword from additionalInfo
            val keyword = additionalInfo["SEARCH_KEYWORDS"]
            if (keyword != null) keyword.toString() else null
        }
        else -> null
    }

    /**
     * Retrieves Criteo BFF response based on the provided parameters
     *
     * @param context The application context
     * @param sourcePage The source page for the banner
     * @param configs Configuration object containing dept information
     * @param retailPage The retail page identifier
     * @param adsPageType Type of the ads page
     * @param cmsPageId UUID of the CMS page
     * @param additionalInfo Additional information for the banner request
     *
     * @return Observable containing the banner model and Criteo BFF model
     */
    fun getBffResponse(
        context: Context,
        sourcePage: String,
        configs: Configs,
        retailPage: String,
        adsPageType: String = "",
        cmsPageId: UUID,
        additionalInfo: Map<String, Any?>?
    ): Observable<Pair<AdBannerModel?, CriteoBffModel>>? {
        // The visitor and customer ids below are read from this map and stay null when their keys
        // are absent.
        val advertiserInfoMap = AdConfig.adBannerManager.getBasicQueryParams(context)
        val store = AdMonetization.getStore()
        // A missing entry becomes the text "null" here, not a Kotlin null, because toString is
        // called on the nullable lookup result.
        val apiAccountType = AdMonetization.account["ccd-account"].toString()
        val pageId = getPageId(sourcePage, additionalInfo)
        val visitorId = advertiserInfoMap["retailer-visitor-id"]
        val customerId = advertiserInfoMap["customer-id"]
        val keyword = getKeyword(additionalInfo, configs, retailPage)

        val criteoInput = CriteoInput(
                ccdAccount = apiAccountType,
                pageId = pageId,
                retailPage = retailPage,
                shopperId = visitorId,
                storeId = store,
                keywords = keyword,
                customerId = customerId
        )

        // pageType is set after construction; it is an empty string when the caller omits
        // adsPageType.
        val gqlVariables = BffVariables(criteoInput = criteoInput).apply {
            this.pageType = adsPageType
        }


        val bffRequest = CriteoBffRequest().apply {
            contract = ADS_DECISION_ENGINE_CONTRACT
            variables = gqlVariables
        }
        // The same id goes to both paths: RMPRepository takes it as the banner id, and
        // CriteoRepository takes it alongside the request.
        val bannerModuleId = getBannerModuleId(sourcePage, retailPage, cmsPageId, configs)
        return getBannersObservable(bffRequest, bannerModuleId, configs, retailPage, additionalInfo)
    }

    /**
     * On favourites the id comes from CriteoRepository.createCacheKey using the page UUID and
     * dept. A "searchEAC" source uses that fixed string, and every other page uses the UUID text.
     */
    private fun getBannerModuleId(
        sourcePage: String,
        retailPage: String,
        cmsPageId: UUID,
        configs: Configs
    ): String {
        return when {
            retailPage == "home/favourites_lists/favourites" -> CriteoRepository.createCacheKey(cmsPageId, configs.dept)
            sourcePage == "searchEAC" -> "searchEAC"
            else -> cmsPageId.toString()
        }
    }

    /**
     * The flag is read on each call, so a change takes effect from the next request onward.
     */
    private fun getBannersObservable(
        bffRequest: CriteoBffRequest,
        bannerModuleId: String,
        configs: Configs,
        retailPage: String,
        additionalInfo: Map<String, Any?>?
    ) = if(AdConfig.featureSettingsManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {
        getRmpObservable(bannerModuleId, configs, retailPage, additionalInfo)
    } else {
        getDecisionEngineObservable(bffRequest, bannerModuleId, configs, retailPage, additionalInfo)
    }

    private fun getRmpObservable(bannerModuleId: String, configs: Configs, retailPage: String, additionalInfo: Map<String, Any?>?): Observable<Pair<AdBannerModel?, CriteoBffModel>>? {
        // Subscription and the downstream mapping both run on the io scheduler, so callers that
        // update UI must switch threads themselves.
        return RMPRepository.getBanners(bannerModuleId).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .flatMap<Pair<AdBannerModel?, CriteoBffModel>> {
                mapToAdBannerModel(configs, retailPage, it, additionalInfo)
            }
    }

    private fun getDecisionEngineObservable(
        bffRequest: CriteoBffRequest,
        bannerModuleId: String,
        configs: Configs,
        retailPage: String,
        additionalInfo: Map<String, Any?>?
    ): Observable<Pair<AdBannerModel?, CriteoBffModel>>? {
        val adDecisionEngineResponse = getAdDecisionEngineResponse(bffRequest, bannerModuleId)
        // The safe-call chain passes a null response straight through, so getBffResponse returns
        // null instead of an Observable.
        return adDecisionEngineResponse?.subscribeOn(Schedulers.io())?.observeOn(Schedulers.io())
            ?.flatMap<CriteoBffModel> {
                mapBannerListToCretioBanners(it)
            }?.flatMap<Pair<AdBannerModel?, CriteoBffModel>> {
                mapToAdBannerModel(configs, retailPage, it, additionalInfo)
            }
    }


    /**
     * Calls are serialized on this instance, so concurrent callers take turns reading the service
     * and calling the repository. The returned BehaviorSubject replays its latest value to new
     * subscribers.
     */
    @Synchronized
    private fun getAdDecisionEngineResponse(
        adsDecisionBody: CriteoBffRequest,
        cmsPageId: String
    ): BehaviorSubject<AdDecisionEngineBffModel>? {
        val service = adBffApiService
        val observableResponse = if (service == null) {
            AsdaBaseCoreConfig.asdaLogger.log(
                message = "AdBffApi service is null for getting AdDecisionEngine response."
            )
            null
        } else {
            CriteoRepository.getAdDecisionEngineResponse(service, adsDecisionBody, cmsPageId)
        }
        return observableResponse
    }

    private fun mapToAdBannerModel(
        configs: Configs,
        retailPage: String,
        criteoResponse: CriteoBffModel,
        additionalInfo: Map<String, Any?>?
    ): Observable<Pair<AdBannerModel?, CriteoBffModel>> {
        // A new mapper is created for each emission.
        val adBannerModel = AdmonBffMapper().mapCriteoBannersToAdBannerModel(
            configs,
            retailPage,
            criteoResponse,
            additionalInfo
        )
        return Observable.just(Pair(adBannerModel, criteoResponse))
    }

    /**
     * The mapping runs eagerly once flatMap invokes this for an emission; Observable.just only
     * wraps the finished result.
     */
    private fun mapBannerListToCretioBanners(advertiserBannerResponse: AdDecisionEngineBffModel): Observable<CriteoBffModel> {
        val observableResponse = Observable.just(
            AdmonBffMapper().mapDecisionEngineModelToCriteoBanners(
                advertiserBannerResponse
            )
        )
        return observableResponse
    }
}
