/*
 * Shared constants for the ad monetisation code: ad source and fallback labels, banner template
 * names, request parameter keys, tracking event codes, analytics labels and catalogue filter
 * expressions. Most are const val, so their literal values are copied into each caller at compile
 * time. DELAYED_CALL_TIME, HOME_SEARCH, PLACEMENT_KEY_SR and SBA_PLACEMENT_KEY are plain val and
 * are read from this object at runtime. Values are compared and sent as exact strings, so changing
 * a spelling, case or space alters every match or request that uses them.
 */
package com.zalmelix.android.admonetization.criteo.constants

/**
 *This class is used to take count for
 * WAIT_TIME_IN_SEC_BEFORE_PURGE : refreshTime for the Ad ovjects in session
 * URLENCODED : for encoding
 * HTTPS_PRETEXT : Get protocol information
 * DF_LOGO_IMG_URL_PROTOCOL : Get panel logo image URL protocol
 * BRAND_AMPLIFIER_FULL_TEMPLATE : Brand Amplifier Banner (Headline)
 */
object AdConstants {


    /**
     * maximum wait time in seconds to keep the ad
     * in cache
     */

    const val WAIT_TIME_IN_SEC_BEFORE_PURGE = 2

    /**
     * Full template names end in one of the Static, Dynamic or Hybrid suffixes defined below. For
     * example, BrandAmplifierHybrid ends in the HYBRID value, so an endsWith check against those
     * suffixes sorts the templates by kind.
     */
    const val FAV_XM_BANNER = "FavXMBannerStatic"

    const val URLENCODED = "urlencoded"

    const val HTTPS_PRETEXT = "https:"

    const val DF_LOGO_IMG_URL_PROTOCOL = "https:"

    const val BRAND_AMPLIFIER_FULL_TEMPLATE = "BrandAmplifierHybrid"

    const val MULTI_PACK_FULL_TEMPLATE = "PromoBannerHybridMulti"

    /**
     * This is regular expression text; the doubled backslash is Kotlin escaping, so the pattern is
     * \s+ and splitting "a  b" on it gives a and b with no empty piece between them.
     */
    const val MULTI_SPACE = "\\s+"

    /**
     * This constants is used for calcuate wait
     * for multiple api call for particular template
     */
    val DELAYED_CALL_TIME: Long = 1000

    const val STATIC = "Static"
    const val DYNAMIC = "Dynamic"
    const val HYBRID = "Hybrid"

    /*
     *Programmatic Ads
     */
    const val PROGRAMMATIC = "Programmatic"
    /**
     * Begins with the PROGRAMMATIC value, so a startsWith check on Programmatic also matches this
     * label, while an equality check does not.
     */
    const val PROGRAMMATIC_FLOATING = "Programmatic | Floating Leaderboard Banner"
    const val PROGRAMMATIC_FALLBACK_TEMPO = "AdDecision Fallback to Tempo"

    /*
    *Criteo Ads
     */
    const val CRITEO_FALLBACK_TEMPO = "Criteo Fallback to Tempo"
    const val CRITEO = "Criteo"


    /*
      *Tempo Ads
       */
    const val TEMPO = "Tempo"

    const val NORMAL_BANNER = "Normal"



    const val SHOPPER_ID = "shopper_id"


    /*
     Tempo Specs
     */
    const val VUID = "vuid"
    const val ONETRUST_DOMAIN_IDENTIFIER = "onetrust_domain_identifier"

    const val ONETRUST_STATUS = "onetrust_status"

    const val ONETRUST_SUCCESS = "onetrust_success"

    const val ONETRUST_FAILURE = "onetrust_failure"

    const val KEY = "key"
    const val VALUE = "value"

    const val RMP_ANDROID_ENVIRONMENT = "aa"

    const val ORDER_CONFIRMATION_RMP_PAGE_TYPE = "trackTransactionApp"

    const val ORDER_CONFIRMATION_RMP_EVENT_TYPE = "trackTransaction"


    //Paramater need to handle Critieo Call
    const val CUSTOMER_ID_PARAM = "ci"
    const val PDP_BANNER_USER = "pdp_banner_user"
    const val FLOATING_BANNER_USER = "floating_banner_user"
    const val RSPARAM = "rs"
    const val RPPARAM = "rp"
    const val RKPARAM = "rk"
    const val BKPARAM = "bk"
    const val CDPARAM = "cd"
    const val RNPARAM = "rn"
    const val PIPARAM = "pi"
    const val PLPARAM = "pl"
    const val TNPARAM = "tn"
    const val TCPARAM = "tc"
    const val TBPARAM = "tb"
    const val NRPP = "nrpp"
    const val REPARAM = "re"
    const val TZ_PARAM = "tz"
    const val TIPARAM = "ti"
    const val TAPARAM = "ta"
    const val TOPARAM = "to"
    const val VFPARAM = "vf"
    const val TEPARAM = "te"
    const val CCD_ACCOUNT = "ccd-account"
    const val CUSTOMER_ID = "customer-id"
    const val TRANSACTION_ID = "transaction-id"
    const val PAGE_ID = "page-id"
    const val RETAIL_PAGE = "retail-page"
    const val CREATIVES = "creatives"
    const val ALL_OFFERS = "all-offers"
    const val ASDA_REWARDS = "asda-rewards"
    const val LOW_PRICE_LOCK = "low-price-lock"
    const val SHOPNOW = "shopnow"
    const val TEXT = "text"
    const val KEYWORDS = "keywords"
    const val SHOP_PAGE = "ShopBanners"
    const val ROLLBACK = "rollback"
    const val TYPE_TOP_OFFERS = "Top Offers"


    const val RETAILIER_VISITOR_ID = "retailer-visitor-id"
    const val SHIP_ON_DATE = "ship_on_date"
    const val MULTIBUY = "multibuys"


    //AdDecision
    const val AD_DECISION = "AdDecision"
    const val REGION_ID = "regionId"
    const val MODE = "mode"
    const val TYPE = "type"
    val HOME_SEARCH = "home/search"
    const val PLATFORMRESPONSE = "platformResponses"
    const val AD_PAGE_ID = "page_id"
    const val AD_STORE_ID = "store_id"
    const val AD_FLIPPER = "flipper"

    //regex
    const val FORWARD_SLASH = "/"
    /**
     * Neither / nor > is special in a Java regular expression, so when used as patterns they match
     * the character literally without escaping.
     */
    const val GREATER_THAN = ">"


    //Tracking Code
    const val NO_PARAM = "no"
    /**
     * NO_PARAM is a prefix of NO_LOG and NO_CALL, so a startsWith check on no also matches both of
     * those values.
     */
    const val NO_LOG = "nolog"
    const val NO_CALL = "nocall"
    const val EVENT_TYPE = "event-type"
    const val CD = "CD"
    const val TRACKING_BUY = "buy"
    const val TRACKING_CLK = "clk"
    const val TRACKING_VIEW = "view"
    const val TRACKING_IMP = "imp"
    const val TRACKING_CTA = "cta"
    const val TRACKING_ABP = "abp"
    const val TRACKING_ABK = "abk"
    const val TRACKING_ABK_BTN = "abk-btn"
    const val TRACKING_QTY_CHANGE = "qty-chge"
    const val TRACKING_ASDA_APP = "asda_app"
    const val TRACKING_ASDA_DEV_APP = "asda_preprod_app"

    // Floating Leaderboard Banner user Analytics
    const val FLOATING_BANNER = "FloatingBanner"
    const val FLOATING_BANNER_CLOSE = "Floating Leaderboard - Close"
    const val FLOATING_LEADERBOARD_BANNER = "Floating Leaderboard Banner"

    const val ENVIRONMENT = "environment"

    //Criteo Url
    const val PARTNER_FIELD = "criteo-partner-id"
    const val PARTNER_FIELD_VAL = "44800"

    //Show Hide filter
    const val ROLLBACK_FILTER = "(promo_type,eq,Rollback)"
    const val ASDA_REWARDS_FILTER = ""
    /**
     * These filter expressions already carry %20 for spaces; encoding them again would turn each %
     * into %25 and send %2520 instead.
     */
    const val ALL_OFFERS_FILTER = "(promo_type,in,Rollback,true,Asda%20Price)"
    const val LOW_PRICE_LOCK_FILTER = "(promo_type,eq,Asda%20Price)"
    const val MULTIBUY_FILTER = "(linksave,eq,true)"

    // Programmatic Ads Placement key for SR and SBA
    val PLACEMENT_KEY_SR = "SR"
    val SBA_PLACEMENT_KEY = "SC2"

    const val FROZEN_ROUNDEL_ID = "1215429142097"

    const val PLACEMENTS = "placements"
    const val ENDCA_USER_SEGMENTS = "endeca_user_segments"


}
