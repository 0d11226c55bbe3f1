/*
 * Sends a Criteo 'buy' tracking event that carries the basket as XML. buySummeryEvent builds the
 * query parameters from AdMonetization and AdConfig state. makeCartTrackingApiCall then drops null
 * baskets and repeats through DuplicateControl. Finally sendCartTracking formats the retail page
 * and issues the TrackApi call. The request runs on the io scheduler and its result is observed on
 * the main thread; only failures are acted on, by logging them.
 */
package com.zalmelix.android.admonetization.criteo

import android.annotation.SuppressLint
import android.util.Log
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.network.TrackApi
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AdCartTrackingServiceQuery {

    /**
     * Built once per instance against CRITEO_CART_TRACK_URL; while it is null no request is ever
     * made.
     */
    val service: TrackApi? = ServiceGenerator
        .createService(CRITEO_CART_TRACK_URL, "", TrackApi::class.java)

    private fun sendCartTracking(
        params: MutableMap<String, String>,
        cartItemsXmlBody: String
    ): Single<Any>? {
        var retailPage = params["rp"]

        retailPage = AdUtils().getRetailPageParam(retailPage)

        // This writes the formatted value into the map the caller passed in.
        params.put("rp", retailPage)

        AsdaBaseCoreConfig.asdaLogger.log(
            additionalInfo = mutableMapOf("params" to params, "body" to cartItemsXmlBody),
            message = "track criteo buy event"
        )
        return service?.trackBuyEvent(params, cartItemsXmlBody)
    }

    @SuppressLint("CheckResult")
    fun makeCartTrackingApiCall(
        params: MutableMap<String, String>,
        basketXml: String?
    ) {
        val placementID = params["ta"]
        val retailPage = params["rp"]

        Log.i(
            TAG,
            "Sending Cart Tracking for $placementID retail page =$retailPage"
        )

        // A null basket stops here after the log line and leaves no entry in DuplicateControl.
        basketXml ?: return

        //It's performed only for cart tracking
        if (DuplicateControl.isItemDuplicate(params.hashCode().toString(), skipDuplicateCheck = false, expireTime = 5)) {
            return
        }

        // A null service gives a null Single, so nothing is subscribed; a successful result is
        // ignored.
        sendCartTracking(params, basketXml)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ }, { error ->
                AsdaBaseCoreConfig.asdaLogger.log(
                    error = IAsdaLogger.AsdaError(exception = error),
                    additionalInfo = mutableMapOf("params" to params, "body" to basketXml),
                    message = "error in tracking criteo buy event"
                )
            })
    }

    fun buySummeryEvent(basketXml: String, campaign: String?) {
        // While the RMP migration is on, no buy event is sent at all.
        if (AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(
                AsdaBaseCoreConfig.application
            )
        ) {
            return
        }

        val params: MutableMap<String, String> = mutableMapOf()

        params["rs"] = AdMonetization.getStore() //store id
        params["rp"] = AdUtils().getRetailPageParam(campaign)
        // An empty vuid falls back to the account entry; if that key is absent, an empty value
        // is sent.
        if (AdMonetization.vuid.isEmpty()) {
            params["vf"] = AdMonetization.account.get("retailer-visitor-id")?.toString() ?: ""
        } else {
            params["vf"] = AdMonetization.vuid
        }

        params["ta"] = "buy"
        params["pi"] = ""
        params["pl"] = ""
        params["rn"] = "asda_app"
        params["rk"] = ""

        AdConfig.authentication.getSingleProfileId()?.let { profileid ->
            params["ci"] = profileid
        }

        makeCartTrackingApiCall(params, basketXml)
    }
}

internal const val CRITEO_CART_TRACK_URL = "https://tk-global.storetail.io/"
internal const val TAG = "CRITEO_CART_TRACKING"
