/*
 * Keeps 3DS state shared across the payment module and sends 3DS analytics through the tracker
 * given to init; until init runs, every track call does nothing. A Cardinal init result is set
 * from outside and feeds getThreeDsVersionTriggered. That method picks the version to report and,
 * as a side effect, rewrites isDownGrade. The track methods call it before writing
 * isDownGradeTrue, so the flag in each validation event matches that same call. Each tracking path
 * sends an overlay event first, then a validation event built from cart, customer, order and
 * version fields.
 */
package com.zalmelix.android.payment.threeds

import android.content.Context
import android.text.TextUtils
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.analytics.events.ThreeDsValidationEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.payment.R
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.ConfirmBasketResponse
import com.zalmelix.android.restapi.service.data.ConfirmDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderResponse

object ThreeDsUtils {
    /**
     * The getter is renamed on the JVM because the explicit getTracker() below would otherwise
     * clash with the generated getter.
     */
    @get:JvmName("trackerProperty")
    var tracker: ITracker? = null
    fun getTracker() = tracker
    /**
     * Held as the string "true" or "false" so it can go straight into an event. Each
     * getThreeDsVersionTriggered call rewrites it, so it reflects the last version lookup.
     */
    var isDownGrade: String = "false"
    /**
     * Both accessors are renamed because the generated isCardinalInitSuccess() getter and
     * setCardinalInitSuccess() setter would clash with the explicit functions below.
     */
    @get:JvmName("isCardinalInitSuccessProperty")
    @set:JvmName("setCardinalInitSuccessProperty")
    var isCardinalInitSuccess: Boolean = false
    fun isCardinalInitSuccess() = isCardinalInitSuccess
    fun setCardinalInitSuccess(value: Boolean) {
        isCardinalInitSuccess = value
    }

    const val THREE_DS_WEB_VIEW_VERSION = "1.0.2"
    const val THREE_DS_SDK_VERSION = "2.2.0"
    const val DEVICE_CHANNEL = "SDK"
    var isDev = true
    fun init(tracker: ITracker) {
        this.tracker = tracker
    }

    /**
     * Null or empty gives false, as does exactly "1.0.2"; any other text counts, so both "2.2.0"
     * and "1.0.0" give true.
     */
    fun isThreeDsNotVersionOne(version: String?): Boolean {
        return version.isNullOrEmpty().not() && version != THREE_DS_WEB_VIEW_VERSION
    }

    /**
     * A null context or resources yields false because the nullable result is compared with true.
     */
    fun isTablet(context: Context?): Boolean {
        return context?.resources?.getBoolean(R.bool.is_tablet) == true
    }

    fun getHexColorCode(colorCode: Int): String {
        // Drops the first two hex digits, taken as alpha. For example, 0xFF112233 becomes
        // "#112233". The digits are zero-padded to eight, so a low alpha keeps every colour digit.
        return String.format("%08x", colorCode).substring(2).let { "#$it" }
    }

    /**
     * Used where the caller already holds the version, enrolment and PaRes status rather than a
     * response object; deliveryPassState is always "false" here.
     */
    fun trackThreeDSEventCXO(
        threedsversion: String?,
        screenName: String,
        orderId: String?,
        profileId: String,
        cartId: String,
        enrolled: String?,
        paResStatus: String?
    ) {
        val threeDsValidationEvent =
            ThreeDsValidationEvent().putString("cartId", cartId)
                .putString("customerId", profileId)
        // The overlay event is sent before the validation event.
        trackThreeDsTwoOverlayEvent(
            "3DS Overlay 2.0",
            "SECURE CHECKOUT",
            screenName
        )
        // Must run before isDownGrade is read below, since this call sets that flag for this
        // version.
        val threeDsVersionTriggered = getThreeDsVersionTriggered(threedsversion)
        threeDsValidationEvent.putString("deliveryPassState", "false")
            .putString("isDownGradeTrue", isDownGrade)
            .putString("threedsEnrolled", enrolled)
            .putString("threedsParesStatus", paResStatus)

        trackThreeDsValidationEvent(
            threeDsValidationEvent,
            orderId,
            screenName,
            threedsversion,
            threeDsVersionTriggered
        )
    }

    fun trackThreeDSEvent(
        asdaResponse: AsdaResponse,
        screenName: String,
        orderId: String?,
        profileId: String,
        cartId: String?
    ) {
        val threeDsValidationEvent =
            ThreeDsValidationEvent().putString("cartId", cartId ?: "")
                .putString("customerId", profileId)
        trackThreeDsTwoOverlayEvent(
            "3DS Overlay 2.0",
            "SECURE CHECKOUT",
            screenName
        )
        // A screen name outside these four still sends the overlay event but no validation event.
        // Each branch casts the response to the type its screen returns, and a mismatched type
        // throws ClassCastException.
        when (screenName) {
            "CHECKOUT : ORDER SUMMARY" -> {
                val response = (asdaResponse as ConfirmBasketResponse)
                val threeDsVersionTriggered = getThreeDsVersionTriggered(response.threedsversion)
                threeDsValidationEvent.putString("deliveryPassState", "false")
                    .putString("isDownGradeTrue", isDownGrade)
                trackThreeDsValidationEvent(
                    threeDsValidationEvent,
                    orderId,
                    screenName,
                    response.threedsversion,
                    threeDsVersionTriggered
                )
            }
            "SUBMIT DELIVERY PASS" -> {
                // Only the delivery pass screens report deliveryPassState "true", and this branch
                // takes the order id from the response instead of the argument.
                val response = (asdaResponse as ConfirmDeliveryPassResponse)
                val threeDsVersionTriggered = getThreeDsVersionTriggered(response.threedsversion)
                threeDsValidationEvent.putString("deliveryPassState", "true")
                    .putString("isDownGradeTrue", isDownGrade)
                trackThreeDsValidationEvent(
                    threeDsValidationEvent,
                    response.orderId,
                    screenName,
                    response.threedsversion,
                    threeDsVersionTriggered
                )
            }
            "EDIT DELIVERY PASS" -> {
                // Reads the version from nested threeDsData and reports the delivery pass id as
                // the order id. A null threeDsData gives a null version, which reports "1.0.2" and
                // a downgrade.
                val response = (asdaResponse as EditDpResponse)
                val threeDsVersionTriggered = getThreeDsVersionTriggered(response.threeDsData?.threeDsVersion)
                threeDsValidationEvent.putString("deliveryPassState", "true")
                    .putString("isDownGradeTrue", isDownGrade)
                trackThreeDsValidationEvent(
                    threeDsValidationEvent,
                    response.dpInfo?.deliveryPassId,
                    screenName,
                    response.threeDsData?.threeDsVersion,
                    threeDsVersionTriggered
                )
            }
            "MODIFY PAYMENT" -> {
                val response = (asdaResponse as ModifyOrderResponse)
                val threeDsVersionTriggered = getThreeDsVersionTriggered(response.threedsversion)
                threeDsValidationEvent.putString("deliveryPassState", "false")
                    .putString("isDownGradeTrue", isDownGrade)
                trackThreeDsValidationEvent(
                    threeDsValidationEvent,
                    orderId,
                    screenName,
                    response.threedsversion,
                    threeDsVersionTriggered
                )
            }

        }
    }

    /**
     * The triggered version goes under threeDSversion and the version from the response under
     * threeDSstate, so the two differ when a downgrade happened.
     */
    fun trackThreeDsValidationEvent(
        event: AsdaAnalyticsEvent,
        orderId: String?,
        pageName: String,
        threedsVersion: String?,
        threeDsVersionTriggered: String?
    ) {
        event.putString("orderId", orderId)
            .putString("threeDSversion", threeDsVersionTriggered)
            .putString("threeDSstate", threedsVersion)
            .putString("pageName", pageName)
        tracker?.trackEvent(event)
    }

    fun trackThreeDsTwoOverlayEvent(
        title: String,
        message: String,
        screenName: String
    ) {
        tracker?.trackEvent(OverlayEvent(title, message, screenName))
    }

    // Falls back to the web view version and flags a downgrade when the SDK flow can't be used
    fun getThreeDsVersionTriggered(threedsVersion: String?): String? {
        // For example, with Cardinal initialised and "2.2.0", this returns "2.2.0" and sets
        // isDownGrade to "false". If init failed, or the version is null, empty or "1.0.2", it
        // returns "1.0.2" and sets "true".
        return if (isCardinalInitSuccess && !TextUtils.isEmpty(threedsVersion) && isThreeDsNotVersionOne(
                threedsVersion
            )
        ) {
            isDownGrade = "false"
            threedsVersion
        } else {
            isDownGrade = "true"
            THREE_DS_WEB_VIEW_VERSION
        }
    }
}
