/*
 * Wraps a Builder so callers can chain typed puts onto an event; each putter returns the same
 * instance. On construction, the event stamps session, customer and device attributes from
 * AnalyticsConfig into the map before any caller puts, so callers can override them by key. The
 * getters read the live map with as? casts, so the stored type decides the result. putBoolean
 * stores a String, so getBoolean returns null for it.
 */
package com.zalmelix.android.analytics

import com.zalmelix.android.analytics.events.AsdaInAppEvent
import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.analytics.info.ProductTrackingInfo
import com.zalmelix.android.analytics.interfaces.AnalyticEvent

open class AsdaAnalyticsEvent(eventName: String?) : AnalyticEvent{
    /**
     * Marks the backing field transient, so Java serialization and serializers that honour the
     * flag skip it.
     */
    @Transient
    val aniviaAsJson = AniviaEventAsJson.Builder(eventName)
    /**
     * The builder stores "" for a null name, so a null name reports "Unknown Event" here.
     */
    val eventName: String
        get() {
            val name = aniviaAsJson.getString("event")
            return if (name.isNullOrEmpty()) {
                "Unknown Event"
            } else {
                name
            }

        }

    /**
     * A null or empty value is dropped, leaving any earlier value under that key in place rather
     * than clearing it.
     */
    open fun putString(name: String, value: String?): AsdaAnalyticsEvent {
        if (!value.isNullOrEmpty()) aniviaAsJson.putString(name, value)
        return this
    }

    /**
     * Stored as the string "true" or "false", so getString returns it and getBoolean returns null.
     */
    fun putBoolean(name: String, value: Boolean): AsdaAnalyticsEvent {
        aniviaAsJson.putString(name, value.toString())
        return this
    }

    fun putInt(name: String, value: Int): AsdaAnalyticsEvent {
        aniviaAsJson.putInt(name, value)
        return this
    }

    fun putFloat(name: String, value: Float): AsdaAnalyticsEvent {
        aniviaAsJson.putFloat(name, value)
        return this
    }

    open fun putArray(name: String, array: Array<out Any?>): AsdaAnalyticsEvent {
        aniviaAsJson.putArray(name, array)
        return this
    }

    /**
     * Converted to an array so lists serialize the same way as putArray values.
     */
    fun putList(name: String, array: List<Any>): AsdaAnalyticsEvent {
        aniviaAsJson.putArray(name, array.toTypedArray())
        return this
    }

    fun putExtraForBYG(info: Array<BYGPageViewInfo>): AsdaAnalyticsEvent {
        aniviaAsJson.putExtraForBYG(info)
        return this
    }

    fun putExtraForP13NSearch(info: Array<ProductTrackingInfo>): AsdaAnalyticsEvent {
        aniviaAsJson.putExtraForP13NSearch(info)
        return this
    }

    /**
     * Unchecked cast: null values are stored as nulls, unlike putAll, which skips them.
     */
    fun putMap(additionalInfo: Map<String,Any?>):  AsdaAnalyticsEvent
    {
        aniviaAsJson.putMap(additionalInfo as Map<String, Any>)
        return this
    }

    /**
     * Replaces the "ets" set when the builder was created with the current time.
     */
    fun updateTimestamp() {
        aniviaAsJson.putLong("ets", System.currentTimeMillis())
    }

    /**
     * Null values are skipped. Other keys overwrite any existing entry, defaults included.
     */
    fun putAll(extras: Map<String, Any?>) {
        for (key in extras.keys) {
            val value: Any = extras[key] ?: continue
            aniviaAsJson.put(key, value)
        }
    }

    /**
     * Runs from init, before any caller put. Empty or null config strings are omitted, while
     * booleans are always written, as strings.
     */
    private fun setDefaultAttributes() {
        if (AnalyticsConfig.sessionId.isNotEmpty())
            aniviaAsJson.putString("sessionId", AnalyticsConfig.sessionId)
        if (AnalyticsConfig.deviceType.isNotEmpty())
            aniviaAsJson.putString("deviceType", AnalyticsConfig.deviceType)
        if (!AnalyticsConfig.siteSpectIds.isNullOrEmpty())
            aniviaAsJson.putString("siteSpectID", AnalyticsConfig.siteSpectIds!!)
        if (!AnalyticsConfig.customerId.isNullOrEmpty())
            aniviaAsJson.putString("customerId", AnalyticsConfig.customerId!!)
        if (AnalyticsConfig.rsCustomerType.isNotEmpty())
            aniviaAsJson.putString("rsCustomerType", AnalyticsConfig.rsCustomerType)
        aniviaAsJson.putString("isAsdaRewardsCustomer", AnalyticsConfig.isAsdaRewardsCustomer.toString())
        aniviaAsJson.putString("loginStatus", AnalyticsConfig.isLoggedIn.toString())
        aniviaAsJson.putString("dateTime", System.currentTimeMillis().toString())
        aniviaAsJson.putString("tpid", "android")
        aniviaAsJson.putString("isRSMigrated", AnalyticsConfig.isRsMigrated.toString())

        // cart id is not available in every event
        if((this is AsdaInAppEvent).not()) {
            if (!AnalyticsConfig.cartId.isNullOrEmpty())
                aniviaAsJson.putString("cartId", AnalyticsConfig.cartId!!)
            aniviaAsJson.putString("activeRecurringSlot", AnalyticsConfig.activeRecurringSlot.toString())
            if (!AnalyticsConfig.osVersion.isNullOrEmpty())
                aniviaAsJson.putString("os", AnalyticsConfig.osVersion!!)
            if (!AnalyticsConfig.appVersion.isNullOrEmpty())
                aniviaAsJson.putString("appVersion", AnalyticsConfig.appVersion!!)
            if (!AnalyticsConfig.device.isNullOrEmpty())
                aniviaAsJson.putString("device", AnalyticsConfig.device!!)
            aniviaAsJson.putString("storeId", AnalyticsConfig.storeId)
            aniviaAsJson.putString("isPageView", true.toString())
            aniviaAsJson.putString("locationEnabled", AnalyticsConfig.isLocationEnabled.toString())
            aniviaAsJson.putString("pushEnabled", AnalyticsConfig.pushEnabled.toString())
            // Written even when empty, unlike the customer fields above.
            aniviaAsJson.putString("numberOfOrders", AnalyticsConfig.noOfOrders)
            aniviaAsJson.putString("DeviceType.Device", AnalyticsConfig.deviceName)
            aniviaAsJson.putString("deliveryPassType", AnalyticsConfig.hasDeliveryPass.toString())
        }
    }

    /**
     * Initializers run in textual order, so this must stay below aniviaAsJson. Moving it above
     * would call setDefaultAttributes while aniviaAsJson is still null.
     */
    init {
        setDefaultAttributes()
    }

    companion object {
        @JvmStatic
        fun concatStringArgs(vararg strArray: String?): String {
            val builder = StringBuilder()
            for (str in strArray) {
                if (!str.isNullOrEmpty()) {
                    if (builder.isNotEmpty()) {
                        builder.append(" : ")
                    }
                    builder.append(str)
                }
            }
            return builder.toString()
        }
    }

    fun getString(name: String?): String? {
       // as? yields null for non-String values, such as the Long "ets" or putInt values.
       return if (name.isNullOrEmpty() || aniviaAsJson.map.isEmpty()) {
            null
        } else aniviaAsJson.map[name] as? String
    }

    // Returns 0f when the value is missing or not a number.
    fun getFloat(name: String?): Float {
        // Parses the value's string form, so Int, Float or numeric-string values such as "2.5"
        // work. A missing key gives "null", which fails to parse and falls to 0f.
        return try {
            if (name.isNullOrEmpty() || aniviaAsJson.map.isEmpty()) {
                0f
            } else aniviaAsJson.map[name].toString().toFloat()
        } catch (ex: Exception) {
            0f
        }
    }

    fun getInt(name: String?): Int? {
        // Only values stored as Int, as putInt does, are returned; numeric strings give null.
        return if (name.isNullOrEmpty() || aniviaAsJson.map.isEmpty()) {
            null
        } else aniviaAsJson.map[name] as? Int
    }

    fun getBoolean(name: String?): Boolean? {
        // Values from putBoolean are strings and give null, so only Booleans added through putMap
        // or putAll come back.
        return if (name.isNullOrEmpty() || aniviaAsJson.map.isEmpty()) {
            null
        } else aniviaAsJson.map[name] as? Boolean
    }
}
