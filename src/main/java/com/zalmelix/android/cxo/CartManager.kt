/*
 * Keeps one process-wide copy of the shopping cart and runs every cart operation (find, add,
 * update, remove, recipes, slot reservation, order amends and rebooks) through a CartRepository, a
 * personalised-sample mapping step and an observer that reports back to this manager. Successful
 * responses reach setCartSuccess or onSuccessfulResponse, which cache the cart, rebuild the item
 * map, process recurring-slot and FTO data and post to the LiveData fields the UI observes.
 * Failures pass through onFailedResponse and logInAppEvent. It also builds analytics events,
 * writes the basket as markup, and supplies the OkHttp interceptor that adds store, user and
 * service headers from the cached cart. initialize must run before getInstance.
 */
package com.zalmelix.android.cxo

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.info.CartItemInfo
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.ICheckoutManager
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.IRecipesDeliveryImpactManager
import com.zalmelix.android.cxo.formatter.AddCartRequestFormatter
import com.zalmelix.android.cxo.formatter.DeliveryImpactResponseMapper
import com.zalmelix.android.cxo.formatter.PersonalisedSampleCartMapperFunc
import com.zalmelix.android.cxo.formatter.UpdateCartRequestFormatter
import com.zalmelix.android.cxo.model.CXOManagers
import com.zalmelix.android.cxo.repository.CartRepository
import com.zalmelix.android.cxo.validator.CXORequestHeaderHelper
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.formatter.PersonalisedSampleItemAnalyticsInfoFormatter
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXORequest
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.CustomizeFromCartRequest
import com.zalmelix.android.restapi.service.data.cart.Data
import com.zalmelix.android.restapi.service.data.cart.Items
import com.zalmelix.android.restapi.service.data.cart.RecipeAddCXORequest
import com.zalmelix.android.restapi.service.data.cart.RecipeModifyCXORequest
import com.zalmelix.android.restapi.service.data.checkout.CXOData
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.restapi.service.data.checkout.RequestBody
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.restapi.utils.convertToFormat
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

import kotlin.collections.ArrayList

import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.Request

/**
 * Holds the cached cart state and the UI event streams, and implements ICXOCartManager. The
 * favourites, delivery-impact, checkout and product managers are passed in separately, but
 * initialize takes them from the same CXOManagers object.
 */
class CartManager(
        val context: Application,
        val asdaService: IAsdaService,
        val tracker: ITracker,

        val authentication: IAuthentication,
        val favoritesRecipesManager: IFavoritesRecipesManager,
        val recipesDeliveryImpactManager: IRecipesDeliveryImpactManager,
        val checkoutManager: ICheckoutManager,
        val productManager: IProductManager,
        val cxoManager: CXOManagers) : ICXOCartManager {

    companion object {
        /**
         * Recurring-slot expiry counts below this value produce a skip prompt; counts of this
         * value or more clear the prompt.
         */
        const val RECURRING_SLOT_MAX_DAY_COUNT = 6
        /**
         * Posted as the message, paired with 0, whenever the recurring-slot prompt should not be
         * shown.
         */
        const val RECURRING_SLOT_REMOVE_BANNER = ""

        @JvmStatic
        fun initialize(
            context: Application,
            asdaService: IAsdaService,
            tracker: ITracker,
            authentication: IAuthentication,
            cxoManager: CXOManagers
        ): CartManager {
            // Builds the manager only on the first call. Later calls return the existing instance
            // and ignore their arguments, so a second call with different services has no effect.
            instance = if (::instance.isInitialized) instance else CartManager(
                context,
                asdaService,
                tracker,
                authentication,
                cxoManager.favoritesRecipesManager,
                cxoManager.recipesDeliveryImpactManager,
                cxoManager.checkoutManager,
                cxoManager.productManager,
                cxoManager = cxoManager
            )
            return instance
        }

        @get:JvmName("instanceProperty")
        lateinit var instance: CartManager

        /**
         * Throws UninitializedPropertyAccessException if initialize has not run yet.
         */
        @JvmStatic
        fun getInstance(): CartManager = instance
    }

    /**
     * The last cart response that was accepted. Most getters below read from it, and the header
     * interceptor uses its slot info. clearData sets it back to null.
     */
    var cartResponse: CartResponse? = null
    var checkoutResponse: CheckoutResponse? = null
    internal var cartRepository = CartRepository()
    /**
     * Set from the cart metadata in setCartSuccess. It is sent as the cart id on every repository
     * call and is also returned through basketId and cardId.
     */
    var cartId: String = ""
    /**
     * The starting value comes from AnalyticsConfig. The header interceptor overwrites it on every
     * request, from the service, the site config or the cart slot.
     */
    var storeId: String = AnalyticsConfig.storeId
    var hasFutureOrders: Boolean? = false
    var orderId: String? = null
    var orderTotal: Double? = 0.0
    var isExpressOrder: Boolean? = false
    var isSubstitutionMessageEnabled: Boolean = false
    var isServiceEligibilitySuccessful: Boolean = false
    /**
     * Maps skuId to cart item. onSuccessfulResponse clears and refills it from each accepted
     * response, so it always mirrors the latest cart. If two items share a skuId, the later one
     * wins.
     */
    var cartItemMap: HashMap<String, Cart.CartItems> = HashMap()
    var isIsolationMessageEnabled: Boolean = false
    var isSlotBlockedByAmends: Boolean = false
    var isExpressEnabled: Boolean = false
    var ordersCount: Int? = null
    var isThreeDsTwoEnabledForAmex: Boolean = false
    var isDevBuild: Boolean = false
    var cncMinOrderValue: String? = null
    var hdMinOrderValue: String? = null
    var cncDeliverySurchargeValue: String? = null
    var hdDeliverySurchargeValue: String? = null
    var minOrderValue: String? = null
    var postCode: String? = null
    var isPaymentAuthBannerVisible: Boolean = false
    /**
     * Kept as a string, not a Boolean, and it starts as "false".
     */
    var isColleagueDiscountEnabled: String = "false"
    var colleagueDiscountEligible: Boolean = false

    val updatedPurchaseOrder = MediatorLiveData<CheckoutResponse>()
    val updateColleagueDiscount = MediatorLiveData<PurchaseOrder.CostSummary>()
    val giftCardButtonClicked = MediatorLiveData<CheckoutResponse>()
    val browseRecipesClicked = MediatorLiveData<Boolean>()
    val customizeRecipesClicked = MediatorLiveData<CustomizeFromCartRequest>()
    val setExpressSection = MediatorLiveData<Boolean>()
    val bookSlotButtonClicked = MediatorLiveData<Boolean>()
    val checkoutButtonClicked = SingleEventMediator<Double>()
    val cncPromoButtonClicked = MediatorLiveData<View>()
    val continueShoppingButtonClicked = MediatorLiveData<Boolean>()
    val scanReceiptButtonClicked = MediatorLiveData<View>()
    val addToShoppingListButtonClicked = MediatorLiveData<View>()
    val deliveryPassLearnMoreButtonClicked = MediatorLiveData<Boolean>()

    /**
     * The same object is also exposed as updateCartLiveData and cartUpdatedLiveData. It receives
     * every accepted cart, and refreshCart posts null to it on failure.
     */
    val updatedCart = MediatorLiveData<Cart>()

    override val updateCartLiveData: MediatorLiveData<Cart>
        get() = updatedCart

    /**
     * Unlike updatedCart, this only receives carts from responses that carry no errors.
     */
    val singleEventCart = SingleEventMediator<Cart>()

    override val singleEventCartUpdatedLiveData: MediatorLiveData<Cart>
        get() = singleEventCart

    val nextOrderDetails = MediatorLiveData<Boolean>()
    val refreshCartViews = MediatorLiveData<Boolean>()
    val recipeBack = MediatorLiveData<Boolean>()
    val closeCart = MediatorLiveData<Boolean>()
    val chooseOrder = MediatorLiveData<Boolean>()
    val orderCountLiveData = MediatorLiveData<Boolean>()
    val launchPreviewAmend = MediatorLiveData<DeliveryImpact>()
    val cartFragmentOpened = MediatorLiveData<Boolean>()
    var bygPageTabChange: MediatorLiveData<Int> = MediatorLiveData()
    var checkoutBackButtonPressed: MediatorLiveData<Boolean> = MediatorLiveData()
    var recurringSlot = MediatorLiveData<Pair<Int, String>>()
    var refreshHomeCards = MediatorLiveData<Boolean>()
    var navigateToHome = MediatorLiveData<Boolean>()
    /**
     * Private, and exposed to callers only through skipButtonLiveData.
     */
    private val recurringSlotSkipClicked: MediatorLiveData<Boolean> = MediatorLiveData()

    private val requestHeaderValidator = CXORequestHeaderHelper()

    override fun getRecipeLiveData(): MediatorLiveData<Boolean> {
        return recipeBack
    }

    override fun getCXOCartItem(itemId: String?): Cart.CartItems? {
        // Returns null when the map is empty or itemId is null. Otherwise it returns the item
        // whose skuId matches.
        return if (cartItemMap.size > 0) {
            cartItemMap[itemId ?: return null]
        } else null
    }

    override fun findCart(): Single<Boolean> {
        // Runs a repository lookup that is not bound to any cart id. The mapper is built with true
        // here and in refreshCart, while every mutating call uses the default.
        // CartManagerFindCartObserver gets both the emitter and this manager so it can report
        // back.
        return Single.create { singleEmitter: SingleEmitter<Boolean> ->
            cartRepository.findCart()
                    ?.flatMap(PersonalisedSampleCartMapperFunc(true))
                    ?.subscribe(CartManagerFindCartObserver(singleEmitter, this))
        }
    }

    override fun addItem(
        itemList: ArrayList<Any>,
        spotlightValue: String?,
        location: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo?
    ): Single<Boolean> {
        // Subscribes to the product manager's personalised samples in a container created for this
        // call. The container is then passed down so the observer can release it.
        var compositeDisposable = CompositeDisposable()
        return Single.create<Boolean> { emitter ->
            compositeDisposable.add(
                    AsdaCXOConfig.productManager.getPersonalisedSamples(context).flatMap {
                        // Turns the sample list into a map over the Items entries of itemList. The
                        // inner addItem uses that map to format the request.
                        Observable.just(
                                AsdaCXOConfig.productManager.isSample(it, itemList.filterIsInstance<Items>().toCollection(ArrayList()))
                        )
                    }.subscribe {
                        // Runs once for each emission of the sample stream, which continues the
                        // add with the computed map.
                        addItem(itemList, emitter, spotlightValue, location, cartItemAnalyticsInfo, compositeDisposable, it)
                    }
            )
        }
    }

    fun addItem(
            itemList: ArrayList<Any>,
            emitter: SingleEmitter<Boolean>,
            spotlightValue: String?,
            location: String?,
            cartItemAnalyticsInfo: CartItemAnalyticsInfo?,
            compositeDisposable: CompositeDisposable,
            mapPS: HashMap<String, Boolean>?
    ) {
        // Sends only the Items entries of itemList. The observer still gets the whole list,
        // including any entries of other types, for tracking.
        cartRepository.addItem(cartId, AddCartRequestFormatter().format(itemList.filterIsInstance<Items>().toCollection(ArrayList()), mapPS))
                ?.flatMap(PersonalisedSampleCartMapperFunc())
                ?.subscribe(CartManagerAddItemObserver(emitter, this, spotlightValue, location, cartItemAnalyticsInfo, compositeDisposable, itemList))
    }

    override fun removeItem(
            cartItemId: String,
            unitPrice: Double?,
            quantity: Double?,
            name: String?,
            location: String?,
            cartItemAnalyticsInfo: CartItemAnalyticsInfo?
    ) : Single<Boolean> {
        // Removing needs no sample lookup, so the repository call goes out straight away. The
        // price, quantity and name are only passed on to RemoveItemObserver for analytics.
        return Single.create<Boolean> { emitter ->
            cartRepository.removeItem(cartId, cartItemId)
                    ?.flatMap(PersonalisedSampleCartMapperFunc())
                    ?.subscribe(
                            RemoveItemObserver(location, this, cartItemAnalyticsInfo, cartItemId, unitPrice, quantity, name, emitter)
                    )
        }
    }

    override fun updateItem(
            cartItemId: String,
            unitPrice: Double?,
            newQuantity: Double?,
            item: Any,
            location: String?,
            name: String?,
            cartItemAnalyticsInfo: CartItemAnalyticsInfo?
    ) : Single<Boolean> {
        var compositeDisposable = CompositeDisposable()
        return Single.create<Boolean> { emitter ->
            compositeDisposable.add(
                    AsdaCXOConfig.productManager.getPersonalisedSamples(context).flatMap {
                        Observable.just(
                                AsdaCXOConfig.productManager.isSample(it, arrayListOf(item as Items))
                        )
                    }.subscribe {
                        updateItem(cartItemId, unitPrice, newQuantity, item, location, name, cartItemAnalyticsInfo, compositeDisposable, it, emitter)
                    }
            )
        }
    }

    fun updateItem(
            cartItemId: String,
            unitPrice: Double?,
            newQuantity: Double?,
            item: Any,
            location: String?,
            name: String?,
            cartItemAnalyticsInfo: CartItemAnalyticsInfo?,
            compositeDisposable: CompositeDisposable,
            mapPS: HashMap<String, Boolean>?,
            emitter: SingleEmitter<Boolean>
    ) {
        // Uses the map computed for this one item, the same way the add path does.
        cartRepository.updateItem(cartId, cartItemId, UpdateCartRequestFormatter().format((item as Items), mapPS))
                ?.flatMap(PersonalisedSampleCartMapperFunc())
                ?.subscribe(UpdateItemObserver(newQuantity, item, unitPrice, location, this, cartItemAnalyticsInfo, cartItemId, name, emitter, compositeDisposable))
    }

    /**
     * Always puts AutobasketState, which can be null. The other regulars fields are added only
     * when the analytics info has a non-null autobasket state, and missing flags or counts default
     * to false or 0.
     */
    fun getRegularsAnalyticsData(event: AsdaAnalyticsEvent, cartItemAnalyticsInfo: CartItemAnalyticsInfo?): AsdaAnalyticsEvent {
        event.putString("AutobasketState", cartItemAnalyticsInfo?.autobasketState)
        if (cartItemAnalyticsInfo != null) {
            val autobasketState = cartItemAnalyticsInfo.autobasketState
            if (autobasketState != null) {
                event.putBoolean("isGuidelinesShown", cartItemAnalyticsInfo.isGuidelinesShown ?: false)
                event.putInt("itemsShownAutobasket", cartItemAnalyticsInfo.itemsShownAutobasket ?: 0)
                event.putString("listName", cartItemAnalyticsInfo.listName)
                event.putString("section", autobasketState)
            }
        }
        return event
    }

    fun updateCartItemAnalyticInfo(cartItemAnalyticsInfo: CartItemAnalyticsInfo?, categoryMerchandising: String?) {
        // Changes only free-sample items. It creates extras when absent, then copies in the keys
        // produced by the personalised-sample formatter for the page "Trolley".
        if (cartItemAnalyticsInfo != null && cartItemAnalyticsInfo.isFreeSample) {
            if (cartItemAnalyticsInfo.extras == null) {
                cartItemAnalyticsInfo.extras = LinkedHashMap()
            }
            cartItemAnalyticsInfo.extras?.let { extras ->
                val sampleInfo = PersonalisedSampleItemAnalyticsInfoFormatter().format(
                        "Trolley", cartItemAnalyticsInfo.isFreeSample, categoryMerchandising
                )
                for (key in sampleInfo.keys) {
                    // Skips null values from the formatter and overwrites any existing extras
                    // entry with the same key.
                    sampleInfo[key]?.let { extras[key] = it }
                }
            }
        }
    }

    fun reserveSlot(cartId: String?, deliveryImpact: Boolean, reserveSlotCXORequest: ReserveSlotCXORequest): Single<ReserveSlotCXOResponse> {
        // Maps the delivery-impact response on the computation scheduler, then moves to the main
        // thread before ReserveSlotObserver sees the result. The cartId here is the argument, not
        // the cached field.
        return Single.create<ReserveSlotCXOResponse> { singleEmitter ->
            cartRepository.reserveSlot(cartId, deliveryImpact, reserveSlotCXORequest)
                    ?.observeOn(Schedulers.computation())
                    ?.flatMap(DeliveryImpactResponseMapper())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(ReserveSlotObserver(singleEmitter, this))
        }
    }

    override fun addUpdateMultipleItems(
        itemList: ArrayList<Items>,
        location: String?,
        regularsInfo: RegularsInfo?
    ): Single<Any> {
        // Follows the same pattern as addItem: look up samples, work out which items are samples,
        // then continue in the overload below.
        var compositeDisposable = CompositeDisposable()
        return Single.create<Any> { emitter ->
            compositeDisposable.add(
                    AsdaCXOConfig.productManager.getPersonalisedSamples(context).flatMap {
                        Observable.just(
                                AsdaCXOConfig.productManager.isSample(it, itemList)
                        )
                    }.subscribe {
                      addUpdateMultipleItems(itemList, location, emitter, compositeDisposable, it, regularsInfo)
                    }
            )
        }
    }

    fun addUpdateMultipleItems(
            itemList: ArrayList<Items>,
            location: String?,
            emitter: SingleEmitter<Any>,
            compositeDisposable: CompositeDisposable,
            mapPS: HashMap<String, Boolean>?,
            regularsInfo: RegularsInfo?
    ) {
        // Sends the whole list to the shopping-list endpoint. regularsInfo goes to the observer so
        // it can build the regulars add-to-cart analytics.
        cartRepository.addUpdateShoppingList(cartId, AddCartRequestFormatter().format(itemList, mapPS))
                ?.flatMap(PersonalisedSampleCartMapperFunc())
                ?.subscribe(CartManagerAddUpdateMultipleItemsObserver(emitter, this, location, regularsInfo, compositeDisposable, itemList))
    }

    /**
     * AutobasketState is always written. The rest is written only when autoBasketState is set.
     * Missing counts become 0 and missing flags become false, except isAddListToTrolleyBtnClicked,
     * which defaults to true. itemsArray is added only when the item list is non-null.
     */
    fun getRegularsAddToCartInfo(event: AsdaAnalyticsEvent, regularsInfo: RegularsInfo?): AsdaAnalyticsEvent {
        event.putString("AutobasketState", regularsInfo?.autoBasketState)
        if (regularsInfo != null) {
            val autoBasketState = regularsInfo.autoBasketState
            if (autoBasketState != null) {
                event.putBoolean("isGuidelinesShown", regularsInfo.isGuidelinesShown)
                event.putInt("itemsShownAutobasket", regularsInfo.itemsShownAutobasket)
                event.putString("listName", regularsInfo.listName)
                event.putString("section", autoBasketState)
                event.putInt("itemsAddedAutobasket", regularsInfo.itemsAddedAutobasket ?: 0)
                event.putString("sortApplied", regularsInfo.sortApplied)
                event.putBoolean("isAllSelected", regularsInfo.isAllSelected ?: false)
                event.putBoolean("isOfferFilter", regularsInfo.isOfferFilter ?: false)
                event.putBoolean("isAddListToTrolleyBtnClicked", regularsInfo.isAddListToTrolleyClicked ?: true)
                regularsInfo.items?.let {
                    event.putList("itemsArray", it)
                }
            }
        }
        return event
    }

    override fun addRecipe(recipeAddCXORequest: RecipeAddCXORequest): Single<CartResponse> {
        // The result goes to CartManagerAddRecipeObserver, which uses this manager to handle the
        // updated cart.
        return Single.create<CartResponse> { singleEmitter ->
            cartRepository.addRecipe(cartId, recipeAddCXORequest)
                    ?.flatMap(PersonalisedSampleCartMapperFunc())
                    ?.subscribe(CartManagerAddRecipeObserver(this, singleEmitter))
        }
    }

    override fun removeRecipe(recipeId: String?, retainIngredients: Boolean): Single<CartResponse> {
        return Single.create { singleEmitter ->
            recipeId?.let { safeRecipeId ->
                cartRepository.removeRecipe(cartId, safeRecipeId, retainIngredients)
                        ?.flatMap(PersonalisedSampleCartMapperFunc())
                        ?.subscribe(RemoveRecipeObserver(singleEmitter, this))
            }
        }

    }

    override fun modifyRecipe(recipeId: String?, cartRecipeModifyRequest: RecipeModifyCXORequest): Single<CartResponse> {
        return Single.create { singleEmitter ->
            recipeId?.let { safeRecipeId ->
                cartRepository.modifyRecipe(cartId, safeRecipeId, cartRecipeModifyRequest)
                        ?.flatMap(PersonalisedSampleCartMapperFunc())
                        ?.subscribe(CartManagerModifyRecipeObserver(singleEmitter, this))
            }
        }
    }

    fun getBasketXml(): String? {
        // Returns null when no cart is cached. Otherwise it returns a bsk element that holds one
        // li per cart item, the cart total under tv and the cart id under id.
        cartResponse?.data?.cart?.let { cart ->
            val itemsXml = StringBuilder()
            cart.cartItems?.forEach { cartItem ->
                itemsXml.append("<li>")
                        .append("<id>").append(cartItem.cartItemId).append("</id>")
                        .append("<name>").append(getItemName(cartItem)).append("</name>")
                        .append("<promo>").append(getPromoAvailability(cartItem)).append("</promo>")
                        .append("<qty>").append(cartItem.quantity?.toInt()).append("</qty>")
                        .append("<price>").append(cartItem.unitPrice).append("</price>")
                        .append("</li>")
            }
            // If the price summary or its total is missing, the tv element is left empty.
            val totalValue = cart.cartPriceSummary?.total?.toString() ?: ""
            // basketId returns cartId, so the id element carries the cart id.
            val orderId = basketId ?: ""
            return "<bsk>" +
                    "<itms>" + itemsXml + "</itms>" +
                    "<tv>" + "$totalValue" + "</tv>" +
                    "<id>" + "$orderId" + "</id>" +
                    "</bsk>"
        } ?: return null
    }

    private fun getItemName(cartItem: Cart.CartItems): String? {
        // Prefers the item's own name and falls back to the catalog item name. The result goes
        // through the ad banner manager's formatter, and null is returned when both names are
        // missing.
        val productName = cartItem.itemName ?: cartItem.catalogInfo?.catalogItem?.itemName
        return productName?.let { AsdaProductsConfig.adBannerManager.formatItemName(it) }
    }

    fun getPromoAvailability(item: Cart.CartItems): String {
        // Returns "Y" when the item has any promo details object, and "N" otherwise.
        return if (item.itemPromoDetails != null) "Y" else "N"
    }

    override fun amendOrder(orderId: String, performPreviewAmend: Boolean, pageName: String): Single<CartResponse> {
        return Single.create<CartResponse> { singleEmitter ->
            val requestBody = RequestBody(CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()))

            // Runs the sample mapper first, then maps delivery impact on the computation
            // scheduler, and delivers on the main thread. pageName only goes to the observer.
            cartRepository.amendOrder(orderId, performPreviewAmend, true, requestBody)
                    ?.flatMap(PersonalisedSampleCartMapperFunc())
                    ?.observeOn(Schedulers.computation())
                    ?.flatMap(DeliveryImpactResponseMapper())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(CartManagerAmendOrderObserver(this, pageName, singleEmitter))
        }

    }

    override fun addToExistingOrder(orderId: String, performPreviewAmend: Boolean): Single<CartResponse> {
        return Single.create { singleEmitter ->
            val requestBody = RequestBody(CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()))
            // Same pipeline as amendOrder. It differs in the repository method, the false third
            // argument and the observer.
            cartRepository.addToExistingOrder(orderId, performPreviewAmend, false, requestBody)
                    ?.flatMap(PersonalisedSampleCartMapperFunc())
                    ?.observeOn(Schedulers.computation())
                    ?.flatMap(DeliveryImpactResponseMapper())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(CartManagerAddToExistingOrderObserver(singleEmitter, this))
        }
    }

    fun isChangesToPreviewPresent(cartResponse: CartResponse?): Boolean {
        // Returns true when the cart's changesToPreview lists at least one unavailable-ingredient
        // recipe, delisted item, price change or promo change. Returns false when there is nothing
        // to preview or no cart.
        val changesToPreview: DeliveryImpact? = cartResponse?.data?.cart?.changesToPreview
        return changesToPreview?.run {
            !ingredientsUnavailableRecipes.isNullOrEmpty()
                    || !delistedItems.isNullOrEmpty()
                    || !priceChangedItems.isNullOrEmpty()
                    || !promoChangedItems.isNullOrEmpty()
        } ?: false
    }

    override fun isOrderBeingAmended(): Boolean {
        // Returns false when no cart is cached or the amended flag is missing.
        return cartResponse?.data?.cart?.cartMetadata?.amendedCart ?: false
    }

    override fun isOrderBeingAmended(orderId: String?): Boolean {
        // Compares the cached amendedOrderId with the argument. If both are null, for example when
        // no cart is cached and orderId is null, this returns true.
        return cartResponse?.data?.cart?.cartMetadata?.amendedOrderId == orderId
    }

    override fun cancelAmends(): Single<Boolean> {
        return Single.create<Boolean> { singleEmitter ->
            val requestBody = RequestBody(CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()))
            cartRepository.cancelAmends(requestBody)
                    ?.flatMap(PersonalisedSampleCartMapperFunc())
                    ?.subscribe(CartManagerCancelAmendsObserver(singleEmitter, this))
        }

    }

    override fun rebookOrder(originalOrderId: String): Single<CartResponse> {
        return Single.create<CartResponse> {
            // Starts a new cart for the given order. CartManagerRebookOrderObserver gets the
            // emitter and this manager.
            val requestBody = RequestBody(CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()))
            cartRepository.rebookOrder(originalOrderId, requestBody)
                    ?.flatMap(PersonalisedSampleCartMapperFunc())
                    ?.subscribe(CartManagerRebookOrderObserver(it, this))
        }

    }

    /**
     * Another name for updatedCart, so observers of either property see the same values.
     */
    override val cartUpdatedLiveData: MediatorLiveData<Cart>
        get() = updatedCart

    /**
     * Runs the steps in a fixed order. It caches the response, rebuilds cartItemMap, posts the
     * recurring-slot state, marks FTO items in place so observers already see the flag, posts the
     * cart, and finally refreshes the stored list of cart cins.
     */
    fun onSuccessfulResponse(response: CartResponse) {
        this.cartResponse = response
        cartItemMap.clear()
        response.data?.cart?.cartItems?.forEach { cartItem ->
            cartItemMap[cartItem.skuId!!] = cartItem
        }
        processRecurringSlotObject(response)
        processFTOData()
        updatedCart.postValue(response.data?.cart)
        // orZero turns a null error list into 0, so a response with errors == null still counts as
        // error-free.
        if ((response.errors?.size).orZero() == 0) {
            singleEventCart.postValue(response.data?.cart)
        }
        refreshEacCins()
    }

    fun processFTOData() {
        // Returns early when no item list is cached.
        cartResponse?.data?.cart?.cartItems ?: return
        for (cartItem in cartResponse?.data?.cart?.cartItems!!) {
            if (isFtoItem(cartItem.skuId)) {
                // Items without a catalog item are skipped and not marked.
                val catalogItem = cartItem.catalogInfo?.catalogItem ?: continue
                catalogItem.isFTOItem = true
            }
        }
    }

    fun isFtoItem(skuId: String?): Boolean {
        // An empty or null skuId is never an FTO item. Otherwise the product manager decides.
        return !skuId.isNullOrEmpty() && AsdaCXOConfig.productManager.isFTOProduct(skuId)
    }

    private fun refreshEacCins() {
        // Collects the non-null catalog cins of all cart items and replaces the stored list with
        // them. Nothing is stored when the cart or its item list is missing.
        cartResponse?.data?.cart?.cartItems?.let {
            val eacAddedItems: MutableList<String> = ArrayList()
            for (cartItem in it) {
                val cin = cartItem.catalogInfo?.catalogItem?.cin
                if (cin != null) eacAddedItems.add(cin)
            }
            SharedPreferencesUtil.refreshEacAddedItems(eacAddedItems)
        }
    }

    fun <T> onFailedResponse(emitter: SingleEmitter<T>, error: Throwable, apiName: String, event: String = "CartException") {
        // Sends the error only to an emitter that is still live. Any exception thrown while
        // sending is logged, not rethrown, so the in-app event below is still written.
        try {
            emitter.run {
                if (!isDisposed) {
                    onError(error)
                }
            }
        } catch (e: Exception) {
            e.message?.let { Log.e("CXOCartManager", it) }
        }
        logInAppEvent(event, error, apiName)
    }

    fun logInAppEvent(event: String, error: Throwable, apiName: String) {
        var errorMessage: String? = null
        // For HTTP errors the message starts as the raw error body. Reading the body consumes it,
        // so nothing else can read it afterwards.
        if (error is HttpException) {
            errorMessage = error.response()?.errorBody()?.string()
            errorMessage?.let { httpErrorBody ->
                CXOUtils.getExceptionErrorObj(httpErrorBody)?.run {
                    // If the body parses into an error object, the message becomes the HTTP status
                    // followed by its code, message and type. For example, a 400 becomes "400 :
                    // Code = …".
                    errorMessage = "${error.code()} : Code = $code , message = $message, type = $type"
                }
            }
        }
        var asdaError: IAsdaLogger.AsdaError? = null
        // Only non-HTTP errors are wrapped as an AsdaError carrying the throwable. HTTP errors are
        // logged with only the text message.
        if (error !is HttpException) {
            asdaError = IAsdaLogger.AsdaError(throwable = error)
        }
        CXOUtils.logCxoInAppEvent(
                event,
                errorMessage, mutableMapOf("apiName" to apiName), asdaError
        )
    }

    override fun hasRecipe(recipeId: String?): Boolean? {
        // Returns null, not false, when the cart has no recipe list. The match is on recipeId,
        // while getCartRecipe matches on cartRecipeId.
        cartResponse?.data?.cart?.cartRecipes?.let { cartRecipes ->
            return cartRecipes.any { it.recipeId.equals(recipeId) }
        }
        return null
    }

    override val cartItems: List<Cart.CartItems>?
        get() = cartResponse?.data?.cart?.cartItems

    override val cartRecipes: List<Cart.CartRecipes>?
        get() = cartResponse?.data?.cart?.cartRecipes

    override fun getCartRecipe(recipeId: String?): Cart.CartRecipes? {
        // A null or empty id returns null without searching.
        if (recipeId.isNullOrEmpty()) {
            return null
        }
        // Matches cartRecipeId, which is a different field from the recipeId that hasRecipe and
        // getRecipe compare.
        return cartResponse?.data?.cart?.cartRecipes?.firstOrNull { it.cartRecipeId == recipeId }
    }

    override val basketId: String?
        get() = cartId

    override val skipButtonLiveData: MediatorLiveData<Boolean>
        get() = recurringSlotSkipClicked

    fun processRecurringSlotObject(response: CartResponse) {
        // Does nothing unless the cart metadata has a recurring slot with a non-null expiryDays.
        val recurringSlotObj = response.data?.cart?.cartMetadata?.recurringSlot
        val expiryDate: String? = recurringSlotObj?.expiryDays
        if (recurringSlotObj == null || expiryDate == null) {
            return
        }
        checkExpiryDays(expiryDate, recurringSlotObj)
    }

    fun checkExpiryDays(expiryDaysValue: String, response: Cart.RecurringSlot) {
        val dayCount: Int?
        if (expiryDaysValue.isNotEmpty() && !expiryDaysValue.contains('M')) {
            try {
                // Takes the first digit run. For example, "3 days" gives 3, which is below 6, so a
                // prompt is posted. "10" gives 10 and clears the prompt.
                dayCount = extractInt(expiryDaysValue)
                if (dayCount < RECURRING_SLOT_MAX_DAY_COUNT) {
                    recurringSlot.postValue(getFormattedRecurringSlotMessage(dayCount, response))
                } else {
                    recurringSlot.postValue(Pair(0, RECURRING_SLOT_REMOVE_BANNER))
                }
            } catch (e: Exception) {
                Log.e("CXOCartManager", "failed to parse ", e)
            }

        } else {
            recurringSlot.postValue(Pair(0, RECURRING_SLOT_REMOVE_BANNER))
        }
    }

    @Throws(NumberFormatException::class)
    fun extractInt(str: String): Int {
        // Returns the first run of digits as an Int. "x12y3" gives 12. Text with no digits throws
        // NumberFormatException.
        val matcher = Pattern.compile("\\d+").matcher(str)
        if (!matcher.find()) {
            throw NumberFormatException("For input string [$str]")
        }
        return matcher.group().toInt()
    }

    fun getFormattedRecurringSlotMessage(days: Int, slotData: Cart.RecurringSlot): Pair<Int, String> {
        // Converts the slot date from the ISO form with a literal Z into day, full month and year,
        // such as "05 March 2024". A missing slot date leaves date null.
        val date: String? = slotData.slotDate?.convertToFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "dd MMMM yyyy"
        )

        // A value of 0 uses the "today" text. Values from 1 to 5 add the formatted date and a
        // question mark. Any other value gives the clear-banner message.
        val message: String = when {
            days == 0 -> context.getString(R.string.do_you_want_to_skip_slot_on_today)
            days < RECURRING_SLOT_MAX_DAY_COUNT -> context.getString(R.string.do_you_want_to_skip_slot_on) + " $date?"
            else -> RECURRING_SLOT_REMOVE_BANNER
        }
        return Pair(days, message)
    }

    fun getInterceptors(): List<Interceptor> {
        // Returns only the CXO header interceptor.
        return listOf(
                getCXOHeaderInterceptor()
        )
    }

    override val refreshLiveData: MediatorLiveData<Boolean>
        get() = refreshHomeCards

    override val recurringSlotLiveData: MediatorLiveData<Pair<Int, String>>
        get() = recurringSlot

    fun addFavoritesChangeListener(listener: IFavoritesRecipesManager.OnFavoritesChangedListener) {
        // Passes straight through to the favourites recipes manager. removeFavoritesChangeListener
        // below does the same.
        favoritesRecipesManager.addFavoritesChangeListener(listener)
    }

    fun removeFavoritesChangeListener(listener: IFavoritesRecipesManager.OnFavoritesChangedListener) {
        favoritesRecipesManager.removeFavoritesChangeListener(listener)
    }

    fun trackCartRemoval(
        event: AsdaAnalyticsEvent,
        cartItemId: String?,
        unitPrice: Double?,
        quantity: Double?,
        name: String?,
        analyticsInfo: CartItemAnalyticsInfo? = null
    ) {
        val cartItemsInfo = mutableListOf<CartItemInfo>()
        // Reports a removal as a negative quantity. For unitPrice 1.5 and quantity 2.0, the
        // quantity sent is -2.0 and the price sent is the line total, -3.0. When quantity is null,
        // the price is unitPrice times 0.0.
        val negativeQuantity = quantity?.times(-1)
        // Only a Boolean stored under isPersonalisedSample changes the free-sample flag. Any other
        // value type is ignored.
        var isSample = analyticsInfo?.extras?.get("isPersonalisedSample")
        val cartItemInfo = CartItemInfo(
            analyticsInfo?.cin ?: cartItemId, unitPrice?.times((negativeQuantity
                ?: 0.0)).toString(),
            false, null, null, name, cartItemId, negativeQuantity?.toString()
        )
        if (isSample is Boolean) cartItemInfo.isFreeSample = isSample
        cartItemsInfo.add(cartItemInfo)
        // Copies the given analytics info and sets its page name to the event's
        // categoryMerchandising before passing it to the tracker.
        val updateCartItemAnalyticsInfo = CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
                .cloneCartItemAnalyticsInfo(analyticsInfo)
                .setPageName(event.getString("categoryMerchandising"))
                .build()
        tracker.trackCartUpdate(
            event, cartItemsInfo, updateCartItemAnalyticsInfo,
            event.getString("categoryMerchandising"), null,
            event.eventName, cartId
        )
    }

    fun trackCartUpdate(
        event: AsdaAnalyticsEvent,
        cartItemId: String,
        unitPrice: Double?,
        newQuantity: Double?,
        name: String?,
        analyticsInfo: CartItemAnalyticsInfo? = null
    ) {
        val cartItemsInfo = mutableListOf<CartItemInfo>()
        // Unlike trackCartRemoval, this sends the unit price and the new quantity as they are, not
        // a line total.
        val cartItemInfo = CartItemInfo(
            analyticsInfo?.cin ?: cartItemId, unitPrice.toString(), false, null, null,
            name, cartItemId, newQuantity.toString()
        )
        var isSample = analyticsInfo?.extras?.get("isPersonalisedSample")
        if (isSample is Boolean) cartItemInfo.isFreeSample = isSample
        cartItemsInfo.add(cartItemInfo)
        val updateCartItemAnalyticsInfo = CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
                .cloneCartItemAnalyticsInfo(analyticsInfo)
                .setPageName(event.getString("categoryMerchandising"))
                .build()
        tracker.trackCartUpdate(
            event, cartItemsInfo, updateCartItemAnalyticsInfo,
            event.getString("categoryMerchandising"), null,
            event.eventName, cartId
        )
    }

    fun trackCartUpdate(event: AsdaAnalyticsEvent, itemList: List<Items>?, analyticsInfo: CartItemAnalyticsInfo? = null) {
        val cartItemsInfo = mutableListOf<CartItemInfo>()
        itemList?.forEach {
            // Looks up price and name by sku through CXOUtils. When analyticsInfo.cin is set, that
            // same cin is used for every item in the list.
            val cartItemInfo = CartItemInfo(
                analyticsInfo?.cin
                        ?: it.cin, CXOUtils.getItemPrice(it.sku_id).toString(), false, null, null,
                CXOUtils.getItemName(it.sku_id), null, it.quantity.toString()
            )
            var isSample = analyticsInfo?.extras?.get("isPersonalisedSample")
            if (isSample is Boolean) cartItemInfo.isFreeSample = isSample
            cartItemsInfo.add(cartItemInfo)
        }
        val updateCartItemAnalyticsInfo = CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
                .cloneCartItemAnalyticsInfo(analyticsInfo)
                .setPageName(event.getString("categoryMerchandising"))
                .build()
        // This is the only tracking overload that also passes the event's spotlightName.
        tracker.trackCartUpdate(
            event, cartItemsInfo, updateCartItemAnalyticsInfo,
            event.getString("categoryMerchandising"),
            event.getString("spotlightName"), event.eventName, cartId
        )
    }

    fun initializeStoreIdFromSiteConfig() {
        // The site-config default store is used only while the service-eligibility check has not
        // succeeded.
        if (!isServiceEligibilitySuccessful) {
            AsdaCXOConfig.bootstrapManager.getSiteConfig().defaultStore?.let {
                storeId = it.toString()
            }
        }
    }

    private fun getCXOHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val userId: String
            val request = chain.request()
            val requestBuilder: Request.Builder = request.newBuilder()
            // Each request resets storeId from the service. When that is empty, it falls back to
            // the site config. A store on the cached cart slot then takes priority.
            storeId = AsdaCXOConfig.asdaService.storeId ?: ""
            if(storeId.isEmpty())
            {
                initializeStoreIdFromSiteConfig()
            }
            val slotInfo = cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo
            slotInfo?.run {
                // Inside the run block, storeId resolves to the slot info's storeId. The manager's
                // own field is written through this@CartManager, and the service is then given the
                // same store.
                storeId?.let {
                    if (it.isNotBlank()) {
                        this@CartManager.storeId = it
                        asdaService.setStoreId(this@CartManager.storeId)
                    }
                }
            }
            // The user id header and the postcode refresh only happen when a single-profile id
            // exists.
            authentication.getSingleProfileId()?.let {
                userId = it
                updateUserIdHeader(request, requestBuilder, userId)
                
                    authentication.userViewResponse?.let {
                    postCode = it.postCode
                } ?: run {
                    // When there is no user view response, the postcode comes from the first
                    // address in the stored profile.
                    postCode = SingleProfile.getProfileResponse()?.addresses?.firstOrNull()?.postCode
                }
            }

            when {
                // The first matching case wins. A URL containing "carts" in any case gets the cart
                // service headers, even if it would also match the purchase-order or coupon
                // checks.
                request.url().toString().contains("carts",true) -> {
                    updateHeaderWithWmSvc(requestBuilder, "ASDA_CART_SERVICE")
                    requestBuilder.header("WM-CART-TYPE", "GROCERY")

                    //Append Header for Slot Subscription ServiceType
                    requestHeaderValidator.updateSlotSubscriptionHeader(requestBuilder)
                }
                requestHeaderValidator.isPurchaseOrderUrl(request.url().toString()) -> {
                    updateHeaderWithWmSvc(requestBuilder, "CHECKOUT_SERVICE")
                    requestHeaderValidator.updateSlotSubscriptionHeader(requestBuilder)
                }
                requestHeaderValidator.isCouponUrl(request.url().toString()) -> {
                    updateHeaderWithWmSvc(requestBuilder, "ASDA_CART_PRICING")

                }
                else -> {
                    //No action
                }
            }

            // A new random correlation id is created for every request.
            requestBuilder.header("Correlation-ID", UUID.randomUUID().toString())
            requestBuilder.header("WM-VERTICAL-ID", "ASDAGR")
            // The auth token header is added only when the cookie exists and is not empty.
            asdaService.getCookieValue("WM_SEC.AUTH_TOKEN")?.let {
                if (it.isNotEmpty())
                    requestBuilder.header("WM_SEC.AUTH_TOKEN", it)
            }
            requestBuilder.header("STORE-ID", storeId)
            requestBuilder.header("Request-Origin", "android")

            // Keeps the service's ship date in step with the cached slot start on every request,
            // using only the date part.
            cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.startDateTime?.let {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val date = format.parse(it)
                AsdaServiceImpl.setShipDate(format.format(date))
            }

            // The original request is replaced by the rebuilt one with all the headers above.
            chain.proceed(requestBuilder.build())
        }
    }

    private fun updateUserIdHeader(request: Request?, requestBuilder: Request.Builder, userId: String?) {
        val requestUrl = request?.url().toString()
        // For graphql requests that already carry a non-empty user id header, that header is kept
        // and nothing is overwritten.
        if (requestUrl.contains("graphql")) {
            request?.header("wm_consumer.user_id")?.let {
                if (it.isNotEmpty()) {
                    return
                }
            }
        }
        // Otherwise the header is set only for a non-empty userId.
        userId?.let {
            if (it.isNotEmpty())
                requestBuilder.header("wm_consumer.user_id", it)

        }

    }


    private fun updateHeaderWithWmSvc(requestBuilder: Request.Builder, svcNameValue: String) {
        requestBuilder.header("wm_svc.name", svcNameValue)
        // The environment value is read from a string resource chosen by AsdaServiceSettings. The
        // version is always "1.0.0".
        requestBuilder.header("wm_svc.env", context.getString(AsdaServiceSettings.wmSvcNameHeaderValue))
        requestBuilder.header("wm_svc.version", "1.0.0")
    }

    override fun setNextOrderParams(hasOrders: Boolean?, expressOrder: Boolean?, orderNo: String?) {
        this.hasFutureOrders = hasOrders
        this.orderId = orderNo
        this.isExpressOrder = expressOrder
    }

    fun setExtraParams(
        substitutionMessageEnabled: Boolean,
        selfIsolationEnabled: Boolean,
        paymentAuthBannerVisible: Boolean,
        slotBlockedByAmends: Boolean,
        threeDsEnabledForAmex: Boolean,
        expressEnabled: Boolean,
        devBuild: Boolean
    ) {
        isSubstitutionMessageEnabled = substitutionMessageEnabled
        isSlotBlockedByAmends = slotBlockedByAmends
        isIsolationMessageEnabled = selfIsolationEnabled
        isPaymentAuthBannerVisible = paymentAuthBannerVisible
        isThreeDsTwoEnabledForAmex = threeDsEnabledForAmex
        // isExpressEnabled is written through setExpressValue, and the other flags are written
        // directly.
        setExpressValue(expressEnabled)
        isDevBuild = devBuild
    }

    fun setExpressValue(expressValue: Boolean) {
        this.isExpressEnabled = expressValue
    }

    /**
     * Takes the legacy trolley's total (a pound string) as the order total.
     */
    fun updateOrderTotal(totalBasketCost: String?) {
        // For example, "£12.50 " becomes 12.5. Text that does not parse as a number sets
        // orderTotal to null.
        orderTotal = totalBasketCost?.replace("\u00A3", "")?.trim()?.toDoubleOrNull()
    }

    override fun setOrdersCount(orderCount: Int) {
        this.ordersCount = orderCount
    }

    fun refreshCart() {
        // Unlike findCart, this subscribes directly, with no caller waiting. On success it runs
        // setCartSuccess and then refreshViews.
        cartRepository.findCart()
                ?.flatMap(PersonalisedSampleCartMapperFunc(true))
                ?.subscribe(object : ResourceSingleObserver<CartResponse>() {
                    override fun onSuccess(cartResponse: CartResponse) {
                        setCartSuccess(cartResponse)
                        refreshViews()
                    }

                    override fun onError(e: Throwable) {
                        logInAppEvent("CartException", e, "bootStrapCart")
                        // On failure it posts null, so observers of updatedCart must handle a null
                        // cart.
                        updatedCart.postValue(null)
                    }
                })
    }

    fun refreshViews() {
        refreshCartViews.postValue(true)
    }

    fun isFavorite(recipeId: String?): Boolean? {
        return recipeId?.let { favoritesRecipesManager.isFavorite(it) }
    }


    fun addToFavorites(profileId: String, recipeId: String): Observable<RecipeResponse>? {
        return favoritesRecipesManager.addToFavorites(profileId, recipeId)
    }

    fun removeFromFavorites(profileId: String, recipeId: String): Observable<RecipeResponse>? {
        return favoritesRecipesManager.removeFromFavorites(profileId, recipeId)
    }


    fun isThreeDsTwoEnabled(cardType: String?): Boolean {
        // AMEX cards use the flag set through setExtraParams. All other card types, including
        // null, use the stored 3DS v2 flag for the current build type.
        return if ("AMEX" == cardType) isThreeDsTwoEnabledForAmex else SharedPreferencesUtil.getThreeDSV2EnabledFlag(context, isDevBuild)
    }

    fun getRecipe(recipeId: String?): Cart.CartRecipes? {
        // Returns the first recipe whose recipeId matches, or null when the cart has no recipe
        // list.
        cartResponse?.data?.cart?.cartRecipes?.let { cartRecipes ->
            return cartRecipes.firstOrNull { it.recipeId.equals(recipeId) }
        }
        return null
    }

    fun verifyAddItemExpressQuantity(context: Context) {
        // Shows alert 1 only when the cart is not empty and its total quantity equals the slot's
        // express item limit. With a limit of 20, a quantity of 20 alerts and 19 does not. A null
        // limit never alerts.
        if ((cartResponse?.data?.cart?.cartItemSummary?.totalQuantity ?: 0) > 0) {
            val expressLimit = cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.expressItemLimit
            if (expressLimit == cartResponse?.data?.cart?.cartItemSummary?.totalQuantity) {
                productManager.handleAlert(context, 1)
            }
        }
    }

    fun toggleCartFragment(opened: Boolean) {
        cartFragmentOpened.postValue(opened)
    }

    override fun getItemsAndQuantitiesFromCart(itemSeparator: String, qtySeparator: String): Pair<String, String>? {
        // Returns null when no cart is cached. Otherwise it joins the skus and the quantities with
        // their separators, so skus a and b with "," give "a,b". A missing item list gives empty
        // strings.
        return cartResponse?.data?.cart?.let { cart ->
            Pair(
                cart.cartItems?.map { it.skuId }?.joinToString(itemSeparator) ?: "",
                cart.cartItems?.map { it.quantity }?.joinToString(qtySeparator) ?: ""
            )
        }
    }

    override val cxoCart: Cart?
        get() = cartResponse?.data?.cart

    fun getSearchType(cartItemAnalyticsInfo: CartItemAnalyticsInfo?): String? {
        return cartItemAnalyticsInfo?.searchType
    }

    fun getSearchTerm(cartItemAnalyticsInfo: CartItemAnalyticsInfo?): String? {
        return cartItemAnalyticsInfo?.searchTerm
    }

    fun getSearchAnalyticsData(event: AsdaAnalyticsEvent, cartItemAnalyticsInfo: CartItemAnalyticsInfo?): AsdaAnalyticsEvent {
        // searchRelatedTerm is added only for the search types "Related" and "Refined".
        // pageNumber, wordRelaxation and isSearchPersonalised are added only when present. section
        // is always written.
        if (isRelatedSearch(getSearchType(cartItemAnalyticsInfo)) || isRefinedSearch(getSearchType(cartItemAnalyticsInfo))) {
            event.putString("searchRelatedTerm", getSearchTerm(cartItemAnalyticsInfo))
        }
        cartItemAnalyticsInfo?.searchPageNumber?.let {
            event.putInt("pageNumber", it)
        }
        cartItemAnalyticsInfo?.wordRelaxation?.let {
            event.putString("wordRelaxation", it)
        }
        cartItemAnalyticsInfo?.isSearchPersonalised?.run {
            event.putString("isSearchPersonalised", this)
        }
        event.putString("section", cartItemAnalyticsInfo?.section)
        return event
    }

    fun getOffersAnalyticsData(event: AsdaAnalyticsEvent, cartItemAnalyticsInfo: CartItemAnalyticsInfo?): AsdaAnalyticsEvent {
        // offersForYouState is always written. The propensity flag and the shown count are added
        // only when that state is set, and default to false and 0.
        event.putString("offersForYouState", cartItemAnalyticsInfo?.offersForYouState)
        if (cartItemAnalyticsInfo?.offersForYouState != null) {
            event.putBoolean("isOffersForYouPropensity", cartItemAnalyticsInfo.offersForYouPropensity ?: false)
            event.putInt("itemsShownOffersForYou", cartItemAnalyticsInfo.offersForYouTotalProducts ?: 0)
        }
        event.putString("placement", cartItemAnalyticsInfo?.placement)
        event.putString("strategyId", cartItemAnalyticsInfo?.strategyId)
        event.putString("strategyTitle", cartItemAnalyticsInfo?.strategyTitle)
        event.putString("taxonomyId", cartItemAnalyticsInfo?.taxonomyId)
        event.putString("taxonomyName", cartItemAnalyticsInfo?.taxonomyName)
        event.putString("taxonomyType", cartItemAnalyticsInfo?.taxonomyType)
        return event
    }

    override fun setBffCartResponse(cart: Cart?) {
        var compositeDisposable = CompositeDisposable()
        // Wraps a cart that arrived from elsewhere in a response, runs it through the sample
        // mapper, and treats the result as a successful cart fetch. The container is cleared after
        // success.
        compositeDisposable.add(Single.just(CartResponse(Data(cart))).flatMap(PersonalisedSampleCartMapperFunc()).subscribe { response ->
            setCartSuccess(response)
            compositeDisposable.clear()
        })
    }

    fun setCartSuccess(response: CartResponse) {
        // The cart id and the colleague-discount flag are set, and the cart id is copied into
        // AnalyticsConfig, before onSuccessfulResponse notifies observers.
        cartId = response.data?.cart?.cartMetadata?.cartId.toString()
        colleagueDiscountEligible = response.data?.cart?.cartMetadata?.colleagueDiscountEligible ?: false
        AnalyticsConfig.cartId = cartId
        var isTimeSet = false
        val slotInfo = response.data?.cart?.fulfillmentDetails?.slotInfo
        // Takes the date part of the slot start as the service ship date. With no slot start, the
        // ship date is reset.
        slotInfo?.startDateTime?.let {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = format.parse(it)
            AsdaServiceImpl.setShipDate(format.format(date))
            isTimeSet = true
        }
        if (!isTimeSet) {
            AsdaServiceImpl.resetShipDate()
        }
        slotInfo?.run {
            // As in the interceptor, storeId here is the slot info's own store, and it is passed
            // to the service only when non-null.
            storeId?.let {
                asdaService.setStoreId(it)
            }
        }
        onSuccessfulResponse(response)
    }

    fun isRelatedSearch(searchType: String?): Boolean = "Related" == searchType

    fun isRefinedSearch(searchType: String?): Boolean = "Refined" == searchType

    fun isSendAnalyticsEvent(cartItemAnalyticsInfo: CartItemAnalyticsInfo?): Boolean {
        // Returns false only when the category is exactly "Search Overlay". Null info returns
        // true.
        return cartItemAnalyticsInfo?.categoryMerchandising != "Search Overlay"
    }

    fun setRegularsCartAddSuccess(event: AsdaAnalyticsEvent, regularsInfo: RegularsInfo?, statusSuccess: Boolean): AsdaAnalyticsEvent {
        // The status is written only for regulars events, which means when autoBasketState is set.
        regularsInfo?.autoBasketState?.let {
            if (statusSuccess) {
                event.putString("cartAddStatus", "Success")
            } else {
                event.putString("cartAddStatus", "Error")
            }
        }
        return event
    }

    override fun isAmendable(orderId: String?): Boolean? {
        // True only when the cached cart is marked as amended and its amendedOrderId equals
        // orderId.
        return isOrderBeingAmended(orderId) && isOrderBeingAmended()
    }

    override val cardId: String?
        get() = cartId

    fun clearData(){
        cartResponse = null
        checkoutResponse = null
        // Posts through recurringSlotLiveData, which is the same object as recurringSlot.
        recurringSlotLiveData.postValue(Pair( 0,""))
    }

    fun getIsAsdaRewardsProduct(cin: String?): String? {
        // Uses the first cart item whose catalog cin matches, then the loyalty promo type of that
        // item's first promotion. Missing parts become an empty id before the product manager is
        // asked.
        val cartItem = cartItems?.find {
            it.catalogInfo?.catalogItem?.cin == cin
        }
        val productId = cartItem?.catalogInfo?.catalogPromotion?.firstOrNull()?.starProduct?.loyaltyPromoType.orEmpty()
        return AsdaCXOConfig.productManager.getIsAsdaRewardsProduct(productId)
    }

    fun isClothingProduct(cin: String?) : Boolean {
        val cartItem = cartItems?.find {
            it.catalogInfo?.catalogItem?.cin == cin
        }
        return cartItem?.catalogInfo?.catalogItem?.isClothingProduct ?: false
    }

    fun isHFSSItem(cin: String?) : String {
        // Returns "true" or "false" from the matched item's flag, and "undefined" when the item or
        // the flag is missing.
        val cartItem = cartItems?.find {
            it.catalogInfo?.catalogItem?.cin == cin
        }
        val isHFSSItem = cartItem?.catalogInfo?.catalogItem?.isHFSSItem
        return isHFSSItem?.toString() ?: "undefined"
    }

    override fun isAmendCutOffTimePassed(skuId: String): Boolean {
        // Returns false for non-FTO skus. For FTO skus it returns true only when the sku is in the
        // cached cart and its catalog item has ftoAmendCutoff set to true.
        var isFtoItem = isFtoItem(skuId)
        if (!isFtoItem) {
            return false
        } else {
            val cartItem = cartResponse?.data?.cart?.cartItems?.find {
                it.skuId == skuId
            } ?: return false
            return cartItem.catalogInfo?.catalogItem?.ftoAmendCutoff == true
        }
    }

    fun getCustomCookies(): List<Cookie>? = null
}
