/*
 * Declares what product screens can ask of a shared product layer: opening product detail, offer,
 * review, filter, alternatives and link-save screens; reading and validating cart quantities;
 * classifying items as samples, sale or promo items; and building cart analytics payloads. Launch
 * methods take a Context with a source Fragment or FragmentManager and return Unit, so their
 * effect is a screen change and not a value. Query methods return plain values, Rx Observable or
 * Single streams, or a BehaviorSubject. Filter groups and mobile page size are state kept between
 * calls through getter and setter pairs. Quantity methods come in two overloads, one for
 * IroProductDetailsPdp.Items and one for IroProductDetailsPlp.Items.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.info.FavoritesInfo
import com.zalmelix.android.analytics.info.OffersFilterInfo
import com.zalmelix.android.analytics.info.OffersForYouInfo
import com.zalmelix.android.analytics.model.BrandPoweredInfo
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.restapi.ad.model.HookLogicUpdateResult
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.app.product.model.QuantityControllerViewInfoModel
import com.zalmelix.android.restapi.app.product.model.SearchInfoModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.Iconography
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.IconographyResponse
import com.zalmelix.android.restapi.service.data.cart.Items
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

import java.math.BigDecimal
import java.util.WeakHashMap

interface IProductManager {
    /**
     * Takes a nullable loyaltyPromoType but returns a non-null String, so callers get a value even
     * when the promo type is absent.
     */
    fun getIsAsdaRewardsProduct(
        loyaltyPromoType: String?
    ): String

    /**
     * launchOffersForYou and launchTopOffers take the same parameters: a non-null source fragment,
     * a Context and an id String.
     */
    fun launchOffersForYou(sourceFragment: Fragment, context: Context, id: String)

    fun launchTopOffers(sourceFragment: Fragment, context: Context, id: String)

    /**
     * This is the smallest product detail entry point, taking only an itemId, so it suits callers
     * that hold no loaded item; sourceFragment is nullable, so it can be called outside a
     * fragment.
     */
    fun launchProductDetail(
        sourceFragment: Fragment?,
        context: Context,
        itemId: String,
        isBigIcon: Boolean
    )

    /**
     * This overload is for a ShelfListItem that is already loaded. searchQuery and
     * previousSearchModule default to null, so callers outside search can omit both.
     */
    fun launchProductDetail(
        sourceFragment: Fragment?,
        context: Context,
        item: ShelfListItem,
        isBigIcon: Boolean,
        specialOffers: Boolean,
        specialOffersTagIsClickable: Boolean,
        favoriteMode: Boolean,
        bannerCampaignId: String?,
        searchQuery: String? = null,
        previousSearchModule: String? = null
    )

    /**
     * isHamper has no default but follows defaulted parameters. A caller must therefore pass it by
     * name, or pass every earlier argument by position.
     */
    fun launchProductDetail(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPlp.Items,
        isBigIcon: Boolean,
        specialOffers: Boolean,
        specialOffersTagIsClickable: Boolean,
        favoriteMode: Boolean,
        bannerCampaignId: String?,
        searchQuery: String? = "",
        previousSearchModule: String? = null,
        isHamper: Boolean?
    )

    /**
     * This banner entry takes a FragmentManager in place of a source Fragment and has no isBigIcon
     * flag; bannerCampaignId and isHamper may be null.
     */
    fun launchProductDetailFromBanner(
        context: Context,
        fragmentManager: FragmentManager?,
        itemId: String,
        specialOffers: Boolean,
        specialOffersTagIsClickable: Boolean,
        bannerCampaignId: String?,
        isHamper: Boolean?
    )

    /**
     * This overload is for an item already in the cart and takes the cart item together with its
     * itemId.
     */
    fun launchProductDetail(
        sourceFragment: Fragment?,
        context: Context,
        item: com.zalmelix.android.restapi.service.data.cart.Cart.CartItems,
        itemId: String
    )

    /**
     * The two launchLinkSave overloads differ only in their second parameter, a source Fragment or
     * a FragmentManager. Both accept a null TransitionListener and a null promotion id and text.
     */
    fun launchLinkSave(
        context: Context,
        sourceFragment: Fragment?,
        transitionListener: TransitionListener?,
        promotionId: String?,
        promotionText: String?
    )

    fun launchLinkSave(
        context: Context,
        currentFragmentManager: FragmentManager?,
        transitionListener: TransitionListener?,
        promotionId: String?,
        promotionText: String?
    )

    /**
     * Returns the Fragment without showing it, so placing it in a FragmentManager is left to the
     * caller; promotionText defaults to null.
     */
    fun getLinkSaveFragment(
        context: Context,
        promotionId: String?,
        promotionText: String? = null
    ): Fragment

    /**
     * Every host reference (activity, fragmentManager, sourceFragment) is nullable, so this can be
     * reached from contexts that lack some of them. The type and id Strings select what happens;
     * additionalInfo adds optional String pairs.
     */
    fun handleCmsMerchandisingEvent(
        activity: Activity?,
        fragmentManager: FragmentManager?,
        sourceFragment: Fragment?,
        type: String?,
        id: String?,
        bannerCampaignId: String?,
        isTempoUrl: Boolean,
        url: String?,
        additionalInfo: Map<String, String>?
    )

    /**
     * Every review field is a nullable String, and price is passed as text rather than as a
     * BigDecimal.
     */
    fun launchWriteProductReview(
        context: Context,
        productId: String?,
        name: String?,
        price: String?,
        imageUrl: String?
    )

    /**
     * Needs a non-null View and image URL, while reviewStatistics may be null when no statistics
     * were loaded.
     */
    fun launchProductReviews(
        context: Context,
        item: IroProductDetailsPdp.Items,
        imageUrl: String,
        isShowWriteReview: Boolean,
        reviewStatistics: ReviewsResponse.Includes.Product.ReviewStatistics?,
        view: View
    )

    /**
     * Every id, including availableReplacements, is passed as a String; only sourceFragment may be
     * null.
     */
    fun launchAlternativesFragment(
        itemId: String,
        availableReplacements: String,
        deptId: String,
        primaryShelf: String,
        sourceFragment: Fragment?
    )

    /**
     * Preview parameters are passed as a mutable HashMap of String pairs.
     */
    fun launchMobilePreview(
        activity: Activity,
        params: HashMap<String, String>
    )

    /**
     * Returns a nullable Icon, so callers must handle a missing icon. Iconography data can also
     * arrive through the Callback; notifyCallbackIfInitialized is a flag that affects whether that
     * Callback is used.
     */
    fun getIconographyResponse(
        context: Context,
        iconId: String?,
        callback: Callback<Iconography>,
        notifyCallbackIfInitialized: Boolean,
        asdaService: IAsdaService
    ): IconographyResponse.Icon?

    fun getOnIconographyIconClickListener(
        description: String,
        auxPromoIconOverlay: TextView,
        hideIconographyOverlayCallbacks: WeakHashMap<View, Runnable>,
        handler: Handler = Handler(Looper.getMainLooper())
    ): View.OnClickListener?

    fun launchFilter(
        sourceFragment: Fragment?,
        requestCode: Int,
        sourceScreenName: String? = null
    )

    /**
     * The getter returns a nullable ArrayList while the setter takes a read-only List or null;
     * together they hold the filter state between calls.
     */
    fun getFilterGroups(): ArrayList<FilterGroup>?

    fun setFilterGroups(filterGroups: List<FilterGroup>?)

    /**
     * Both filter lists are non-null, so callers must pass an empty list rather than null when no
     * filters exist.
     */
    fun areFiltersGroupsSame(
        currentFilters: ArrayList<FilterGroup>,
        lastSelected: MutableList<FilterGroup>
    ): Boolean

    /**
     * Pairs with setMobilePageSize; null is allowed in both directions.
     */
    fun getMobilePageSize(): Int?

    fun setMobilePageSize(mobilePageSize: Int?)

    /**
     * Takes a Context, so the width in Int can depend on the device it runs on.
     */
    fun getHorizontalTileWidth(context: Context): Int

    /**
     * Returns a nullable adapter of unknown item type. data is a List of Any?, so each element
     * type is checked on the receiving side. additionalInfo is a MutableMap, so the callee may
     * also write into it.
     */
    fun getProductTileGroupAdapter(
        sourceFragment: Fragment?,
        context: Context,
        width: Int,
        data: List<Any?>,
        additionalInfo: MutableMap<String, Any>
    ): RecyclerView.Adapter<*>?

    fun handleAlert(context: Context, code: Int)

    fun initiliazeBaseCore(context: Context)

    /**
     * Returns the sale price as nullable text with no currency symbol.
     */
    fun getSalePriceWithoutSymbol(
        item: IroProductDetailsPlp.Items
    ): String?

    fun parseProductPromoInfo(items: IroProductDetailsPlp.Items): List<*>?

    fun showPersonalisedSamplesTnC(fragmentManager: FragmentManager, tag: String? = null)

    /**
     * Has the same shape as showPersonalisedSamplesTnC: a required FragmentManager and an optional
     * tag.
     */
    fun showBrandPoweredDiscountTnC(
        fragmentManager: FragmentManager,
        tag: String? = null
    )

    /**
     * Returns the limit as a plain Int with no Context argument.
     */
    fun getMaxQtyForPersonalisedSamples(): Int

    /**
     * Returns a nullable BigDecimal, so callers must handle a missing quantity; mode is an Int
     * flag passed through with shopContext.
     */
    fun getQuantityInCart(
        context: Context,
        item: IroProductDetailsPdp.Items,
        specialOffersTagIsClickable: Boolean,
        mode: Int,
        shopContext: ShopContext
    ): BigDecimal?

    fun validateQuantity(
        context: Context,
        item: IroProductDetailsPdp.Items,
        specialOffersTagIsClickable: Boolean,
        isBigIcon: Boolean,
        mode: Int,
        shopContext: ShopContext,
        quantityController: IQuantityController
    ): Pair<BigDecimal, BigDecimal>

    /**
     * Answers asynchronously as an Observable. The isSample overload that takes a
     * PersonalisedSampleResponse answers for many items at once from data already fetched,
     * returning a map keyed by String.
     */
    fun isSample(context: Context, itemId: String): Observable<Boolean>

    /**
     * Takes only a skuId and no Context, and answers synchronously.
     */
    fun isFTOProduct(skuId: String): Boolean

    /**
     * Returns a nullable id, so a null result has to be handled.
     */
    fun getFreeSampleIdFromCart(): String?

    fun getItemQuantityController(
        context: Context,
        item: IroProductDetailsPdp.Items,
        viewInfoModel: QuantityControllerViewInfoModel,
        view: View
    ): IQuantityController

    /**
     * The caller supplies availability as isAvailable instead of having it computed here; the
     * resulting text may be null.
     */
    fun getQuantityText(
        context: Context,
        item: IroProductDetailsPdp.Items,
        viewInfoModel: QuantityControllerViewInfoModel,
        isAvailable: Boolean
    ): String?

    fun isPdpItemAvailable(
        zone: Zone
    ): Boolean

    /**
     * check item is NAPD Sale item or not
     */
    fun isItemNapdOrSale(item: IroProductDetailsPlp.Items): Boolean

    /**
     * Accepts null availability info.
     */
    fun isAvailable(availabilityInfo: IroProductDetailsPlp.AvailabilityInfo?): Boolean

    /**
     * The three sample predicates all read the same nullable samplePromoType; the third is named
     * as the union of the first two.
     */
    fun isFreeSampleItem(samplePromoType: String?): Boolean

    fun isBrandPoweredDiscountItem(samplePromoType: String?): Boolean

    fun isFreeSampleOrBrandPoweredDiscountItem(samplePromoType: String?): Boolean

    /**
     * Unlike the IroProductDetailsPdp.Items overload, this IroProductDetailsPlp.Items overload
     * returns a nullable IQuantityController, so its callers must null-check the result.
     */
    fun getItemQuantityController(
        context: Context,
        item: IroProductDetailsPlp.Items,
        viewInfoModel: QuantityControllerViewInfoModel,
        view: View
    ): IQuantityController?

    fun getQuantityText(
        context: Context,
        item: IroProductDetailsPlp.Items,
        viewInfoModel: QuantityControllerViewInfoModel,
        isAvailable: Boolean
    ): String?

    fun validateQuantity(
        context: Context,
        item: IroProductDetailsPlp.Items,
        specialOffersTagIsClickable: Boolean,
        isBigIcon: Boolean,
        mode: Int,
        shopContext: ShopContext,
        quantityController: IQuantityController
    ): Pair<BigDecimal, BigDecimal>

    /**
     * Returns a nullable CartItem; isShoppingList is passed alongside mode.
     */
    fun getCartItemFrom(
        context: Context,
        item: ShelfListItem,
        mode: Int,
        isShoppingList: Boolean
    ): Cart.CartItem?

    fun getCartIcon(
        view: View?
    ): View?

    fun getCartAnalytics(
        context: Context,
        position: Int,
        activeSort: Int,
        searchInfoModel: SearchInfoModel,
        firstCartAdd: Boolean,
        shelfListItem: ShelfListItem,
        pageName: String? = null,
        categoryMerchandising: String? = null,
        isHamper: Boolean? = null,
        offersForYouInfo: OffersForYouInfo?,
        favoriteInfo: FavoritesInfo?,
        offersFilterInfo: OffersFilterInfo?,
        regularsInfo: RegularsInfo? = null,
        lineItemId: String? = null,
        brandPoweredInfo: BrandPoweredInfo? = null
    ): CartItemAnalyticsInfo

    /**
     * Looks up a cart item by id and returns null when no item is found.
     */
    fun getItemInCartCXOFromItemId(itemId: String): com.zalmelix.android.restapi.service.data.cart.Cart.CartItems?

    fun mapPersonalisedSamplesToCmsResponse(cmsResponse: CMSResponse): Single<CMSResponse>?

    fun mapPersonalisedSamplesToPdpCmsResponse(cmsResponse: CMSResponse): Single<CMSResponse>?

    fun isSample(
        data: PersonalisedSampleResponse,
        itemIds: List<Items>
    ): HashMap<String, Boolean>

    /**
     * Checks whether the given zone is a HookLogic zone.
     */
    fun isHookLogicZone(
        zone: Zone,
        additionalInfo: Map<String, Any?>? = null
    ): Boolean

    /**
     * Registers HookLogic for the given zone and returns a subject emitting its update results.
     */
    fun registerHookLogic(
        context: Context,
        zone: Zone,
        viewId: String,
        additionalInfo: Map<String, Any>?,
        viewProvider: IViewProvider,
        isCachingEnabled: Boolean = true
    ): BehaviorSubject<HookLogicUpdateResult>?

    fun getPromoMissingCount(
        promotionId: String?,
        skuId: String?
    ): Int

    /**
     * Reports the outcome of an item update as an Int statusCode plus an optional title and screen
     * name.
     */
    fun onItemUpdated(
        context: Context,
        statusCode: Int,
        title: String?,
        screenName: String?
    )

    /**
     * itemQtyForCartAdd is passed as a nullable String, not a number; sourcePageId defaults to
     * null.
     */
    fun onTrolleyModify(
        context: Context,
        listingName: String,
        itemId: String?,
        itemQtyForCartAdd: String?,
        sourcePageId: String? = null
    )

    /**
     * forceFromRemote defaults to false, so callers must pass true explicitly to request a remote
     * fetch.
     */
    fun getPersonalisedSamples(context: Context, forceFromRemote: Boolean = false): Observable<PersonalisedSampleResponse>

    /**
     * Delivers the CMSResponse through the lambda instead of returning it; brandId may be null.
     */
    fun showPersonalisedSamplesEmptyMessage(
        brandId: String?,
        emptyMessageResponse: (CMSResponse) -> Unit
    )
}
