/*
 * Builds content requests for the overlay contract and passes the repository's responses on to
 * observers. At construction, an inner observer is attached to the repository's response LiveData,
 * and every value it emits is reposted into pageResponse. getCMSShelfVariables builds the
 * variables that getPageContent hands to the repository. Results come back asynchronously through
 * pageResponse, not as return values.
 */
package com.zalmelix.android.products.ui.detail.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.repository.PageContentRepository
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.utils.toUserSegmentList

class GenericTempoViewModel(
    val pageDataSource: PageContentRepository
) : AndroidViewModel(AsdaBaseCoreConfig.application) {
    companion object{
        const val PAGE_OVERLAY_CONTRACT = "mobile/cms/v3/overlay"
    }
    /**
     * The source is added as soon as the object is built, so every later emission from the
     * repository reaches this mediator. postValue allows those emissions to come from a background
     * thread.
     */
    val pageResponse = SingleEventMediator<BaseStateResponse<CMSResponse>>().apply {
        addSource(pageDataSource.response, CMSResponseLiveDataObserver())
    }



    inner class CMSResponseLiveDataObserver :
        Observer<BaseStateResponse<CMSResponse>> {
        override fun onChanged(cmsResponse: BaseStateResponse<CMSResponse>) {
            pageResponse.postValue(cmsResponse)
        }
    }

    fun getPageContent(cmsSelfVariablesV2: CMSShelfVariablesV2) {
        pageDataSource.execute(cmsSelfVariablesV2, PAGE_OVERLAY_CONTRACT)
    }

    /**
     * Reads the last store id and the user segments from the service on each call, so the result
     * reflects the session at that moment. The other positional slots are null, plus the fixed
     * "content" string and a Payload made with its default constructor.
     */
    fun getCMSShelfVariables(): CMSShelfVariablesV2 {
        val storeId = AsdaProductsConfig.asdaService.lastStoreIdFromSessionMetadata
        val payload = Payload()
        val userSegment =
            AsdaProductsConfig.asdaService.getUserSegments(null, null)
        val userSegments = userSegment.toUserSegmentList()
        val cmsShelfVariablesV2 = CMSShelfVariablesV2(
            storeId,
            null,
            userSegments,
            null,
            null,
            "content",
            payload
        )

        return cmsShelfVariablesV2
    }

    /**
     * Returns a new empty map on every call, so each caller owns its own mutable instance.
     */
    fun getAdditionalInfo(): MutableMap<String, Any?> {
        val additionalInfo = mutableMapOf<String, Any?>()


        return additionalInfo
    }



}
