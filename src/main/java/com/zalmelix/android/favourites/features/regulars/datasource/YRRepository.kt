/*
 * Builds the regulars request from session, user and cart state, sends it through a lazily created
 * API client, and emits the reply as a one-value flow on the injected dispatcher. The query values
 * come from getters that run when the flow is collected, so each collection uses the current
 * store, ship date, profile and cart. The tracking methods wrap their arguments in event objects
 * and pass them to the tracker from the favourites config.
 */
package com.zalmelix.android.favourites.features.regulars.datasource

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.events.AutobasketEligibilityEvent
import com.zalmelix.android.analytics.events.AutobasketImpressionEvent
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.analytics.events.RegularsImpressionEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal class YRRepository(private val dispatcher: CoroutineDispatcher) : YRDataSource
{
    companion object
    {
        // Kept in the companion, so every repository instance reuses one client once the service
        // getter has built it.
        var yrApi: YRAPI? = null
    }

    override suspend fun getYourRegulars(itemLimit: String?, isExtraProductInfoNeeded: Boolean): Flow<YRResponse>
    {
        return flow {
            // The query map starts with the fixed name value. Every key added below is always
            // present except itemLimit and cartContents.
            val map = hashMapOf("name" to "autobasket")
            map["shipDate"] = shipDate

            // Uses the store from session metadata, and the analytics store ID when that is null.
            map["storeId"] = asdaService.lastStoreIdFromSessionMetadata ?: AnalyticsConfig.storeId

            //Adding user ID (profileID)
            map["userId"] = authentication.profileIdForP13N.orEmpty()

            map["extraProductInfo"] = isExtraProductInfoNeeded.toString()

            itemLimit?.let {
                map["itemLimit"] = it
            }

            // Omitted only when the cart item list is null. An empty cart still sends an empty
            // string.
            cartContents?.let {
                map["cartContents"] = it
            }

            // Emits exactly one response. Nothing here catches a request error, so it reaches the
            // collector.
            emit(service.getYourRegularItems(map))
        }.flowOn(dispatcher)
    }

    val asdaService: IAsdaService
        get() = AsdaFavoritesConfig.asdaService

    val shipDate: String
        get() {
            // Uses the service's ship date, or today's date as yyyy-MM-dd when none is set.
            val shipDate = asdaService.getShipDate() ?: SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(Date())
            return shipDate ?: ""
        }

    val service: YRAPI
        get() {
            if (yrApi == null)
            {
                // Removes api/ from the base URL, so the regulars endpoint resolves against the
                // shorter root.
                yrApi = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL.replace("api/", ""), "", YRAPI::class.java)
            }

            return yrApi!!
        }

    val cartContents: String?
        get() {
            // Joins the non-null SKU IDs with pipes. For example, SKUs 11, null and 42 give 11|42.
            return AsdaFavoritesConfig.cartManager.cartItems?.mapNotNull { it.skuId }?.joinToString("|")
        }

    val authentication: IAuthentication
        get() = AsdaFavoritesConfig.authentication

    override fun trackAutobasketImpression(itemsShown: String, productLength: Int?, products: List<AnalyticsProductItem>?)
    {
        tracker.trackEvent(AutobasketImpressionEvent(itemsShown, productLength, products))
    }

    val tracker: ITracker
        get() = AsdaFavoritesConfig.tracker

    override fun trackShopRegularsButtonTap(buttonName: String, pageName: String, section: String, regularsInfo: RegularsInfo)
    {
        tracker.trackEvent(
            ButtonTapEvent(buttonName, pageName, section, regularsInfo)
        )
    }

    override fun trackRegularsImpression(itemsShown: String, products: List<AnalyticsProductItem>?)
    {
        tracker.trackEvent(
            RegularsImpressionEvent(itemsShown, products)
        )
    }

    override fun trackAutobasketEligibility(isEligibleForRegulars: Boolean, pageName: String)
    {
        tracker.trackEvent(
            AutobasketEligibilityEvent(isEligibleForRegulars, pageName)
        )
    }
}
