/*
 * Singleton that keeps shared 3DS state and sends the analytics events around a 3DS check. The two
 * tracking entry points first send an overlay event. They then call getThreeDsVersionTriggered,
 * which returns the version to report and, as a side effect, sets isDownGrade. Only after that do
 * they copy isDownGrade into the validation event, so that call must stay first. Events reach the
 * tracker only after init, or after tracker is assigned; until then every event is dropped without
 * error.
 */
package com.zalmelix.android.three_ds

import android.content.Context
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.analytics.events.ThreeDsValidationEvent
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.ConfirmBasketResponse
import com.zalmelix.android.restapi.service.data.ConfirmDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderResponse

object ThreeDsUtils {

    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getTracker below,
     * which Java callers use.
     */
    @get:JvmName("trackerProperty")
    var tracker: ITracker? = null
    fun getTracker() = tracker

    const val THREE_DS_WEB_VIEW_VERSION: String = "1.0.2"

    var isDev: Boolean = true

    /**
     * Both accessors are renamed so the explicit isCardinalInitSuccess() and
     * setCardinalInitSuccess() functions below can keep those JVM names.
     */
    @get:JvmName("isCardinalInitSuccessProperty")
    @set:JvmName("setCardinalInitSuccessProperty")
    var isCardinalInitSuccess: Boolean = false
    fun isCardinalInitSuccess() = isCardinalInitSuccess
    fun setCardinalInitSuccess(value: Boolean) {
        isCardinalInitSuccess = value
    }

    /**
     * A "true" or "false" string written only by getThreeDsVersionTriggered, so it always reflects
     * the most recent call.
     */
    var isDownGrade: String = "false"

    const val THREE_DS_SDK_VERSION: String = "2.2.0"

    const val DEVICE_CHANNEL: String = "SDK"

    fun init(tracker: ITracker) {
        this.tracker = tracker
    }

    /**
     * Returns true only for a non-empty version that differs from the web-view constant. For
     * example, "2.2.0" gives true, while "1.0.2", "" and null give false.
     */
    fun isThreeDsNotVersionOne(version: String?): Boolean =
        !version.isNullOrEmpty() && version != THREE_DS_WEB_VIEW_VERSION

    /**
     * Returns false when there is no context or no resources, instead of throwing. Otherwise it
     * reads the is_tablet boolean resource.
     */
    fun isTablet(context: Context?): Boolean {
        return context != null
                && context.resources != null
                && context.resources.getBoolean(R.bool.is_tablet)
    }

    fun getHexColorCode(colorCode: Int): String {
        var hex: String = String.format("%08x", colorCode)
        // Drops the first two hex digits, the alpha byte: 0xFF336699 becomes "ff336699" then
        // "#336699". The digits are zero-padded to eight, so a low alpha keeps every colour digit.
        hex = hex.substring(2)

        return "#$hex"
    }

    /**
     * Casts the response to the type that matches screenName, so a mismatched response throws
     * ClassCastException. A screen name not listed below sends only the overlay event. A missing
     * basketId is sent as an empty string.
     */
    fun trackThreeDSEvent(
        asdaResponse: AsdaResponse,
        screenName: String,
        orderId: String?,
        profileId: String,
        cart: Cart
    ) {
        val event = ThreeDsValidationEvent()
        event.putString("cartId", cart.basketId ?: "")
        event.putString("customerId", profileId)
        // The overlay event is sent before the branch, so it goes out for every screen name.
        trackThreeDsTwoOverlayEvent("3DS Overlay 2.0", "SECURE CHECKOUT", screenName)

        when (screenName) {
            //                                        Order Summary Or Checkout Normal
            "CHECKOUT : ORDER SUMMARY" -> {
                val response = asdaResponse as ConfirmBasketResponse
                // This call must come before isDownGrade is read on the next lines, because it
                // overwrites that field.
                val threeDsVersionTriggered = getThreeDsVersionTriggered(response.threedsversion)
                event.putString("deliveryPassState", "false")
                    .putString("isDownGradeTrue", isDownGrade)
                trackThreeDsValidationEvent(
                    event,
                    orderId, screenName,
                    response.threedsversion,
                    threeDsVersionTriggered
                )
            }

            //                                        DP Flow
            "SUBMIT DELIVERY PASS" -> {
                // In this flow the order id comes from the response, and the orderId argument is
                // ignored.
                val response = asdaResponse as ConfirmDeliveryPassResponse
                val threeDsVersionTriggered = getThreeDsVersionTriggered(response.threedsversion)
                event.putString("deliveryPassState", "true")
                    .putString("isDownGradeTrue", isDownGrade)
                trackThreeDsValidationEvent(
                    event,
                    response.orderId,
                    screenName,
                    response.threedsversion,
                    threeDsVersionTriggered
                )
            }

            "EDIT DELIVERY PASS" -> {
                // The delivery pass id is sent as the order id. If threeDsData is null, the
                // version is null, which makes the result fall back to the web-view version with a
                // downgrade.
                val response = asdaResponse as EditDpResponse
                val threeDsVersionTriggered = getThreeDsVersionTriggered(response.threeDsData?.threeDsVersion)
                event.putString("deliveryPassState", "true")
                    .putString("isDownGradeTrue", isDownGrade)
                trackThreeDsValidationEvent(
                    event,
                    response.dpInfo?.deliveryPassId,
                    screenName,
                    response.threeDsData?.threeDsVersion,
                    threeDsVersionTriggered
                )
            }

            //                                        Modify Payment Flow
            "MODIFY PAYMENT" -> {
                val response = asdaResponse as ModifyOrderResponse
                val threeDsVersionTriggered = getThreeDsVersionTriggered(response.threedsversion)
                event.putString("deliveryPassState", "false")
                    .putString("isDownGradeTrue", isDownGrade)
                trackThreeDsValidationEvent(
                    event,
                    orderId, screenName,
                    response.threedsversion,
                    threeDsVersionTriggered
                )
            }

            else -> {}
        }
    }

    /**
     * Does the same as the order-summary branch, but takes the raw version and the cart id
     * directly, so no response cast is needed.
     */
    fun trackThreeDSEventCXO(
        threedsversion: String?,
        screenName: String,
        orderId: String?,
        profileId: String, cartId: String
    ) {
        val event = ThreeDsValidationEvent()
        event.putString("cartId", cartId)
        event.putString("customerId", profileId)
        trackThreeDsTwoOverlayEvent("3DS Overlay 2.0", "SECURE CHECKOUT", screenName)
        val threeDsVersionTriggered = getThreeDsVersionTriggered(threedsversion)
        event.putString("deliveryPassState", "false")
            .putString("isDownGradeTrue", isDownGrade)
        trackThreeDsValidationEvent(
            event,
            orderId, screenName,
            threedsversion,
            threeDsVersionTriggered
        )
    }

    /**
     * The triggered version is stored under "threeDSversion" and the raw version under
     * "threeDSstate". The event is dropped when tracker is null.
     */
    @VisibleForTesting
    fun trackThreeDsValidationEvent(
        event: AsdaAnalyticsEvent,
        orderId: String?,
        pageName: String, threedsVersion: String?, threeDsVersionTriggered: String?
    ) {
        event.putString("orderId", orderId)
            .putString("threeDSversion", threeDsVersionTriggered)
            .putString("threeDSstate", threedsVersion)
            .putString("pageName", pageName)
        tracker?.trackEvent(event)
    }

    fun trackThreeDsTwoOverlayEvent(title: String, message: String, screenName: String) {
        val event =
            OverlayEvent(title, message, screenName)
        tracker?.trackEvent(event)

    }

    /**
     * Keeps the given version only when the init flag is set and the version is non-empty and not
     * the web-view version. Two examples: with the flag true and "2.2.0", it returns "2.2.0" and
     * sets isDownGrade to "false". With the flag false, or with a null version, it returns "1.0.2"
     * and sets isDownGrade to "true".
     */
    fun getThreeDsVersionTriggered(threedsVersion: String?): String? {
        var threeDsVersionTriggered = threedsVersion
        if (isCardinalInitSuccess && !TextUtils.isEmpty(threedsVersion) && isThreeDsNotVersionOne(
                threedsVersion
            )
        ) {
            isDownGrade = "false"
        } else {
            threeDsVersionTriggered = THREE_DS_WEB_VIEW_VERSION
            isDownGrade = "true"
        }
        return threeDsVersionTriggered
    }
}
