/*
 * Holds process-wide analytics state that AsdaAnalyticsEvent copies into each event as it is
 * constructed, so changes here reach only events created afterwards.
 */
package com.zalmelix.android.analytics

object AnalyticsConfig {

    var isRsMigrated: Boolean = false
    var isAsdaRewardsCustomer: Boolean = false
    var hasDeliveryPass: Boolean = false
    var isLoggedIn: Boolean = false
    /**
     * An empty string counts as unset: AsdaAnalyticsEvent omits sessionId, deviceType and
     * rsCustomerType while they are empty.
     */
    var sessionId: String = ""
    var deviceType: String = ""
    var isDev: Boolean = true
    var siteSpectIds: String? = null
    var customerId: String? = ""
    var rsCustomerType: String = ""
    var cartId: String? = ""
    var activeRecurringSlot: Boolean = false
    @Volatile
    var osVersion: String? = null
    @Volatile
    var appVersion: String? = null
    @Volatile
    var device: String? = null
    var storeId: String = "4565"
    var isLocationEnabled: Boolean = false
    var pushEnabled: Boolean = false
    var noOfOrders: String = ""
    var deviceName: String = ""
    var slotType: String = ""
    var userGroup: String = ""
    @Volatile
    var model: String? = null
}
