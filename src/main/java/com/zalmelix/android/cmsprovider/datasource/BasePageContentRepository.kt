/*
 * Loads CMS page content, either a regular page or a product detail page, and publishes an interim
 * state, the result or the error through the shared response LiveData. Each entry point first
 * fills in facets, store id and a default type on the variables, then asks the shared repository.
 * The matching process method runs the call on the io scheduler and adds personalised samples
 * through the product manager. Subclasses steer facets through getPageType.
 */
package com.zalmelix.android.cmsprovider.datasource

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariables
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.CMSResponsePDP
import com.zalmelix.android.restapi.cms.model.mapToCMSResponse
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePageContentRepository(
    private val schedulerProvider: ISchedulerProvider
) : BaseRepository() {
    /**
     * execute and executePDP share this LiveData, so when requests overlap, the one that finishes
     * last leaves its state here.
     */
    val response = MediatorLiveData<BaseStateResponse<CMSResponse>>()
    val disposable = CompositeDisposable()

    open fun execute(cmsShelfVariablesV2: CMSShelfVariablesV2, contract: String) {
        cmsShelfVariablesV2.apply {
            // With a null payload, the assignment is skipped and getFacets is not called. storeId
            // is replaced every time and becomes null when asdaService is null, while type keeps
            // any value already set.
            payload?.facets = getFacets(payload)
            storeId = repository.asdaService?.lastStoreIdFromSessionMetadata
            type = type ?: PAGE_CONTENT_TYPE
        }
        disposable.add(processCMSResponse(repository.getPageContent(cmsShelfVariablesV2,contract)))
    }

    @ExcludeFromGeneratedTestReport
    @Deprecated("Use CMSShelfVariablesV2 instead")
    open fun execute(shelfPageVariables: CMSShelfVariables, contract: String) {
        shelfPageVariables.apply {
            payload?.facets = getFacets(payload)
            storeId = repository.asdaService?.lastStoreIdFromSessionMetadata
            type = type ?: PAGE_CONTENT_TYPE
        }
        disposable.add(processCMSResponse(repository.getPageContent(shelfPageVariables,contract)))
    }

    fun executePDP(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        shelfPageVariables.apply {
            payload?.facets = getFacets(payload)
            storeId = repository.asdaService?.lastStoreIdFromSessionMetadata
            type = type ?: PAGE_CONTENT_TYPE
        }
        disposable.add(processCMSResponsePDP(repository.getPageContentPDP(shelfPageVariables,contract)))
    }

    private fun processCMSResponsePDP(cmsResponse: io.reactivex.Single<CMSResponsePDP>): Disposable {

        return cmsResponse
            .doOnSubscribe { response.postValue(BaseStateResponse(1)) }
            .subscribeOn(schedulerProvider.io())
            .flatMap { pdpResponse ->
                // With PDP split on, the description placeholder zone takes the configs of the PDP placeholder zone
                if (AsdaBaseCoreConfig.featureSettingManager.isPDPSplitEnabled(AsdaBaseCoreConfig.application)){
                    // Only the first zone of each type is used. If no PDP placeholder zone exists,
                    // configsPdp is null and the description zone's configs are cleared.
                    var configsPdp = pdpResponse.data?.tempoCmsContent?.zones?.firstOrNull { it.type == ZoneType.PDPPLACEHOLDER.value }?.configs
                    pdpResponse.data?.tempoCmsContent?.zones?.find {it.type == ZoneType.PDPDESCRIPTIONPLACEHOLDER.value}?.configs = configsPdp
                }
                 // mapToCMSResponse turns the PDP model into a CMSResponse, so both flows post the
                 // same type into response.
                 Single.just(mapToCMSResponse(pdpResponse))
            }
            .flatMap { cmsResponsePDP ->
                AsdaCMSConfig.productManager.mapPersonalisedSamplesToPdpCmsResponse(cmsResponsePDP)
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ item ->
                response.postValue(BaseStateResponse(item))
            }, { e ->
                response.postValue(BaseStateResponse(e))
            })
    }

    /**
     * Unlike the PDP path, this one does no zone rewriting. A failure of the personalised-sample
     * Single also ends in the error state.
     */
    private fun processCMSResponse(cmsResponse: io.reactivex.Single<CMSResponse>): Disposable {
        return cmsResponse
            .doOnSubscribe { response.postValue(BaseStateResponse(1)) }
            .subscribeOn(schedulerProvider.io())
            .flatMap { items ->
                AsdaCMSConfig.productManager.mapPersonalisedSamplesToCmsResponse(items)
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ item ->
                response.postValue(BaseStateResponse(item))
            }, { e ->
                response.postValue(BaseStateResponse(e))
            })
    }

      fun getFacets(payload: Payload?): String? {
          // The checks run in order: a zoneId of "viewAll" returns null first, then a true
          // departmentMap or showFeatured returns null. A null payload passes both checks and
          // reaches getPageType(null).
          return if (payload?.zoneId == "viewAll") {
              null
          } else if (payload?.departmentMap == true || payload?.showFeatured == true) {
              null
          } else {
              val pageType = getPageType(payload?.pageType)
              pageType?.let {
                  // For example, a page type of "app_topOffers" yields null, while any page type
                  // outside the four listed is returned unchanged as the facets value. A null page
                  // type also yields null.
                  when(it){
                      "appLinksave",
                      "app_offersForYou",
                      "app_topOffers",
                      "app_productDetailsPage" ->
                          null
                      else -> pageType
                  }
              }
          }
    }

    /**
     * Maps the payload's page type to the value that getFacets tests and returns; null means no
     * facets.
     */
    abstract fun getPageType(pageType: String?): String?

    fun onCleared() {
        // clear keeps the composite reusable for later execute calls.
        disposable.clear()
    }

}

/**
 * Used as the type whenever a caller left type null.
 */
const val PAGE_CONTENT_TYPE = "content"
