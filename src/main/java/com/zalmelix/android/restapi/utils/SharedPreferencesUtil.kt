/*
 * Keeps the app's settings in one private SharedPreferences file, named by GENERAL_PREFS, behind
 * typed getters and setters keyed by the string constants. setRemoteConfigDetails copies remote
 * config values into that file in one editor batch. It cleans them up on the way in:
 * saveStringSwitch for text, saveBooleanSwitch for flags and saveLong for numbers. Most getters
 * later read those keys through the getValue overloads, which fall back to a caller-given default
 * when the context is null or the key was never written. A few lists, the sponsored positions and
 * the EAC item ids, are stored as comma-joined strings and split again on every read. The
 * iconography flag is also cached in memory after its first read.
 */
package com.zalmelix.android.restapi.utils

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.util.Log
import com.zalmelix.android.firebase.RemoteConfig
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.service.R
import java.util.Calendar
import java.util.TimeZone

/**
 * A singleton whose only mutable state is the sIconographyEnabled cache. Every read and write here
 * goes to the same GENERAL_PREFS file, so every key constant must hold a distinct string or two
 * settings would overwrite each other.
 */
object SharedPreferencesUtil {
    /**
     * File name passed to getSharedPreferences everywhere. Changing it would make every value
     * already stored on a device unreachable, because reads would open a new, empty file.
     */
    const val GENERAL_PREFS = "GENERAL_PREFS"
    const val PREF_CHECKIN_LOCATION_FIRST_TIME = "PREF_CHECKIN_LOCATION_FIRST_TIME"
    /**
     * Separator for the list values parsed by getHookLogicPositions and the EAC item methods. An
     * entry that itself contains a comma would be split into two entries on read.
     */
    const val COMMA = ","

    /**
     * Key of a local int override read by getThreeDsSetting. The three constants below are the
     * values it understands, and getThreeDSV2EnabledFlag gives them meaning only in dev builds.
     */
    const val PREF_ASDA_THREE_DS_SETTING = "PREF_ASDA_THREE_DS_SETTING"
    /**
     * 0 makes getThreeDSV2EnabledFlag fall through to the remote flag stored under
     * PREF_ASDA_THREE_DS_CONFIG_FLAG.
     */
    const val PREF_ASDA_THREE_DS_SETTING_HONOR_MOBILE_CONFIG = 0
    /**
     * 1 makes getThreeDSV2EnabledFlag return true regardless of the stored remote flag; it is also
     * the dev-build default of getThreeDsSetting.
     */
    const val PREF_ASDA_THREE_DS_SETTING_FORCE_ON = 1
    /**
     * 2 makes getThreeDSV2EnabledFlag return false; any other unknown value takes the same else
     * branch.
     */
    const val PREF_ASDA_THREE_DS_SETTING_FORCE_OFF = 2

    /**
     * Key of the local express override written by setExpressSetting. Its values mirror the
     * three-way scheme of the 3DS setting above.
     */
    const val PREF_EXPRESS_SETTING = "PREF_EXPRESS_SETTING"
    /**
     * Returned by getExpressSetting in every non-dev build, whatever is stored.
     */
    const val PREF_EXPRESS_SETTING_HONOR_CONFIG_FLAG = 0
    const val PREF_EXPRESS_SETTING_FORCE_ON = 1
    const val PREF_EXPRESS_SETTING_FORCE_OFF = 2

    const val PREF_MESSAGE_CENTER_ENABLED = "PREF_MESSAGE_CENTER_ENABLED"
    const val PREF_RECOVERY_APP_ENABLED = "PREF_RECOVERY_APP_ENABLED"
    const val PREF_RECOVERY_APP_URL = "PREF_RECOVERY_APP_URL"
    const val PREF_TWO_FACTOR_BOOK_SLOT = "PREF_TWO_FACTOR_BOOK_SLOT"
    const val PREF_HAS_SEEN_SWAP_HINT = "PREF_HAS_SEEN_SWAP_HINT"
    /**
     * Written on every remote sync by saveBooleanSwitch with a default of false. After the first
     * sync the key therefore always exists, even when the remote value is empty.
     */
    const val PREF_ASDA_THREE_DS_CONFIG_FLAG = "PREF_ASDA_THREE_DS_CONFIG_FLAG"
    const val PREF_AMEX_CARDS_CONFIG_FLAG = "PREF_AMEX_CARDS_CONFIG_FLAG"
    const val PREF_ASDA_THREE_DS_V2_DP_CONFIG_FLAG = "PREF_ASDA_THREE_DS_V2_DP_CONFIG_FLAG"
    const val PREF_ASDA_THREE_DS_V2_EDIT_DP_CONFIG_FLAG = "PREF_ASDA_THREE_DS_V2_EDIT_DP_CONFIG_FLAG"
    const val PREF_EXPRESS_CONFIG_FLAG = "PREF_EXPRESS_CONFIG_FLAG"
    const val PREF_PRIVACY_POLICY_URL = "PREF_PRIVACY_POLICY_URL"
    const val PREF_DP_FAQ_URL = "PREF_DP_FAQ_URL"
    const val PREF_TC_URL = "PREF_TC_URL"
    const val PREF_DP_TC_URL = "PREF_DP_TC_URL"
    const val PREF_PUSH_ENABLED = "PREF_PUSH_ENABLED"
    const val PREF_SORT_TROLLEY_BY_DEPARTMENTS = "PREF_SORT_TROLLEY_BY_DEPARTMENTS"

    const val PREF_GC_URL = "PREF_GC_URL"

    const val PREF_CNC_LEARNT = "PREF_CNC_LEARNT"

    const val PREF_CNC_GEOFENCE_DEBUG_PERIOD = "PREF_CNC_GEOFENCE_DEBUG_PERIOD"

    const val PREF_CUSTOMER_HELP_URL = "PREF_CUSTOMER_HELP_URL"
    const val PREF_STORE_LOCATOR_URL = "PREF_STORE_LOCATOR_URL"

    /**
     * The stored key text starts with PREFS_ rather than the constant's name. Only the string
     * matters on disk, so renaming the constant is harmless but changing the string loses stored
     * values.
     */
    const val PREF_PASS_WORD_MIN_LIMIT = "PREFS_PASSWORD_MIN_LIMIT"
    /**
     * Kept as a string because the limit is saved and read through the String overloads; callers
     * parse the number themselves.
     */
    const val DEFAULT_PASS_WORD_MIN_LIMIT = "8"

    /**
     * Unlike most remote numbers here, this one is stored as an Int, so it must be read with
     * getInt; reading it as a string or long would throw ClassCastException.
     */
    const val PREF_REVIEW_DISPLAY_LIMIT = "PREF_REVIEW_DISPLAY_LIMIT"
    const val PREF_DP_MIN_SPEND_COPY = "PREF_DP_MIN_SPEND_COPY"

    /**
     * The stored boolean is mirrored in sIconographyEnabled, and both are set together in
     * setRemoteConfigDetails.
     */
    const val PREF_ICONOGRAPHY_ENABLED = "PREF_ICONOGRAPHY_ENABLED"

    const val PREF_API_PROXY_PROD_URL = "PREF_API_PROXY_PROD_URL"

    const val PREF_ASDA_FEEDBACK_OPT_IN_ENABLED = "PREF_ASDA_FEEDBACK_OPT_IN_ENABLED"

    const val PREF_ASDA_FEEDBACK_ORDER_CONFIRMATION_ENABLED = "PREF_ASDA_FEEDBACK_ORDER_CONFIRMATION_ENABLED"

    const val PREF_FEEDBACK_URL = "PREF_FEEDBACK_URL"

    const val PREF_COLLEAGUE_DISCOUNT_FINDOUT_MORE_URL = "PREF_COLLEAGUE_DISCOUNT_FINDOUT_MORE_URL"
    const val PREF_MOCK_COLLEAGUE_DISCOUNT = "PREF_MOCK_COLLEAGUE_DISCOUNT"
    const val PREF_MOCK_COLLEAGUE_DISCOUNT_AMOUNT = "PREF_MOCK_COLLEAGUE_DISCOUNT_AMOUNT"
    const val PREF_AMENDS_PREVIEW = "PREF_AMENDS_PREVIEW"

    const val PREF_OVERRIDE_REFUNDS_REQUIREMENTS = "PREF_OVERRIDE_REFUNDS_REQUIREMENTS"

    const val PREF_SUBSTITUTION_LINK_TEXT = "PREF_SUBSTITUTION_LINK_TEXT"

    const val PREF_SUBSTITUTION_LINK_URL = "PREF_SUBSTITUTION_LINK_URL"

    const val PREF_SUBSTITUTION_BANNER_TEXT = "PREF_SUBSTITUTION_BANNER_TEXT"

    const val PREF_SUBSTITUTION_HELP_TEXT = "PREF_SUBSTITUTION_HELP_TEXT"

    const val PREF_SUBSTITUTION_HELP_TITLE = "PREF_SUBSTITUTION_HELP_TITLE"

    const val PREF_FIREBASE_ANALYTICS_MOBILE_CONFIG_ENABLED = "PREF_FIREBASE_ANALYTICS_MOBILE_CONFIG_ENABLED"
    const val PREF_FIREBASE_PERFORMANCE_TRACKING = "PREF_FIREBASE_PERFORMANCE_TRACKING"
    /**
     * The stored key text ends in _SCREEN and differs from the constant's name; existing installs
     * keep values under that text.
     */
    const val PREF_LOCATION_INFO = "PREF_LOCATION_INFO_SCREEN"
    const val PREF_IS_BFF_FOR_ODS_ENABLED = "PREF_IS_BFF_FOR_ODS_ENABLED"
    const val PREF_IS_DYNAMIC_ELEMENTS_ON_STATIC_AD_ENABLED = "PREF_IS_DYNAMIC_ELEMENTS_ON_STATIC_AD_ENABLED"
    const val PREF_NO_DELIVERY_PASS_AVAILABLE_MESSAGE = "PREF_NO_DELIVERY_PASS_AVAILABLE_MESSAGE"
    const val PREF_NO_SLOT_AVAILABLE_MESSAGE = "PREF_NO_SLOT_AVAILABLE_MESSAGE"
    const val PREF_NO_SLOT_AVAILABLE_MESSAGE_WITHOUT_DP = "PREF_NO_SLOT_AVAILABLE_MESSAGE_WITHOUT_DP"
    const val PREF_NO_SLOT_AVAILABLE_ASTERISKS_MESSAGE = "PREF_NO_SLOT_AVAILABLE_ASTERISKS_MESSAGE"
    const val PREF_SLOT_BANNER_CONFIG = "PREF_SLOT_BANNER_CONFIG"
    const val PREF_SLOT_BANNER_FOR_ALL = "PREF_SLOT_BANNER_FOR_ALL"
    const val PREF_SLOT_BANNER_FOR_DP = "PREF_SLOT_BANNER_FOR_DP"
    const val PREF_SAVER_SLOT_DESCRIPTION = "PREF_SAVER_SLOT_DESCRIPTION"
    const val PREF_STANDARD_SLOT_DESCRIPTION = "PREF_STANDARD_SLOT_DESCRIPTION"
    const val PREF_ASDA_WEBSITE_URL = "PREF_ASDA_WEBSITE_URL"
    const val PREF_ASDA_GROCERY_CONTACT_URL = "PREF_ASDA_GROCERY_CONTACT_URL"
    const val PREF_PAYMENT_AUTH_BANNER_TEXT = "PREF_PAYMENT_AUTH_BANNER_TEXT"
    const val PREF_CLOTHING_RETURN_TEXT = "PREF_CLOTHING_RETURN_TEXT"
    const val PREF_PAYMENT_AUTH_REIMBURSEMENT_TEXT = "PREF_PAYMENT_AUTH_REIMBURSEMENT_TEXT"
    const val PREF_HAS_SHOWN_NUTRITION_FILTER_COACH_MARKS = "PREF_HAS_SHOWN_NUTRITION_FILTER_COACH_MARKS"
    /**
     * Holds an Int counter, written only by setRecipeSwapCoachingCount.
     */
    const val PREF_RECIPE_SWAP_COACHING_COUNT = "PREF_RECIPE_SWAP_COACHING_COUNT"
    const val PREF_BFF_TERM_URL = "PREF_BFF_TERM_URL"
    const val PREF_ELIGIBLE_STORES = "PREF_ELIGIBLE_STORES"
    const val PREF_E_GIFT_CARD_PURCHASE_URL = "PREF_E_GIFT_CARD_PURCHASE_URL"
    const val PREF_E_GIFT_CARD_BALANCE_URL = "PREF_E_GIFT_CARD_BALANCE_URL"
    const val PREF_E_GIFT_CARD_BANNER_IMG_URL = "PREF_E_GIFT_CARD_BANNER_IMG_URL"
    const val PREF_E_GIFT_CARD_FIRST_CARD = "PREF_E_GIFT_CARD_FIRST_CARD"
    const val PREF_E_GIFT_CARD_SECOND_CARD = "PREF_E_GIFT_CARD_SECOND_CARD"
    const val PREF_E_GIFT_CARD_THIRD_CARD = "PREF_E_GIFT_CARD_THIRD_CARD"
    const val PREF_E_GIFT_CARD_FOURTH_CARD = "PREF_E_GIFT_CARD_FOURTH_CARD"
    const val PREF_E_GIFT_CARD_PHYSICAL_CARD_URL = "PREF_E_GIFT_CARD_PHYSICAL_CARD_URL"
    const val PREF_THIRD_PARTY_E_GIFT_CARD_URL = "PREF_THIRD_PARTY_E_GIFT_CARD_URL"
    const val PREF_E_GIFT_CARD_ASDA_TILE_IMG_URL = "PREF_E_GIFT_CARD_ASDA_TILE_IMG_URL"
    const val PREF_E_GIFT_CARD_GEORGE_TILE_IMG_URL = "PREF_E_GIFT_CARD_GEORGE_TILE_IMG_URL"
    const val PREF_BOOTSTRAP_RETRY_MAX_COUNT = "PREF_BOOTSTRAP_RETRY_MAX_COUNT"
    const val PREF_BOOTSTRAP_GUEST_RETRY_MAX_COUNT = "PREF_BOOTSTRAP_GUEST_RETRY_MAX_COUNT"
    const val PREF_BOOTSTRAP_RETRY_TIME = "PREF_BOOTSTRAP_RETRY_TIME"
    const val PREF_RECURRING_SLOT_PEAK_CONFIG = "PREF_RECURRING_SLOT_PEAK_CONFIG"
    const val PREF_EXPRESS_HD_SETTING = "PREF_EXPRESS_HD_SETTING"
    const val PREF_MOBILE_APP_PREVIEW_FLAG = "PREF_MOBILE_APP_PREVIEW_FLAG"
    const val PREF_EGIFT_CARD_SSO_URL = "PREF_EGIFT_CARD_SSO_URL"
    const val PREF_EGIFT_CARD_ACCOUNT_URL = "PREF_EGIFT_CARD_ACCOUNT_URL"
    const val PREF_EGIFT_CARD_LOGIN_URL = "PREF_EGIFT_CARD_LOGIN_URL"
    const val YR_ITEM_LIMIT_VAR2 = "YR_ITEM_LIMIT_VAR2"
    const val YR_ITEM_MAX_LIMIT = "YR_ITEM_MAX_LIMIT"
    const val YR_ITEM_MAX_LIMIT_HFSS = "YR_ITEM_MAX_LIMIT_HFSS"
    const val YR_TOOLTIP_TEXT = "YR_TOOLTIP_TEXT"
    /**
     * Private, so it is reachable only through getFloatingBannerRetryMilis. It is stored as a
     * Long, with 1000 used both when the remote value is empty or invalid and when nothing was
     * stored.
     */
    private const val PREF_FLOATING_BANNER_RETRY_DURATION: String = "PREF_FLOATING_BANNER_RETRY_DURATION"
    const val PREF_CHARITABLE_HELPER_TEXT = "PREF_CHARITABLE_HELPER_TEXT"
    const val PREF_REWARDS_VOUCHER_TC_URL = "PREF_REWARDS_VOUCHER_TC_URL"
    const val FAV_UNAVAILABLE_ITEMS_BANNER_TEXT = "FAV_UNAVAILABLE_ITEMS_BANNER_TEXT"
    const val PREF_M10_EXPERIMENT_SEARCH_ENABLED = "PREF_M10_EXPERIMENT_SEARCH_ENABLED"
    const val PREF_RMS_SEARCH_SETTING: String = "PREF_RMS_SEARCH_SETTING"
    const val PREF_OT_EXPERIENCE_COOKIE = "PREF_OT_EXPERIENCE_COOKIE"
    const val PREF_OT_ASDA_ADVERTISING_COOKIE = "PREF_OT_ASDA_ADVERTISING_COOKIE"
    const val PREF_OT_PERSONALISED_ADS_COOKIE = "PREF_OT_PERSONALISED_ADS_COOKIE"
    const val PREF_RATING_PROMPT_MIN_ORDER = "PREF_RATING_PROMPT_MIN_ORDER"
    const val PREF_SUBSTITUTE_ALL_STORE_IDS = "PREF_SUBSTITUTE_ALL_STORE_IDS"
    const val PREF_GROCERIES_REVIEWS_STAGING = "PREF_GROCERIES_REVIEWS_STAGING"
    const val PREF_GOOGLE_MAPS_API_KEY = "PREF_GOOGLE_MAPS_API_KEY"
    const val EAC_ADDED_ITEMS = "EAC_ADDED_ITEMS"
    const val PREF_IS_BFF_BOOTSTRAP_ENABLED = "PREF_IS_BFF_BOOTSTRAP_ENABLED"
    /**
     * Its key text is lower case and unlike the other keys' text. The value is stored as a Long by
     * saveLong and read back by getBatchSize.
     */
    const val PREF_BATCH_SIZE = "batch_size_images"
    const val PREF_IN_APP_UPDATE_TIME_INTERVAL = "PREF_IN_APP_UPDATE_TIME_INTERVAL"
    /**
     * Holds epoch milliseconds written by updateAppUpdateCheckTime.
     */
    const val PREF_LAST_APP_UPDATE_CHECK_TIME_LOCAL = "PREF_LAST_APP_UPDATE_CHECK_TIME_LOCAL"
    const val PREF_SELECTED_APP_UPDATE_TYPE = "PREF_SELECTED_APP_UPDATE_TYPE"
    const val PREF_ONE_TIME_SDRS_MODAL_ATC = "PREF_ONE_TIME_SDRS_MODAL_ATC"
    const val PREF_SEARCH_AUTO_SUGGEST_ENABLED = "PREF_SEARCH_AUTO_SUGGEST_ENABLED"
    const val PREF_QA_COOKIE = "PREF_DEBUG_QA_COOKIE"

    // experiments
    const val PREF_SEARCH_EXPERIMENT = "PREF_SEARCH_EXPERIMENT"
    const val PREF_HOOK_LOGIC_POSITIONS = "PREF_HOOK_LOGIC_POSITIONS"
    const val PREF_USER_AGENT = "PREF_USER_AGENT"
    const val PREF_IS_TRACK_ORDER_ENABLED = "PREF_IS_TRACK_ORDER_ENABLED"
    const val PREF_IS_E_GIFT_CARDS_ENABLED = "PREF_IS_E_GIFT_CARDS_ENABLED"

    // flexslot
    const val PREF_IS_FLEX_SLOT_ENABLED = "PREF_IS_FLEX_SLOT_ENABLED"
    const val PREF_IS_STORE_ID_FOR_LIST_DP_ENABLED = "PREF_IS_STORE_ID_FOR_LIST_DP_ENABLED"

    /**
     * Despite the boolean-sounding name, this key holds an Int app version; hasShownDPHowto only
     * tests whether it is above 0.
     */
    const val PREF_HAS_SHOWN_DP_HOWTO = "PREF_DP_HOWTO"
    const val PREF_IS_DELIVERY_PASS_BLOCKED = "PREF_IS_DELIVERY_PASS_BLOCKED"
    const val PREF_IS_DATE_TIME_ADDR_USED_FOR_RESERVED_STATUS = "PREF_IS_DATE_TIME_ADDR_USED_FOR_RESERVED_STATUS"
    const val PREF_IS_SLOT_SECONDARY_STORE_ENABLED = "PREF_IS_SLOT_SECONDARY_STORE_ENABLED"
    /**
     * The stored text drops the IS_ part of the constant's name.
     */
    const val PREF_IS_NEW_PAGE_TYPE_ALL_OFFERS = "PREF_NEW_PAGE_TYPE_OFFERS"
    const val PREF_IS_FMO_ENABLED = "PREF_IS_FMO_ENABLED"
    const val PREF_IS_DP_ORDER_SUMMARY_BANNER_ENABLED = "PREF_IS_DP_ORDER_SUMMARY_BANNER_ENABLED"
    const val PREF_IS_SELF_ISOLATION_ENABLED = "PREF_IS_SELF_ISOLATION_ENABLED"
    const val PREF_IS_SUBSTITUTION_POLICY_UPDATE_ENABLED = "PREF_IS_SUBSTITUTION_POLICY_UPDATE_ENABLED"
    /**
     * The stored text is singular (SLOT), unlike the constant's name.
     */
    const val PREF_IS_SLOTS_BLOCKED_BY_AMENDS = "PREF_IS_SLOT_BLOCKED_BY_AMENDS"
    const val PREF_COVID19_BANNER_ENABLED_ON_BOOKSLOT = "PREF_COVID19_BANNER_ENABLED_ON_BOOKSLOT"
    const val PREF_IS_SE_LIGHT_WEIGHT_ENABLED = "PREF_IS_SE_LIGHT_WEIGHT_ENABLED"
    const val PREF_IS_PAYMENT_AUTH_BANNER_VISIBLE = "PREF_IS_PAYMENT_AUTH_BANNER_VISIBLE"
    const val PREF_IS_NEW_ORDERS_MODULE_ENABLED = "PREF_IS_NEW_ORDERS_MODULE_ENABLED"
    const val PREF_IS_NEW_AUTH_MODULE_ENABLED = "PREF_IS_NEW_AUTH_MODULE_ENABLED"
    const val PREF_IS_SINGLE_PROFILE_ID_CHECKIN_ENABLED = "PREF_IS_SINGLE_PROFILE_ID_CHECKIN_ENABLED"
    const val PREF_IS_DP_BANNER_FOR_SLOTS_ENABLED = "PREF_IS_DP_BANNER_FOR_SLOTS_ENABLED"
    const val PREF_IS_CARDINAL_SESSION_UITYPE_HTML_ENABLED = "PREF_IS_CARDINAL_SESSION_UITYPE_HTML_ENABLED"
    const val PREF_IS_RMP_ENABLED = "PREF_IS_RMP_ENABLED"

    const val PREF_IS_P13N_USER_SEGMENT_ENABLED = "PREF_IS_P13N_USER_SEGMENT_ENABLED"
    const val PREF_P13N_TROLLEY_ENABLED = "PREF_P13N_TROLLEY_ENABLED"
    const val PREF_P13N_TROLLEY_PLACEMENT_ID = "PREF_P13N_TROLLEY_PLACEMENT_ID"
    const val PREF_P13N_TROLLEY_LIMIT = "PREF_P13N_TROLLEY_LIMIT"
    const val PREF_P13N_TROLLEY_CAMPAIGN_ID = "PREF_P13N_TROLLEY_CAMPAIGN_ID"
    const val PREF_P13N_TROLLEY_VARIATION_ID = "PREF_P13N_TROLLEY_VARIATION_ID"
    const val PREF_OFFERS_TROLLEY_PLACEMENT_ID = "PREF_OFFERS_TROLLEY_PLACEMENT_ID"
    const val PREF_OFFERS_TROLLEY_LIMIT = "PREF_OFFERS_TROLLEY_LIMIT"
    const val PREF_P13N_TROLLEY_SETTING = "PREF_P13N_TROLLEY_SETTING"
    const val PREF_P13N_OFFERS_SETTING = "PREF_P13N_OFFERS_SETTING"
    const val PREF_P13N_BYG_USER_SEGMENT = "PREF_P13N_BYG_USER_SEGMENT"

    /**
     * Private; written as a Long by saveLong with default 0 and read only through
     * getPersonalisedSamplesCacheTTL.
     */
    private const val PREF_PERSONALISED_SAMPLE_CACHE_TTL = "PREF_PERSONALISED_SAMPLE_CACHE_TTL"
    const val PREF_PERSONALISED_SAMPLE_CACHE_TnC = "PREF_PERSONALISED_SAMPLE_CACHE_TnC"
    const val PREF_BRAND_POWERED_DISCOUNT_CACHE_TnC = "PREF_BRAND_POWERED_DISCOUNT_CACHE_TnC"
    const val PREF_PERSONALISED_SAMPLE_CACHE_EMPTY_MESSAGE = "PREF_PERSONALISED_SAMPLE_CACHE_EMPTY_MESSAGE"
    const val PREF_COLLEAGUE_DISCOUNT_VOUCHER_CODE = "PREF_COLLEAGUE_DISCOUNT_VOUCHER_CODE"

    const val PREF_UNATTENDED_SLOT_MAX_COUNT = "PREF_UNATTENDED_SLOT_MAX_COUNT"
    const val PREF_UNATTENDED_LEARN_MORE_URL = "PREF_UNATTENDED_LEARN_MORE_URL"

    const val USGR_CUSTOMER_ID = "USGR_CUSTOMER_ID_PLACEHOLDER"

    const val PREF_REWARDS_BANNER_SHOWN = "PREF_REWARDS_BANNER_SHOWN"

    /**
     * Log tag used by the remote-config logging in setRemoteConfigDetails.
     */
    const val TAG = "SharedPreferencesUtil"

    /**
     * True is returned with a null context or before the first remote sync. After that the key
     * always exists, because saveBooleanSwitch writes a value in both of its branches.
     */
    fun getAsdaFeedbackOptInEnabledFlag(context: Context?): Boolean {
        return getValue(context, PREF_ASDA_FEEDBACK_OPT_IN_ENABLED, true)
    }

    fun getAsdaFeedbackOrderConfirmationEnabledFlag(context: Context?): Boolean {
        return getValue(context, PREF_ASDA_FEEDBACK_ORDER_CONFIRMATION_ENABLED, true)
    }

    /**
     * The fallback comes from AsdaServiceSettings.baseRecoveryFeedbackUrl. A stored URL only
     * replaces it once a non-blank remote value has been saved under PREF_FEEDBACK_URL.
     */
    fun getAsdaFeedbackUrl(context: Context?): String {
        return getValue(context, PREF_FEEDBACK_URL, AsdaServiceSettings.baseRecoveryFeedbackUrl)
    }

    @JvmStatic
    fun getColleagueDiscountFindoutMoreUrl(context: Context?): String {
        return getValue(
            context, PREF_COLLEAGUE_DISCOUNT_FINDOUT_MORE_URL,
            "https://staff.retailer.example/pages/colleagues/people/benefits-and-rewards/colleague-discount/"
        )
    }

    /**
     * Local boolean with no remote source in setRemoteConfigDetails; false when unset or when the
     * context is null.
     */
    @JvmStatic
    fun isMockColleagueDiscountEnabled(context: Context?): Boolean =
        getValue(context, PREF_MOCK_COLLEAGUE_DISCOUNT, false)

    /**
     * The amount is kept as text, and an empty string comes back when nothing was stored, so
     * callers must handle the empty case before parsing.
     */
    @JvmStatic
    fun getColleagueDiscountAmount(context: Context?): String =
        getValue(context, PREF_MOCK_COLLEAGUE_DISCOUNT_AMOUNT, "")

    /**
     * Whether adding the trolley to an existing order previews the amend first.
     */
    @JvmStatic
    fun getAmendsPreview(context: Context?): Boolean = getValue(context, PREF_AMENDS_PREVIEW, true)

    /**
     * Used by the setters and a few getters that take a non-null Context. Unlike the getValue
     * readers, these cannot accept null. MODE_PRIVATE keeps the file readable only by this app.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(GENERAL_PREFS, Context.MODE_PRIVATE)
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * straight after this call already sees the new value.
     */
    fun setCheckinLocationFlag(context: Context, value: Boolean) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_CHECKIN_LOCATION_FIRST_TIME, value)
        editor.apply()
    }

    /**
     * getThreeDsSetting:
     *        HONOR_MOBILE returns 0, MOBILE_FORCE_ON returns 1, MOBILE_FORCE_OFF returns 2
     */
    fun getThreeDsSetting(context: Context, isDev: Boolean): Int {
        // Dev builds default to force-on and release builds to honouring the mobile config. For
        // example, a fresh dev install returns 1 and a fresh release install returns 0 until
        // setThreeDsSetting stores something.
        return if (isDev) {
            getPrefs(context).getInt(PREF_ASDA_THREE_DS_SETTING, PREF_ASDA_THREE_DS_SETTING_FORCE_ON)
        } else {
            getPrefs(context).getInt(PREF_ASDA_THREE_DS_SETTING, PREF_ASDA_THREE_DS_SETTING_HONOR_MOBILE_CONFIG)
        }
    }

    /**
     * Any Int is accepted. getThreeDSV2EnabledFlag treats every value other than 0 and 1 as off,
     * so storing 5 behaves like force-off.
     */
    fun setThreeDsSetting(context: Context, setting: Int) {
        val editor = getPrefs(context).edit()
        editor.putInt(PREF_ASDA_THREE_DS_SETTING, setting)
        editor.apply()
    }

    /**
     * Stored as an Int; getSelectedInAppUpdateType returns -1 until this has been called once.
     */
    fun setSelectedInAppUpdateType(context: Context, type: Int){
        val editor = getPrefs(context).edit()
        editor.putInt(PREF_SELECTED_APP_UPDATE_TYPE, type)
        editor.apply()
    }

    /**
     * Pairs with getOneTimeSdrsModalValue, which reads false until this stores a value.
     */
    fun setOneTimeSdrsModalForATC(context: Context, flagVal: Boolean) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_ONE_TIME_SDRS_MODAL_ATC, flagVal)
        editor.apply()
    }
    fun getOneTimeSdrsModalValue(context: Context): Boolean {
        return getValue(context, PREF_ONE_TIME_SDRS_MODAL_ATC, false)
    }

    /**
     * timeInMillis is milliseconds since the epoch and does not depend on the calendar's time
     * zone, so the zone only affects calendar fields, not the stored number. Comparing it with
     * getInAppUpdateTimeIntervalInMins requires converting minutes to milliseconds (×60,000).
     */
    fun updateAppUpdateCheckTime(context: Context) {
        val editor = getPrefs(context).edit()
        editor.putLong(PREF_LAST_APP_UPDATE_CHECK_TIME_LOCAL, Calendar.getInstance(TimeZone.getTimeZone("Europe/London")).timeInMillis)
        editor.apply()
    }
    fun getSelectedInAppUpdateType(context: Context): Int {
        return getValue(context, PREF_SELECTED_APP_UPDATE_TYPE, -1)
    }
    /**
     * Returns 0 when no check has been recorded, so an elapsed-time test against it sees a very
     * large gap on first use.
     */
    fun getLastAppUpdateCheckTime(context: Context): Long {
        return getValue(context, PREF_LAST_APP_UPDATE_CHECK_TIME_LOCAL, 0L)
    }
    /**
     * -1 when nothing is stored, and saveLong also stores -1 when the remote value is empty or not
     * a whole number. The result is therefore -1 in both the unset and the invalid case.
     */
    fun getInAppUpdateTimeIntervalInMins(context: Context): Long {
        return getValue(context, PREF_IN_APP_UPDATE_TIME_INTERVAL, -1L)
    }

    /**
     * A null context makes this a no-op. Each remote key name comes from a string resource, and
     * its value is copied into preferences. Every put goes on one editor and is applied once at
     * the end, so the in-memory preferences change in a single step. Text keys keep their previous
     * value when the remote value is blank. Boolean and long keys are overwritten on every call,
     * either with the parsed value or with the given default.
     */
    fun setRemoteConfigDetails(context: Context?) {
        context?.let {
            val editor = getPrefs(context).edit()
            // switchPref is reused for every text setting below; each pair reads one remote value
            // and passes it to saveStringSwitch, which skips blank values.
            var switchPref = RemoteConfig.getValue(context.getString(R.string.privacyPolicyUrl))
            saveStringSwitch(editor, switchPref, PREF_PRIVACY_POLICY_URL)
            switchPref = RemoteConfig.getValue(context.getString(R.string.tcUrl))
            saveStringSwitch(editor, switchPref, PREF_TC_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.dpTCUrl))
            saveStringSwitch(editor, switchPref, PREF_DP_TC_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.dpFAQUrl))
            saveStringSwitch(editor, switchPref, PREF_DP_FAQ_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.passwordMinLimit))
            saveStringSwitch(editor, switchPref, PREF_PASS_WORD_MIN_LIMIT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.dpIntroMinSpendCopy))
            saveStringSwitch(editor, switchPref, PREF_DP_MIN_SPEND_COPY)

            switchPref = RemoteConfig.getValue(context.getString(R.string.recoveryAppUrl))
            saveStringSwitch(editor, switchPref, PREF_RECOVERY_APP_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.asdaFeedbackUrl))
            saveStringSwitch(editor, switchPref, PREF_FEEDBACK_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.colleagueDiscountFindoutMoreUrl))
            saveStringSwitch(editor, switchPref, PREF_COLLEAGUE_DISCOUNT_FINDOUT_MORE_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.specialSubstitutionsLinkUrl))
            saveStringSwitch(editor, switchPref, PREF_SUBSTITUTION_LINK_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.specialSubstitutionsLinkText))
            saveStringSwitch(editor, switchPref, PREF_SUBSTITUTION_LINK_TEXT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.specialSubstitutionsBannerText))
            saveStringSwitch(editor, switchPref, PREF_SUBSTITUTION_BANNER_TEXT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.specialSubstitutionsHelpText))
            saveStringSwitch(editor, switchPref, PREF_SUBSTITUTION_HELP_TEXT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.specialSubstitutionsHelpTitle))
            saveStringSwitch(editor, switchPref, PREF_SUBSTITUTION_HELP_TITLE)

            switchPref = RemoteConfig.getValue(context.getString(R.string.deliveryPassUnavailableMessage))
            saveStringSwitch(editor, switchPref, PREF_NO_DELIVERY_PASS_AVAILABLE_MESSAGE)

            switchPref = RemoteConfig.getValue(context.getString(R.string.slotUnavailableMessage))
            saveStringSwitch(editor, switchPref, PREF_NO_SLOT_AVAILABLE_MESSAGE)

            switchPref = RemoteConfig.getValue(context.getString(R.string.slotUnavailableAsterisksText))
            saveStringSwitch(editor, switchPref, PREF_NO_SLOT_AVAILABLE_ASTERISKS_MESSAGE)

            switchPref = RemoteConfig.getValue(context.getString(R.string.slotUnavailableMessageForNonDp))
            saveStringSwitch(editor, switchPref, PREF_NO_SLOT_AVAILABLE_MESSAGE_WITHOUT_DP)

            switchPref = RemoteConfig.getValue(context.getString(R.string.slotsBannerConfig))
            saveStringSwitch(editor, switchPref, PREF_SLOT_BANNER_CONFIG)

            switchPref = RemoteConfig.getValue(context.getString(R.string.saverSlotDescription))
            saveStringSwitch(editor, switchPref, PREF_SAVER_SLOT_DESCRIPTION)

            switchPref = RemoteConfig.getValue(context.getString(R.string.standardSlotDescription))
            saveStringSwitch(editor, switchPref, PREF_STANDARD_SLOT_DESCRIPTION)

            switchPref = RemoteConfig.getValue(context.getString(R.string.paymentAuthInformationText))
            saveStringSwitch(editor, switchPref, PREF_PAYMENT_AUTH_BANNER_TEXT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.clothingReturnText))
            saveStringSwitch(editor, switchPref, PREF_CLOTHING_RETURN_TEXT)


            switchPref = RemoteConfig.getValue(context.getString(R.string.paymentAuthReimbursementText))
            saveStringSwitch(editor, switchPref, PREF_PAYMENT_AUTH_REIMBURSEMENT_TEXT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.asdaWebsiteUrl))
            saveStringSwitch(editor, switchPref, PREF_ASDA_WEBSITE_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.asdaGroceryContactUsUrl))
            saveStringSwitch(editor, switchPref, PREF_ASDA_GROCERY_CONTACT_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.bffTermUrl))
            saveStringSwitch(editor, switchPref, PREF_BFF_TERM_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.eligibleStores))
            saveStringSwitch(editor, switchPref, PREF_ELIGIBLE_STORES)

            switchPref = RemoteConfig.getValue(context.getString(R.string.eGiftCardPurchaseUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_PURCHASE_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.giftCardBalanceUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_BALANCE_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.giftCardLandingImageUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_BANNER_IMG_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.giftCardAsdaTileImageUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_ASDA_TILE_IMG_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.georgeGiftCardTileImageUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_GEORGE_TILE_IMG_URL)
            switchPref = RemoteConfig.getValue(context.getString(R.string.thirdPartyGiftCardFirstTileImageUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_FIRST_CARD)
            switchPref = RemoteConfig.getValue(context.getString(R.string.thirdPartyGiftCardSecondTileImageUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_SECOND_CARD)
            switchPref = RemoteConfig.getValue(context.getString(R.string.thirdPartyGiftCardThirdTileImageUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_THIRD_CARD)
            switchPref = RemoteConfig.getValue(context.getString(R.string.thirdPartyGiftCardFourthTileImageUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_FOURTH_CARD)

            switchPref = RemoteConfig.getValue(context.getString(R.string.physicalGiftCardPurchaseUrl))
            saveStringSwitch(editor, switchPref, PREF_E_GIFT_CARD_PHYSICAL_CARD_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.thirdPartyGiftCardPurchaseUrl))
            saveStringSwitch(editor, switchPref, PREF_THIRD_PARTY_E_GIFT_CARD_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.recurringSlotPeakSeasonConfig))
            saveStringSwitch(editor, switchPref, PREF_RECURRING_SLOT_PEAK_CONFIG)

            switchPref = RemoteConfig.getValue(context.getString(R.string.bootStrapRetryMaxCount))
            saveStringSwitch(editor, switchPref, PREF_BOOTSTRAP_RETRY_MAX_COUNT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.bootStrapGuestRetryMaxCount))
            saveStringSwitch(editor, switchPref, PREF_BOOTSTRAP_GUEST_RETRY_MAX_COUNT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.bootStrapRetryTime))
            saveStringSwitch(editor, switchPref, PREF_BOOTSTRAP_RETRY_TIME)

            switchPref = RemoteConfig.getValue(context.getString(R.string.eGiftCardSSOUrl))
            saveStringSwitch(editor, switchPref, PREF_EGIFT_CARD_SSO_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.eGiftCardAccountURL))
            saveStringSwitch(editor, switchPref, PREF_EGIFT_CARD_ACCOUNT_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.eGiftCardLoginURL))
            saveStringSwitch(editor, switchPref, PREF_EGIFT_CARD_LOGIN_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.itemLimitVariant2))
            saveStringSwitch(editor, switchPref, YR_ITEM_LIMIT_VAR2)

            switchPref = RemoteConfig.getValue(context.getString(R.string.yrTooltipText))
            saveStringSwitch(editor, switchPref, YR_TOOLTIP_TEXT)

            // Example: a remote value of "2500" stores 2500; "2.5s", " 2500" or "" store 1000,
            // since saveLong neither trims nor parses decimals.
            saveLong(editor, PREF_FLOATING_BANNER_RETRY_DURATION,
                    RemoteConfig.getValue(context.getString(R.string.floatingBannerRetryMilis)), 1000)

            switchPref = RemoteConfig.getValue(context.getString(R.string.itemMaxLimitForHfss))
            saveStringSwitch(editor, switchPref, YR_ITEM_MAX_LIMIT_HFSS)

            switchPref = RemoteConfig.getValue(context.getString(R.string.itemMaxLimit))
            saveStringSwitch(editor, switchPref, YR_ITEM_MAX_LIMIT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.itemLimitForUnattendedDelivery))
            saveStringSwitch(editor, switchPref, PREF_UNATTENDED_SLOT_MAX_COUNT)

            switchPref = RemoteConfig.getValue(context.getString(R.string.unattendedLearnMoreUrl))
            saveStringSwitch(editor, switchPref, PREF_UNATTENDED_LEARN_MORE_URL)

            switchPref = RemoteConfig.getValue(context.getString(R.string.favUnavailableItemsText))
            saveStringSwitch(editor, switchPref, FAV_UNAVAILABLE_ITEMS_BANNER_TEXT)

            Log.i(TAG, "Injected customer id for USGR: ${RemoteConfig.getValue("usgrCustomerId")}")

            // Review display limit.
            // There should always be a value for this, but just in case.
            switchPref = RemoteConfig.getValue(context.getString(R.string.reviewCountDisplayLimit))
            // An empty remote value is stored as 0 display limit. A non-empty value is trimmed and
            // parsed as a whole number; anything else is also stored as 0.
            val reviewDisplayLimit = if (switchPref.isEmpty()) "0" else switchPref
            val priorityPassHorizonDays = RemoteConfig.getValue(context.getString(R.string.slotPriorityPassHorizonDays))
            val nonPriorityPassHorizonDays = RemoteConfig.getValue(context.getString(R.string.slotNonPriorityPassHorizonDays))
            // Example: " 25 " is trimmed and stored as 25; "abc" and an empty remote value both
            // store 0, which getReviewDisplayLimit then returns.
            editor.putInt(
                    PREF_REVIEW_DISPLAY_LIMIT,
                    reviewDisplayLimit.trim().toIntOrNull() ?: 0)

            // Iconography.
            // Notice that it may be defined to true, yes or nothing. Any other thing turns it off.
            var value = RemoteConfig.getValue(context.getString(R.string.iconographyEnabled))
            // The in-memory cache is updated before the editor is applied, so isIconographyEnabled
            // returns the new value at once. Example: "Yes" or "TRUE" give true; "1", "on" or ""
            // give false.
            sIconographyEnabled = "true".equals(value, ignoreCase = true) || "yes".equals(value, ignoreCase = true)
            // sIconographyEnabled was assigned on the line above, so the !! cannot fail here.
            editor.putBoolean(PREF_ICONOGRAPHY_ENABLED, sIconographyEnabled!!)

            // Each boolean block first puts the resource's key name into value, then replaces it
            // with the remote value for that key.
            value = context.getString(R.string.twoFactorBookSlot)
            value = RemoteConfig.getValue(value)
            // The default is true, so an empty remote value leaves two-factor slot booking on,
            // while any non-empty value other than true or yes turns it off.
            saveBooleanSwitch(editor, PREF_TWO_FACTOR_BOOK_SLOT, value, true)

            value = context.getString(R.string.messageCenterEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_MESSAGE_CENTER_ENABLED, value, true)

            value = context.getString(R.string.recoveryAppEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_RECOVERY_APP_ENABLED, value, true)

            value = context.getString(R.string.searchAutoSuggestEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_SEARCH_AUTO_SUGGEST_ENABLED, value, true)

            value = context.getString(R.string.asdaFeedbackOptInEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_ASDA_FEEDBACK_OPT_IN_ENABLED, value, true)

            value = context.getString(R.string.asdaFeedbackOrderConfirmationEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_ASDA_FEEDBACK_ORDER_CONFIRMATION_ENABLED, value, true)

            value = context.getString(R.string.is3dsV2Enabled)
            value = RemoteConfig.getValue(value)
            // Default false: with no remote value the 3DS v2 flag is stored as off.
            // getThreeDSV2EnabledFlag returns it in release builds and in dev builds set to honour
            // the config.
            saveBooleanSwitch(editor, PREF_ASDA_THREE_DS_CONFIG_FLAG, value,
                false
            )

            value = context.getString(R.string.is3dsV2EnabledForAmex)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_AMEX_CARDS_CONFIG_FLAG, value,
                false
            )

            value = context.getString(R.string.is3dsV2EnabledForDp)
            value = RemoteConfig.getValue(value)
            // Stored as false when the remote value is empty, which overrides the true default
            // that getThreeDSV2EnabledFlagForDp uses before the first sync.
            saveBooleanSwitch(editor, PREF_ASDA_THREE_DS_V2_DP_CONFIG_FLAG, value,
                false
            )

            value = context.getString(R.string.is3dsV2EnabledForEditDp)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_ASDA_THREE_DS_V2_EDIT_DP_CONFIG_FLAG, value,
                false
            )

            value = context.getString(R.string.isExpressEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_EXPRESS_CONFIG_FLAG, value,
                false
            )

            value = context.getString(R.string.isExpressForHdEnabled)
            value = RemoteConfig.getValue(value)
            // Read back by getIsExpressHDEnabled; both the remote default and the read default are
            // false.
            saveBooleanSwitch(editor, PREF_EXPRESS_HD_SETTING, value,
                    false
            )

            value = context.getString(R.string.firebaseAnalyticsEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_FIREBASE_ANALYTICS_MOBILE_CONFIG_ENABLED, value, false)

            value = context.getString(R.string.firebasePerfTrackingEnabled)
            value = RemoteConfig.getValue(value)
            // Unlike most flags here, performance tracking defaults to on when the remote value is
            // empty.
            saveBooleanSwitch(editor, PREF_FIREBASE_PERFORMANCE_TRACKING, value, true)

            value = context.getString(R.string.isBFFforODSEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_BFF_FOR_ODS_ENABLED, value, false)

            value = context.getString(R.string.isDynamicElementsOnStaticAdEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_DYNAMIC_ELEMENTS_ON_STATIC_AD_ENABLED, value, false)

            value = context.getString(R.string.isNewPageTypeAllOffers)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_NEW_PAGE_TYPE_ALL_OFFERS, value, false)

            value = context.getString(R.string.isDeliveryInstructionsBannerEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_SELF_ISOLATION_ENABLED, value, false)

            value = context.getString(R.string.isSpecialSubstitutionsEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_SUBSTITUTION_POLICY_UPDATE_ENABLED, value, false)

            value = context.getString(R.string.isFMOEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_FMO_ENABLED, value, false)

            // DP Order Summary Banner
            value = context.getString(R.string.isDPOrderSummaryBannerEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_DP_ORDER_SUMMARY_BANNER_ENABLED, value, false)

            value = context.getString(R.string.isSlotsBlockedByAmends)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_SLOTS_BLOCKED_BY_AMENDS, value, false)

            value = context.getString(R.string.isCovid19BannerEnabledOnBookSlot)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_COVID19_BANNER_ENABLED_ON_BOOKSLOT, value, false)

            value = context.getString(R.string.isDeliveryPassBlocked)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_DELIVERY_PASS_BLOCKED, value, false)

            value = context.getString(R.string.isSlotEligibilityMinPurchaseEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_SE_LIGHT_WEIGHT_ENABLED, value, false)

            value = context.getString(R.string.isPaymentAuthBannerVisible)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_PAYMENT_AUTH_BANNER_VISIBLE, value, false)

            value = context.getString(R.string.isNewOrderModuleEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_NEW_ORDERS_MODULE_ENABLED, value, false)

            value = context.getString(R.string.isGiftCardPurchaseEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_E_GIFT_CARDS_ENABLED, value, false)

            value = context.getString(R.string.isSlotSecondaryStoreEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_SLOT_SECONDARY_STORE_ENABLED, value, false)

            value = context.getString(R.string.isSlotsBannerEnabledForDP)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_SLOT_BANNER_FOR_DP, value, false)

            value = context.getString(R.string.isSlotsBannerEnabledForAll)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_SLOT_BANNER_FOR_ALL, value, false)

            value = context.getString(R.string.isStoreIdForListDpEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_STORE_ID_FOR_LIST_DP_ENABLED, value, false)

            value = context.getString(R.string.isTrackYourOrderEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_TRACK_ORDER_ENABLED, value, false)

            value = context.getString(R.string.isFlexSlotEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_FLEX_SLOT_ENABLED, value, false)

            value = context.getString(R.string.isNewAuthModuleEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_NEW_AUTH_MODULE_ENABLED, value, false)

            value = context.getString(R.string.isSingleProfileIDCheckinEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_SINGLE_PROFILE_ID_CHECKIN_ENABLED, value, false)

            // DP Floating Banner for slots
            value = context.getString(R.string.isDpBannerForSlotsEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_DP_BANNER_FOR_SLOTS_ENABLED, value, false)

            value = context.getString(R.string.isCardinalSessionUITypeHTMLEnable)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_CARDINAL_SESSION_UITYPE_HTML_ENABLED, value, false)

            // experiment positions
            value = context.getString(R.string.sponsoredProductPositions)
            value = RemoteConfig.getValue(value)
            // Stored as comma-separated text and parsed into Ints by getHookLogicPositions on each
            // read.
            saveStringSwitch(editor, value, PREF_HOOK_LOGIC_POSITIONS)

            value = context.getString(R.string.isP13nInTakeMarginExpEnabled)
            value = RemoteConfig.getValue(value)
            saveBooleanSwitch(editor, PREF_IS_P13N_USER_SEGMENT_ENABLED, value, false)

            // personalisation on the trolley
            value = RemoteConfig.getValue(context.getString(R.string.isP13NForTrolleyEnabled))
            // The trolley personalisation flag is saved as a boolean. The placement, limit,
            // campaign and variation values that follow are kept as raw text for callers to parse.
            saveBooleanSwitch(editor, PREF_P13N_TROLLEY_ENABLED, value, false)
            saveStringSwitch(editor, RemoteConfig.getValue(context.getString(R.string.p13nOnTrolleyPlacementId)), PREF_P13N_TROLLEY_PLACEMENT_ID)
            saveStringSwitch(editor, RemoteConfig.getValue(context.getString(R.string.p13nOnTrolleyLimit)), PREF_P13N_TROLLEY_LIMIT)
            saveStringSwitch(editor, RemoteConfig.getValue(context.getString(R.string.p13nOnTrolleyCampaignId)), PREF_P13N_TROLLEY_CAMPAIGN_ID)
            saveStringSwitch(editor, RemoteConfig.getValue(context.getString(R.string.p13nOnTrolleyVariationId)), PREF_P13N_TROLLEY_VARIATION_ID)
            saveStringSwitch(editor, RemoteConfig.getValue(context.getString(R.string.offersTrolleyPlacementId)), PREF_OFFERS_TROLLEY_PLACEMENT_ID)
            saveStringSwitch(editor, RemoteConfig.getValue(context.getString(R.string.offersTrolleyLimit)), PREF_OFFERS_TROLLEY_LIMIT)

            // Personalised samples
            value = context.getString(R.string.personalisedSampleCacheTTL)
            value = RemoteConfig.getValue(value)
            // A TTL of 0 is stored when the remote value is empty or invalid, matching the read
            // default of getPersonalisedSamplesCacheTTL.
            saveLong(editor, PREF_PERSONALISED_SAMPLE_CACHE_TTL, value, 0)

            value = context.getString(R.string.colleagueDiscountVoucherCode)
            value = RemoteConfig.getValue(value)
            saveStringSwitch(editor, value, PREF_COLLEAGUE_DISCOUNT_VOUCHER_CODE)

            // Search Suggestion in Grid Experience
            value = context.getString(R.string.isM10nSearchInGridExpEnabled)
            value = RemoteConfig.getValue(value)
            // Defaults to on when the remote value is empty, matching the true default of
            // isM10ExperimentSearchEnabled.
            saveBooleanSwitch(editor, PREF_M10_EXPERIMENT_SEARCH_ENABLED, value, true)

            value = context.getString(R.string.asdaRewardsVoucherTNC)
            value = RemoteConfig.getValue(value)
            saveStringSwitch(editor, value, PREF_REWARDS_VOUCHER_TC_URL)

            //charitable functionality
            value = context.getString(R.string.charitableDonationHelperText)
            value = RemoteConfig.getValue(value)
            saveStringSwitch(editor, value, PREF_CHARITABLE_HELPER_TEXT)

            // time interval for in-app update, unit-> min
            val mins = context.getString(R.string.inAppUpdateTriggerIntervalInMins)
            // Uses the resource value directly as the remote key rather than reassigning value; -1
            // is stored for an empty or non-numeric interval.
            saveLong(editor, PREF_IN_APP_UPDATE_TIME_INTERVAL, RemoteConfig.getValue(mins), -1)

            // Min order value to trigger rating prompt
            value = context.getString(R.string.ratingPromptMinOrderCondition)
            value = RemoteConfig.getValue(value)
            // 3 is stored when the remote value is empty or invalid. The 0 default in
            // getMinOrderMod therefore only appears before the first sync.
            saveLong(editor, PREF_RATING_PROMPT_MIN_ORDER, value, 3)

            value = context.getString(R.string.acceptAllSubstituteDisabledStores)
            value = RemoteConfig.getValue(value)
            saveStringSwitch(editor, value, PREF_SUBSTITUTE_ALL_STORE_IDS)

            //google map api key
            value = context.getString(R.string.maps_api_key)
            value = RemoteConfig.getValue(value)
            saveStringSwitch(editor, value, PREF_GOOGLE_MAPS_API_KEY)

            //image batch size
            val batchSize = context.getString(R.string.batchSizeImages)
            // Falls back to 30 images, the same default getBatchSize uses when the key is absent.
            saveLong(editor, PREF_BATCH_SIZE, RemoteConfig.getValue(batchSize), 30)

            // Applies every put collected above at once. Returning earlier would discard all of
            // them, because nothing is written before this call.
            editor.apply()
        }
    }

    /**
     * Empty until remote config has stored a non-blank key; an empty string is also kept when the
     * remote value is blank and nothing was stored before.
     */
    public fun getGoogleMapsApiKey(context: Context): String {
        return getValue(context, PREF_GOOGLE_MAPS_API_KEY, "")
    }

    /**
     * Release builds read only the stored remote flag. Dev builds first consult the local
     * override: 0 honours the remote flag, 1 forces true and any other value forces false. For
     * example, a fresh dev install with no override gets 1 from getThreeDsSetting and so returns
     * true even if the remote flag is false.
     */
    fun getThreeDSV2EnabledFlag(context: Context, isDev: Boolean): Boolean {
        var prefThreeDSV2Flag: Boolean
        if (!isDev) {
            prefThreeDSV2Flag = getValue(context,
                PREF_ASDA_THREE_DS_CONFIG_FLAG, false)
        } else {
            // isDev is true in this branch, so getThreeDsSetting uses its force-on default when no
            // override is stored.
            when (getThreeDsSetting(context, isDev)) {
                PREF_ASDA_THREE_DS_SETTING_HONOR_MOBILE_CONFIG -> {
                    prefThreeDSV2Flag = getValue(context,
                        PREF_ASDA_THREE_DS_CONFIG_FLAG, false)
                }
                PREF_ASDA_THREE_DS_SETTING_FORCE_ON -> {
                    prefThreeDSV2Flag = true
                }
                else -> {
                    prefThreeDSV2Flag = false
                }
            }
        }
        return prefThreeDSV2Flag
    }

    /**
     * False with a null context or before the first sync; afterwards it mirrors the remote value
     * saved with a false default.
     */
    fun getAmexCardsEnabledFlag(context: Context?): Boolean {
        return getValue(context,
            PREF_AMEX_CARDS_CONFIG_FLAG, false)
    }

    /**
     * Generic Int reader for a caller-supplied key. A key written here as an Int must always be
     * read as an Int, since getInt throws ClassCastException if the stored value has another type.
     */
    fun getSetting(context: Context, key: String?, defaultValue: Int): Int {
        return getValue(context, key, defaultValue)
    }

    /**
     * Generic Int writer pairing with getSetting; it shares the one preferences file, so the key
     * must not clash with any constant above.
     */
    fun setSetting(context: Context, key: String?, setting: Int) {
        val editor = getPrefs(context).edit()
        editor.putInt(key, setting)
        editor.apply()
    }

    fun setExpressSetting(context: Context, setting: Int) {
        val editor = getPrefs(context).edit()
        editor.putInt(PREF_EXPRESS_SETTING, setting)
        editor.apply()
    }

    /**
     * In release builds this returns 0 without touching storage, so setExpressSetting only changes
     * behaviour in dev builds, where an unset override reads as force-on.
     */
    fun getExpressSetting(context: Context?, isDev: Boolean): Int {
        return if (isDev) {
            getValue(context, PREF_EXPRESS_SETTING, PREF_EXPRESS_SETTING_FORCE_ON)
        } else {
            PREF_EXPRESS_SETTING_HONOR_CONFIG_FLAG
        }
    }


    @JvmStatic
    fun getSearchAutoSuggestEnabledFlag(context: Context?): Boolean {
        return getValue(context, PREF_SEARCH_AUTO_SUGGEST_ENABLED, true)
    }

    /**
     * False until setHasSeeSwapHint stores a value or when the context is null.
     */
    fun hasSeenSwapHint(context: Context?): Boolean {
        return getValue(context, PREF_HAS_SEEN_SWAP_HINT, false)
    }

    /**
     * True until setCheckinLocationFlag stores false, so callers see first-time behaviour on a
     * fresh install.
     */
    fun getCheckinLocatonFlag(context: Context?): Boolean {
        return getValue(context, PREF_CHECKIN_LOCATION_FIRST_TIME, true)
    }

    /**
     * The fixed URL is used until setRemoteConfigDetails saves a non-blank remote value under the
     * same key. After that, the stored value wins even if later remote values are blank.
     */
    fun getPrivacyPolicyUrl(context: Context?): String {
        return getValue(context, PREF_PRIVACY_POLICY_URL, "https://www.retailer.example/privacy")
    }

    @JvmStatic
    fun getTermsAndConditionsUrl(context: Context?): String {
        // Same fallback rule as the privacy policy URL: the remote value replaces the literal once
        // saved.
        return getValue(context, PREF_TC_URL,
            "https://groceries.retailer.example/webstore/terms_condtions/tnc.shtml#/terms_and_conditions")
    }

    fun getDPTermsAndConditionsUrl(context: Context?): String {
        return getValue(context, PREF_DP_TC_URL, "https://groceries.retailer.example/terms-and-conditions")
    }

    @JvmStatic
    fun getGiftCardUrl(context: Context?): String {
        return getValue(context, PREF_GC_URL, "https://cards.retailer.example/conditions-of-use")
    }

    fun getCustomerHelpUrl(context: Context?): String {
        return getValue(context, PREF_CUSTOMER_HELP_URL, "https://help.retailer.example/")
    }

    fun getDPFAQUrl(context: Context?): String {
        return getValue(context, PREF_DP_FAQ_URL, "https://groceries.retailer.example/delivery-pass")
    }

    fun getStoreLocatorUrl(context: Context?): String {
        return getValue(context, PREF_STORE_LOCATOR_URL, "https://storelocator.retailer.example/")
    }

    /**
     * The fallback is a relative path, not a full URL, so callers must join it to a base address
     * themselves.
     */
    fun getBFFTermUrl(context: Context?): String {
        return getValue(context, PREF_BFF_TERM_URL, "/api/bff/threeds_response?format=text")
    }

    fun getEligibleStores(context: Context?): String {
        return getValue(context, PREF_ELIGIBLE_STORES, "")
    }
    fun getEGiftCardSSOUrl(context: Context?): String {
        return getValue(context, PREF_EGIFT_CARD_SSO_URL, "")
    }

    fun getEGiftCardAccountUrl(context: Context?): String {
        return getValue(context, PREF_EGIFT_CARD_ACCOUNT_URL, "")
    }

    fun getEGiftCardLoginUrl(context: Context?): String {
        return getValue(context, PREF_EGIFT_CARD_LOGIN_URL, "")
    }

    /**
     * Defaults to true here, but the first remote sync writes false when the remote value is
     * empty. True is therefore only seen before that sync or with a null context.
     */
    fun getThreeDSV2EnabledFlagForDp(context: Context?): Boolean {
        return getValue(context, PREF_ASDA_THREE_DS_V2_DP_CONFIG_FLAG, true)
    }
    fun getThreeDSV2EnabledFlagForEditDp(context: Context?): Boolean {
        return getValue(context, PREF_ASDA_THREE_DS_V2_EDIT_DP_CONFIG_FLAG, true)
    }

    fun getExpressEnabledFlag(context: Context?): Boolean {
        return getValue(context, PREF_EXPRESS_CONFIG_FLAG, false)
    }

    fun getRewardsVoucherTCUrl(context: Context?): String {
        return getValue(
            context,
            PREF_REWARDS_VOUCHER_TC_URL,
            "https://groceries.retailer.example/terms-and-conditions"
        )
    }

    fun getCharitableHelperText(context: Context?): String {
        return getValue(context, PREF_CHARITABLE_HELPER_TEXT, "")
    }

    /**
     * Raw comma-separated text of store ids, or empty; no splitting is done here.
     */
    fun getDisableSubstituteStoreIds(context: Context?): String {
        return getValue(context, PREF_SUBSTITUTE_ALL_STORE_IDS, "")
    }

    /**
     * Writes only a non-blank value, so a blank or null remote value leaves whatever was stored
     * before instead of clearing it.
     */
    fun saveStringSwitch(editor: SharedPreferences.Editor,
                                 switchValue: String?, key: String) {
        // The predicate removes leading and trailing characters with code at or below space, which
        // covers spaces, tabs and line breaks. Example: "  abc\n" becomes "abc".
        val prefValue: String? = switchValue?.trim { it <= ' ' }
        if (!prefValue.isNullOrEmpty()) {
            editor.putString(key, prefValue)
        }
    }

    /**
     * Writes in both branches, so after a call the key always exists. Example: "Yes" stores true;
     * "1", "on" or " true" (with a leading space, since nothing is trimmed) store false; "" stores
     * defaultValue.
     */
    fun saveBooleanSwitch(editor: SharedPreferences.Editor,
                                  prefName: String, prefValue: String, defaultValue: Boolean) {
        if (prefValue.isNotEmpty()) {
            editor.putBoolean(prefName, "true".equals(prefValue, ignoreCase = true) ||
                    "yes".equals(prefValue, ignoreCase = true))
        } else {
            editor.putBoolean(prefName, defaultValue)
        }
    }

    /**
     * Example: "42" stores 42; "4.2", " 42" or "x" store defaultValue, because toLongOrNull
     * neither trims nor accepts decimals; "" also stores defaultValue.
     */
    fun saveLong(editor: SharedPreferences.Editor,prefName: String, prefValue: String, defaultValue: Long) {
        if (prefValue.isNotEmpty()) {
            editor.putLong(prefName, prefValue.toLongOrNull() ?: defaultValue)
        } else {
            editor.putLong(prefName, defaultValue)
        }
    }

    /**
     * In-memory copy of PREF_ICONOGRAPHY_ENABLED. It is null until first read and then lives for
     * the process, so later changes to the stored key are seen only if made through
     * setRemoteConfigDetails.
     */
    private var sIconographyEnabled: Boolean? = null

    /**
     * The first call fills the cache from preferences and later calls skip storage. If the first
     * call has a null context, false is cached and kept for the rest of the process.
     */
    fun isIconographyEnabled(context: Context?): Boolean {
        if (sIconographyEnabled == null) {
            sIconographyEnabled = getValue(context, PREF_ICONOGRAPHY_ENABLED, false)
        }
        return sIconographyEnabled!!
    }

    /**
     * The stored value is an app version. Example: nothing stored gives the -1 default and so
     * false; setShownDPHowto(ctx, 0) also still reads false, while any positive version reads
     * true.
     */
    fun hasShownDPHowto(context: Context?): Boolean {
        return getValue(context, PREF_HAS_SHOWN_DP_HOWTO, -1) > 0
    }

    /**
     * Records the app version at which the how-to was shown; it must be positive for
     * hasShownDPHowto to report true.
     */
    fun setShownDPHowto(context: Context, appVersion: Int) {
        val editor = getPrefs(context).edit()
        editor.putInt(PREF_HAS_SHOWN_DP_HOWTO, appVersion)
        editor.apply()
    }

    /**
     * True when unset or when the context is null.
     */
    fun isPushEnabled(context: Context?): Boolean {
        return getValue(context, PREF_PUSH_ENABLED, true)
    }

    /**
     * Does nothing with a null context, so the hint keeps showing in that case.
     */
    fun setHasSeeSwapHint(context: Context?, value: Boolean) {
        context?.let {
            val editor = getPrefs(it).edit()
            editor.putBoolean(PREF_HAS_SEEN_SWAP_HINT, value)
            editor.apply()
        }
    }

    @JvmStatic
    fun isTrolleySortingByDepartmentEnabled(context: Context?): Boolean {
        return getValue(context, PREF_SORT_TROLLEY_BY_DEPARTMENTS, true)
    }

    /**
     * Opens the same GENERAL_PREFS file as getPrefs, so isTrolleySortingByDepartmentEnabled reads
     * what this writes.
     */
    fun setTrolleySortingByDepartmentEnabled(context: Context, enabled: Boolean) {
        val sharedPrefs = context.getSharedPreferences(GENERAL_PREFS, MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putBoolean(PREF_SORT_TROLLEY_BY_DEPARTMENTS, enabled)
        editor.apply()
    }

    fun isGroceriesReviewsStagingSet(context: Context?) : Boolean {
        return getValue(context, PREF_GROCERIES_REVIEWS_STAGING, false)
    }

    fun isMessageCenterAvailable(context: Context?): Boolean {
        return getValue(context, PREF_MESSAGE_CENTER_ENABLED, true)
    }

    /**
     * One-way flag: only true is ever written here.
     */
    fun setCNCLearnt(context: Context) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_CNC_LEARNT, true)
        editor.apply()
    }

    fun isRecoveryAppAvailable(context: Context?): Boolean {
        return getValue(context, PREF_RECOVERY_APP_ENABLED, true)
    }

    /**
     * The fixed fallback is used until remote config stores a non-blank recovery URL.
     */
    fun getRecoveryAppUrl(context: Context?): String {
        return getValue(context, PREF_RECOVERY_APP_URL,
            "http://surveyserviceapp.feedback.example/feedback/?entity_type=uk_grocery_order_delivery&tenant=3&stg=qa")
    }

    /**
     * Minutes, defaulting to 30 until setCCGeofenceBeforePeriodMinutes stores another value.
     */
    fun getCCGeofenceBeforePeriodMinutes(context: Context?): Int {
        return getValue(context, PREF_CNC_GEOFENCE_DEBUG_PERIOD, 30)
    }

    fun setCCGeofenceBeforePeriodMinutes(context: Context, period: Int) {
        val editor = getPrefs(context).edit()
        editor.putInt(PREF_CNC_GEOFENCE_DEBUG_PERIOD, period)
        editor.apply()
    }

    /**
     * The string default "8" applies until a non-blank remote value is saved; callers convert it
     * to a number.
     */
    fun getPasswordMinLength(context: Context?): String {
        return getValue(context, PREF_PASS_WORD_MIN_LIMIT, DEFAULT_PASS_WORD_MIN_LIMIT)
    }

    /**
     * Returns the Int stored by setRemoteConfigDetails, which is 0 for empty or unparsable remote
     * values, so 0 can mean either unset or invalid.
     */
    fun getReviewDisplayLimit(context: Context?): Int {
        return getValue(context, PREF_REVIEW_DISPLAY_LIMIT, 0)
    }

    fun overrideRefundsRequirements(context: Context?): Boolean {
        return getValue(context, PREF_OVERRIDE_REFUNDS_REQUIREMENTS, false)
    }

    /**
     * The fallback comes from a string resource; with a null context both the lookup and the
     * fallback collapse to an empty string.
     */
    fun getDPMinSpendCopy(context: Context?): String {
        return getValue(
            context, PREF_DP_MIN_SPEND_COPY,
            context?.getString(R.string.dp_intro_page3) ?: "")
    }

    /**
     * Stores a boolean, even though the key name ends in URL; isProdAPIProxy reads true until this
     * stores false.
     */
    fun setAPIProxyProdURL(context: Context, value: Boolean) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_API_PROXY_PROD_URL, value)
        editor.apply()
    }

    fun isProdAPIProxy(context: Context?): Boolean {
        return getValue(context, PREF_API_PROXY_PROD_URL, true)
    }

    /**
     * Each special substitutions getter returns an empty string until remote config has stored a
     * non-blank value for it.
     */
    @JvmStatic
    fun getSpecialSubstitutionsLinkURL(context: Context?): String {
        return getValue(context, PREF_SUBSTITUTION_LINK_URL, "")
    }
    @JvmStatic
    fun getSpecialSubstitutionsLinkText(context: Context?): String {
        return getValue(context, PREF_SUBSTITUTION_LINK_TEXT, "")
    }
    @JvmStatic
    fun getSpecialSubstitutionsBannerText(context: Context?): String {
        return getValue(context, PREF_SUBSTITUTION_BANNER_TEXT, "")
    }
    @JvmStatic
    fun getSpecialSubstitutionsHelpText(context: Context?): String {
        return getValue(context, PREF_SUBSTITUTION_HELP_TEXT, "")
    }
    @JvmStatic
    fun getSpecialSubstitutionsHelpTitle(context: Context?): String {
        return getValue(context, PREF_SUBSTITUTION_HELP_TITLE, "")
    }

    /**
     * False until the first sync, after which it mirrors the remote flag saved with a false
     * default.
     */
    fun getFirebaseAnalyticsMobileConfigEnabledFlag(context: Context?): Boolean {
        return getValue(context, PREF_FIREBASE_ANALYTICS_MOBILE_CONFIG_ENABLED, false)
    }

    /**
     * Defaults to true both here and in setRemoteConfigDetails, so tracking is on unless the
     * remote value is non-empty and not true or yes.
     */
    fun getFirebasePerformanceEnabledFlag(context: Context?): Boolean {
        return getValue(context, PREF_FIREBASE_PERFORMANCE_TRACKING, true)
    }

    fun isBFFforODSEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_BFF_FOR_ODS_ENABLED, false)
    }

    fun isDynamicElementsOnStaticAdEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_DYNAMIC_ELEMENTS_ON_STATIC_AD_ENABLED, false)
    }

    fun getIsSlotsDateTimeAddressForReservedStatusEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_DATE_TIME_ADDR_USED_FOR_RESERVED_STATUS, false)
    }

    fun getIsSlotSecondaryStoreEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_SLOT_SECONDARY_STORE_ENABLED, false)
    }

    fun isNewPageTypeAllOffers(context: Context?): Boolean {
        return getValue(context, PREF_IS_NEW_PAGE_TYPE_ALL_OFFERS, false)
    }

    fun getIsFMOEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_FMO_ENABLED, false)
    }

    fun getIsSelfIsolationEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_SELF_ISOLATION_ENABLED, false)
    }

    fun getIsSubstitutionPolicyUpdateEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_SUBSTITUTION_POLICY_UPDATE_ENABLED, false)
    }

    fun getIsSlotBlockedByAmends(context: Context?): Boolean {
        return getValue(context, PREF_IS_SLOTS_BLOCKED_BY_AMENDS, false)
    }

    fun getIsCOVID19BannerEnabledOnBookSlot(context: Context?): Boolean {
        return getValue(context, PREF_COVID19_BANNER_ENABLED_ON_BOOKSLOT, false)
    }

    fun getDeliveryPassBlocked(context: Context?): Boolean {
        return getValue(context, PREF_IS_DELIVERY_PASS_BLOCKED, false)
    }

    fun getIsSlotEligibilityLighWeightEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_SE_LIGHT_WEIGHT_ENABLED, false)
    }

    fun getPaymentAuthBannerVisibility(context: Context?): Boolean {
        return getValue(context, PREF_IS_PAYMENT_AUTH_BANNER_VISIBLE, false)
    }

    fun isSingleProfileIdCheckinEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_SINGLE_PROFILE_ID_CHECKIN_ENABLED, false)
    }

    fun isDPOrderSummaryBannerEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_DP_ORDER_SUMMARY_BANNER_ENABLED, false)
    }

    fun isDPBannerForSlotsEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_DP_BANNER_FOR_SLOTS_ENABLED, false)
    }

    fun isCardinalSessionUITypeHTMLEnable(context: Context?): Boolean {
        return getValue(context, PREF_IS_CARDINAL_SESSION_UITYPE_HTML_ENABLED, false)
    }

    /**
     * Pairs with showLocationInfo, which reads true until this stores false.
     */
    fun setLocationInfoEnabled(context: Context, value: Boolean) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_LOCATION_INFO, value)
        editor.apply()
    }

    fun showLocationInfo(context: Context?): Boolean {
        return getValue(context, PREF_LOCATION_INFO, true)
    }
    fun getDeliveryPassUnavailableText(context: Context?): String {
        return getValue(context, PREF_NO_DELIVERY_PASS_AVAILABLE_MESSAGE, "")
    }
    @JvmStatic
    fun getPaymentAuthMessage(context: Context?): String {
        return getValue(context, PREF_PAYMENT_AUTH_BANNER_TEXT, "")
    }

    fun getClothingReturnMessage(context: Context?): String {
        return getValue(context, PREF_CLOTHING_RETURN_TEXT, "")
    }

    @JvmStatic
    fun getPaymentReimbursementMessage(context: Context?): String {
        return getValue(context, PREF_PAYMENT_AUTH_REIMBURSEMENT_TEXT, "")
    }
    fun getAsdaWebsiteUrl(context: Context?): String {
        return getValue(context, PREF_ASDA_WEBSITE_URL, "")
    }
    fun getAsdaGroceryContactUrl(context: Context?): String {
        return getValue(context, PREF_ASDA_GROCERY_CONTACT_URL, "")
    }
    fun getSlotUnavailabletext(context: Context?): String {
        return getValue(context, PREF_NO_SLOT_AVAILABLE_MESSAGE, "")
    }
    fun getSlotUnavailableTextWithoutDp(context: Context?): String {
        return getValue(context, PREF_NO_SLOT_AVAILABLE_MESSAGE_WITHOUT_DP, "")
    }

    fun getSlotUnavailableAsterisksText(context: Context?): String {
        return getValue(context, PREF_NO_SLOT_AVAILABLE_ASTERISKS_MESSAGE, "")
    }

    fun getSlotBannerConfig(context: Context?): String {
        return getValue(context, PREF_SLOT_BANNER_CONFIG, "")
    }

    fun getSaverSlotDescription(context: Context?): String {
        return getValue(context, PREF_SAVER_SLOT_DESCRIPTION, "")
    }

    fun getStandardSlotDescription(context: Context?): String {
        return getValue(context, PREF_STANDARD_SLOT_DESCRIPTION, "")
    }

    /**
     * False until the first sync; the remote value is saved with a false default.
     */
    fun isSlotBannerForAll(context: Context?): Boolean{
        return getValue(context, PREF_SLOT_BANNER_FOR_ALL, false)
    }

    fun isSlotBannerForDP(context: Context?): Boolean{
        return getValue(context, PREF_SLOT_BANNER_FOR_DP, false)
    }

    fun nutritionCoachMarksShown(context: Context?): Boolean {
        return getValue(context, PREF_HAS_SHOWN_NUTRITION_FILTER_COACH_MARKS, false)
    }

    /**
     * One-way flag: only true is written, so nutritionCoachMarksShown cannot be reset through this
     * object.
     */
    fun setNutritionCoachMarksShown(context: Context) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_HAS_SHOWN_NUTRITION_FILTER_COACH_MARKS, true)
        editor.apply()
    }

    /**
     * Stores the caller's count; getRecipeSwapCoachingCount reads 0 until the first write.
     */
    fun setRecipeSwapCoachingCount(context: Context, count: Int){
        val editor = getPrefs(context).edit()
        editor.putInt(PREF_RECIPE_SWAP_COACHING_COUNT, count)
        editor.apply()
    }

    fun getRecipeSwapCoachingCount(context: Context?): Int {
        return getValue(context, PREF_RECIPE_SWAP_COACHING_COUNT, 0)
    }

    /**
     * Passing null removes the key, as SharedPreferences.Editor.putString does for null, and
     * getUserAgent then returns an empty string.
     */
    fun setUserAgent(context: Context, value: String?) {
        val editor = getPrefs(context).edit()
        editor.putString(PREF_USER_AGENT, value)
        editor.apply()
    }

    fun getUserAgent(context: Context?): String {
        return getValue(context, PREF_USER_AGENT, "")
    }

    /**
     * False when unset or with a null context; written from remote config with a false default.
     */
    fun isTrackOrderEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_TRACK_ORDER_ENABLED,false)
    }

    fun isFlexSlotEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_FLEX_SLOT_ENABLED, false)
    }

    fun isEGiftCardsEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_E_GIFT_CARDS_ENABLED, false)
    }

    fun getEGiftCardPurchaseUrl(context: Context?): String {
        return getValue(context, PREF_E_GIFT_CARD_PURCHASE_URL, "")
    }

    fun getEGiftCardBalanceUrl(context: Context?): String {
        return getValue(context, PREF_E_GIFT_CARD_BALANCE_URL, "")
    }

    fun getEGiftCardPhysicalCardUrl(context: Context?): String {
        return getValue(context, PREF_E_GIFT_CARD_PHYSICAL_CARD_URL, "")
    }

    fun getThirdPartyEGiftCardUrl(context: Context?): String {
        return getValue(context, PREF_THIRD_PARTY_E_GIFT_CARD_URL, "")
    }

    fun getEGiftCardAsdaTileImgUrl(context: Context?): String {
        return getValue(context,
            PREF_E_GIFT_CARD_ASDA_TILE_IMG_URL, "")
    }

    fun getEGiftCardLandingImageUrl(context: Context?): String {
        return getValue(context,
            PREF_E_GIFT_CARD_BANNER_IMG_URL, "")
    }
    fun getPrefEGiftCardGeorgeTileImgUrl(context: Context?): String {
        return getValue(context, PREF_E_GIFT_CARD_GEORGE_TILE_IMG_URL, "")
    }
    fun getPrefEGiftCardFirstCard(context: Context?): String {
        return getValue(context, PREF_E_GIFT_CARD_FIRST_CARD, "")
    }
    fun getPrefEGiftCardSecondCard(context: Context?): String {
        return getValue(context, PREF_E_GIFT_CARD_SECOND_CARD, "")
    }
    fun getPrefEGiftCardThirdCard(context: Context?): String {
        return getValue(context, PREF_E_GIFT_CARD_THIRD_CARD, "")
    }
    fun getPrefEGiftCardFourthCard(context: Context?): String {
        return getValue(context, PREF_E_GIFT_CARD_FOURTH_CARD, "")
    }

    fun getRecurringSlotPeakSeasonConfig(context: Context?): String {
        return getValue(context, PREF_RECURRING_SLOT_PEAK_CONFIG, "")
    }

    fun getIsExpressHDEnabled(context: Context?): Boolean{
        return getValue(context, PREF_EXPRESS_HD_SETTING, false)
    }


    fun getMobileAppPreviewFlag(context: Context?): Boolean{
        return getValue(context, PREF_MOBILE_APP_PREVIEW_FLAG, false)
    }

    fun isStoreIdForListDpEnabled(context: Context?): Boolean {
        return getValue(context, PREF_IS_STORE_ID_FOR_LIST_DP_ENABLED, false)
    }

    /**
     * The bootstrap retry values are kept as text and returned as empty strings until remote
     * config provides them; callers parse them.
     */
    fun getPrefBootstrapRetryMaxCount(context: Context?): String{
        return getValue(context, PREF_BOOTSTRAP_RETRY_MAX_COUNT, "")
    }

    fun getPrefBootstrapGuestRetryMaxCount(context: Context?): String{
        return getValue(context, PREF_BOOTSTRAP_GUEST_RETRY_MAX_COUNT, "")
    }

    fun getPrefBootstrapRetryTime(context: Context?): String{
        return getValue(context, PREF_BOOTSTRAP_RETRY_TIME, "")
    }
    /**
     * The default "10" is text; the stored value is whatever non-blank remote text was saved.
     */
    fun getUnattendedSlotMaxCount(context: Context?): String {
        return getValue(context, PREF_UNATTENDED_SLOT_MAX_COUNT, "10")
    }

    fun getUnattendedLearnMoreUrl(context: Context?): String {
        return getValue(context, PREF_UNATTENDED_LEARN_MORE_URL, "")
    }

    /**
     * A null context returns the default without touching storage. getString throws
     * ClassCastException if the key holds a non-string value.
     */
    fun getValue(context: Context?, key: String?,
                          defaultValue: String): String {
        return if (context == null) {
            defaultValue
        } else {
            // getString returns a platform type, so the elvis turns any null into an empty string
            // instead of the default.
            context.getSharedPreferences(GENERAL_PREFS, MODE_PRIVATE)
                    .getString(key, defaultValue)
                    ?: ""
        }
    }

    /**
     * Boolean overload; same null-context rule as the String overload.
     */
    fun getValue(context: Context?, key: String?, defaultValue: Boolean): Boolean {
        return if (context == null) {
            defaultValue
        } else {
            context.getSharedPreferences(GENERAL_PREFS, MODE_PRIVATE)
                    .getBoolean(key, defaultValue)
        }
    }

    /**
     * Int overload; a key stored as Long, such as those written by saveLong, must not be read
     * here.
     */
    fun getValue(context: Context?, key: String?, defaultValue: Int): Int {
        return if (context == null) {
            defaultValue
        } else {
            context.getSharedPreferences(GENERAL_PREFS, MODE_PRIVATE)
                    .getInt(key, defaultValue)
        }
    }

    /**
     * Long overload, matching the values saveLong and updateAppUpdateCheckTime write.
     */
    fun getValue(context: Context?, key: String?, defaultValue: Long): Long {
        return if (context == null) {
            defaultValue
        } else {
            context.getSharedPreferences(GENERAL_PREFS, MODE_PRIVATE)
                .getLong(key, defaultValue)
        }
    }

    /**
     * Parses the comma-separated positions saved by setRemoteConfigDetails into Ints, in stored
     * order, and re-parses on every call.
     */
    fun getHookLogicPositions(context: Context): List<Int> {
        val strValue = context.getSharedPreferences(GENERAL_PREFS, MODE_PRIVATE)
                .getString(PREF_HOOK_LOGIC_POSITIONS, "") ?: return emptyList()
        val values = mutableListOf<Int>()
        // Example: "3, 7,x,12" gives [3, 7, 12]. Each piece is trimmed, and "x" throws
        // NumberFormatException and is skipped. An empty stored value splits into one empty piece,
        // which is also skipped, giving an empty list.
        for(str in strValue.split(COMMA)) {
            try {
                values.add(str.trim().toInt())
            } catch (e: NumberFormatException) {
                // Invalid entries are skipped.
            }
        }
        return values
    }

    /**
     * Local flag with no remote source here; false when unset.
     */
    fun getSearchExperiment(context: Context): Boolean =
            getValue(context, PREF_SEARCH_EXPERIMENT, false)


    fun getIsP13NUserSegEnabled(context: Context): Boolean =
            getValue(context, PREF_IS_P13N_USER_SEGMENT_ENABLED, false)

    fun getP13nTrolleyEnabledFlag(context: Context?): Boolean =
            getValue(context, PREF_P13N_TROLLEY_ENABLED, false)

    fun getPrefP13nTrolleyPlacementId(context: Context?): String =
            getValue(context, PREF_P13N_TROLLEY_PLACEMENT_ID, "")

    fun getPrefP13nTrolleyLimit(context: Context?): String =
            getValue(context, PREF_P13N_TROLLEY_LIMIT, "")

    fun getPrefP13nTrolleyCampaignId(context: Context?): String =
            getValue(context, PREF_P13N_TROLLEY_CAMPAIGN_ID, "")

    fun getPrefP13nTrolleyVariationId(context: Context?): String =
            getValue(context, PREF_P13N_TROLLEY_VARIATION_ID, "")

    fun getPrefOffersTrolleyPlacementId(context: Context?): String =
            getValue(context, PREF_OFFERS_TROLLEY_PLACEMENT_ID, "")

    fun getPrefOffersTrolleyLimit(context: Context?): String =
            getValue(context, PREF_OFFERS_TROLLEY_LIMIT, "")

    /**
     * Local override of the trolley personalisation flag: 0 honours the stored flag, 1 forces it
     * on, any other value forces it off. Outside dev builds the stored flag is always honoured.
     */
    fun getP13nTrolleySetting(context: Context?, isDev: Boolean): Int =
            if (isDev) getValue(context, PREF_P13N_TROLLEY_SETTING, 0) else 0

    /**
     * The P13N offers flag of the site config's experiments, as held by the bootstrap manager.
     */
    fun getP13NOffersEnabledFlag(context: Context?): Boolean =
            AsdaRestApiConfig.bootstrapManager.getExperimentConfig()?.isP13NOffersEnabled == true

    /**
     * Local override of the P13N offers flag, read like [getP13nTrolleySetting].
     */
    fun getP13NOffersSetting(context: Context?, isDev: Boolean): Int =
            if (isDev) getValue(context, PREF_P13N_OFFERS_SETTING, 0) else 0

    /**
     * Although declared String?, getValue's String overload never returns null, so callers get an
     * empty string when unset.
     */
    fun getP13nBYGUserSegment(context: Context?): String? =
            getValue(context, PREF_P13N_BYG_USER_SEGMENT, "")
    /**
     * Returns the value of [YR_ITEM_LIMIT_VAR2] in the shared preferences.
     * @return the value as a [String]
     */
    fun getYRItemLimitVar2(context: Context?) = getValue(context, YR_ITEM_LIMIT_VAR2, "10")

    /**
     * Returns the value of [YR_TOOLTIP_TEXT] in the shared preferences.
     * @return the value as a [String]
     */
    fun getYRTooltipText(context: Context?) = getValue(context, YR_TOOLTIP_TEXT, "")

    /**
     * Takes a non-null Context and reads the Long saved by saveLong, defaulting to 1000 before the
     * first sync.
     */
    fun getFloatingBannerRetryMilis(context: Context): Long =
            getPrefs(context).getLong(PREF_FLOATING_BANNER_RETRY_DURATION, 1000)

    /**
     * 0 both when unset and when the remote value was empty or invalid.
     */
    fun getPersonalisedSamplesCacheTTL(context: Context): Long =
            getPrefs(context).getLong(PREF_PERSONALISED_SAMPLE_CACHE_TTL, 0)

    /**
     * Text default "30"; the stored value is non-blank remote text, which callers parse.
     */
    fun getYRItemMaxLimitForHFSS(context: Context?) = getValue(context, YR_ITEM_MAX_LIMIT_HFSS, "30")

    fun getYRItemMaxLimit(context: Context?) = getValue(context, YR_ITEM_MAX_LIMIT, "15")

    /**
     * Returns null, not an empty string, when nothing is stored.
     */
    fun getPersonalisedSampleTnC(context: Context):String? =
            getPrefs(context).getString(PREF_PERSONALISED_SAMPLE_CACHE_TnC, null)

    /**
     * A null tnc removes the key, after which getPersonalisedSampleTnC returns null.
     */
    fun putPersonalisedSampleTnC(context: Context, tnc: String?) {
        val editor = getPrefs(context).edit()
        editor.putString(PREF_PERSONALISED_SAMPLE_CACHE_TnC, tnc)
        editor.apply()
    }

    /**
     * Null when unset; putBrandPoweredDiscountTnC with null removes the key again.
     */
    fun getBrandPoweredDiscountTnC(context: Context): String? =
        getPrefs(context).getString(PREF_BRAND_POWERED_DISCOUNT_CACHE_TnC, null)

    fun putBrandPoweredDiscountTnC(context: Context, tnc: String?) {
        val editor = getPrefs(context).edit()
        editor.putString(PREF_BRAND_POWERED_DISCOUNT_CACHE_TnC, tnc)
        editor.apply()
    }

    /**
     * Null when unset; a null message passed to the setter below removes the key.
     */
    fun getPersonalisedSampleEmptyMessage(context: Context):String? =
            getPrefs(context).getString(PREF_PERSONALISED_SAMPLE_CACHE_EMPTY_MESSAGE, null)

    fun putPersonalisedSampleEmptyMessage(context: Context, message: String?) {
        val editor = getPrefs(context).edit()
        editor.putString(PREF_PERSONALISED_SAMPLE_CACHE_EMPTY_MESSAGE, message)
        editor.apply()
    }

    /**
     * The literal fallback applies until setRemoteConfigDetails saves a non-blank remote voucher
     * code.
     */
    fun getColleagueDiscountVoucherCode(context: Context): String? =
            getPrefs(context).getString(PREF_COLLEAGUE_DISCOUNT_VOUCHER_CODE, "shop")

    /**
     * One-way flag: isRewardsBannerShown reads false until this runs and true afterwards.
     */
    fun setRewardsBannerShown(context: Context){
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_REWARDS_BANNER_SHOWN, true)
        editor.apply()
    }

    fun isRewardsBannerShown(context: Context): Boolean {
        return getValue(context, PREF_REWARDS_BANNER_SHOWN, false)
    }

    fun getFavoritesUnavailableItemsText(context: Context?): String {
        return getValue(context, FAV_UNAVAILABLE_ITEMS_BANNER_TEXT, "")
    }

    fun isM10ExperimentSearchEnabled(context: Context?): Boolean {
        return getValue(
            context, PREF_M10_EXPERIMENT_SEARCH_ENABLED,
            true
        )
    }

    /**
     * Each consent cookie flag is a separate boolean, and each setter applies its own edit.
     */
    fun setExperienceCookieEnabled(context: Context, enabled: Boolean) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_OT_EXPERIENCE_COOKIE, enabled)
        editor.apply()
    }

    fun setAsdaAdvertisingCookieEnabled(context: Context, enabled: Boolean) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_OT_ASDA_ADVERTISING_COOKIE, enabled)
        editor.apply()
    }

    fun setPersonalisedAdsCookieEnabled(context: Context, enabled: Boolean) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(PREF_OT_PERSONALISED_ADS_COOKIE, enabled)
        editor.apply()
    }

    /**
     * False until setExperienceCookieEnabled has stored a choice, or when the context is null.
     */
    fun isExperienceCookieEnabled(context: Context?): Boolean {
        return getValue(
            context, PREF_OT_EXPERIENCE_COOKIE,
            false
        )
    }

    fun isAsdaAdvertisingCookieEnabled(context: Context?): Boolean {
        return getValue(
            context, PREF_OT_ASDA_ADVERTISING_COOKIE,
            false
        )
    }

    fun isPersonalisedAdsCookieEnabled(context: Context?): Boolean {
        return getValue(
            context, PREF_OT_PERSONALISED_ADS_COOKIE,
            false
        )
    }

    /**
     * Reads the Long written by saveLong in setRemoteConfigDetails; 0 is only seen before the
     * first sync.
     */
    fun getMinOrderMod(context: Context): Long {
        return getPrefs(context).getLong(PREF_RATING_PROMPT_MIN_ORDER, 0)
    }

    /**
     * Same default of 30 as setRemoteConfigDetails uses for an empty or invalid remote value.
     */
    fun getBatchSize(context: Context): Long {
        return getPrefs(context).getLong(PREF_BATCH_SIZE, 30)
    }

    /**
     * Adds a cin to the comma-joined list, using AsdaRestApiConfig.context rather than a passed
     * context, so that context must be set before this is called.
     */
    fun appendEacAddedItems(cin: String){
        var eacItems = getPrefs(AsdaRestApiConfig.context).getString(EAC_ADDED_ITEMS, null) ?: ""
        // An exact-match duplicate check keeps each cin once. Example: stored "A,B", appending "B"
        // returns without writing.
        if (eacItems.split(COMMA).contains(cin)) return
        // Without this branch, a first item would be stored with a leading comma. Example: stored
        // "A,B", appending "C" gives "A,B,C".
        if(eacItems.isEmpty()){
            eacItems = cin
        }else {
            eacItems += "$COMMA$cin"
        }
        val editor = getPrefs(AsdaRestApiConfig.context).edit()
        // saveStringSwitch trims the joined text before writing.
        saveStringSwitch(editor, eacItems, EAC_ADDED_ITEMS)
        editor.apply()
    }

    /**
     * Keeps only stored items that also appear in cins, in their stored order; items in cins but
     * not stored are not added.
     */
    fun refreshEacAddedItems(cins: List<String>){
        // With no stored list, the method returns without writing anything.
        val inList = getPrefs(AsdaRestApiConfig.context).getString(EAC_ADDED_ITEMS, null)?.split(
            COMMA
        ) ?: return
        // Example: stored "A,B,C" and cins [C, A] give "A,C"; cins [D] gives an empty result, and
        // the branch below then removes the key.
        val eacItems = inList.filter {
            cins.contains(it)
        }.joinToString(COMMA)
        val editor = getPrefs(AsdaRestApiConfig.context).edit()
        // saveStringSwitch writes only a non-blank value, so an empty result removes the key
        // instead.
        if (eacItems.isEmpty()) {
            editor.remove(EAC_ADDED_ITEMS)
        } else {
            saveStringSwitch(editor, eacItems, EAC_ADDED_ITEMS)
        }
        editor.apply()
    }

    /**
     * Exact match against the split list; no trimming is done, so "A " does not match "A".
     */
    fun isAddedFromEAC(cin: String?): Boolean{
        if(cin == null) return false
        return getPrefs(AsdaRestApiConfig.context).getString(EAC_ADDED_ITEMS, null)?.split(
            COMMA
        )?.contains(cin) ?: false
    }

    /**
     * Returns null when the key is absent, not an empty list.
     */
    fun getEACAddedItems(): List<String>? {
        return getPrefs(AsdaRestApiConfig.context).getString(EAC_ADDED_ITEMS, null)?.split(
            COMMA
        )
    }

    /**
     * A null context makes this a no-op. Each call opens and applies its own editor, so several
     * putValue calls are saved one by one, not as a single batch.
     */
    private fun putValue(context: Context?, key: String, value: Any?) {
        context ?: return
        val editor = getPrefs(context).edit()
        // Booleans are stored as booleans and everything else as its toString text. A null value
        // reaches putString with null, which removes the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    /**
     * Defaults to true until setAuthAtCheckoutShowOverlay stores false.
     */
    @JvmStatic
    fun getAuthAtCheckoutShowOverlay(context: Context?): Boolean =
        getValue(context, PREF_AUTH_AT_CHECKOUT_SHOW_OVERLAY, true)

    @JvmStatic
    fun setAuthAtCheckoutShowOverlay(context: Context?, show: Boolean) =
        putValue(context, PREF_AUTH_AT_CHECKOUT_SHOW_OVERLAY, show)

    @JvmStatic
    fun getAuthAtCheckoutShowBatchOverlay(context: Context?): Boolean =
        getValue(context, PREF_AUTH_AT_CHECKOUT_SHOW_BATCH_OVERLAY, true)

    @JvmStatic
    fun setAuthAtCheckoutShowBatchOverlay(context: Context?, show: Boolean) =
        putValue(context, PREF_AUTH_AT_CHECKOUT_SHOW_BATCH_OVERLAY, show)

    /**
     * Session id of the login that last showed "before you go"; null when none has.
     */
    @JvmStatic
    fun getLastBeforeYouGoSession(context: Context?): String? =
        context?.let { getPrefs(it).getString(PREF_BEFORE_YOU_GO_SESSION, null) }

    /**
     * A null sessionId removes the key, so getLastBeforeYouGoSession then returns null.
     */
    @JvmStatic
    fun setBeforeYouGoSession(context: Context?, sessionId: String?) =
        putValue(context, PREF_BEFORE_YOU_GO_SESSION, sessionId)

    /**
     * False until setSortNoteWasShown stores true.
     */
    @JvmStatic
    fun wasSortNoteShown(context: Context?): Boolean = getValue(context, PREF_SORT_NOTE_SHOWN, false)

    @JvmStatic
    fun setSortNoteWasShown(context: Context?) = putValue(context, PREF_SORT_NOTE_SHOWN, true)

    /**
     * False until setSeamlessAmendsFeatureMessageDialogShown stores true; that setter only ever
     * writes true.
     */
    @JvmStatic
    fun seamlessAmendsFeatureMessageDialogShown(context: Context?): Boolean =
        getValue(context, PREF_SEAMLESS_AMENDS_DIALOG_SHOWN, false)

    @JvmStatic
    fun setSeamlessAmendsFeatureMessageDialogShown(context: Context?) =
        putValue(context, PREF_SEAMLESS_AMENDS_DIALOG_SHOWN, true)

    /**
     * Local flag with no setter in this object; false when unset or with a null context.
     */
    @JvmStatic
    fun isUsgrCheckinEnabled(context: Context?): Boolean = getValue(context, PREF_USGR_CHECKIN_ENABLED, false)

    @JvmStatic
    fun isLocalMockCheckinEnabled(context: Context?): Boolean = getValue(context, PREF_LOCAL_MOCK_CHECKIN_ENABLED, false)

    @JvmStatic
    fun isOnlyCNC(context: Context?): Boolean = getValue(context, PREF_ONLY_CNC, false)

    @JvmStatic
    fun isP13nRecommendationEnforced(context: Context?): Boolean = getValue(context, PREF_P13N_RECOMMENDATION_ENFORCED, false)

    /**
     * The check-in coach mark shows until setShowCheckInCoach records that it was shown.
     */
    @JvmStatic
    fun shouldShowCheckinCoach(context: Context?): Boolean = getValue(context, PREF_SHOW_CHECKIN_COACH, true)

    /**
     * Stores false, so shouldShowCheckinCoach returns false from then on.
     */
    @JvmStatic
    fun setShowCheckInCoach(context: Context?) = putValue(context, PREF_SHOW_CHECKIN_COACH, false)

    /**
     * Caches the nearest store's number and position.
     */
    @JvmStatic
    fun setNearestStoreLocation(context: Context?, store: com.zalmelix.android.restapi.service.data.storelocator.Store?) {
        // Each field goes through its own putValue and apply. A null store removes all three keys,
        // and non-Boolean fields are stored as their toString text, so coordinates come back as
        // strings.
        putValue(context, PREF_NEAREST_STORE_ID, store?.WalMartNo)
        putValue(context, PREF_NEAREST_STORE_LAT, store?.Lat)
        putValue(context, PREF_NEAREST_STORE_LON, store?.Lon)
    }

    /**
     * The taxonomy is stored as text, and a null value removes the key.
     */
    @JvmStatic
    fun setAdmonetizationTaxonomyValue(context: Context?, taxonomy: String?) =
        putValue(context, PREF_ADMONETIZATION_TAXONOMY, taxonomy)

    /**
     * These private keys are compile-time constants, so declaring them after the methods that use
     * them has no effect on behaviour.
     */
    private const val PREF_AUTH_AT_CHECKOUT_SHOW_OVERLAY = "PREF_AUTH_AT_CHECKOUT_SHOW_OVERLAY"
    private const val PREF_AUTH_AT_CHECKOUT_SHOW_BATCH_OVERLAY = "PREF_AUTH_AT_CHECKOUT_SHOW_BATCH_OVERLAY"
    private const val PREF_BEFORE_YOU_GO_SESSION = "PREF_BEFORE_YOU_GO_SESSION"
    private const val PREF_SORT_NOTE_SHOWN = "PREF_SORT_NOTE_SHOWN"
    private const val PREF_SEAMLESS_AMENDS_DIALOG_SHOWN = "PREF_SEAMLESS_AMENDS_DIALOG_SHOWN"
    private const val PREF_USGR_CHECKIN_ENABLED = "PREF_USGR_CHECKIN_ENABLED"
    private const val PREF_LOCAL_MOCK_CHECKIN_ENABLED = "PREF_LOCAL_MOCK_CHECKIN_ENABLED"
    private const val PREF_ONLY_CNC = "PREF_ONLY_CNC"
    private const val PREF_P13N_RECOMMENDATION_ENFORCED = "PREF_P13N_RECOMMENDATION_ENFORCED"
    private const val PREF_SHOW_CHECKIN_COACH = "PREF_SHOW_CHECKIN_COACH"
    private const val PREF_NEAREST_STORE_ID = "PREF_NEAREST_STORE_ID"
    private const val PREF_NEAREST_STORE_LAT = "PREF_NEAREST_STORE_LAT"
    private const val PREF_NEAREST_STORE_LON = "PREF_NEAREST_STORE_LON"
    private const val PREF_ADMONETIZATION_TAXONOMY = "PREF_ADMONETIZATION_TAXONOMY"
}
