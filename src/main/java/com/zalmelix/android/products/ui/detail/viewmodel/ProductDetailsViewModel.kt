/*
 * Supports a product details screen. It requests CMS page content for an item and items by tag,
 * passes on responses for page content, items and reviews, and reports analytics. In init, three
 * MediatorLiveData fields are each wired to one repository's response, so the UI observes this
 * view model instead of the repositories. getPageContent should run before getItems, because both
 * build their variables from mCurrentItemId, which getPageContent sets. trackPageView gathers the
 * products in placeholder zones into a single page view call.
 */
package com.zalmelix.android.products.ui.detail.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.base.core.formatter.BygPageViewInfoFormatter
import com.zalmelix.android.base.core.listener.TypedLiveDataListener
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.base.interfaces.ITypedListener
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.model.PdpEventInfo
import com.zalmelix.android.products.ui.detail.parser.NutritionalEntryCellParser
import com.zalmelix.android.products.ui.detail.parser.OtherInformationParser
import com.zalmelix.android.products.ui.detail.parser.ProductDetailsDescriptionParser
import com.zalmelix.android.products.ui.detail.parser.ProductDetailsEnrichmentParser
import com.zalmelix.android.products.ui.detail.repository.GetReviewRepository
import com.zalmelix.android.products.ui.detail.repository.ItemsRepository
import com.zalmelix.android.products.ui.detail.repository.PageContentRepository
import com.zalmelix.android.products.ui.detail.repository.PdpPageViewRepository
import com.zalmelix.android.products.ui.detail.repository.PdpRemoteRepository
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Personalization
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse
import com.zalmelix.android.restapi.utils.toUserSegmentList

class ProductDetailsViewModel(application: Application) : AndroidViewModel(application) {

    val pageResponse = MediatorLiveData<BaseStateResponse<CMSResponse>>()
    val reviewResponse = MediatorLiveData<BaseStateResponse<ReviewsResponse?>>()
    val paginationViewTagList = mutableListOf<Pair<String, Int?>>()
    val itemsResponse = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>()
    private val pageViewRepo = PdpPageViewRepository()
    val dataSource = PdpRemoteRepository()
    private val provider: ISchedulerProvider = SchedulerProvider()
    /**
     * All three repositories share a single scheduler provider instance.
     */
    private val pageContentRepository = PageContentRepository(provider)
    private val itemsRepository = ItemsRepository(provider)
    private val reviewRepository = GetReviewRepository(provider)
    val productDetailsEnrichmentParser = ProductDetailsEnrichmentParser()
    val productDetailsDescriptionParser = ProductDetailsDescriptionParser()
    val nutritionalEntryCellParser = NutritionalEntryCellParser()
    val otherInformationParser = OtherInformationParser(application)
    val p13nInfoFormatter = BygPageViewInfoFormatter()
    val personalizationResponseLiveData: MutableLiveData<BaseStateResponse<PersonalizationResponse>> = MutableLiveData()
    val personalizationResponseBaseTypeListener: ITypedListener<BaseStateResponse<PersonalizationResponse>> = TypedLiveDataListener(personalizationResponseLiveData)

    var currentPageNumber = 1
    /**
     * Stays empty until getPageContent or a caller sets it. getCMSShelfVariables copies it into
     * the payload's pageId, so calling getItems first sends an empty page id.
     */
    var mCurrentItemId: String = ""
    var pageName: String? = null
    var placement: String? = null


    init {
        // The postValue method references forward each repository emission unchanged. Items use an
        // inner observer class that does the same.
        pageResponse.addSource(pageContentRepository.response, pageResponse::postValue)
        reviewResponse.addSource(reviewRepository.response, reviewResponse::postValue)
        itemsResponse.addSource(itemsRepository.response, CMSItemsResponseLiveDataObserver())
    }

    fun track(eventInfo: PdpEventInfo?) {
        // A null event is dropped. Otherwise the event is sent with the fixed "Product Details"
        // and "taxonomy" strings.
        eventInfo?.let { dataSource.trackEvent(it, "Product Details", "taxonomy") }
    }

    fun getPdpPageViewRepo(): PdpPageViewRepository = pageViewRepo

    fun trackPageView(
        zones: List<Zone>,
        isHamper: Boolean?,
        previousSearchModule: String?,
        searchTerm: String?
    ) {
        // Positions come from each item's index within its own zone, so they restart at 1 in every
        // zone: two placeholder zones with two items each give positions 1, 2, 1, 2.
        val products = mutableListOf<AnalyticsProductItem>()
        // Only zones whose type equals the PDP placeholder value are read. Null items are removed
        // before indexing, but items with a null cin still take an index: items [no cin, A] give A
        // position 2.
        zones.filter {
            it.type.equals(ZoneType.PDPPLACEHOLDER.value)
        }.forEachIndexed { index, zone ->
            zone.configs?.products?.pdpItems?.filterNotNull()?.forEachIndexed { pdpIndex, item ->
                item.item?.cin?.let { cin ->
                    val isClothingProduct = item.item?.isClothingProduct ?: false
                    // Only the first promotion's loyalty promo type is checked. A missing
                    // promotion passes an empty string.
                    val isAsdaRewardsProduct =
                        AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(
                            item.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType.orEmpty()
                        )
                    // A Boolean becomes "true" or "false", and a null becomes "undefined".
                    val hfssType = item.item?.isHfss?.toString() ?: "undefined"
                    products.add(
                        AnalyticsProductItem(
                            productId = cin,
                            productPosition = pdpIndex + 1,
                            isClothingProduct = isClothingProduct,
                            isAsdaRewardsProduct = isAsdaRewardsProduct,
                            isHFSSProduct = hfssType
                        )
                    )
                }
            }
        }
        // Runs once with every product that has a cin; the first product's cin identifies the view.
        products.firstOrNull()?.productId?.let { cin ->
            pageViewRepo.execute(
                cin,
                isHamper,
                previousSearchModule,
                searchTerm,
                products
            )
        }
    }

    /**
     * The item id is stored first because getCMSShelfVariables reads it to fill the payload.
     * previewDate is passed on unchanged.
     */
    fun getPageContent(itemId: String, previewDate: String? = null) {
        this.mCurrentItemId = itemId
        val cmsShelfVariables = getCMSShelfVariables(previewDate)
        pageContentRepository.execute(
            cmsShelfVariables,
            CMS_PAGE_CONTENT_CONTRACT
        )
    }

    companion object {

        const val CMS_PAGE_CONTENT_CONTRACT = "mobile/cms/v3/pdp"
    }

    /**
     * Builds fresh variables on every call. Store id and user segments are read from the service
     * at call time, the payload pairs the current item id with the page type the repository gives
     * for a null argument, and specialOffer is always false.
     */
    private fun getCMSShelfVariables(previewDate: String?): CMSShelfVariablesV2 {
        return CMSShelfVariablesV2(
            storeId = AsdaProductsConfig.asdaService.lastStoreIdFromSessionMetadata,
            previewDate = previewDate
        ).apply {
            payload = Payload(
                pageId = mCurrentItemId,
                pageType = pageContentRepository.getPageType(null)
            )
            userSegments =
                AsdaProductsConfig.asdaService.getUserSegments(null, null).toUserSegmentList()
            specialOffer = false
        }
    }

    var hasPersonalization = false
    /**
     * Uses the same variables as page content, so the payload carries whatever item id is current
     * at the time of the call.
     */
    fun getItems(tag: String?, previewDate: String? = null) =
        itemsRepository.execute(tag, getCMSShelfVariables(previewDate))

    inner class CMSItemsResponseLiveDataObserver :
        Observer<BaseStateResponse<CMSItemsResponse>> {
        override fun onChanged(cmsItemsResponse: BaseStateResponse<CMSItemsResponse>) {
            itemsResponse.postValue(cmsItemsResponse)
        }
    }

    /**
     * Sets the fixed tracking code on every Personalization entry, changing those objects in
     * place. Returns true if at least one was found; a null or empty array returns false.
     */
    fun updatePersonalizationContents(contents: Array<Content>?): Boolean {
        var update = false
        contents?.forEach {
            if (it is Personalization) {
                it.trackingCode = "product details"
                update = true
            }
        }
        return update
    }

    /**
     * Passes the clear signal on to the page content repository when this view model is destroyed.
     */
    override fun onCleared() {
        pageContentRepository.onCleared()
    }
}
