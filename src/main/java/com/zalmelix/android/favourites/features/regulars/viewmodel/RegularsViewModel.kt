/*
 * Loads the regulars page content and works out which user segments apply. getRegularsPageContent
 * passes the shelf variables and the fixed regularsContract to PageContentRepository. Each
 * response from the repository is re-posted through pageResponse, so screens observe only the view
 * model. getUserSegment asks the service for the regulars segment only when the feature setting is
 * on, and asks with null otherwise. The service and feature settings are read from
 * AsdaFavoritesConfig on every access rather than being stored.
 */
package com.zalmelix.android.favourites.features.regulars.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.favorites.repository.PageContentRepository
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.utils.toUserSegmentList

class RegularsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * The leading "|" is part of the value and is passed to the service exactly as written.
         */
        const val USER_SEGMENT = "|HP_MOBILE_YOUR_REGULARS"
    }

    /**
     * parse this contract to get the data
     */
    val regularsContract: String = "mobile/cms/v3/yourRegulars"

    /**
     * PageContent repository
     */
    private val pageContentRepository = PageContentRepository(SchedulerProvider())

    /**
     * Observe [pageResponse] to get the response from pageContentRepository
     */
    val pageResponse = SingleEventMediator<BaseStateResponse<CMSResponse>>().apply {
        // The observer is registered at construction, so any response the repository emits after
        // that is relayed without a separate subscribe call.
        addSource(pageContentRepository.response, CMSResponseLiveDataObserver())
    }

    inner class CMSResponseLiveDataObserver : Observer<BaseStateResponse<CMSResponse>> {
        override fun onChanged(t: BaseStateResponse<CMSResponse>?) {
            // postValue can be called from any thread, and the value reaches observers later on
            // the main thread.
            pageResponse.postValue(t)
        }
    }

    /**
     * this function is used to get the data from Repository by passing parameter
     */
    fun getRegularsPageContent(shelfPageVariables: CMSShelfVariablesV2) {
        pageContentRepository.execute(shelfPageVariables, regularsContract)
    }

    fun getUserSegment() : List<String>?{
        val context : Context= getApplication()
        // The result depends on the feature flag: when regulars are disabled, the second argument
        // is null.
        val regularsUserSegment =   asdaService.getUserSegments(null, getRegularsUserSegment(context))
        return regularsUserSegment.toUserSegmentList()
    }

    fun getRegularsUserSegment(context: Context): String? {
        return if(isRegularsEnabledSetting(context)
        ) USER_SEGMENT 
        else null
    }
    /**
     * A getter, so a change to AsdaFavoritesConfig.asdaService takes effect on the next call.
     */
    val asdaService: IAsdaService  get() = AsdaFavoritesConfig.asdaService

    fun isRegularsEnabledSetting(context: Context) : Boolean{
        return  featureSettingManager.isYourRegularsEnabled(context)
    }

    /**
     * A getter as well, so the flag is looked up again on every check.
     */
    val featureSettingManager: IFeatureSettingManager get() = AsdaFavoritesConfig.featureSettings
}
