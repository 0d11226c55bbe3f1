/*
 * Contract for ad work: starting ad calls and exposing their results as Rx streams, sending view,
 * click, basket and order-confirmation tracking, checking sponsored-product and banner
 * eligibility, and building segment, query and page-name strings. Results come back in several
 * shapes: nullable Observables, BehaviorSubjects that replay their latest value to new
 * subscribers, LiveData for asynchronous UI outcomes, and plain values for the checks.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.cms.model.AdditionalConfig
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.math.BigDecimal
import java.util.ArrayList
import java.util.UUID

interface IAdManager {
    /**
     * Takes already-built calls, any of which may be null, and returns one nullable Observable of
     * List<Any>. The overload below instead takes page, config and adapter data, defaults
     * startPosition to null and hideOnFailure to true, and returns a nullable BehaviorSubject.
     */
    fun makeCriteoCall(
        calls: List<Observable<CriteoResult>?>
    ): Observable<List<Any>>?

    fun makeCriteoCall(
        context: Context,
        sourcePage: String?,
        configs: Configs,
        additionalInfo: MutableMap<String, Any?>,
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?,
        startPosition: Int? = null,
        hideOnFailure: Boolean = true
    ): BehaviorSubject<CriteoResult>?


    fun sendRMPBannerOnView(
        beaconUrl: String?,
        sourcePage: String?,
        viewUUID: UUID?,
        itemId: String?
    )

    /**
     * Paired with postCurrentScrollBoundsLiveData below: this one returns a read-only
     * LiveData<Rect>, and that one takes a Rect to post.
     */
    fun getCurrentScrollBoundsLiveData(): LiveData<Rect>

    fun postCurrentScrollBoundsLiveData(rect: Rect)
    /**
     * Answers through a LiveData<Boolean> rather than a return value, so callers must observe it
     * to learn the outcome.
     */
    fun showOneTrustUI(
        activity: AppCompatActivity,
        showErrorPopup: Boolean,
        uiType: Int
    ): LiveData<Boolean>
    fun bannerAbpEvent(campaign: String?, item: ShelfListItem)
    fun isDwb(type: String): Boolean
    fun getPDPBannerExtraSegments(): String?
    fun getMultipleBannerInProductListingSegment(): String?
    fun getFloatingBannerExtraSegments(): String?
    fun bannerAbkEvent(
        existingItems: BigDecimal?,
        newItems: BigDecimal?,
        banner: Merchandising.Banner?,
        context: Context?
    )

    /**
     * Unlike IAdMonManager's version, this one also takes a type and answers through a
     * BehaviorSubject, which replays its latest value to late subscribers.
     */
    fun convertToAdBannerModel(
        additionalConfig: AdditionalConfig,
        type: String?
    ): BehaviorSubject<AdBannerModel>

    //event tracking
    fun trackBuyEvent(context: Context, basketXml: String?, campaign: String?)

    fun sendAddToBasketEvent(
        context: Context,
        banner: Merchandising.Banner?,
        shelfListItem: ShelfListItem,
        qtyInCart: BigDecimal,
        newQuantity: BigDecimal,
        campaign: String?
    )

    /**
     * Ids, quantities and prices arrive as single strings, so callers must format any lists before
     * calling.
     */
    fun sendHookLogicOrderConfirmation(
        context: Context,
        orderId: String,
        productIds: String,
        quantities: String,
        productPrices: String,
    )

    /**
     * Both checks take the same additionalInfo map, whose values may be null, and answer yes or
     * no.
     */
    fun isP13NSponsoredProductApplicable(additionalInfo: Map<String, Any?>): Boolean
    fun isEligibleForNewRMPSponsoredProducts(additionalInfo: Map<String, Any?>):Boolean
    fun removeFloatingViewFromMainView(view: View?)
    fun isModuleTypeGoogle(banner: FavouritesBffModel.CriteoBanner): Boolean
    fun getBannerIdsFromZones(zone: List<Zone>): String
    fun firePlacementBeacons(
        response: RmpHookLogicResponse?,
        parseBottom: Boolean,
        products: Products
    )

    /**
     * Map values may be null, so each query parameter must be checked before use.
     */
    fun getBasicQueryParams(context: Context): Map<String, String?>
    fun onBannerItemClick(context: Context, tag: Any?, shelfListItem: ShelfListItem)
    fun formatItemName(name: String): String
    /**
     * The filters and the result are both nullable, while legislativeId is required.
     */
    fun updateFiltersForHFSS(
        _filters: String?,
        legislativeId: String,
        sourcePage: String?
    ): String?

    fun getRetailPageName(
        sourcePage: String?,
        refinements: ArrayList<Refinement>?,
        additionalInfo: Map<String, Any?>?
    ): String?
}
