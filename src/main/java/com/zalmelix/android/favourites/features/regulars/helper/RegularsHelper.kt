/*
 * Fetches the user's regulars list, publishes each result to observers, records whether the user
 * qualifies for regulars, and builds analytics events and add-to-cart requests from regulars
 * products. getRegulars reads a flow from the data source, maps each response through
 * YRResponseToPersonalisedSamplesMapper, posts it to regularsLiveData and then recomputes
 * eligibility. getRegularsAsync runs that same path on GlobalScope. The cart path turns a map of
 * selected items into cart request items plus a RegularsInfo payload and passes both to the
 * AddToTrolleyRepository, whose cart LiveData callers observe. Both impression senders fire only
 * when the response has no errors and its first result list holds at least 10 items.
 */
package com.zalmelix.android.favourites.features.regulars.helper

import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.IRegularsHelper
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.regulars.YRUtils
import com.zalmelix.android.favourites.features.regulars.datasource.YRDataSource
import com.zalmelix.android.favourites.features.regulars.datasource.YRRepository
import com.zalmelix.android.favourites.features.regulars.formatter.IroPlpItemToAnalyticsItemFormatter
import com.zalmelix.android.favourites.features.regulars.formatter.IroPlpItemToCartItemFormatter
import com.zalmelix.android.favourites.features.regulars.formatter.YRResponseToPersonalisedSamplesMapper
import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import com.zalmelix.android.favourites.features.shoppinglists.repository.AddToTrolleyRepository
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch

class RegularsHelper : IRegularsHelper {
    /**
     * Replaceable source for fetching and tracking; repo reads through to this field, so
     * reassigning it also changes what getRegulars collects from.
     */
    internal var dataSource: YRDataSource = YRRepository(Dispatchers.IO)
    /**
     * Filled by postValue from getRegulars, which allows posting from the background coroutine
     * that collects the flow.
     */
    val regularsLiveData = SingleEventMediator<YRResponse>()

    /**
     * Created once at construction by setAddToTrolleyRepository; both updateCart and
     * getCartResponseLiveData go through whichever instance is assigned here.
     */
    var repository: AddToTrolleyRepository = setAddToTrolleyRepository()
    internal val repo: YRDataSource get() = dataSource

    /**
     * The empty catch swallows failures from the upstream fetch flow, so on error nothing is
     * posted and the stored eligibility stays as it was. flatMapConcat handles mapped flows one
     * after another in order.
     */
    override suspend fun getRegulars(itemLimit: String?, isExtraProductInfoNeeded: Boolean) {
        repo
            .getYourRegulars(itemLimit, isExtraProductInfoNeeded)
            .catch { }
            .flatMapConcat { YRResponseToPersonalisedSamplesMapper().map(it) }
            .collect {
                regularsLiveData.postValue(it)
                // Runs after posting, so the stored flag follows the latest response, e.g. a first
                // list of 12 items sets it to true.
                updateEligibility(it)
            }
    }

    // A user is eligible for regulars once the first list holds at least 10 items
    fun updateEligibility(response: YRResponse) {
        // Null results, an empty results list or null items all count as 0, which clears
        // eligibility.
        val itemCount: Int = response.results?.firstOrNull()?.items?.size ?: 0
        if (itemCount >= 10)
            YRUtils.setUserEligibilityForRegulars(true)
        else
            YRUtils.setUserEligibilityForRegulars(false)
    }

    /**
     * The job belongs to no lifecycle scope, so only the returned Job can cancel it; extra product
     * info is never requested here.
     */
    fun getRegularsAsync(itemLimit: String?): Job =
        GlobalScope.launch {
            getRegulars(itemLimit, false)
        }

    val yourRegularsHomeZone = listOf(ZoneType.AUTOBASKET_HOME_PLACEHOLDER)
    val yourRegularsListingZone = listOf(ZoneType.YOUR_REGULARS_PLACEHOLDER)

    fun isValidZoneTypeForHomePage(zone: Zone): Boolean {
        // A zone qualifies for the home page only when its type string resolves to
        // AUTOBASKET_HOME_PLACEHOLDER.
        return yourRegularsHomeZone.contains(ZoneType.get(zone.type))
    }

    fun trackAutobasketImpression(
        itemsShown: String,
        productLength: Int? = null,
        products: List<AnalyticsProductItem>? = null
    ) {
        dataSource.trackAutobasketImpression(itemsShown, productLength, products)
    }

    fun isValidZoneTypeForListing(zone: Zone): Boolean {
        return yourRegularsListingZone.contains(ZoneType.get(zone.type))
    }

    /**
     * Builds a possessive label: "James" gives "James'", "Anna" gives "Anna's", and null or empty
     * gives "Your". The ignoreCase check means "JONAS" also gets only an apostrophe.
     */
    fun getUserName(): String {
        val singleProfileFirstName = AsdaFavoritesConfig.authentication.singleProfileFirstName
        when {
            singleProfileFirstName.isNullOrEmpty() -> {
                return "Your"
            }
            singleProfileFirstName.endsWith(
                "s",
                true
            ) -> {
                return "${singleProfileFirstName}'"
            }
            else -> {
                return "${singleProfileFirstName}'s"
            }
        }
    }

    fun getCartResponseLiveData(): MutableLiveData<BaseStateResponse<CartResponse>> =
        repository.getCartResponse()

    fun setAddToTrolleyRepository(): AddToTrolleyRepository {
        return AddToTrolleyRepository()
    }

    /**
     * Both the cart items and the analytics info come from the same map, so the add request and
     * its tracking describe the same selection.
     */
    fun updateCart(
        itemList: HashMap<String, IroProductDetailsPlp.Items>,
        itemsShown: String,
        itemsAdded: Int,
        isAllSelected: Boolean,
        isOfferFilter: Boolean
    ) {
        val cartItems = getCartRequestItems(itemList)
        val regularsInfo = getRegularsAnalyticsInfo(
            itemList,
            itemsShown,
            itemsAdded,
            isAllSelected, isOfferFilter
        )

        repository.addUpdateCart(
            cartItems, regularsInfo,
            "favourites > your regulars"
        )
    }

    fun getRegularsAnalyticsInfo(
        itemList: HashMap<String, IroProductDetailsPlp.Items>,
        itemsShown: String,
        itemsAdded: Int,
        isAllSelected: Boolean,
        isOfferFilter: Boolean
    ): RegularsInfo {
        val regularsInfo = RegularsInfo()
        regularsInfo.autoBasketState = "favourites > your regulars"
        if (itemsShown.isNotBlank())
            // A blank count leaves itemsShownAutobasket at its default; any other value goes
            // through toInt.
            regularsInfo.itemsShownAutobasket = itemsShown.toInt()

        regularsInfo.itemsAddedAutobasket = itemsAdded
        regularsInfo.isAllSelected = isAllSelected
        regularsInfo.isOfferFilter = isOfferFilter
        regularsInfo.items = IroPlpItemToAnalyticsItemFormatter().format(itemList)

        return regularsInfo
    }

    fun getCartRequestItems(itemList: HashMap<String, IroProductDetailsPlp.Items>) =
        IroPlpItemToCartItemFormatter().format(itemList)

    fun sendAutobasketImpressionEvent(response: YRResponse) {
        var total = "0"
        var products: MutableList<AnalyticsProductItem>

        if (response.errors.isNullOrEmpty() && !response.results?.firstOrNull()?.items.isNullOrEmpty()) {
            // The home-page event always reports a length of 10 and sends at most 10 products,
            // while total still carries the full count, e.g. totalItems "25" reports "25" with
            // products in positions 1–10. Lists with fewer than 10 items send nothing.
            if ((response.results?.firstOrNull()?.items?.size ?: 0) >= 10) {

                total = response.results?.firstOrNull()?.totalItems ?: "0"
                products = getProductsArray(response, 10)

                trackAutobasketImpression(total, 10, products)
                trackAutobasketEligibility(true, "homePage")

            }
        }
    }

    fun getProductsArray(
        response: YRResponse,
        limit: Int
    ): MutableList<AnalyticsProductItem> {
        val products = mutableListOf<AnalyticsProductItem>()
        // Null items are dropped before indexing, so positions count only real items, and index +
        // 1 makes them 1-based. A missing cin or price becomes "", a missing HFSS flag becomes
        // "undefined", and the rewards flag comes from the first promotion's loyalty type.
        response.results?.firstOrNull()?.items?.filterNotNull()?.forEachIndexed { index, item ->
            if (index < limit) {
                products.add(
                    AnalyticsProductItem(
                        item.item?.cin ?: "",
                        index + 1,
                        null,
                        item.price?.priceInfo?.price ?: "",
                        item.item?.isClothingProduct ?: false,
                        AsdaBaseCoreConfig.productManager
                            .getIsAsdaRewardsProduct(
                                item.promotionInfo?.getOrNull(
                                    0
                                )?.asdaRewards?.loyaltyPromoType ?: ""
                            ),
                        null,
                        null,
                        null,
                        item.item?.isHfss?.toString() ?: "undefined"
                    )
                )
            }
        }
        return products
    }

    fun trackShopRegularsButtonTap(buttonName: String, totalItems: Int) {
        // Records the button tap against the home page with the supplied item total.
        val info = RegularsInfo(
            "homePage",
            totalItems
        )

        dataSource.trackShopRegularsButtonTap(
            buttonName,
            "homePage",
            "homePage",
            info
        )
    }

    fun sendRegularsImpressionEvent(response: YRResponse) {
        var products: MutableList<AnalyticsProductItem>

        if (response.errors.isNullOrEmpty() && !response.results?.firstOrNull()?.items.isNullOrEmpty()) {
            if ((response.results?.firstOrNull()?.items?.size ?: 0) >= 10) {

                val total = response.results?.firstOrNull()?.totalItems ?: "0"
                // Unlike the home-page event, the limit here is totalItems parsed with toInt, so
                // all items up to that total are included rather than 10.
                products = getProductsArray(response, total.toInt())

                trackRegularsImpression(total, products)
                // Eligibility is reported for the regulars listing page here, as opposed to
                // "homePage" in the autobasket path.
                trackAutobasketEligibility(
                    true,
                    "favourites > your regulars"
                )
            }
        }
    }

    fun trackRegularsImpression(
        itemsShown: String,
        products: List<AnalyticsProductItem>? = null
    ) {
        // Sends the listing impression through the current dataSource, so swapping that field also
        // redirects this event.
        dataSource.trackRegularsImpression(itemsShown, products)
    }

    fun trackAutobasketEligibility(isEligibleForRegulars: Boolean, pageName: String) {
        // Only the two impression senders call this here, and always with true.
        dataSource.trackAutobasketEligibility(isEligibleForRegulars, pageName)
    }
}
