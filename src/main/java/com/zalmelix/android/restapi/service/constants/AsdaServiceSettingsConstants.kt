/*
 * Central table of values for the REST service: a debug flag, labels for the selectable server and
 * profile options with numeric modes that match their positions, and per-environment base, page,
 * CMS, config, web, recovery and tracking URLs. It also holds API key strings, preference names
 * and Android string-resource ids for consumer-id and service-name header values. All members
 * except the two arrays are fixed values. Picking an environment means choosing the matching entry
 * from each group.
 */
package com.zalmelix.android.restapi.service.constants

import com.zalmelix.android.service.R

/**
 * Defines system-wide constants and settings used by the rest api service
 */
object AsdaServiceSettingsConstants {

    // general settings
    val debug: Boolean = false
    /**
     * There are 18 labels at positions 0 to 17, and each SERVICE_MODE_* value below equals the
     * position of its label. For example, position 8 is "PQA" and SERVICE_MODE_PQA is 8, and
     * position 16 is the localhost label and SERVICE_MODE_LOCALHOST is 16. Inserting or reordering
     * a label shifts every later position, so the mode numbers must be renumbered with it. The
     * array's elements can also be reassigned at runtime, unlike the const values.
     */
    val serverOptionsArray: Array<String> =
        arrayOf("Production", "New QA", "New QA2", "New QA3", "New QA4", "New QA5","New GQA","QA1", "PQA", "QA2", "QA3", "QA4", "QA5", "GQA (New ATG)", "Old Production", "Staging", "local https://10.0.2.2", "Mock Server (mockhost.example)")
    /**
     * PROFILE_MODE_API = 0 matches "API" at position 0; "SP" and "NSP" at positions 1 and 2 have
     * no named constant here.
     */
    val profileOptionsArray: Array<String> = arrayOf("API", "SP", "NSP")
    const val PROFILE_MODE_API = 0

    // service modes
    const val SERVICE_MODE_LOCALHOST = 16
    const val SERVICE_MODE_MOCK = 17
    const val SERVICE_MODE_PRODUCTION = 0
    const val SERVICE_MODE_NEW_QA = 1
    const val SERVICE_MODE_NEW_2 = 2
    const val SERVICE_MODE_NEW_3 = 3
    const val SERVICE_MODE_NEW_4 = 4
    const val SERVICE_MODE_NEW_5 = 5
    const val SERVICE_MODE_NEW_GQA = 6
    /**
     * The E_1 to E_5 modes line up with the "QA1" to "QA5" labels at positions 7, 9, 10, 11 and
     * 12, with PQA at 8 between E_1 and E_2. SERVICE_MODE_G at 13 matches "GQA (New ATG)".
     */
    const val SERVICE_MODE_E_1 = 7
    const val SERVICE_MODE_PQA = 8
    const val SERVICE_MODE_E_2 = 9
    const val SERVICE_MODE_E_3 = 10
    const val SERVICE_MODE_E_4 = 11
    const val SERVICE_MODE_E_5 = 12
    const val SERVICE_MODE_G = 13
    const val SERVICE_MODE_OLD_PROD = 14
    const val SERVICE_MODE_STAGING = 15

    // base urls
    const val BASE_URL_LOCALHOST_EMUL = "http://10.0.2.2:8080/api/"
    const val BASE_URL_MOCK = "http://mockerqa.retail.example:3001/rest/v1/api/"
    /**
     * Every base URL ends with "/api/". The trailing slash matters when relative paths are
     * resolved against it, because without it the last path segment would be replaced instead of
     * extended.
     */
    const val BASE_URL_QA = "https://groceries-qa.shop.example/api/"
    const val BASE_URL_QA_1_SECURE = "https://api-groceries-qa.shop.example/api/"
    const val BASE_URL_PQA_SECURE = "https://api-groceries-qa.shop.example/api/"
    const val BASE_URL_QA_2 = "https://groceries-qa2.shop.example/api/"
    const val BASE_URL_QA_2_SECURE = "https://api-groceries-qa2.shop.example/api/"
    const val BASE_URL_QA_3 = "https://groceries-qa3.shop.example/api/"
    const val BASE_URL_QA_3_OLD = "https://api-groceries-qa3.shop.example/api/"
    const val BASE_URL_QA_4 = "https://groceries-qa4.shop.example/api/"
    const val BASE_URL_QA_4_OLD = "https://api-groceries-qa4.shop.example/api/"
    const val BASE_URL_QA_5 = "https://groceries-qa5.shop.example/api/"
    const val BASE_URL_QA_5_OLD = "https://api-groceries-qa5.shop.example/api/"
    const val BASE_URL_GQA_SECURE="https://api-groceries-gqa.shop.example/api/"
    const val BASE_URL_STAGING = "https://groceries-stage.shop.example/api/"
    const val BASE_URL_NEW_GQA_SECURE = "https://groceries-gqa.shop.example/api/"
    const val BASE_URL_PRODUCTION_SECURE = "https://groceries.shop.example/api/"
    const val BASE_URL_OLD_PRODUCTION_SECURE = "https://api-groceries.shop.example/api/"


    /**
     * Keys exist for QA1 to QA5, PQA, GQA and production, but there are none for the mock,
     * localhost, staging or old-production modes.
     */
    const val API_KEY_QA1 = "YOUR_QA1_API_KEY"
    const val API_KEY_QA2 = "YOUR_QA2_API_KEY"
    const val API_KEY_QA3 = "YOUR_QA2_API_KEY"
    const val API_KEY_QA4 = "YOUR_QA2_API_KEY"
    const val API_KEY_QA5 = "YOUR_QA2_API_KEY"
    const val API_KEY_PQA = "YOUR_PQA_API_KEY"
    const val API_KEY_GQA = "YOUR_QA1_API_KEY"
    const val API_KEY_PRODUCTION = "YOUR_PRODUCTION_API_KEY"

    /**
     * Each page URL points at the cmscontent/json path of a host. The api- prefixed host variants
     * carry the _SECURE or _OLD suffix, the same naming as the base URLs above.
     */
    const val PAGE_URL_MOCK = "http://mockerqa.retail.example:3001/rest/v1/cmscontent/json"

    const val PAGE_URL_PRODUCTION_SECURE = "https://groceries.shop.example/cmscontent/json"
    const val PAGE_URL_QA_2 = "https://groceries-qa2.shop.example/cmscontent/json"
    const val PAGE_URL_QA_2_SECURE = "https://api-groceries-qa2.shop.example/cmscontent/json"

    const val PAGE_URL_QA_3 = "https://groceries-qa3.shop.example/cmscontent/json"
    const val PAGE_URL_QA_3_OLD = "https://api-groceries-qa3.shop.example/cmscontent/json"

    const val PAGE_URL_QA_4 = "https://groceries-qa4.shop.example/cmscontent/json"
    const val PAGE_URL_QA_4_OLD = "https://api-groceries-qa4.shop.example/cmscontent/json"

    const val PAGE_URL_QA_5 = "https://groceries-qa5.shop.example/cmscontent/json"
    const val PAGE_URL_QA_5_OLD = "https://api-groceries-qa5.shop.example/cmscontent/json"

    /**
     * CMS_BROWSE and CMS_CONTENT expand at compile time to "/pages/mobileapp/browse/" and
     * "/pages/mobileapp/content/". They are paths that begin with "/", not full URLs.
     */
    const val CMS_BASE = "/pages/mobileapp/"
    const val CMS_BROWSE = "${CMS_BASE}browse/"
    const val CMS_CONTENT = "${CMS_BASE}content/"
    const val CMS_URL_MOCK =
        "http://mockerqa.retail.example:3001/rest/v1/cmscontent/"

    const val CMS_URL_PRODUCTION_SECURE = "https://groceries.shop.example/cmscontent/"
    const val CMS_URL_QA = "https://groceries-qa.shop.example/cmscontent/"

    const val CMS_URL_QA_2 = "https://groceries-qa2.shop.example/cmscontent/"
    const val CMS_URL_QA_3 = "https://groceries-qa3.shop.example/cmscontent/"
    const val CMS_URL_QA_4 = "https://groceries-qa4.shop.example/cmscontent/"
    const val CMS_URL_QA_5 = "https://groceries-qa5.shop.example/cmscontent/"

    const val PAGE_URL_QA = "${CMS_URL_QA}json"


    /**
     * This is a relative reference with no leading slash and its own fixed query string, so it is
     * appended to the path of whatever base it is resolved against.
     */
    const val PAGE_URL_NUTRITION =
        "content/groceries_catalog/facet?facet_name=nutritional_info&source=solr"
    // google maps
    const val MAPS_ROUTE_URL = "https://maps.googleapis.com/maps/api/directions/json?"

    // single profile urls
    const val BASE_SINGLE_PROFILE_URL_QA = "https://www-qa.shop.example/api/"
    const val BASE_SINGLE_PROFILE_URL_STAGING = "https://www-stage.shop.example/api/"
    const val BASE_SINGLE_PROFILE_URL_PRODUCTION = "https://www.shop.example/api/"

    const val BASE_SINGLE_PROFILE_URL_QA_2 = "https://www-qa2.shop.example/api/"
    const val BASE_SINGLE_PROFILE_URL_QA_3 = "https://www-qa3.shop.example/api/"
    const val BASE_SINGLE_PROFILE_URL_QA_4 = "https://www-qa4.shop.example/api/"
    const val BASE_SINGLE_PROFILE_URL_QA_5 = "https://www-qa5.shop.example/api/"

    // config urls
    const val BASE_CONFIG_FILE_URL_GROCERIES_QA="https://groceries-qa.shop.example/mobile/app-config/"
    const val BASE_CONFIG_FILE_URL_GROCERIES_PRODUCTION="https://groceries.shop.example/mobile/app-config/"
    /**
     * This is derived from the production config base only, so it is always
     * ".../mobile/app-config/storelocator.xml" on the production host.
     */
    const val STORELOCATOR_STORE_URL="${BASE_CONFIG_FILE_URL_GROCERIES_PRODUCTION}storelocator.xml"

    const val BASE_CONFIG_FILE_URL_GROCERIES_QA2 = "https://groceries-qa2.shop.example/mobile/app-config/"
    const val BASE_CONFIG_FILE_URL_GROCERIES_QA3 = "https://groceries-qa3.shop.example/mobile/app-config/"
    const val BASE_CONFIG_FILE_URL_GROCERIES_QA4 = "https://groceries-qa4.shop.example/mobile/app-config/"
    const val BASE_CONFIG_FILE_URL_GROCERIES_QA5 = "https://groceries-qa5.shop.example/mobile/app-config/"

    const val GROCERIES_BASE_URL_PROD = "https://groceries.shop.example/"
    const val GROCERIES_BASE_URL_QA = "https://groceries-qa.shop.example/"

    // debug preferences
    const val SHARED_PREF = "debug_prefs"
    const val DEBUG_PROFILE_SETTING = "profile_setting"

    // web urls
    const val ASDA_WEB_URL_PRODUCTION_SECURE = "https://www.shop.example/"
    const val ASDA_WEB_URL_QA = "https://www-qa.shop.example/"
    const val ASDA_WEB_URL_QA2 = "https://www-qa2.shop.example/"
    const val ASDA_WEB_URL_QA3 = "https://www-qa3.shop.example/"
    const val ASDA_WEB_URL_QA4 = "https://www-qa4.shop.example/"
    const val ASDA_WEB_URL_QA5 = "https://www-qa5.shop.example/"

    const val COLLEAGUE_DISCOUNT_REGISTRATION_URL_PRODUCTION="https://www.shop.example/colleague-discount"
    const val COLLEAGUE_DISCOUNT_REGISTRATION_URL_QA="https://www-qa.shop.example/colleague-discount"
    const val COLLEAGUE_DISCOUNT_REGISTRATION_URL_QA2="https://www-qa2.shop.example/colleague-discount"
    const val COLLEAGUE_DISCOUNT_REGISTRATION_URL_QA3="https://www-qa3.shop.example/colleague-discount"
    const val COLLEAGUE_DISCOUNT_REGISTRATION_URL_QA4="https://www-qa4.shop.example/colleague-discount"
    const val COLLEAGUE_DISCOUNT_REGISTRATION_URL_QA5="https://www-qa5.shop.example/colleague-discount"

    const val BASE_COLLEAGUE_DISCOUNT_FINDOUT_MORE_URL="https://colleagues.staff.example/pages/colleague-hub/people/benefits-and-rewards/colleague-discount/"
    const val ASDA_TERMS_AND_CONDITIONS_URL="https://groceries.shop.example/terms-and-conditions"

    /**
     * The QA and staging recovery bases, like QA_TRACKING_URL, use plain http, while their
     * production counterparts use https.
     */
    const val BASE_URL_RECOVERY_QA = "http://surveyserviceapp.qa.customerfeedbackservice.prod.retail.example/"
    const val BASE_URL_RECOVERY_STG = "http://surveyserviceapp.stg.customerfeedbackservice.prod.retail.example/"
    const val BASE_URL_RECOVERY_PRODUCTION = "https://opinion.shop.example/"

    const val PROD_TRACKING_URL = "https://deliverytracking.retail.example/"
    const val QA_TRACKING_URL = "http://teflon.deliverytracking.retail.example/"

    const val CRITEO_RMP_BASE_URL = "https://d.eu.criteo.com/"

    // feature settings
    const val EXCLUDE_ALL_HFSS = "excludeAllHfss"

    /**
     * String resource ids for consumer ids and service name header values
     */
    val consumerIdProd = R.string.wm_consumer_id_prod
    val consumerIdQa = R.string.wm_consumer_id_qa

    val odsConsumerIdProd = R.string.ods_wm_consumer_id_prod
    val odsConsumerIdQa = R.string.ods_wm_consumer_id_qa

    /**
     * The service-name header values come in QA, staging and production variants, whereas each
     * consumer id has only QA and production.
     */
    val wmSvcValueQa = R.string.wm_svc_name_header_value_qa
    val wmSvcValueStg = R.string.wm_svc_name_header_value_stg
    val wmSvcValueProd = R.string.wm_svc_name_header_value_prod
}
