/*
 * Turns CMS zones and banner models into group adapter items for AdBannerGroupAdapterViewProvider,
 * and decides what happens when a banner binds: sending view tracking, starting an ad call or
 * removing an empty slot. Per-item state comes in the caller's additionalInfo map. Its keys
 * configs, criteoCall, is_double_width_banner, is_floating_banner and is_floating_banner_handled
 * steer the decisions here. handCriteoCall clears criteoCall before it starts the call, so with
 * the same map the call is started only once. Tracking takes one of two paths, chosen by the RMP
 * migration feature setting.
 */
package com.zalmelix.android.admonetization.uicomposer

import android.content.Context
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.helper.view.AdBannerViewHelper
import com.zalmelix.android.admonetization.network.datamapping.MappingBannerModelToMerchandising
import com.zalmelix.android.admonetization.validator.BannerZoneValidator
import com.zalmelix.android.admonetization.view.AdBannerGroupAdapterViewProvider
import com.zalmelix.android.base.core.utils.StringUtils
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import java.util.Locale
import java.util.UUID

class AdBannerGroupAdapterUIComposer {
    /**
     * With RMP migration enabled, beacons go through sendRmpBeaconCalls; otherwise a single view
     * event is sent, and only for non-static ads that carry tracking information.
     */
    fun handleTracking(context: Context, viewId: String?, sourcePage: String?, adBannerModel: AdBannerModel) {
        if (AdConfig.featureSettingsManager.isRMPMigrationEnabled(context)) {
            val viewUUID = try {
                // A null or malformed viewId makes fromString throw; the catch turns that into a
                // null UUID, and sendRmpBeaconCalls is still called.
                UUID.fromString(viewId)
            } catch (ex: Exception) {
                // no-ops
                null
            }
            sendRmpBeaconCalls(adBannerModel, sourcePage, viewUUID)
        } else {
            val info = adBannerModel.trackingInformation
            if (!(AdUtils().isStaticAd(adBannerModel.templateType)) && !info.isNullOrEmpty()) {
                // Adds the ad type, lowercased with the default locale, under the "tz" key of the
                // tracking map before the event is sent.
                info["tz"] = StringUtils().toLowerCase(AdUtils().getAdType(adBannerModel.templateType), Locale.getDefault())
                AdTrackingServiceQuery().sendBannerViewEvent(info)
            }
        }
    }

    private fun sendRmpBeaconCalls(adBannerModel: AdBannerModel, sourcePage: String?, viewUUID: UUID?) {
        // The banner view beacon goes out for every ad on this path; the product beacon below is
        // sent only for dynamic or hybrid templates that have a productId.
        AdTrackingServiceQuery().sendRMPBannerOnView(adBannerModel, sourcePage, viewUUID)
        if (!AdUtils().isDynamicOrHybridAd(adBannerModel.templateType)) {
            return
        }
        val productId = adBannerModel.productId ?: return
        val viewProductUrl = try {
            // Takes the beacon of the product whose id equals productId; if products is null or no
            // product matches, the URL is null and the call below is still made with it.
            adBannerModel.products?.find { it.id == productId }?.onViewProductBeacon
        } catch (ex : Exception) {
            // no-op
            null
        }
        AdTrackingServiceQuery().sendRMPBannerOnView(viewProductUrl, sourcePage, viewUUID, productId)
    }

    /**
     * Example: "StaticBanner" matches case-insensitively and gives true, null or "" gives true,
     * and "Dynamic" gives false.
     */
    fun shouldShowStaticFullImage(adBannerModel: AdBannerModel): Boolean {
        /*
         Conditions for rendering the full image:
         1. The ad is a static ad
         2. Or the template type is missing
        */
        return (adBannerModel.templateType?.contains("Static", ignoreCase = true) == true) || adBannerModel.templateType.isNullOrEmpty()
    }

    fun getItems(attr: Map<String, Any>): List<GroupAdapterDataImpl<AdBannerModel>>? {
        // Returns null unless attr holds a Zone under "zone", its type passes BannerZoneValidator
        // and its configs are non-null; otherwise it returns a one-item list wrapping the banner
        // model mapped from those configs.
        if (attr.containsKey("zone") && attr["zone"] != null && attr["zone"] is Zone) {
            val zone = attr["zone"] as Zone
            if (!BannerZoneValidator().validate(zone)) {
                return null
            }
            val configs = zone.configs
            configs?.let {
                val adBannerModel =
                    MappingBannerModelToMerchandising().convertToAdBannerModel(it)
                return listOf(
                    GroupAdapterDataImpl(
                        provider = AdBannerGroupAdapterViewProvider,
                        data = adBannerModel
                    )
                )
            }
        }
        return null
    }

    fun getAdapterItems(items: List<Any>): List<IGroupAdapterData>? {
        // All or nothing: a single element that is not an AdBannerModel makes the whole result
        // null, and an empty list gives an empty list. mapNotNull then drops brand amplifier and
        // featured brand models.
        if (items.all { it is AdBannerModel }) {
            return items.mapNotNull { getAdapterItem(it as AdBannerModel) }
        }
        return null
    }

    fun getAdapterItem(item: Any): IGroupAdapterData? {
        return if (item is AdBannerModel) {
            // Inside this branch item is smart-cast to AdBannerModel, so the call resolves to the
            // private overload below instead of to this method.
            getAdapterItem(item)
        } else {
            null
        }
    }

    private fun getAdapterItem(adBannerModel: AdBannerModel): GroupAdapterDataImpl<AdBannerModel>? {
        return if (adBannerModel.isBrandAmplifierAd.not() && adBannerModel.isFeaturedBrandAd.not()) { // Brand amplifier and featured brand ads are not rendered by this provider
            GroupAdapterDataImpl(
                provider = AdBannerGroupAdapterViewProvider,
                data = adBannerModel
            )
        } else {
            null
        }
    }

    fun getBannerWidth(attr: Map<String, Any>?): Int {
        // Gives -1 when attr is null, when the key is missing, or when the value is not an Int,
        // for example a Long or a String.
        return (attr?.get("bannerWidth") as? Int) ?: -1
    }

    fun handleCriteoCallAndDoubleWidthBanner(
        context: Context,
        viewId: String?,
        sourcePage: String?,
        adapter: GroupAdapter,
        position: Int,
        staticBannerAvailable: Boolean,
        additionalInfo: MutableMap<String, Any>
    ) {
        val configs = additionalInfo["configs"] as? Configs
        // let returns Unit here, which is never null, so the run block runs only when configs is
        // missing or is not a Configs. On either path the slot is removed when no static banner is
        // available.
        configs?.let {
            // Starting the ad call needs configs, a criteoCall value that is exactly true, and a
            // non-null viewId. If any of these fails while a static banner is available, nothing
            // is done.
            if (additionalInfo["criteoCall"] == true && viewId != null) {
                handCriteoCall(context, it, sourcePage, adapter, position, staticBannerAvailable, additionalInfo)
            } else if (staticBannerAvailable.not()) {
                handleDoubleWidthBanner(position, additionalInfo, adapter)
            }
        }  ?: run {
            if (staticBannerAvailable.not()) {
                handleDoubleWidthBanner(position, additionalInfo, adapter)
            }
        }
    }

    private fun handCriteoCall(
        context: Context,
        configs: Configs,
        sourcePage: String?,
        adapter: GroupAdapter,
        position: Int,
        staticBannerAvailable: Boolean,
        additionalInfo: MutableMap<String, Any>
    ) {
        // Cleared before the call starts, so a later pass with the same map no longer starts
        // another call.
        additionalInfo["criteoCall"] = false
        AdBannerViewHelper.initiateCriteoCall(
            context,
            sourcePage,
            configs,
            additionalInfo,
            adapter,
            position,
            hideOnFailure = staticBannerAvailable.not()
        )
    }

    private fun handleDoubleWidthBanner(position: Int, additionalInfo: MutableMap<String, Any>, adapter: GroupAdapter) {
        // When no static banner is available, the empty view holder is removed from the adapter.
        // The flag tells whether the removed item is a double width banner.
        val isDoubleWidthBanner = additionalInfo["is_double_width_banner"] as? Boolean ?: false
        // A missing or non-Boolean is_double_width_banner entry counts as false.
        adapter.removeByPosition(position, isDoubleWidthBanner)
    }

    fun isFloatingBannerAndNotHandled(adBannerModel: AdBannerModel, additionalInfo: MutableMap<String, Any>): Boolean {
        // Each flag is false when its key is absent or holds a non-Boolean. The result is true
        // only for a floating banner that is not yet handled and whose model has isCriteoEnabled.
        var isFloatingBanner = false
        additionalInfo["is_floating_banner"]?.let {
            isFloatingBanner = (additionalInfo["is_floating_banner"] as? Boolean) ?: false
        }
        var isFloatingBannerHandled = false
        additionalInfo["is_floating_banner_handled"]?.let {
            isFloatingBannerHandled = (additionalInfo["is_floating_banner_handled"] as? Boolean) ?: false
        }
        return isFloatingBanner && !isFloatingBannerHandled && adBannerModel.isCriteoEnabled
    }

    fun isAlcoholPromoApplicable(context: Context, adBannerModel: AdBannerModel): Boolean {
        val adUtils = AdUtils()
        // isBws is required first. Example: with isBws true and a non-static template, the result
        // is true, but the dynamic element check runs first because it is the left side of ||.
        return adBannerModel.isBws && (adUtils.isDynamicElementOnStaticAdApplicable(context, adBannerModel) || !adUtils.isStaticAd(adBannerModel.templateType))
    }
}
