/*
 * Drives a search overlay's typeahead. Text pushed into the shared companion subject is debounced,
 * trimmed, length-filtered and fetched from the search repository, then passed through a
 * personalised-samples mapper. The subscriber splits each result into product items, "Frequently
 * Searched"/"Brand" terms and other terms, and publishes them through LiveData. A CMS page request
 * goes through a repository whose response LiveData is mirrored into pageResponse by a mediator
 * registered in init. Row actions add, update or remove cart items through the cart manager and
 * report back through an onAdded callback, and impression analytics are sent after each result.
 */
package com.zalmelix.android.search.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zalmelix.android.analytics.events.BrandPoweredDiscountEvent
import com.zalmelix.android.analytics.events.EACImpressionEvent
import com.zalmelix.android.analytics.events.PersonalisedSamplesImpressionEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Items
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.AsdaSearchCore
import com.zalmelix.android.search.datasource.repository.PageContentRepository
import com.zalmelix.android.search.formatter.SearchResultToPersonalisedSamplesMapper
import com.zalmelix.android.search.model.TypeAheadResult
import com.zalmelix.android.search.model.TypeAheadResult.Payload.AutoSuggestionItem
import com.zalmelix.android.search.model.TypeAheadResult.Payload.AutoSuggestionTerm
import com.zalmelix.android.search.utils.isDebug
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * isLoggedIn decides whether getAddButtonText looks up cart quantities, and slotDate is passed
 * unchanged to every typeahead request made by searchProducts.
 */
class SearchViewModel(
    application: Application,
    val isLoggedIn: Boolean,
    val slotDate: String?,
) : AndroidViewModel(application) {

    /**
     * Codes are compared as strings against item.availability; only UNAVAILABLE and OUT_OF_STOCK
     * are read in this class, by isAvailable.
     */
    enum class Availability(val value: String) {
        AVAILABLE("0"),
        COMING_SOON("1"),
        UNAVAILABLE("2"),
        OUT_OF_STOCK("3")
    }

    /**
     * Holds the subscription created by the latest searchProducts call; onCleared disposes it only
     * if it was ever assigned.
     */
    private lateinit var disposable: Disposable
    /**
     * Total reported by the latest result payload, or 0 when absent; reset to 0 on any request or
     * stream error and compared against the shown item count in isShowViewAllResultsEAC.
     */
    var totalEACSearchResults = 0
    /**
     * Items of the latest result after zero-priced ones are dropped; null when the payload has no
     * item list.
     */
    val searchResultLiveData = MutableLiveData<List<AutoSuggestionItem>>()
    /**
     * Pairs the result keyword with only the "Frequently Searched" and "Brand" terms; set to null
     * when the result has no terms.
     */
    val suggestionTermLiveData = MutableLiveData<Pair<String, List<AutoSuggestionTerm>>?>()
    /**
     * Receives every term whose type is neither "Frequently Searched" nor "Brand", whatever the
     * name suggests; null when the result has no terms.
     */
    val categoriesLiveData = MutableLiveData<ArrayList<AutoSuggestionTerm>?>()
    val viewAllResultsClicked = MutableLiveData<String>()
    /**
     * Keyword echoed back by the latest result, not the raw text the user typed.
     */
    var partialSearchTerm: String = ""
    /**
     * Text of the first suggestion term of the latest result, or empty when there are none; read
     * by the cart callbacks and the sample and discount impression events.
     */
    var searchTerm: String = ""
    /**
     * Last searchTerm seen, so a typeahead impression is sent only when the top suggestion
     * changes.
     */
    var previousSearchTerm: String = ""
    private val LOCATION_SEARCH = "Search"
    /**
     * Mirrors the repository's response LiveData through CMSResponseLiveDataObserver; only init
     * adds that source.
     */
    val pageResponse = MediatorLiveData<BaseStateResponse<CMSResponse>>()

    private val provider: ISchedulerProvider = SchedulerProvider()
    private val pageContentRepository = PageContentRepository(provider)

    /**
     * Returns nothing; the result arrives through the repository's response LiveData and reaches
     * pageResponse through the source registered in init.
     */
    fun getSearchEacPageContent() {
        pageContentRepository.execute(getCMSShelfVariables(), EAC_TEMPO_CONTRACT, null)
    }

    /**
     * Builds the CMS request from the session's last store id, the current user segments, type
     * "content" and a payload naming the page type.
     */
    private fun getCMSShelfVariables(): CMSShelfVariablesV2 {
        val storeId = AsdaSearchConfig.asdaService.lastStoreIdFromSessionMetadata
        val appInfo = Payload(pageType = "searchEAC")
        val userSegments = AsdaSearchConfig.asdaService.getUserSegments(null, null).toUserSegmentList()
        return CMSShelfVariablesV2(
            storeId = storeId,
            userSegments = userSegments,
            type = "content",
            payload = appInfo
        )
    }

    /**
     * Uses postValue, so the repository may deliver from any thread; pageResponse then updates
     * later on the main thread.
     */
    inner class CMSResponseLiveDataObserver : Observer<BaseStateResponse<CMSResponse>> {
        override fun onChanged(t: BaseStateResponse<CMSResponse>?) {
            pageResponse.postValue(t)
        }
    }

    /**
     * Runs after pageContentRepository and pageResponse are initialised, because Kotlin runs
     * property initialisers and init blocks in declaration order.
     */
    init {
        pageResponse.addSource(pageContentRepository.getResponse(), CMSResponseLiveDataObserver())
    }

    /**
     * Subscribes to the companion subject. Typing "m", "mi", "mil" quickly emits only "mil" once
     * 300 ms pass without input, and " a " is trimmed to "a" and then dropped by the two-character
     * filter. switchMap abandons an in-flight request whenever a newer term arrives, so only the
     * latest term's result reaches the subscriber.
     */
    fun searchProducts(storeId: String, apiKey: String, isSolrEnabled: Boolean) {
        disposable = publishSubject
            .debounce(300, TimeUnit.MILLISECONDS)
            .map {
                it.trim()
            }
            .filter {
                it.length >= 2
            }
            .switchMap {
                AsdaSearchCore.getRepository().getEACResults(
                    it,
                    storeId,
                    "true",
                    apiKey,
                    isSolrEnabled,
                    slotDate
                ).subscribeOn(
                    Schedulers.io()
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).doOnError {
                    // Request errors are logged only in debug builds.
                    if (isDebug()) {
                        Log.i(TAG, "Exception : ", it)
                    }
                    // Zeroing the total keeps the view-all option hidden after a failed request.
                    totalEACSearchResults = 0
                }.onErrorResumeNext(Observable.empty<TypeAheadResult>())
            }
            .flatMap(PersonalisedSampleMapper())
            .subscribe({
                // categoryList collects the "Frequently Searched" and "Brand" terms, and
                // searchTermList every other type; they end up in suggestionTermLiveData and
                // categoriesLiveData respectively.
                val categoryList = ArrayList<AutoSuggestionTerm>()
                val searchTermList = ArrayList<AutoSuggestionTerm>()

                // items priced at zero are not shown
                val autoSuggestionItemsList = it.payload.autoSuggestionItems?.filter { autoSuggestionItem ->
                    autoSuggestionItem.price != "\u00a30.00"
                }
                searchResultLiveData.value = autoSuggestionItemsList
                partialSearchTerm = it.payload.keyword.orEmpty()
                // orZero turns a missing total into 0.
                totalEACSearchResults = it.payload?.totalResult.orZero()
                if (!it.payload.autoSuggestionTerms.isNullOrEmpty()) {
                    // The first term is taken before the split below, so it may be of any type.
                    searchTerm = it.payload.autoSuggestionTerms?.get(0)?.result.orEmpty()
                    // For example, terms of type "Brand" and "Related" put the first in
                    // categoryList and the second in searchTermList.
                    it.payload.autoSuggestionTerms?.forEach { searchTerm ->
                        when (searchTerm.type) {
                            "Frequently Searched",
                            "Brand" -> {
                                categoryList.add(searchTerm)
                            }
                            else -> {
                                searchTermList.add(searchTerm)
                            }
                        }
                    }
                    suggestionTermLiveData.value =
                        Pair<String, List<AutoSuggestionTerm>>(
                            it.payload.keyword.orEmpty(),
                            categoryList
                        )
                    categoriesLiveData.value = searchTermList
                } else {
                    // With no terms, both term LiveData values become null and searchTerm is
                    // emptied, so the next result with terms sends a fresh impression.
                    searchTerm = ""
                    suggestionTermLiveData.value = null
                    categoriesLiveData.value = null
                }
                // For inputs "mil" then "milk" that both lead with the suggestion "milk", only one
                // typeahead impression is sent; two results in a row with no terms send none.
                if (searchTerm != previousSearchTerm) {
                    sendEACImpressionAnalytics(searchTerm, partialSearchTerm)
                }
                previousSearchTerm = searchTerm
                // Both impression senders run on every result, and each sends an event only when
                // the item list holds a matching item.
                sendPersonalisedSamplesImpressionAnalytics(autoSuggestionItemsList)
                sendBrandPoweredDiscountImpressionAnalytics(autoSuggestionItemsList)
            }, {
                // An error reaching this handler ends the subscription, so no further results
                // arrive until searchProducts is called again.
                if (isDebug()) {
                    Log.i(TAG, "Exception : ", it)
                }
                totalEACSearchResults = 0
            })
    }

    /**
     * Falls back to the localised "add" label. For a logged-in user with a cart quantity of "1.5"
     * on a "Weighted" item it returns "1.5 KG", and for a quantity of "2" on any other item it
     * returns "2".
     */
    fun getAddButtonText(item: AutoSuggestionItem): String {
        var text = getApplication<Application>().getString(R.string.add)
        if (isLoggedIn) {
            val quantity = getItemQuantityInCXOCart(item.skuId, item.salesUnit)
            // A quantity is shown only for items that isAvailable accepts, which excludes
            // availability codes "2" and "3".
            if (quantity != null && quantity != "0" && isAvailable(item)) {
                if ("Weighted" == item.salesUnit) {
                    text = "$quantity KG"
                } else {
                    text = quantity
                }
            }
        }
        return text
    }

    /**
     * Only the exact string "0" returns true, which getItemQuantityInCXOCart also returns when the
     * item is not in the cart.
     */
    fun isNoItemAddedInCart(skuId: String, salesUnit: String) =
        getItemQuantityInCXOCart(skuId, salesUnit).toString().let {
            it.isNotEmpty() && it == "0"
        }

    /**
     * Brand-powered discount items return their bpdDescription, or "" when it is null. Other text
     * is cut after its last hyphen, so "Buy 2-Save 1" gives "Save 1", while text without a hyphen,
     * or an empty or null value, comes back as is or as "".
     */
    fun getPromoDetailText(item: AutoSuggestionItem): String {
        val isEACBrandPoweredDiscountItem =
            AsdaSearchConfig.productManager.isBrandPoweredDiscountItem(
                item.samplePromoType
            )
        if (isEACBrandPoweredDiscountItem) {
            return item.bpdDescription ?: ""
        }
        val promotionDetails = item.promoDetail
        return if (promotionDetails.isNullOrEmpty() || !promotionDetails.contains("-")) {
            promotionDetails ?: ""
        } else {
            promotionDetails.split("-").lastOrNull() ?: ""
        }
    }

    /**
     * The undefined type maps to an empty string and the four named types map to localised labels.
     * Any other type builds a link-save label, so promoId "123" with promoText "3 for 10" gives
     * "Linksave 123 - 3 for 10".
     */
    fun getPromoAnalyticsText(
        item: AutoSuggestionItem,
        promoType: AsdaPromoBannerView.PromoType,
        promoText: String
    ): String =
        when (promoType) {
            AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED -> {
                ""
            }
            AsdaPromoBannerView.PromoType.PROMO_TYPE_ROLLBACK -> {
                getApplication<Application>().getString(R.string.rollback)
            }
            AsdaPromoBannerView.PromoType.PROMO_TYPE_ASDA_PRICE -> {
                getApplication<Application>().getString(R.string.asda_price)
            }
            AsdaPromoBannerView.PromoType.PROMO_TYPE_NEW -> {
                getApplication<Application>().getString(R.string.new_promo)
            }
            AsdaPromoBannerView.PromoType.PROMO_TYPE_SALE -> {
                getApplication<Application>().getString(R.string.sale)
            }
            else -> {
                "Linksave ${item.promoId} - $promoText"
            }
        }

    /**
     * Returns true for AVAILABLE and COMING_SOON codes and for any unknown code, and false for
     * UNAVAILABLE and OUT_OF_STOCK.
     */
    fun isAvailable(item: AutoSuggestionItem) =
        (item.availability != Availability.UNAVAILABLE.value && item.availability != Availability.OUT_OF_STOCK.value)

    /**
     * Returns "0" when no cart manager exists or skuId has no cart item. "Weighted" items keep the
     * quantity's own text form, while others pass through toInt first, so whole counts print
     * without a decimal part.
     */
    fun getItemQuantityInCXOCart(skuId: String, salesUnit: String) =
        (AsdaSearchCore.getCXOCartManager()?.getCXOCartItem(skuId)?.let {
            if ("Weighted" == salesUnit) {
                it.quantity?.toString()
            } else {
                it.quantity?.toInt().toString()
            }
        } ?: "0")

    /**
     * A quantity of "0" removes the item, and any other value adds it when isInTrolley is false or
     * updates it otherwise. The callback receives code 0 on success and -1 on failure. When the
     * item has no cart item id, or no cart manager exists, nothing is sent and the callback is
     * never called.
     */
    fun addItemsToTrolley(
        itemId: String,
        salesUnit: String,
        quantity: String,
        isInTrolley: Boolean,
        onAdded: (code: Int, searchTerm: String, quantity: String, termSearched: String) -> Unit
    ) {
        if (quantity != "0") {
            if (!isInTrolley) {
                addToTrolley(itemId, salesUnit, quantity, onAdded)
            } else {
                updateTrolley(itemId, salesUnit, quantity, onAdded)
            }
        } else {
            AsdaSearchCore.getCXOCartManager()?.let { cartManager ->
                AsdaSearchCore.getCXOCartManager()
                    ?.getCXOCartItem(itemId)
                    ?.cartItemId
                    ?.let {
                        cartManager
                            .removeItem(
                                it,
                                AsdaSearchCore.getCXOCartManager()?.getCXOCartItem(itemId)?.unitPrice,
                                quantity.toDouble(),
                                AsdaSearchCore.getCXOCartManager()?.getCXOCartItem(itemId)?.catalogInfo?.catalogItem?.name,
                                LOCATION_SEARCH,
                                getCartItemAnalyticsInfoForEACEvent()
                            )
                            .subscribe({
                                onAdded(0, partialSearchTerm, quantity, searchTerm)
                            }, {
                                if (isDebug()) Log.e("Exception", TAG, it)
                                onAdded(-1, "Failed", partialSearchTerm, searchTerm)
                            })
                    }
            }
        }
    }

    /**
     * "Weighted" items are always added with 0.1 whatever quantity says, while other items use
     * quantity itself, so "3" adds 3.0. The callback still receives the original quantity string.
     */
    fun addToTrolley(
        itemId: String,
        salesUnit: String,
        quantity: String,
        onAdded: (code: Int, searchTerm: String, quantity: String, termSearched: String) -> Unit
    ) {
        val qty = (if (salesUnit == "Weighted") "0.1" else quantity)
        AsdaSearchCore.getCXOCartManager()?.let {
            val items =
                arrayListOf(
                    Items(
                        itemId,
                        qty.toDouble(),
                        RestUtils.getUomValue(salesUnit)
                    )
                )
            // Without a basket id the cart is looked up first and the item is added only after
            // that lookup succeeds; if findCart returns null, nothing happens and the callback is
            // not called.
            if (it.basketId.isNullOrEmpty()) {
                it.findCart()?.subscribe(object : ResourceSingleObserver<Boolean>() {
                    override fun onSuccess(t: Boolean) {
                        addCXOItem(it, items, onAdded, quantity)
                    }

                    override fun onError(e: Throwable) {
                        if (isDebug()) Log.e("Exception", TAG, e)
                        onAdded(-1, "Failed", partialSearchTerm, searchTerm)
                    }
                })
            } else {
                addCXOItem(
                    it,
                    items,
                    onAdded,
                    quantity
                )
            }
        }
    }

    /**
     * The cast to ArrayList<Any> is unchecked because generic types are erased at runtime; it only
     * satisfies addItem's parameter type.
     */
    private fun addCXOItem(
        it: ICXOCartManager,
        items: ArrayList<Items>,
        onAdded: (code: Int, searchTerm: String, quantity: String, termSearched: String) -> Unit,
        quantity: String
    ) {
        it.addItem(
            items as ArrayList<Any>,
            null,
            LOCATION_SEARCH,
            getCartItemAnalyticsInfoForEACEvent()
        )
            .subscribe({
                onAdded(0, partialSearchTerm, quantity, searchTerm)
            }, {
                if (isDebug()) Log.e("Exception", TAG, it)
                onAdded(-1, "Failed", partialSearchTerm, searchTerm)
            })
    }

    /**
     * Sends quantity both as the new amount and inside the Items entry, with the unit taken from
     * salesUnit. It looks the cart item up by itemId for its id, unit price and catalogue name,
     * and does nothing when the item has no cart item id.
     */
    fun updateTrolley(
        itemId: String,
        salesUnit: String,
        quantity: String,
        onAdded: (code: Int, searchTerm: String, quantity: String, termSearched: String) -> Unit
    ) {
        AsdaSearchCore.getCXOCartManager()?.let { cartManager ->
            AsdaSearchCore.getCXOCartManager()?.getCXOCartItem(itemId)?.cartItemId?.let {
                cartManager.updateItem(
                    it,
                    AsdaSearchCore.getCXOCartManager()?.getCXOCartItem(itemId)?.unitPrice,
                    quantity.toDouble(),
                    Items(
                        itemId,
                        quantity.toDouble(),
                        RestUtils.getUomValue(salesUnit)
                    ),
                    LOCATION_SEARCH,
                    AsdaSearchCore.getCXOCartManager()?.getCXOCartItem(itemId)?.catalogInfo?.catalogItem?.name,
                    getCartItemAnalyticsInfoForEACEvent()
                ).subscribe({
                    onAdded(0, partialSearchTerm, quantity, searchTerm)
                }, {
                    if (isDebug()) Log.e("Exception", TAG, it)
                    onAdded(-1, "Failed", partialSearchTerm, searchTerm)
                })
            }
        }
    }

    /**
     * Tags every cart action started here with the "Search Overlay" category merchandising value.
     */
    fun getCartItemAnalyticsInfoForEACEvent(): CartItemAnalyticsInfo {
        return CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
            .setCategoryMerchandising("Search Overlay")
            .build()
    }

    /**
     * The profile id is sent only when the authentication config reports a login, otherwise an
     * empty string; this check does not use the constructor's isLoggedIn.
     */
    fun sendEACImpressionAnalytics(
        searchTerm: String,
        partialSearchTerm: String
    ) {
        val interfaceProfileId = if (AsdaSearchConfig.authentication.isLoggedIn()) {
            AsdaSearchConfig.interfaceProfileIdEmitter.profileId
        } else {
            ""
        }
        AsdaSearchConfig.tracker.trackEvent(
            EACImpressionEvent(
                interfaceProfileId,
                searchTerm,
                partialSearchTerm
            )
        )
    }

    /**
     * Positions are 1-based indexes in the whole filtered list, so a sample second in [regular,
     * sample] gets position 2. HFSS is sent as "true", "false" or "undefined". The boolean in the
     * event is true when the cart holds no free-sample id, and the event is skipped when no item
     * is a free sample.
     */
    fun sendPersonalisedSamplesImpressionAnalytics(items: List<AutoSuggestionItem>?) {
        val eacList = ArrayList<AnalyticsProductItem>()
        items?.forEachIndexed { index, item ->
            if (item.isFreeSample) {
                eacList.add(
                    AnalyticsProductItem(
                        item.cin.orEmpty(),
                        index + 1,
                        isPersonalisedSample = item.isFreeSample,
                        isClothingProduct = item.isClothingProduct ?: false,
                        isAsdaRewardsProduct = AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(
                            item.loyaltyPromoType.orEmpty()),
                        isHFSSProduct = item.isHfss?.toString() ?: "undefined")
                )
            }
        }

        if (eacList.isNotEmpty()) {
            AsdaSearchConfig.tracker.trackEvent(
                PersonalisedSamplesImpressionEvent(
                    "Search Overlay",
                    searchTerm,
                    LOCATION_SEARCH,
                    AsdaCMSConfig.productManager.getFreeSampleIdFromCart().isNullOrEmpty(),
                    products = eacList
                )
            )
        }
    }

    /**
     * Position is the item's 1-based index in the full list. "BPD_PERCENT_OFF" maps to
     * "Percentage", "BPD_AMOUNT_OFF" to "Amount" and other types to null. The discount value is
     * the first space-separated word of bpdDescription, so "20% off" sends "20%".
     */
    fun sendBrandPoweredDiscountImpressionAnalytics(it: List<AutoSuggestionItem>?) {
        val bpdList = ArrayList<AnalyticsProductItem>()
        it?.forEachIndexed { index, item ->
            if (AsdaCMSConfig.productManager.isBrandPoweredDiscountItem(item.samplePromoType)) {
                val discountType = if (item.samplePromoType == "BPD_PERCENT_OFF") {
                    "Percentage"
                } else if (item.samplePromoType == "BPD_AMOUNT_OFF") {
                    "Amount"
                } else {
                    null
                }
                bpdList.add(
                    AnalyticsProductItem(
                        item.skuId,
                        index + 1,
                        discountType = discountType,
                        discountValue = item.bpdDescription?.split(" ")?.firstOrNull(),
                        isBrandPowered = true,
                        isHFSSProduct = item.isHfss?.toString() ?: "undefined")
                )
            }
        }
        if (bpdList.isNotEmpty()) {
            AsdaSearchConfig.tracker.trackEvent(
                BrandPoweredDiscountEvent(
                    "Search Overlay",
                    searchTerm,
                    LOCATION_SEARCH,
                    products = bpdList
                )
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // disposable is lateinit, so it is disposed only once searchProducts has set it.
        if (::disposable.isInitialized && !disposable.isDisposed)
            disposable.dispose()
        // The repository is cleared as well, ending the CMS page request's work together with the
        // typeahead subscription.
        pageContentRepository.onCleared()
    }

    companion object {
        /**
         * Lives in the companion, so every instance and every caller that pushes text shares one
         * subject. Reassigning it leaves existing subscriptions on the old subject.
         */
        var publishSubject: PublishSubject<String> = PublishSubject.create()
        private const val EAC_TEMPO_CONTRACT = "mobile/cms/search-eac"
        /**
         * Item count at which the typeahead list is treated as full.
         */
        const val EAC_SEARCH_RESULT_ITEM_COUNT = 10
    }

    /**
     * True only when exactly 10 items are shown and the total is larger: 10 items with a total of
     * 37 gives true, 10 of 10 gives false, and 8 items left after zero-price filtering give false
     * whatever the total.
     */
    fun isShowViewAllResultsEAC() =
        searchResultLiveData.value?.size.orZero() == EAC_SEARCH_RESULT_ITEM_COUNT && totalEACSearchResults > searchResultLiveData.value?.size.orZero()

    val TAG = "SearchViewModel"

    /**
     * Creates a new mapper for each result, converts its output to an Observable for flatMap, and
     * moves delivery to the main thread before the subscriber in searchProducts runs.
     */
    inner class PersonalisedSampleMapper : Function<TypeAheadResult, ObservableSource<TypeAheadResult>> {
        override fun apply(response: TypeAheadResult): ObservableSource<TypeAheadResult> {
            return SearchResultToPersonalisedSamplesMapper().map(response)
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
        }

    }
}
