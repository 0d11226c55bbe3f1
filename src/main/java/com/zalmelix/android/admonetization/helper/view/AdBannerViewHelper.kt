/*
 * Places ad banners into a RecyclerView GroupAdapter and reports Criteo outcomes to the caller.
 * initiateCriteoCall checks the config flag, subscribes on the main thread to the registration
 * stream and returns a BehaviorSubject that receives one CriteoResult per response or error. On
 * success handleResponse inserts the banner through replaceItems, or removes the slot, and copies
 * listing details from additionalInfo onto the model. On error a fallback banner built from
 * configs can be emitted instead. initiateGoogleIABAd skips the network step and wraps a Google
 * banner model into one replacing item, while every Criteo subscription shares one lazily created
 * CompositeDisposable.
 */
package com.zalmelix.android.admonetization.helper.view

import android.content.Context

import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.criteo.AdMonetization
import com.zalmelix.android.admonetization.helper.AdBannerViewProviderHelper
import com.zalmelix.android.admonetization.network.datamapping.MappingBannerModelToMerchandising
import com.zalmelix.android.admonetization.view.AdBannerGroupAdapterViewProvider
import com.zalmelix.android.admonetization.view.GoogleAdGroupAdapterViewProvider
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffModel
import com.zalmelix.android.restapi.service.data.googlead.GoogleBannerModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

object AdBannerViewHelper {

    private val adBannerViewProviderHelper: AdBannerViewProviderHelper by lazy { AdBannerViewProviderHelper() }
    /**
     * Built through getDisposable on first use and shared by every Criteo subscription made by
     * this object.
     */
    private val compositeDisposable: CompositeDisposable by lazy { getDisposable() }

    @VisibleForTesting
    fun getDisposable() : CompositeDisposable {
        return CompositeDisposable()
    }

    fun initiateGoogleIABAd(
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?,
        startPosition: Int? = null,
        placementKey: String? = null,
        adBannerModel: AdBannerModel?,
        zoneType: String?
    ) {
            val list : ArrayList<IGroupAdapterData> = arrayListOf()
            // A null placementKey becomes an empty string, and a null item leaves the adapter
            // untouched.
            val item = GoogleAdGroupAdapterViewProvider.getAdapterItem(GoogleBannerModel(placementKey.orEmpty(),adBannerModel,zoneType))
            if(item!=null){
                list.add(item)
                // With startPosition 4 and one item the range is 4 to 5; a null startPosition
                // gives null for both ends.
                val adapterIndexList = AdapterUpdateType.REPLACE(startPosition, startPosition?.plus(list.size))
                if(adapter is GroupAdapter){
                    adapter.onUpdate(list, adapterIndexList)
                }

            }

    }

    fun initiateCriteoCall(
        context: Context,
        sourcePage: String?,
        configs: Configs,
        additionalInfo: Map<String, Any?>,
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?,
        startPosition: Int? = null,
        hideOnFailure : Boolean = true
    ): BehaviorSubject<CriteoResult>? {

        // A snapshot copy, so changes the caller later makes to its map do not reach the
        // callbacks.
        val safeAdditionalInfo = additionalInfo.toMap()
        if (configs.isCriteoBanner != true) {
            AsdaBaseCoreConfig.asdaLogger.log(message =  "skipping criteo call, configs is = "+configs)
            // Null or false both count as disabled, and the caller then gets null instead of a
            // subject.
            return null
        }
        // A BehaviorSubject replays its latest value, so a caller subscribing after the result
        // arrives still receives it.
        val result = BehaviorSubject.create<CriteoResult>()
        // Captured by both callbacks but assigned only after subscribe returns; if a callback runs
        // before that, complete gets null and does nothing.
        var disposable: Disposable? = null
        // If registerCriteo returns null, the safe calls skip subscribing and the returned subject
        // never emits.
        adBannerViewProviderHelper.registerCriteo(
            context,
            sourcePage,
            configs,
            safeAdditionalInfo
        )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            { data ->
                handleResponse(data, adapter, startPosition, hideOnFailure, result, safeAdditionalInfo.toMutableMap())
                complete(compositeDisposable, disposable)
            },
            {
                // The error path never touches the adapter, even when hideOnFailure is true;
                // without the fallback flag it emits a null list, removed true and a null banner.
                if(shouldReturnFallbackBanner(safeAdditionalInfo))
                    handleFallBackBanner(result, configs, safeAdditionalInfo)
                else
                    result.onNext(CriteoResult(null, true, null))
                complete(compositeDisposable, disposable)
            })?.let {
            disposable = it
            compositeDisposable.add(it)
        }
        return result
    }

    /**
     * True only when the key holds a Boolean true; a null map, a missing key or a non-Boolean
     * value gives false.
     */
    fun shouldReturnFallbackBanner(additionalInfo: Map<String, Any?>?):Boolean{
        if(additionalInfo!=null){
            (additionalInfo["return_fallback_banner"] as? Boolean)?.let {
                return it
            }
        }
        return false
    }
    /**
     * A null map yields null; otherwise the banner is converted from configs and row number and
     * type are overridden only when the values have the expected types.
     */
    fun getFallbackBanner(configs: Configs, additionalInfo: Map<String, Any?>?): AdBannerModel? {
        additionalInfo?.let { addInfo->
            return  MappingBannerModelToMerchandising().convertToAdBannerModel(configs).apply {
                isCriteoEnabled = false
                fallbackBannerSource = "Criteo Fallback to Tempo"
                (addInfo["banner_row_number_in_listing"] as? Int)?.let { bannerRowNumber = it }
                (addInfo["banner_type_in_listing"]as? String)?.let { type = it }

            }
        }
        return  null
    }

    /**
     * The fallback result is marked removed with no creatives list.
     */
    private fun handleFallBackBanner(result: BehaviorSubject<CriteoResult>, configs: Configs
        , additionalInfo: Map<String, Any?>) {
        val fallbackBanner = getFallbackBanner(configs,additionalInfo)
        result.onNext(CriteoResult(null, true, fallbackBanner))
    }

    fun handleResponse(
        response: Pair<AdBannerModel?, CriteoBffModel>,
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?,
        startPosition: Int? = null,
        hideOnFailure: Boolean,
        result: BehaviorSubject<CriteoResult>,
        additionalInfo: Map<String, Any?>
    ) {
        var removed = false
        val banner = response.first
        val responseData = response.second.data
        // The vuid is stored on AdMonetization, overwriting any earlier value.
        responseData?.criteo?.creatives?.vuid?.let { vuid ->
            AdMonetization.vuid = vuid
        }
        // For any other adapter type nothing is inserted or removed and the result reports removed
        // as false.
        if (adapter is GroupAdapter) {
            if (banner?.bannerImageURL != null) {
                replaceItems(banner, adapter, startPosition,additionalInfo)
            } else if (hideOnFailure) {
                AsdaBaseCoreConfig.asdaLogger.log(message =  "AdBannerViewHelper#handleResponse criteo banner is null, removing banner by position, position = "+startPosition+", response="+response)
                startPosition?.also {
                    adapter.removeByPosition(it)
                }
                // Set even when startPosition is null and nothing was actually removed.
                removed = true
            }

        }
        //pass listing details to the model
        val criteoBannerModel = response.first?.apply {
            (additionalInfo["banner_row_number_in_listing"] as? Int)?.let {
                bannerRowNumber = it
            }
            (additionalInfo["banner_type_in_listing"] as? String)?.let {
                type = it
            }
            (additionalInfo["favorite_department_key"] as? String)?.let {
                dept = it
            }

        }
        // Emits the creatives list with the banner carrying the listing details applied above.
        result.onNext(CriteoResult(response.second.data?.criteo?.creatives?.list,
            removed,
            criteoBannerModel ?: response.first))

    }


    /**
     * Delegates to the shared provider helper.
     */
    fun sendSBAAnalyticsEvent(result: CriteoResult, additionalInfo: Map<String, Any?>) {
        adBannerViewProviderHelper.sendSBAAnalyticsEvent(result, additionalInfo)
    }

    private fun replaceItems(
        banner: AdBannerModel,
        groupAdapter: GroupAdapter,
        startPosition: Int?,
        additionalInfo: Map<String, Any?>
    ) {

        val adapterItemsCriteo: ArrayList<IGroupAdapterData> = ArrayList()
            // Brand amplifier banners are never placed, so for them the adapter stays unchanged.
            if(!banner.isBrandAmplifierAd){
                val isMultipack = (additionalInfo["IS_MULTI_PACK"] as? Boolean) == true
                // Multipack listings drop banners with more than one product; null products count
                // as zero.
                if(isMultipack && banner.products?.size.orZero() > 1){
                        return
                }
            adapterItemsCriteo.add(
                AdBannerGroupAdapterViewProvider.getAdapterItem(banner) ?: return
            )

            if(adapterItemsCriteo.isEmpty()){
                return
            }
            // Missing or non-Int values make the row start at 0.
            val rowStartPosition = additionalInfo["banner_row_start_position"] as? Int ?: 0
            // banner position relative to the start of its row
            val bannerPosition = (additionalInfo["banner_row_banner_position"] as? Int)?.minus(rowStartPosition)
            // With the migration flag on, a row start of 8 and a banner position of 10, the range
            // is 2 to 3; otherwise it is based on startPosition.
            var adapterIndexList: AdapterUpdateType =

                if(AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application) &&
                    bannerPosition != null)
                {
                    AdapterUpdateType.REPLACE(bannerPosition, bannerPosition + adapterItemsCriteo.size)
                }
                else {
                    AdapterUpdateType.REPLACE(startPosition, startPosition?.plus(adapterItemsCriteo.size))
                }

            // When position 0 already holds a banner, the plain replace range is kept.
            if (startPosition != null && startPosition==0) {
                //if banner is not in first row replace with prepend
                if (groupAdapter.getItemByIndex(0)?.provider != AdBannerGroupAdapterViewProvider) {
                    AsdaBaseCoreConfig.asdaLogger.log(message =  "replacing product with banner, sourcePage=${additionalInfo["sourcePage"]}, pageId=${additionalInfo["CMS_PAGE_ID"]}")
                    adapterIndexList = AdapterUpdateType.PREPEND()
                }
            }
            groupAdapter.onUpdate(adapterItemsCriteo, adapterIndexList)
        }
    }

    @VisibleForTesting
    fun complete(compositeDisposable:CompositeDisposable, subscribeWith: Disposable?) {
        subscribeWith?.let {
            it.dispose()
            compositeDisposable.delete(it)
        }
    }
}
