/*
 * Builds request variables for CMS pages and starts page content fetches for the checkout,
 * trolley, summary, e-voucher and confirmation pages. Each fetch method passes one fixed contract
 * path to TempoCMSRepository.execute. getCMSShelfVariable builds the CMSShelfVariablesV2 those
 * fetches take, from the store, cart SKUs, profile and user segments. The service and feature
 * settings are looked up from AsdaCXOConfig on each access. The class also forwards PDP tracking
 * events and checks whether an order count qualifies for an in-app review prompt.
 */
package com.zalmelix.android.cxo.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.repository.TempoCMSRepository
import com.zalmelix.android.products.ui.detail.model.PdpEventInfo
import com.zalmelix.android.products.ui.detail.repository.PdpRemoteRepository
import com.zalmelix.android.products.ui.product.formatter.BygPageViewInfoFormatter
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.utils.toUserSegmentList

class TempoCMSViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each contract path picks the CMS page that execute requests; the variables passed in travel
     * with it unchanged.
     */
    private val checkoutContract: String = "mobile/cms/v3/checkout"
    private val trolleyContract: String = "mobile/cms/v3/trolley"
    private val orderSummaryBannerContract: String = "mobile/cms/v3/summary"
    private val rewardsEVoucherContract: String = "mobile/cms/v3/evouchers"
    private val rewardsConfirmOrderContract: String = "mobile/cms/v3/confirmation"
    val p13nInfoFormatter = BygPageViewInfoFormatter()
    val dataSource: PdpRemoteRepository = PdpRemoteRepository()
    private val provider: ISchedulerProvider = SchedulerProvider()
    val tempoCMSRepository = TempoCMSRepository(provider)

    fun getCheckoutPageContent(shelfPageVariables: CMSShelfVariablesV2) {
        tempoCMSRepository.execute(shelfPageVariables, checkoutContract)
    }

    fun getTrolleyPageContent(shelfPageVariables: CMSShelfVariablesV2) {
        tempoCMSRepository.execute(shelfPageVariables, trolleyContract)
    }

    fun getOrderSummaryBannerContent(shelfPageVariables: CMSShelfVariablesV2) {
        tempoCMSRepository.execute(shelfPageVariables, orderSummaryBannerContract)
    }

    fun getEVoucherBannerContent(shelfPageVariables: CMSShelfVariablesV2) {
        tempoCMSRepository.execute(shelfPageVariables, rewardsEVoucherContract)
    }

    fun getConfirmBannerContent(shelfPageVariables: CMSShelfVariablesV2) {
        tempoCMSRepository.execute(shelfPageVariables, rewardsConfirmOrderContract)
    }

    fun track(eventInfo: PdpEventInfo?, section: String?, channel: String?) {
        // A null event is ignored, so nothing is tracked.
        eventInfo.takeIf { it != null }?.let {
            dataSource.trackEvent(it, section, channel)
        }
    }

    fun getCartItemsAndQuantities(): Pair<String?, String?>? {
        return CartManager.getInstance().getItemsAndQuantitiesFromCart()
    }

    companion object {
        const val USER_SERGMENT_SCAN_AND_GO = "|BYG_MOBILE_SCAN_AND_GO"
    }

    fun getUserSegment(extraSegment: String? = null): List<String>? {
        // Calls the service on every invocation; the optional extra segment is passed through to
        // the segment lookup.
        return asdaService.getUserSegments(campaignId = null, extraSegment = extraSegment).toUserSegmentList()
    }
    /**
     * A getter rather than a stored field, so the current configured service is fetched on each
     * use.
     */
    val asdaService: IAsdaService
        get() = AsdaCXOConfig.getAsdaService()

    val featureSettingManager: IFeatureSettingManager
        get() = AsdaCXOConfig.getFeatureSettingManager()

    fun getCartContents(): List<String>? {
        // Items without a SKU are skipped; if the cart has no item list, the result is null rather
        // than empty.
        return CartManager.getInstance().cartItems?.mapNotNull { cartItem ->
            cartItem.skuId?.let { skuId ->
                skuId
            }
        }
    }

    fun getAdditionalInfo(): MutableMap<String, Any?> {
        return mutableMapOf(
            "pageName" to "Trolley",
            "categoryMerchandising" to "Trolley"
        )
    }

    fun getUserSegmentForBYGScanAndGo() : List<String>?{
        // The scan-and-go segment is added only when the feature setting is on; otherwise the
        // extra segment is null.
        return asdaService.getUserSegments(campaignId = null, extraSegment = getBYGScanAndGoUserSegment(getApplication())).toUserSegmentList()
    }

    fun getBYGScanAndGoUserSegment(context: Context): String? {
        // The constant starts with a pipe character and is passed on as the extraSegment string
        // without changes.
        val uxDisplayVariant = if (isBYGScanAndGoEnabledSetting(context)) USER_SERGMENT_SCAN_AND_GO else null
        return uxDisplayVariant
    }

    fun getCMSShelfVariable(pageType: String, previewDate: String? = null, extraSegment: String? = null): CMSShelfVariablesV2 {
        // Store, cart SKUs and personalization profile come from shared singletons at call time,
        // so the result reflects the current cart.
        val storeId = CartManager.getInstance().storeId
        val contents = getCartContents()
        val profileId = AsdaCXOConfig.authentication.profileIdForP13N
        val payload = Payload(
            pageId = pageType,
            cartContents = contents,
            profileId = profileId,
        )

        val userSegments = getUserSegment(extraSegment)
        return CMSShelfVariablesV2(
            storeId = storeId,
            userSegments = userSegments,
            type = "content",
            payload = payload,
            previewDate = previewDate
        )
    }

    fun isBYGScanAndGoEnabledSetting(context: Context): Boolean {
        return featureSettingManager.isBYGScanAndGoEnabled(context)
    }

    val bygHlPageId: String
        get()  {
            return "viewBasketApiAndroid"
        }

    /**
     * nthOrder is zero-based. With interval 3, nthOrder 2 gives 3 % 3 == 0 and returns true, while
     * nthOrder 0 gives 1 % 3 and returns false. An interval of 0 throws ArithmeticException.
     */
    fun isValidOrderForInAppReview(inAppReviewOrderInterval: Int, nthOrder: Int): Boolean {
        return (nthOrder + 1) % inAppReviewOrderInterval == 0
    }
}
