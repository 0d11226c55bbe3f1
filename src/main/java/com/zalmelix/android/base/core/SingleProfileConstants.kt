/*
 * Key and value strings, mostly extra keys and error names, plus three integer codes that
 * distinguish response kinds under FOR_RESPONSE_TYPE.
 */
package com.zalmelix.android.base.core

/**
 * A fully qualified action string, unlike the short keys below.
 */
const val LAUNCH_CONTACTINFO = "com.zalmelix.android.app.LAUNCH_CONTACTINFO"
const val CONTACT_DETAILS = "CONTACT_DETAILS"
const val BASKET_ID = "BASKET_ID"
const val NEW_CUSTOMER_HAS_DELIVERY_PASS = "NEW_CUSTOMER_HAS_DELIVERY_PASS"
const val NEW_CUSTOMER_TYPE_IS_BUSINESS = "NEW_CUSTOMER_TYPE_IS_BUSINESS"
const val OLD_CUSTOMER_HAD_DELIVERY_PASS = "OLD_CUSTOMER_HAD_DELIVERY_PASS"
const val OLD_CUSTOMER_TYPE_WAS_BUSINESS = "OLD_CUSTOMER_TYPE_WAS_BUSINESS"
const val EXTRA_DELIVERY_PASS_PROMO_ID = "promoId"
const val LOGIN_METHOD = "authentication"
/**
 * A one-letter value, not a key.
 */
const val LOGIN_REMEMBER_ME = "y"
const val INTERNAL_ERROR = "INTERNAL_ERROR"
const val GHS_SERVICE_ID = "GHS"
const val INVALID_CREDENTIALS = "INVALID_CREDENTIALS"
const val FOR_RESPONSE_TYPE = "FOR_RESPONSE_TYPE"
/**
 * Values 100, 101 and 200 are distinct, so each response kind can be told apart.
 */
const val FOR_LOGIN_RESPONSE = 100
const val FOR_CHKPOSTCODE_RESPONSE = 101
const val FOR_REGISTRATION_RESPONSE = 200
const val EXTRA_ADDRESSES = "addresses"
const val EXTRA_MESSAGE = "message"
/**
 * The key text is "bypass_data", not "data".
 */
const val EXTRA_DATA = "bypass_data"
const val EXTRA_NAME = "user_name"
/**
 * Names the extra key only; it holds no password.
 */
const val EXTRA_PASS = "password"
const val EXTRA_ORIGIN = "origin"
const val KEY_ORIGIN = "KEY_ORIGIN"
const val EXTRA_FRAGMENT_ARGS = "fragment_args"
const val EXTRA_FRAGMENT_TAG = "fragment_tag"
const val EXTRA_ADD_TO_TROLLEY = "extra_add_to_trolley"
const val EXTRA_POPUP_MESSAGE = "popup_message"
const val EXTRA_ITEM_IDS_TO_ADD = "ids"
const val EXTRA_ITEM_QTYS_TO_ADD = "qtys"
const val EXTRA_DELIVERY_PASS_MODEL = "dpModel"
const val EXTRA_SOURCE_PAGE_ID = "extra_source_page_id"
