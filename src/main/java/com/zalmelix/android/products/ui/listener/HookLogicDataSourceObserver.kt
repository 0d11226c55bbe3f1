/*
 * Fetches product details for a string of ids and emits them as one Products value, after marking
 * the items that HookLogic ads name as sponsored. Subscribing starts the request. On success, the
 * callback first maps the ad response onto the returned items, then emits them, optionally cut to
 * size, and completes. A missing body or a failure ends in onError instead. The ids are split with
 * the delimiter chosen by legacyHookLogic, and each id is matched against bottom placements before
 * inGrid ones.
 */
package com.zalmelix.android.products.ui.listener

import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.HookLogicResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

class HookLogicDataSourceObserver(
    private val service: IAsdaService,
    private val ids: String?,
    private val response: HookLogicResponse,
    private val size: Int? = null,
    private val legacyHookLogic: Boolean = false
) : Observable<Products>() {

    private val responseGroup = "basic"

    override fun subscribeActual(observer: Observer<in Products>) {
        // The disposable is empty, so disposing the subscription does not stop the request or its
        // callback.
        observer.onSubscribe(Disposables.empty())
        service.iroGetProductDetails(ids, responseGroup, ProductDetailsCallback(observer))
    }


    // Marks every requested item that has a matching HookLogic ad as sponsored and attaches the ad's beacons
    fun mapHookLogicResponseToIroItems(response: HookLogicResponse,  data: IroProductDetailsPlp){
        val delimiter = if (legacyHookLogic) {
            LEGACY_ID_DELIMITER
        } else RMP_ID_DELIMITER

        // With legacyHookLogic false, "123|456" splits into ["123", "456"]. When ids is null, no
        // item is marked.
        val arrayIds = ids?.split(delimiter)?.toTypedArray()

        arrayIds?.let {
            if (it.isNotEmpty()){
                arrayIds.forEach {
                    var placmentProd: HookLogicResponse.Placement.ProductAd? = null
                    val placements = response.bottom
                    val inGridPlacements = response.inGrid
                    if (placements is HookLogicResponse.Placement){
                        placmentProd = getBottomPlacmentAd(placements.productAd, it)
                    }
                    // inGrid is searched only when bottom gave no ad for this id, so a bottom
                    // match wins.
                    if (placmentProd == null && inGridPlacements is HookLogicResponse.Placement){
                        placmentProd = getBottomPlacmentAd(inGridPlacements.productAd, it)
                    }

                    placmentProd?.let { prodAd ->
                        updateIroItemWithHookLogicInfo(data, it, prodAd, response)
                        // The load beacon is sent once per matched id, so two sponsored ids send
                        // it twice.
                        sendLoadBeacon(response.onLoadBeacon)
                    }
                }
            }
        }

    }

    private fun updateIroItemWithHookLogicInfo(data: IroProductDetailsPlp, itemId: String , placmentProd: HookLogicResponse.Placement.ProductAd, response: HookLogicResponse) {
            data.data?.uberItem?.items?.forEach {
                // Every returned item whose itemId equals the id gets the ad's click and view
                // beacons, the response's load beacon and isSponsored = true.
                if (it.itemId != null && (it.itemId.equals(itemId))){
                    it.additionalProperties["onClickBeacon"] = placmentProd.onClickBeacon.toString()
                    it.additionalProperties["onLoadBeacon"] = response.onLoadBeacon.toString()
                    it.additionalProperties["onViewBeacon"] = placmentProd.onViewBeacon.toString()
                    it.additionalProperties["isSponsored"] = true
            }
        }
    }

    /**
     * Returns the first ad whose productSku exactly equals itemId, with case counted. Returns null
     * for a null array or no match. Used for both bottom and inGrid placements.
     */
    private fun getBottomPlacmentAd(bottomProds: Array<HookLogicResponse.Placement.ProductAd>?, itemId: String): HookLogicResponse.Placement.ProductAd? {
        if (bottomProds!= null){
            bottomProds.forEach {
                if (it.productSku.equals(itemId, false)) {
                    return it
                }
            }
        }
        return null
    }

    private fun sendLoadBeacon(onLoadUrl: String?) {
        if (onLoadUrl != null ){
            // Goes through AsdaProductsConfig.asdaService, not the service passed to this
            // observer.
            AsdaProductsConfig.asdaService.sendClickEvent(onLoadUrl)
        }
    }

    inner class ProductDetailsCallback(val observer: Observer<in Products>) :
        NetworkCallback<IroProductDetailsPlp?>() {

        override fun onSuccess(data: IroProductDetailsPlp?) {
            if (data != null) {
                // Sponsor info is added before Products is emitted; size limits what is emitted,
                // not which items get marked.
                mapHookLogicResponseToIroItems(response, data)
                // With size 5 and 8 items, only the first 5 are emitted. If the item list is null,
                // nothing is emitted but the stream still completes.
                data.data?.uberItem?.items?.let { observer.onNext(if (size != null) Products(it.take(size).toMutableList()) else Products(it.toMutableList())) }
                observer.onComplete()
                } else {
                    // A successful call with no body is reported as failure code -1.
                    observer.onError(RxFailure(-1, null))
                }
            }

        override fun onFailure(error: Int?, data: IroProductDetailsPlp?) {
            observer.onError(RxFailure(error, data))
        }
    }
}
