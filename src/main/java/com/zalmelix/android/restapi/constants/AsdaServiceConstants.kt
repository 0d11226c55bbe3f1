/*
 * Holds shared string keys, URL parts, header and cookie names and flags for the REST layer in one
 * object. Every member is a compile-time constant except two, a date formatter and a user agent
 * formatter; those are ordinary objects built once when the object is first accessed and then
 * shared by every caller. Constants sit in loose groups by feature, and some groups have a short
 * heading comment above them.
 */
package com.zalmelix.android.restapi.constants

import com.zalmelix.android.restapi.service.formatter.UserAgentFormatter
import java.text.SimpleDateFormat
import java.util.Locale

object AsdaServiceConstants {

    const val API_VERSION = "apiversion"
    const val METHOD = "method"
    const val AUTHENTICATION = "authentication"
    const val ANDROID = "android"

    const val DIRECT_API_KEY = "androidDirectApiKey"
    const val PRIVATE_KEY = "androidPrivateKey"
    const val REQUEST_ORIGIN = "requestorigin"

    /**
     * Ends with a slash, and the API paths below start without one, so appending a path gives one
     * slash between them, as in catalog.retailer.example/items/catalog.
     */
    const val DIRECT_URL = "https://catalog.retailer.example/"

    const val CATALOG_API = "items/catalog"
    const val CHECKOUT_DP_API = "order/purchasedp"
    const val CANCEL_DP = "order/canceldp"
    /**
     * The only path in this group that ends with a slash, so any text appended to it starts a new
     * path segment.
     */
    const val WISMO_API = "v2/orders/"
    const val V4_ORDERS ="v4/resources/orders"
    const val EDIT_DP_API = "v2/user/editdp"
    const val SUBMIT_DP = "order/submitdp"

    // Max Age Cache Control Headers
    const val CACHEABLE = "cacheable"
    const val NO_LIMIT = "nolimit"
    const val TAG_CACHE_KEYS="CACHE_KEYS"
    const val BAZAARVOICE_DIRECT_API_KEY = "bazaarvoiceDirectApiKey"
    const val BAZAARVOICE_GROCERIES_API_KEY = "bazaarvoiceGroceriesApiKey"
    const val BAZAARVOICE_GROCERIES_STAGING_API_KEY = "bazaarvoiceGroceriesStagingApiKey"
    const val BAZAARVOICE_SUBMIT_REVIEW_GROCERIES_API_KEY = "bazaarvoiceSubmitReviewGroceriesApiKey"
    const val BAZAARVOICE_SUBMIT_REVIEW_GROCERIES_STAGING_API_KEY =
        "bazaarvoiceSubmitReviewGroceriesStagingApiKey"

    const val USERNAME = "username"
    const val PASSWORD = "password"

    const val REGION_ID = "regionId"
    const val STOREID = "storeId"
    const val DEP_MAP = "deptMap"
    const val DFP = "dfp"
    /**
     * String forms of the two booleans, for places that take text rather than a Boolean.
     */
    const val TRUE = "true"
    const val FALSE = "false"
    const val UTF8 = "UTF-8"
    const val APPLICATION_JSON = "application/json"
    const val ORDER_ID = "orderid"
    const val API_STATUS_CODE = "statusCode"
    const val TITLE = "title"
    const val ITEM_IDS = "itemids"
    const val IS_SUCCESSFUL = "success"
    const val BAZAAR_VOICE_SVC_VALUE = "ASDA-GR-BAZAARVOICE"
    /**
     * Both values take the form name:version and differ only in the name part.
     */
    const val BV_QA_ENV_VALUE = "qa-int:1.0.0"
    const val BV_PROD_ENV_VALUE = "prod:1.0.0"
    const val STAGE_ENV_VALUE = "stage"
    const val SHARED_PREF_SITESPECT = "sitespect_abtesting_module"
    const val DELIVERY_SLASH = "delivery/"
    const val ASDAGWS_CXO_USER_ACCESS_DENIED = "ASDAGWS_CXO_USER_ACCESS_DENIED"
    const val ASDAGWS_ACCESS_DENIED_DEVICE = "ASDAGWS_ACCESS_DENIED_DEVICE"

    const val AUTH_TOKEN_COOKIE_NAME = "WM_SEC.AUTH_TOKEN"
    /**
     * An ordinary val, not const: one SimpleDateFormat instance is built on first access and
     * reused by every caller. With Locale.UK and yyyy-MM-dd it writes a four-digit year, then a
     * two-digit month and day, joined by hyphens, the same pattern as DateFormats.YYYY_MM_DD.
     */
    val mShipDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
    const val FREE_TRIAL = "freeTrial"

    const val ENDECA_USER_SEGMENTS = "Endeca_user_segments"
    const val DP_SKU_ID = "dpSkuId"

    const val DEVICE_CHANNEL = "devicechannel"

    const val QUICK_CHECKOUT_ARG = "quickcheckout"
    /**
     * Held as a String, not a number, like the other values in this object.
     */
    const val DEFAULT_STORE_ID = "4565"
    const val USER_RECIPE_ENABLED = "userRecipeEnabled"

    const val SINGLE_PROFILE_ID = "singleProfileId"
    const val BASKET_ID = "basketid"
    const val PROFILE_ID = "profileid"
    const val KEY_ID = "keyid"
    const val AD_SERVING = "adserving"
    const val RETAIL_MEDIA = "retailmedia"
    const val RESPONSE_GROUP = "responsegroup"
    const val PASS_KEY = "passkey"
    const val DF_REFERENCE_ID = "dfReferenceId"


    //Sanchaar service constants
    const val SERVICE_MESH_ERROR_PREFIX = "SOA"
    const val SANCHAAR_SVC_NAME = "ASDA-SANCHAAR-CORE"
    /**
     * Upper-case header names with dots; BffConstants holds lower-case forms of the name and env
     * keys, and HTTP treats header names that differ only in case as the same header.
     */
    const val WM_SVC_NAME_KEY = "WM_SVC.NAME"
    const val WM_SVC_ENV_KEY = "WM_SVC.ENV"
    const val WM_SVC_VERSION_KEY = "WM_SVC.VERSION"
    const val SITESPECT_USER_ID = "DYN_USER_ID"

    const val INTEGRITY_CHECK = "integritycheck"
    const val PAGE_SIZE = "pagesize"
    const val PAGE_NUM = "pagenum"
    const val PHASE = "phase"
    const val CYBER_ID = "cyberfendId"

    const val REMEMBER_ME = "rememberme"
    const val COUNTRY_CODE = "countryCode"

    const val PAGE_ID = "page-id"
    const val CD_OPTION = "cd_option"
    const val CREDIT_CARD_NICK_NAME = "creditcardnickname"
    const val HTTPS_PREFIX = "https:"
    const val LOCATION = "location"

    const val FETCH_DP = "fetchDP"
    const val LIST_ID = "listid"
    const val QUANTITIES = "quantities"
    const val SHIP_DATE = "shipDate"
    const val EMAIL = "email"

    const val JSESSIONID = "JSESSIONID"

    // Recieps Constants
    const val RECIPES_SITE_HOST = "recipes.retailer.example"
    const val APP_MINIMUM_VERSION = "appMinimumVersion"
    const val APP_VERSION = "appVersion"
    const val AUTO_RENEW = "autorenew"

    // Secondary Login Constants
    const val SECONDARY_LOGIN = "secondaryLogin"
    const val CHALLENGE_RES = "challengeResponse"

    // WISMO
    const val RENEW_ARG = "renew"
    const val TOKEN_ARG = "token"

    // App Launch
    const val IS_FORCE_UPDATE = "isForceUpdate"
    /**
     * Like mShipDateFormat, this is built once when the object is first accessed and shared by
     * every user of AsdaServiceConstants.
     */
    val userAgentFormatter = UserAgentFormatter()

    // 3ds
    const val ADD_REQ_ORIGIN_AND_API_KEY_DISABLED = false
    const val ADD_REQ_ORIGIN_AND_API_KEY_ENABLED = true
    const val PAY_ORDER_THREE_DS_TX_ID = "pay_order_threeds_tx_id"
    const val THREE_DS_PAY_HANDLE = "threeds_pay_handle"
    const val PAYMENT_RESPONSE_ARG = "PaRes"
    const val ENCRYPTED_PAN = "encryptedpan"

    //Subscription
    const val SUBSCRIPTION_HISTORY = "subscription-history"
    const val ERROR = "error"
    /**
     * Free text with spaces and punctuation, unlike the single-word keys around it.
     */
    const val WORK_HOURS_24 = "24 hours"
    const val WORK_HOURS_MORNING = "9am - 5pm"
    const val WORK_HOURS_EVENING = "4pm - 3am"
    const val SUBSCRIPTION_ID = "subscriptionId"

    //Encrypted CVV
    const val ENCRYPTED_CVV = "encryptedcvv"

    //Shopper Threads
    const val SHOPPER_ACCOUNT_ID = "shopper-account-id"
    const val SHOPPING_BROWSER_ID = "shopper-browser-id"

    // Search request tags
    const val SEARCH_AUTOSUGGEST_TAG = "SEARCH_AUTOSUGGEST_TAG"
    const val SEARCH_TYPEAHEAD_TAG = "SEARCH_TYPEAHEAD_TAG"
}
