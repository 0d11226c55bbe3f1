/*
 * Collects store links, barcode-scan intent keys, asset folder names, an image base path, and the
 * QA token and cookie name and value pairs.
 */
package com.zalmelix.android.base.core.constants

object AsdaBaseConstants {
    /**
     * Uses the market scheme, which the Play Store app opens directly instead of a browser.
     */
    const val PLAYSTORE_LINK = "market://details?id=com.zalmelix.android"
    const val REWARDS_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.zalmelix.rewards"
    const val ASDA_REWARDS_SCHEME = "asdarewards://"
    const val RESULT_EXTRA = "barcode_scan_result"
    const val INTENT_MULTI_SCAN = "intent_multi_scan"
    const val KEY_MULTISCAN = "multiscan"
    const val KEY_FOUND_BARCODES = "found_barcodes"
    const val POSITION_KEY = "position"
    const val ZERO_ORDER_TOTAL = "0.00"
    const val SCENE7_URL = "https://images.example/is/image/groceries"
    const val ASSETS = "assets"
    const val UI3_ASSETS = "ui3.assets"
    const val UI_ASSETS = "ui.assets"
    const val FILTER_FIELD_NAME = "super_dept_name"

    // QA magic token value
    const val WEB_QA_TOKEN_VALUE = "QA_TOKEN_PLACEHOLDER"
    const val WEB_QA_TOKEN = "qaTocken"

    // Cookie use to masquerade as QA
    const val QA_COOKIE_VALUE = "qa_access=true; path=/"

    /**
     * Name part of QA_COOKIE_VALUE, whose path=/ makes the cookie apply to every path on its host.
     */
    const val QA_COOKIE = "qa_access"
}
