/*
 * Compile-time string constants. Some name events and the KEY_ ones name values carried with them,
 * so senders and receivers must use the same exact string.
 */
package com.zalmelix.android.service.constants

object EventConstants {
    const val ON_NEW_CACHE_KEYS_RECEIVED = "OnNewCacheKeysReceived"
    const val KEY_SIGNIN_OR_OUT = "signInOrSignOut"
    const val DELIVERY_PASS_STATE_CHANGED = "OnDeliveryPassStateChanged"
    /**
     * The stored string differs from the constant's name, and only the string value is matched.
     */
    const val KEY_HAS_DP = "nowCurrentCustomerHaveDeliveryPass"
    const val CHECKIN_ORDER_STATE_CHANGED = "OnCheckinOrderStateChanged"
    const val BANNER_UPDATE_FROM_CRITEO = "OnBannerUpdateFromCriteo"
    const val STORE_FILTER_CHANGED = "StoreFilterChanged"
    const val BANNER_CHANGED = "bannerChanged"
    const val KEY_STORE_ID = "storeId"
    const val CNC_STORE_CHANGED = "CncStoreChanged"
    const val KEY_SHIP_DATE = "shipDate"
}
