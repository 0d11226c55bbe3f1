/*
 * Chooses the beacon URL for a banner or for each of its products by event type, and fires it
 * through TrackApi. The send methods filter out static templates, unavailable brand-amplifier
 * products and duplicates reported by DuplicateControl. Each remaining URL goes to trackRmpBeacon,
 * which logs and drops an empty URL or a missing service and otherwise runs the request on the io
 * scheduler.
 */
package com.zalmelix.android.admonetization.helper

import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.criteo.DuplicateControl
import com.zalmelix.android.admonetization.network.TrackApi
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RmpCriteoTrackingHelper {

    // beacon event types: 1 = load, 2 = view, 3 = click
    fun getBeaconBannerUrlOnType(adBannerModel: AdBannerModel, beaconEventType: Int): String? {
        // Any other event type returns null, which trackRmpBeacon logs and skips.
        val beaconUrl: String?
        when (beaconEventType) {
            1 -> {
                beaconUrl = adBannerModel.onLoadPlacementBeacon
            }
            2 -> {
                beaconUrl = adBannerModel.onViewPlacementBeacon
            }
            3 -> {
                beaconUrl = adBannerModel.onClickPlacementBeacon
            }
            else -> {
                return null
            }
        }
        return beaconUrl
    }

    /**
     * Same mapping as for banners, using the product's own beacons.
     */
    fun getBeaconProductUrlOnType(banner: FavouritesBffModel.BannerProduct, beaconEventType: Int): String? {
        val beaconUrl: String?
        when (beaconEventType) {
            1 -> {
                beaconUrl = banner.onLoadProductBeacon
            }
            2 -> {
                beaconUrl = banner.onViewProductBeacon
            }
            3 -> {
                beaconUrl = banner.onClickProductBeacon
            }
            else -> {
                return null
            }
        }
        return beaconUrl
    }

    fun sendRMPBannerProductLevelBeacon(service: TrackApi?, adBannerModel: AdBannerModel, legacySkipDuplicateCheck: Boolean?, beaconEventType: Int) {
        if (AdUtils().isStaticAd(adBannerModel.templateType)) { // Checking if ad is static
            return
        } // return if Ad is static

        adBannerModel.products?.let {
            for (product in it) {
                // && binds tighter than ||, so a product is skipped if it is an unavailable
                // product of a brand-amplifier ad, or if it is a duplicate. In the first case the
                // duplicate check is never called. A null legacySkipDuplicateCheck is passed as
                // false.
                if (adBannerModel.isBrandAmplifierAd && !product.isProductAvailable || DuplicateControl.isItemDuplicate(product.id, 2, legacySkipDuplicateCheck.orFalse())) continue
                trackRmpBeacon(service, getBeaconProductUrlOnType(product, beaconEventType))
            }
        }
    }

    fun sendRMPBannerLevelBeacon(service: TrackApi?, adBannerModel: AdBannerModel, legacySkipDuplicateCheck: Boolean?, beaconEventType: Int) {
        // Deduplicates on the banner's productId, using the same check as the product beacons.
        if (!DuplicateControl.isItemDuplicate(adBannerModel.productId, 2, legacySkipDuplicateCheck.orFalse())) {
            trackRmpBeacon(service, getBeaconBannerUrlOnType(adBannerModel, beaconEventType))
        }
    }

    fun trackRmpBeacon(service: TrackApi?, beaconUrl: String?) {
        if (beaconUrl.isNullOrEmpty()) {
            AsdaBaseCoreConfig.asdaLogger.log(message = "trackRmpBeacon call null/empty url: $beaconUrl")
            return
        }
        service ?: let {
            AsdaBaseCoreConfig.asdaLogger.log(message = "service is null for trackRmpBeacon")
            return
        }
        // Each call has its own CompositeDisposable, cleared in both the success and error
        // callbacks so nothing is held once the request ends.
        val compositeDisposable = CompositeDisposable()
        compositeDisposable.add(
            service.trackRmpBeacon(beaconUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        compositeDisposable.clear()
                    },
                    {
                        compositeDisposable.clear()
                        // A failure is only logged, together with the URL; no retry is made.
                        AsdaBaseCoreConfig.asdaLogger.log(
                            error = IAsdaLogger.AsdaError(throwable = it),
                            additionalInfo = mutableMapOf("event_name" to "trackRmpBeacon", "input_data" to beaconUrl),
                            message = "trackRmpBeacon call failed"
                        )
                    }
                )
        )
    }

}
