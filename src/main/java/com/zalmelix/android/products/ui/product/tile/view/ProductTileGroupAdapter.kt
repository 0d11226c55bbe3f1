/*
 * Adapts a list of grouped rows, product tiles among them, for a RecyclerView and wires each
 * tile's add-to-cart flow, pagination events and cart-driven refreshes. Incoming data passes
 * through out-of-stock, dedupe and personalised-sample mapping before the GroupAdapter base
 * renders it. A tile's add goes through addItemToCart, which gets a quantity controller and then
 * runs applySelectedQuantity, either at once or on the controller's quantity change.
 * applySelectedQuantity builds the cart items, analytics and a callback and hands them to the shop
 * context. The shared additionalInfo map feeds most analytics models, and itemStateMap marks
 * positions with a cart change in flight so their progress bars show. Incoming events arrive
 * through onChanged once the adapter is attached, and outgoing ones leave through onEvent to the
 * view manager.
 */
package com.zalmelix.android.products.ui.product.tile.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.analytics.info.FavoritesInfo
import com.zalmelix.android.analytics.info.OffersFilterInfo
import com.zalmelix.android.analytics.info.OffersForYouInfo
import com.zalmelix.android.analytics.model.BrandPoweredInfo
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.QuantityPopupController
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.core.view.utils.invokeIfOwnerStateIsProper
import com.zalmelix.android.base.interfaces.IProductTileBehavior
import com.zalmelix.android.base.interfaces.IProductTileView
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.base.interfaces.OnEventListener
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.formatter.ItemDedupeFormatter
import com.zalmelix.android.products.ui.product.formatter.OutOfStockFormatter
import com.zalmelix.android.products.ui.product.formatter.PersonalisedSampleGroupDataMapper
import com.zalmelix.android.products.ui.product.formatter.PersonalisedSampleItemAnalyticsInfoFormatter
import com.zalmelix.android.products.ui.product.formatter.PriceFormatter
import com.zalmelix.android.products.ui.product.formatter.PromotionInfoFormatter
import com.zalmelix.android.products.ui.product.formatter.SponsoredItemAnalyticsInfoFormatter
import com.zalmelix.android.products.ui.product.formatter.WeightFormatter
import com.zalmelix.android.products.ui.product.helper.PositionChangeByMarginHelper
import com.zalmelix.android.products.ui.product.helper.ProductViewProviderHelper
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.products.ui.product.validator.AvailabilityInfoValidator
import com.zalmelix.android.products.ui.product.validator.PerUomZeroValidator
import com.zalmelix.android.products.ui.product.view.ShelfOnQuantityAppliedCallback
import com.zalmelix.android.products.ui.utils.orZero
import com.zalmelix.android.products.ui.utils.ProductUtils
import com.zalmelix.android.products.ui.utils.view.getCategoryMerchandisingForOffers
import com.zalmelix.android.products.ui.utils.view.getNutritionalFiltersAppliedForOffers
import com.zalmelix.android.products.ui.utils.view.getSortFilterAppliedForOffers
import com.zalmelix.android.restapi.app.product.model.QuantityControllerViewInfoModel
import com.zalmelix.android.restapi.app.product.model.SearchInfoModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.base.Iconography
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.WeakHashMap
import com.zalmelix.android.base.interfaces.EventType as BaseEventType

/**
 * The initial data is copied into a mutable list and run through OutOfStockFormatter before the
 * base class sees it. additionalInfo is copied into a mutable map so later onUpdate calls can
 * replace it.
 */
class ProductTileGroupAdapter(
    sourceFragment: Fragment?,
    context: Context,
    width: Int,
    data: List<IGroupAdapterData>,
    val productViewInfoModel: ProductViewInfoModel,
    additionalInfo: Map<String, Any>
) : GroupAdapter(context, width, OutOfStockFormatter().process(data.toMutableList(), additionalInfo), additionalInfo.toMutableMap()), IProductTileBehavior, OnEventListener {

    /**
     * Set from OFFERS_CART_ADD events in getFilterAppliedForOffers; this and
     * sortByInfoAnalyticsValue feed getOffersFilterInfo and stay null until such an event arrives.
     */
    var categoryAnalyticsValue: String? = null
    var sortByInfoAnalyticsValue: String? = null
    /**
     * When non-empty, overrides the categoryMerchandising from additionalInfo in
     * applySelectedQuantity's analytics.
     */
    var categoryMerchForOffers: String? = null

    /**
     * One-shot guard: after the first setUpScrollEvent call in non-scrolling mode it becomes true,
     * and HANDLE_SCROLL is not sent again by this adapter.
     */
    private var parentScrollAllowed: Boolean = false
    /**
     * Set in onAttachedToRecyclerView; onChanged checks isInitialized, so events that arrive
     * before attach are dropped.
     */
    private lateinit var parentView: RecyclerView

    private val personalisedSampleGroupDataMapper = PersonalisedSampleGroupDataMapper()

    /**
     * True until the first applySelectedQuantity completes its hand-off; passed to
     * getCartAnalytics so only the first add from this adapter is flagged.
     */
    private var isFirstCartAdd: Boolean = true

    /**
     * Main-looper handler, so the iconography callback rebinds on the UI thread whatever thread
     * delivers the result.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Weak keys let tile views be collected without removing their pending overlay-hiding
     * runnables from the map by hand.
     */
    private val hideIconographyOverlayCallbackMap: WeakHashMap<View, Runnable> = WeakHashMap()

    /**
     * Adapter position to state. The only value written is 1, meaning a cart change is in flight
     * and the tile's progress bar shows; entries are removed when the cart callback reports idle.
     */
    val itemStateMap: HashMap<Int, Int> = HashMap()

    /**
     * Position of the tile whose add was last started, kept so onLoggedInEvent can retry the add
     * after a login; NO_POSITION until set.
     */
    private var currentAddToTrolleyPosition = RecyclerView.NO_POSITION

    private val providerHelper: ProductViewProviderHelper =
        ProductViewProviderHelper()
    val availabilityInfoValidator: AvailabilityInfoValidator = AvailabilityInfoValidator()
    val promotionInfoFormatter: PromotionInfoFormatter = PromotionInfoFormatter()
    val priceFormatter: PriceFormatter = PriceFormatter(context)
    val perUomZeroValidator: PerUomZeroValidator = PerUomZeroValidator()
    val weightFormatter: WeightFormatter = WeightFormatter(context)
    /**
     * Held weakly so the adapter does not keep the fragment alive; get() can return null, and
     * launchPdp passes that null on.
     */
    var sourceFragment: WeakReference<Fragment> = WeakReference<Fragment>(sourceFragment)

    /**
     * Stored by notifySortFilterAnalytics and read only when building FavoritesInfo.
     */
    private var sortApplied = ""
    private var filterApplied = ""

    private val sponsoredAnalyticsInfoFormatter = SponsoredItemAnalyticsInfoFormatter()
    private val personalisedSampleAnalyticsInfoFormatter =
        PersonalisedSampleItemAnalyticsInfoFormatter()

    /**
     * Any iconography result, null included, triggers a full rebind posted to the main thread.
     */
    private val iconographyCallback = object : Callback<Iconography>() {

        override fun onFinished(result: Iconography?) {
            handler.post {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Every cart update rebinds all rows. The rebind is posted to the RecyclerView's queue and
     * skipped while it is computing a layout, because RecyclerView rejects change notifications
     * during layout.
     */
    private val cartObserver = Observer<Cart?> {
        recyclerView.post {
            if (!recyclerView.isComputingLayout) {
                notifyDataSetChanged()
            }
        }
    }

    override fun getIconographyFinished(): Callback<Iconography> = iconographyCallback

    override fun getHideIconographyOverlayCallbacks(): WeakHashMap<View, Runnable> = hideIconographyOverlayCallbackMap

    override fun isFirstCartAdd(): Boolean = isFirstCartAdd

    override fun setIsFirstCartAdd(value: Boolean) {
        isFirstCartAdd = value
    }

    override fun getAddToTrolleyPosition(): Int = currentAddToTrolleyPosition

    override fun setAddToTrolleyPosition(position: Int) {
        currentAddToTrolleyPosition = position
    }

    /**
     * Keeps the RecyclerView for onLoggedInEvent and the onChanged guard, then observes cart
     * updates against the fragment's view lifecycle, so LiveData also drops the observer when that
     * view is destroyed.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        parentView = recyclerView
        sourceFragment.get()?.invokeIfOwnerStateIsProper {
            AsdaBaseCoreConfig.cartManager.cartUpdatedLiveData.observe(
                viewLifecycleOwner,
                cartObserver
            )
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Removes the observer explicitly, because the adapter can be detached while the fragment
        // view lives on.
        AsdaBaseCoreConfig.cartManager.cartUpdatedLiveData.removeObserver(cartObserver)
    }

    fun updateProgressBarVisibility(viewHolder: ProductTileViewHolder, position: Int) {
        updateProgressBarVisibility(viewHolder.progressBar, position)
    }

    /**
     * A position with state 1 shows the bar; a missing entry or any other value hides it with
     * GONE.
     */
    override fun updateProgressBarVisibility(progressBar: View, position: Int) {
        progressBar.visibility = if (itemStateMap[position] == 1) View.VISIBLE else View.GONE
    }

    /**
     * Every outgoing event, including the pagination and cart events from this class, goes through
     * the view manager's publishEvent.
     */
    fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    private fun onScrollEnd() {
        providerHelper.sendPaginationEvent(productViewInfoModel, EventType.SCROLL_END, ::onEvent)
    }

    /*Handling the pagination end event.*/
    fun setUpScrollEvent(position: Int) {
        // Offers with pagination restricted never produce scroll events. With allowScroll,
        // SCROLL_END fires only when the bound position is the last one, e.g. position 19 of 20
        // items.
        if (productViewInfoModel.restrictionPaginationOnOffers) {
            return
        } else {

            if (productViewInfoModel.allowScroll) {
                if (position == itemCount - 1) {
                    onScrollEnd()
                }
            } else {
                // Without allowScroll, the first call sends HANDLE_SCROLL only when maxPage is
                // above 1 and then sets the flag either way, so a single-page list is marked too
                // and later calls do nothing.
                if (!parentScrollAllowed) {
                    if (productViewInfoModel.maxPage.orZero() > 1) {
                        providerHelper.sendPaginationEvent(
                            productViewInfoModel,
                            EventType.HANDLE_SCROLL,
                            ::onEvent
                        )
                    }
                    parentScrollAllowed = true
                }
            }
        }
    }

    /**
     * Both callers ignore the result; it runs first so an open quantity popup closes before a new
     * cart action.
     */
    private fun clearAddItemBarIfShowing(): Boolean = QuantityPopupController.dismissQtyPopup()

    /**
     * Runs one quantity change for a tile. It validates the chosen quantity, marks the row busy,
     * builds cart items and analytics from additionalInfo, and hands everything to the shop
     * context's applyQuantityChange. The callback passed with it clears the busy mark and
     * publishes the cart event.
     */
    private fun applySelectedQuantity(
        context: Context,
        additionalInfo: MutableMap<String, Any>?,
        quantityController: IQuantityController,
        viewExtractor: IProductTileView,
        item: IroProductDetailsPlp.Items,
        position: Int,
        isLoggedInNow: Boolean
    ) {
        clearAddItemBarIfShowing()

        // Returns the previous and new quantity as a pair; the new one is later turned into text
        // with toPlainString for both cart items.
        val productQuantityPair = AsdaProductsConfig.productManager.validateQuantity(
            context,
            item,
            productViewInfoModel.specialOffersTagIsClickable,
            productViewInfoModel.favoriteMode,
            productViewInfoModel.mode,
            AsdaProductsConfig.shopContext(productViewInfoModel.isShoppingList),
            quantityController
        )

        val prevQuantity = productQuantityPair.first
        val quantity = productQuantityPair.second

        // On a shopping list an unchanged quantity ends the flow here, before any state, view or
        // cart change.
        if (productViewInfoModel.isShoppingList && quantity.compareTo(prevQuantity) == 0) return

        // The accessible description gains the button text only when the new quantity does not
        // print as "0".
        if (productQuantityPair.second.toString() != "0") {
            viewExtractor.getAddToCartView().contentDescription = context.getString(
                com.zalmelix.android.product.ui.R.string.ally_quantity_btn
            ) +
                    viewExtractor.getAddToCartView().text
        }
        viewExtractor.getProgressBarView()?.let {
            updateProgressBarVisibility(it, position)
        }

        // The shelf object carries the item into the cart items, the analytics and the quantity
        // change, with its cin copied from the item.
        val shelf = ShelfListItem.buildShelfObject(
            item, productViewInfoModel.specialOffersTagIsClickable, productViewInfoModel.isBigIcon
        )
        shelf.cin = item.item?.cin

        // Marks the row busy and rebinds it on the next run of the RecyclerView's queue so the
        // progress bar appears; neither happens while a layout is being computed.
        recyclerView.post {
            if (!recyclerView.isComputingLayout) {
                itemStateMap[position] = 1
                notifyItemChanged(position)
            }
        }

        val cartItem = ItemQuantityController.createCartItem(context, shelf, quantity.toPlainString())
        val productName = cartItem.name

        val screenName = productViewInfoModel.screenName
        val productImageView = viewExtractor.getProductImageView()
        val baseView = viewExtractor.getProductImageView().id
        // position and isLoggedInNow are captured at this call, so the callback acts on the row
        // that started the change.
        val callback =
            object : ShelfOnQuantityAppliedCallback(
                context,
                productName,
                screenName,
                productImageView,
                baseView
            ) {
                override fun updateState(
                    isIdle: Boolean,
                    updateQuantity: Boolean,
                    updateCart: Boolean,
                    trackMonet: Boolean
                ) {
                    // Only the idle state does anything. The busy mark is dropped, shopping lists
                    // rebind fully, and at most one event is published: login retry first, then a
                    // new cart line, then a quantity update.
                    if (isIdle) {
                        itemStateMap.remove(position)
                        if (productViewInfoModel.isShoppingList) {
                            recyclerView.post {
                                notifyDataSetChanged()
                            }
                        }
                        // A login-triggered retry reports ADDED_TO_CART_ON_FIRST_LOGIN without a
                        // product_id, even when the cart or quantity also changed.
                        if (isLoggedInNow) {
                            onEvent(
                                Event(
                                    productViewInfoModel.viewId,
                                    productViewInfoModel.sourcePage,
                                    EventType.ADDED_TO_CART_ON_FIRST_LOGIN
                                )
                            )
                        } else if (updateCart) {
                            onEvent(
                                Event(productViewInfoModel.viewId, productViewInfoModel.sourcePage, EventType.ADD_CART).apply {
                                    eventInfo = mutableMapOf<String, Any?>(
                                        Pair("product_id", item.itemId)
                                    ) as Map<String, Any>
                                }
                            )
                        } else if (updateQuantity) {
                            onEvent(
                                Event(
                                    productViewInfoModel.viewId,
                                    productViewInfoModel.sourcePage,
                                    EventType.UPDATE_CART
                                ).apply {
                                    eventInfo = mutableMapOf<String, Any?>(
                                        Pair("product_id", item.itemId)
                                    ) as Map<String, Any>
                                }
                            )
                        }
                    }
                }
            }

        val catMerchFromParent = getCategoryMerchandising(additionalInfo)

        // e.g. an offers value "Bakery" with a parent value "Offers" gives "Bakery"; an empty
        // offers value falls back to the parent value, which may itself be null.
        val categoryMerch =
            if (categoryMerchForOffers.isNullOrEmpty()) catMerchFromParent else categoryMerchForOffers

        // The favourite flag is refreshed from favouritesManager before getFavoriteInfoMap reads
        // it.
        item.isFavorite = AsdaProductsConfig.favouritesManager.isFavorite(item.itemId)
        // Stays null when the key is missing or its value is not a Boolean.
        val isHampers: Boolean? = additionalInfo?.get("isHampers") as? Boolean

        // P13N
        setP13NParameters(shelf, additionalInfo)
        // Search result pages report the item's own itemPosition (0 when null); other pages use
        // the adapter position.
        val index: Int =
            if (getInfo(additionalInfo, "categoryMerchandising").equals("Search Result Page")) {
                item.itemPosition.orZero()
            } else {
                position
            }

        // The category path joins the non-null parts with " > ": "Bakery" and "Bread" give "Bakery
        // > Bread", and two nulls give an empty string.
        val cartAnalyticsInfo = AsdaProductsConfig.productManager.getCartAnalytics(
            context, index, 0,
            getSearchInfoModel(additionalInfo, item),
            isFirstCartAdd, shelf, getInfo(additionalInfo, "categoryMerchandising"),
            (listOfNotNull(categoryMerch, productViewInfoModel.categoryMerchandising)).joinToString(" > "),
            isHampers,
            getOffersInfoModel(additionalInfo),
            getFavoriteInfoMap(item, categoryMerch.orEmpty()),
            getOffersFilterInfo(),
            getRegularsInfoModel(additionalInfo),
            item.lineItemId, getBrandPoweredInfoModel(additionalInfo)
        )
        val cartItemPost = ItemQuantityController.createCXOCartItem(context, shelf, quantity.toPlainString())

        // extras must exist before the sponsored, free-sample and banner blocks below, which only
        // write into it when it is non-null.
        if (cartAnalyticsInfo.extras == null) {
            cartAnalyticsInfo.extras = mutableMapOf()
        }

        val productUtils = ProductUtils()
        // Sponsored items copy the formatter's non-null values over the existing extras, then
        // adjust by the resulting categoryMerchandising: search pages get an extra segment
        // appended, and favourites pages get a section and a department name.
        if (productUtils.isHookLogicProduct(item, additionalInfo)) {
            additionalInfo?.let { addInfo ->
                cartAnalyticsInfo.extras?.let { trackingMap ->
                    val map = sponsoredAnalyticsInfoFormatter.format(
                        addInfo,
                        productUtils.isSponsored(item),
                        item
                    )
                    for (key in map.keys) {
                        map[key]?.let { trackingMap[key] = it }
                    }
                    // A missing categoryMerchandising prints as "null", so neither branch runs.
                    if (trackingMap["categoryMerchandising"].toString()
                            .startsWith("Search Result Page")
                    ) {
                        trackingMap["categoryMerchandising"] =
                            trackingMap["categoryMerchandising"].toString() + " > " + "ingrid"
                    } else if (trackingMap["categoryMerchandising"].toString().startsWith(
                            "Favourites"
                        )
                    ) {
                        trackingMap["section"] = "Favourites"
                        item.item?.taxonomyInfo?.deptName?.let { trackingMap["deptName"] = it }
                    }
                }
            }
        } else if (item.isFreeSample) {
            additionalInfo?.let {
                val module = it["M10N_SECTION"]?.toString()
                val sampleAnalyticsMap = personalisedSampleAnalyticsInfoFormatter.format(
                    module,
                    item.isFreeSample,
                    it["categoryMerchandising"]?.toString(),
                    it["taxonomyName"]?.toString(),
                    it["taxonomyLevel"]?.toString()
                )
                cartAnalyticsInfo.extras?.let { trackingMap ->
                    for (key in sampleAnalyticsMap.keys) {
                        sampleAnalyticsMap[key]?.let { trackingMap[key] = it }
                    }
                }
            }
        }

        // A banner of another type, or none, leaves the analytics unchanged here, but the banner
        // is still passed to sendAddToBasketEvent below.
        val banner = additionalInfo?.get("MERCHANDISING_BANNER") as? Merchandising.Banner
        banner?.let {
            // SC2 matches case-insensitively and overwrites the position and several extras with
            // fixed search values. The position is one less than the adapter position, e.g. 5
            // becomes "4".
            if (it.placementKey.equals("SC2", ignoreCase = true)) {
                cartAnalyticsInfo.position = position.minus(1).toString()
                cartAnalyticsInfo.extras?.apply {
                    put("listName", "Search Brand Amplifier")
                    put("name", "Search > ${cartAnalyticsInfo.searchTerm}")
                    put("section", "Search".lowercase(Locale.getDefault()))
                    put("pageName", "Search Result Page")
                    put("pageNumber", 1)
                    put("placementKey", it.placementKey)
                    put("categoryMerchandising", "${"Search".lowercase(Locale.getDefault())} > hooklogic > ${"Search Brand Amplifier".lowercase(Locale.getDefault())}")

                    // bannerInfo joins the tc, ti and to tracking entries and the placement key
                    // with dashes; a missing entry prints as "null".
                    put(
                        "bannerInfo",
                        "${it.trackingInformation["tc"]}-${it.trackingInformation["ti"]}-${it.trackingInformation["to"]}-${it.placementKey}"
                    )

                    (additionalInfo?.get("totalProducts") as? Int)?.let { length ->
                        put("productLength", length)
                    }
                }
            }
        }

        // The shop context performs the cart change and later drives the callback above with the
        // idle state.
        AsdaProductsConfig.shopContext(productViewInfoModel.isShoppingList).applyQuantityChange(
                context,
                prevQuantity,
                quantity,
                cartItem,
                cartItemPost,
                shelf,
                cartAnalyticsInfo,
                null,
                callback,
                getInfo(additionalInfo, "categoryMerchandising"),
                productViewInfoModel.title
        )
        AsdaProductsConfig.adBannerManager.sendAddToBasketEvent(context, banner, shelf, prevQuantity, quantity, getInfo(additionalInfo, "categoryMerchandising"))

        // Cleared only after a full run; the shopping-list early return leaves it unchanged.
        isFirstCartAdd = false
    }

    /**
     * Builds favourites analytics only when the category is exactly "Favourites". The last
     * dash-separated part of the department id is used, e.g. "12-34-56" gives "56".
     */
    private fun getFavoriteInfoMap(
        item: IroProductDetailsPlp.Items,
        catMerch: String
    ): FavoritesInfo? {
        return if (catMerch == "Favourites") {
            return FavoritesInfo(
                item.isFavorite,
                item.pageNumber,
                item.item?.taxonomyInfo?.deptId?.split("-")?.lastOrNull(),
                sortApplied = sortApplied,
                filterApplied = filterApplied
            )
        } else {
            null
        }
    }

    /**
     * Copies three optional values; toBoolean is true only for "true" in any letter case. The
     * shown-items count comes from the itemsShownOffersForYou key, the same key getOffersInfoModel
     * reads.
     */
    private fun getRegularsInfoModel(additionalInfo: Map<String, Any>?): RegularsInfo {
        return RegularsInfo().apply {
            additionalInfo?.let { addInfo ->
                addInfo["AutobasketState"]?.let {
                    autoBasketState = it.toString()
                }
                addInfo["isGuidelinesShown"]?.let {
                    isGuidelinesShown = it.toString().toBoolean()
                }
                addInfo["itemsShownOffersForYou"]?.let {
                    itemsShownAutobasket = it.toString().toInt()
                }
            }
        }
    }

    private fun getBrandPoweredInfoModel(additionalInfo: Map<String, Any>?): BrandPoweredInfo {
        return BrandPoweredInfo().apply {
            additionalInfo?.let { addInfo ->
                addInfo["categoryMerchandising"]?.let {
                    // Colons become '>' and a fixed suffix is added, e.g. "Offers:Fruit" gives
                    // "Offers>Fruit > brand discount".
                    catMerch = "${it.toString().replace(":", ">")} > brand discount"
                }
                addInfo["M10N_SECTION"]?.let {
                    section = it.toString()
                }
                addInfo["taxonomyLevel"]?.let {
                    taxonomyLevel = it.toString()
                }
            }
        }
    }

    /**
     * Reads the offers category and sort values stored from the last OFFERS_CART_ADD event; both
     * are null until then.
     */
    private fun getOffersFilterInfo(): OffersFilterInfo {
        return OffersFilterInfo(
            null,
            sortByInfoAnalyticsValue,
            categoryAnalyticsValue
        )
    }

    /**
     * Returns the value only when it is a String; other types and missing keys give null.
     */
    private fun getCategoryMerchandising(map: Map<String, Any?>?): String? {
        map?.let { addInfo ->
            addInfo["categoryMerchandising"]?.let {
                if (it is String) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Same String-only lookup for any key; used for categoryMerchandising in the analytics, the
     * shop context and the ad banner event.
     */
    private fun getInfo(map: Map<String, Any>?, key: String?): String? {
        map?.let { addInfo ->
            addInfo[key]?.let {
                if (it is String) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Builds search analytics. isItemPersonalised comes from the item alone, and every other field
     * is set only when the map is non-null; section is then always "Search", even without a
     * searchTerm.
     */
    private fun getSearchInfoModel(
        map: Map<String, Any?>?,
        item: IroProductDetailsPlp.Items
    ): SearchInfoModel {
        val model = SearchInfoModel()

        item.additionalProperties["isItemPersonalised"]?.let {
            if (it is String) {
                model.isItemPersonalised = it
            }
        }
        map?.let { addInfo ->

            addInfo["searchResults"]?.let {
                model.searchResultsCount = it.toString()
            }
            addInfo["searchTerm"]?.let {
                model.searchTerm = it.toString()

                // Boost and bury figures are computed against the rows currently rendered, and
                // only when a searchTerm is present and the item has a posChanger.
                val posChanger = item.posChanger
                if (posChanger != null) {
                    val itemsBoostedAndBuried = PositionChangeByMarginHelper().findItemsBoostedAndBuried(this.getCurrentRenderedData(), posChanger)
                    model.itemsBoostedAndBuried = itemsBoostedAndBuried.first
                    model.positionChangeByMargin = itemsBoostedAndBuried.second
                }
            }
            addInfo["searchType"]?.let {
                model.searchType = it.toString()
            }
            addInfo["previousSearchTerm"]?.let {
                model.previousSearchTerm = it.toString()
            }
            model.pageNumber = item.pageNumber

            addInfo["sortApplied"]?.let {
                if (it is String) {
                    model.sortApplied = it
                }
            }

            addInfo["filterApplied"]?.let {
                if (it is String) {
                    model.filterApplied = it
                }
            }

            // View-in-shelf and previous module are copied only when isViewInShelf equals the
            // string "true".
            if (addInfo["isViewInShelf"] == "true") {
                addInfo["isViewInShelf"]?.let {
                    if (it is String) {
                        model.isViewInShelf = it
                    }
                }
                addInfo["previousModule"]?.let {
                    if (it is String) {
                        model.previousSearchModule = it
                    }
                }
            }
            // WordRelaxation must be a Boolean and is stored as "true" or "false".
            addInfo["WordRelaxation"]?.let {
                if (it is Boolean) {
                    model.wordRelaxation = it.toString()
                }
            }

            addInfo["isSearchPersonalised"]?.let {
                if (it is String) {
                    model.isSearchPersonalised = it
                }
            }
            model.section = "Search"
        }
        return model
    }

    /**
     * Copies four optional personalisation keys onto the shelf as strings before the analytics
     * read it.
     */
    private fun setP13NParameters(
        shelfListItem: ShelfListItem,
        additionalInfo: Map<String, Any>?
    ) {
        additionalInfo?.let {
            it["placement"]?.let {
                shelfListItem.placement = it.toString()
            }
            it["strategyId"]?.let {
                shelfListItem.strategyId = it.toString()
            }
            it["strategyTitle"]?.let {
                shelfListItem.strategyTitle = it.toString()
            }
            it["listName"]?.let {
                shelfListItem.listName = it.toString()
            }
        }
    }

    /**
     * Fills offers-for-you analytics from optional keys. The order matters, because the taxonomyId
     * step parses the offersForYouState read earlier.
     */
    private fun getOffersInfoModel(additionalInfo: Map<String, Any>?): OffersForYouInfo {
        val infoModel = OffersForYouInfo()
        additionalInfo?.let {
            it["placement"]?.let {
                infoModel.placement = it.toString()
            }
            it["OffersForYouState"]?.let {
                infoModel.offersForYouState = it.toString()
            }
            it["isOffersForYouPropensity"]?.let {
                infoModel.isOffersForYouPropensity = it.toString().toBoolean()
            }
            it["itemsShownOffersForYou"]?.let {
                infoModel.itemsShownOffersForYou = it.toString().toInt()
            }
            it["strategyId"]?.let {
                infoModel.strategyId = it.toString()
            }
            it["strategyTitle"]?.let {
                infoModel.strategyTitle = it.toString()
            }
            it["taxonomyId"]?.let {
                infoModel.taxonomyId = it.toString()

                // A null state gives 0 through orZero, and the split needs a colon after the first
                // character. e.g. "Category : Fruit" gives type "Category" and name "Fruit", and
                // the state is reduced to "Category".
                val index = infoModel.offersForYouState?.indexOf(":").orZero()
                if (index > 0) {
                    infoModel.taxonomyType =
                        infoModel.offersForYouState?.substring(0, index)?.trim().toString()
                    infoModel.taxonomyName =
                        infoModel.offersForYouState?.substring(index.plus(1))?.trim().toString()
                    infoModel.offersForYouState = infoModel.taxonomyType
                }
            }
        }
        return infoModel
    }

    /**
     * Entry point for a tile's add button; it returns quietly when no quantity controller is
     * available.
     */
    override fun addItemToCart(
        item: IroProductDetailsPlp.Items,
        viewExtractor: IProductTileView,
        position: Int,
        isLoggedInNow: Boolean
    ) {
        clearAddItemBarIfShowing()
        // Always asks with alwaysShopPopup false and list type 1.
        val quantityControllerViewInfoModel = getQuantityControllerViewInfoModel(false, 1)
        val quantityController = AsdaProductsConfig.productManager.getItemQuantityController(
            context,
            item,
            quantityControllerViewInfoModel,
            viewExtractor.getAddToCartView()
        ) ?: return
        val isValid = quantityControllerViewInfoModel.isValidForQuantityController
        // When the model is not valid for the controller, an Event built with no arguments and
        // carrying the item and view flags is published, and the quantity is applied at once.
        // Otherwise the controller shows its quantity text and applies on each later change.
        if (!isValid) {
            onEvent(Event().apply {
                eventInfo = mutableMapOf(
                    Pair("eventValue", item),
                    Pair("specialOffersTagIsClickable", productViewInfoModel.specialOffersTagIsClickable),
                    Pair("isBigIcon", productViewInfoModel.isBigIcon),
                    Pair("tag", viewExtractor.getAddToCartView().tag)
                )
            })

            applySelectedQuantity(
                context, additionalInfo,
                quantityController,
                viewExtractor, item, position, isLoggedInNow
            )
        } else {
            val quantityText = AsdaProductsConfig.productManager.getQuantityText(
                context, item, quantityControllerViewInfoModel,
                availabilityInfoValidator.isAvailable(item.inventory?.availabilityInfo)
            )
            // Empty or null text keeps the button's current text, which the description then
            // reuses.
            if (!quantityText.isNullOrEmpty()) {
                viewExtractor.getAddToCartView().text = quantityText
            }

            viewExtractor.getAddToCartView().contentDescription =
               context.getString(com.zalmelix.android.product.ui.R.string.ally_quantity_btn) +
                            viewExtractor.getAddToCartView().text
            // Each quantity change reruns applySelectedQuantity with the values captured here,
            // including isLoggedInNow.
            quantityController.setListener(object : IQuantityController.Listener {
                override fun onQuantityChanged() {
                    applySelectedQuantity(
                        context,
                        additionalInfo,
                        quantityController,
                        viewExtractor,
                        item,
                        position,
                        isLoggedInNow
                    )
                }
            })
        }
    }

    /**
     * Combines the display flags of productViewInfoModel with the caller's popup and list-type
     * choice.
     */
    override fun getQuantityControllerViewInfoModel(
        alwaysShopPopup: Boolean,
        listType: Int
    ): QuantityControllerViewInfoModel {
        return QuantityControllerViewInfoModel(
            productViewInfoModel.isBigIcon,
            productViewInfoModel.specialOffersTagIsClickable,
            productViewInfoModel.isShoppingList,
            alwaysShopPopup,
            productViewInfoModel.mode,
            listType
        )
    }

    override fun getViewId(): String = productViewInfoModel.viewId

    override fun isAvailable(availability: IroProductDetailsPlp.AvailabilityInfo?): Boolean =
        availabilityInfoValidator.isAvailable(availability)

    /**
     * Events before attach are ignored because onLoggedInEvent needs parentView; unlisted types do
     * nothing.
     */
    override fun onChanged(type: BaseEventType, eventInfo: Map<String, Any?>) {
        if (!::parentView.isInitialized) return
        when (type) {
            BaseEventType.LOGGED_IN -> {
                onLoggedInEvent()
            }
            BaseEventType.CLICK -> {
                onClickEvent(eventInfo)
            }
            BaseEventType.CONFIG_UPDATE -> {
                setMaxPage(eventInfo)
            }
            BaseEventType.OFFERS_CART_ADD -> {
                getFilterAppliedForOffers(eventInfo)
            }
            else -> {

            }
        }
    }

    /**
     * Only an Int maxPage is taken; it decides whether setUpScrollEvent sends HANDLE_SCROLL on its
     * first call.
     */
    private fun setMaxPage(eventInfo: Map<String, Any?>) {
        (eventInfo["maxPage"] as? Int)?.let {
            productViewInfoModel.maxPage = it
        }
    }

    private fun getFilterAppliedForOffers(eventInfo: Map<String, Any?>) {
        categoryMerchForOffers = getCategoryMerchandisingForOffers(eventInfo)
        categoryAnalyticsValue = getNutritionalFiltersAppliedForOffers(eventInfo)
        sortByInfoAnalyticsValue = getSortFilterAppliedForOffers(eventInfo)
    }

    /**
     * Retries the pending add after login, only when the row is bound, is a ProductTileViewHolder
     * and holds a product item. Passing isLoggedInNow as true makes the callback publish
     * ADDED_TO_CART_ON_FIRST_LOGIN.
     */
    private fun onLoggedInEvent() {
        parentView.let {
            it.findViewHolderForAdapterPosition(currentAddToTrolleyPosition)?.let { viewHolder ->
                if (viewHolder is ProductTileViewHolder) {
                    val adapterData = data[currentAddToTrolleyPosition]
                    if (adapterData is GroupAdapterDataImpl<*> && adapterData.data is IroProductDetailsPlp.Items) {
                        addItemToCart(adapterData.data, viewHolder, currentAddToTrolleyPosition, true)
                    }
                }
            }
        }
    }

    /**
     * Republishes the click with viewId and sourcePage taken from the map when they are Strings,
     * and null otherwise.
     */
    private fun onClickEvent(map: Map<String, Any?>) {
        onEvent(
            Event(
                map["viewId"] as? String,
                map["sourcePage"] as? String,
                EventType.CLICK,
                map as Map<String, Any>
            )
        )
    }

    /**
     * Remaps update types so product tiles land after non-tile rows, formats and dedupes the
     * items, then maps personalised samples asynchronously and hands the result to the base class
     * on the main thread.
     */
    override fun onUpdate(items: List<IGroupAdapterData>, type: AdapterUpdateType?, additionalInfoMap: Map<String, Any>?) {
        var newUpdateType = type
        // A null map keeps the current additionalInfo.
        if (additionalInfoMap != null) {
            additionalInfo = additionalInfoMap.toMutableMap()
        }

        // An unpositioned prepend of tiles goes before the first existing tile, e.g. data [banner,
        // header, tile, ...] gives PREPEND(2); with no tile it goes to the end.
        if (items.isNotEmpty() && this.data.isNotEmpty() && type is AdapterUpdateType.PREPEND && type.position == null) {
            if (items[0].provider is ProductTileGroupAdapterViewProvider) {
                val index =
                    this.data.indexOfFirst { it.provider is ProductTileGroupAdapterViewProvider }

                newUpdateType = AdapterUpdateType.PREPEND(if (index < 0) this.data.size else index)
            }
        } else if (items.isNotEmpty() && this.data.isNotEmpty() && type is AdapterUpdateType.REPLACE && type.from == null) {
            // An unpositioned replace with tiles only replaces from the first existing tile to the
            // end, e.g. REPLACE(2, 10) for 10 rows; with no tile it becomes an append.
            if (items.all { it.provider is ProductTileGroupAdapterViewProvider }) {
                val index = this.data.indexOfFirst { it.provider is ProductTileGroupAdapterViewProvider }

                newUpdateType = if (index < 0) {
                    AdapterUpdateType.APPEND()
                } else {
                    AdapterUpdateType.REPLACE(index, this.data.size)
                }
            }
        }

        // Out-of-stock processing runs on a copy of the list and its return is unused, so only
        // changes it makes to the items themselves carry through. Dedupe receives the new items
        // paired with the current data.
        OutOfStockFormatter().process(items.toMutableList(), additionalInfo)
        ItemDedupeFormatter().format(items to this.data)

        // When the first row is not a tile, each mixed-insert position shifts by one, e.g. [0, 3]
        // becomes [1, 4]. The list is changed in place, so it must be mutable.
        if (newUpdateType is AdapterUpdateType.MixedInserts && this.data.firstOrNull()?.provider !is ProductTileGroupAdapterViewProvider) {
            val mappedPosition = newUpdateType.positions.map { it + 1 }
            (newUpdateType.positions as MutableList<Int>).clear()
            (newUpdateType.positions as MutableList<Int>).addAll(mappedPosition)
        }

        // Each update gets its own CompositeDisposable, cleared after the single result or the
        // error.
        val compositeDisposable = CompositeDisposable()

        compositeDisposable.add(
            personalisedSampleGroupDataMapper.map(items).observeOn(AndroidSchedulers.mainThread()).subscribe({
                super.onUpdate(it, newUpdateType, null)
                providerHelper.sendPersonalisedSamplesAnalytics(it, additionalInfo)
                providerHelper.sendBrandPoweredDiscountAnalytics(it, additionalInfo)
                compositeDisposable.clear()
            }, {
                super.onUpdate(items, newUpdateType, null)
                providerHelper.sendPersonalisedSamplesAnalytics(items, additionalInfo)
                providerHelper.sendBrandPoweredDiscountAnalytics(items, additionalInfo)
                compositeDisposable.clear()
            })
        )
    }

    /**
     * Opens product detail with the fragment if it is still alive; searchTerm and previousModule
     * come from additionalInfo.
     */
    fun launchPdp(item: IroProductDetailsPlp.Items) {
        val isHampers: Boolean? = additionalInfo["isHampers"] as? Boolean
        AsdaProductsConfig.productManager.launchProductDetail(
            sourceFragment.get(),
            context,
            item,
            productViewInfoModel.isBigIcon,
            productViewInfoModel.specialOffers,
            productViewInfoModel.specialOffersTagIsClickable,
            productViewInfoModel.favoriteMode,
            null,
            additionalInfo["searchTerm"] as String?,
            additionalInfo["previousModule"] as String?, isHampers
        )
    }

    /**
     * The argument order is filter then sort; the stored values feed only FavoritesInfo.
     */
    fun notifySortFilterAnalytics(filterApplied: String, sortApplied: String) {
        this.sortApplied = sortApplied
        this.filterApplied = filterApplied
    }
}
