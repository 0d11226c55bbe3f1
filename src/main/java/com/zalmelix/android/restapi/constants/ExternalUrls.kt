/*
 * Holds fixed web addresses the app opens or shows: help, legal, store-locator, card-security and
 * feedback pages. It also holds one host-less server path and one format pattern that needs a
 * product value filled in. All are compile-time constants, so each use site gets the text inlined.
 */
package com.zalmelix.android.restapi.constants

/**
 * External URLs that appear in the app.
 */
object ExternalUrls {

    /** Customer contact page. */
    const val CONTACT_US: String = "http://your.retailer.example/contact-us"

    /** Customer help landing page. */
    const val CUSTOMER_HELP: String = "https://help.retailer.example/"

    /** Delivery Pass free trial FAQ. */
    const val DP_FREE_TRIAL_FAQ: String =
        "https://help.retailer.example/app/answers/detail_grow/a_id/2374"

    /** Delivery Pass terms and conditions. */
    const val DEFAULT_DP_TC: String = "https://groceries.retailer.example/terms-and-conditions"

    /**
     * The part after # is a client-side fragment and is not sent to the server with the request.
     */
    const val DEFAULT_TC: String =
        "https://groceries.retailer.example/webstore/terms_condtions/tnc.shtml#/terms_and_conditions"

    /** Store locator. */
    const val STORE_LOCATOR: String = "https://storelocator.retailer.example/"
    const val DEFAULT_GC : String = "https://cards.retailer.example/conditions-of-use"
    const val DEFAULT_PRIVACY_POLICY: String = "https://www.retailer.example/privacy"
    const val AMEX_SAFEKEY: String = "https://www.americanexpress.com/uk/content/safekey-information.html"
    const val VERIFIED_BY_VISA: String = "https://www.visaeurope.com/making-payments/verified-by-visa/"
    /**
     * A path and query string with no scheme or host, so a base URL must be prepended before it
     * can be requested.
     */
    const val BFF_TERM_URL = "/api/bff/threeds_response?format=text"

    const val FEEDBACK_PRIVACY_LINK: String = "https://www.retailer.example/help/privacy-policy.html"

    const val GEORGE: String = "http://m.fashion.example"

    const val MASTERCARD_SECURE_CODE: String =  "http://www.mastercard.co.uk/securecode.html"

    const val DEFAULT_DP_FAQ: String = "https://groceries.retailer.example/delivery-pass"

    /**
     * Format pattern with one %s slot. String.format with "123" gives a path ending
     * "/s/123,default,pd.html".
     */
    const val DIRECT_PRODUCT_DETAILS: String =
        "http://direct.retailer.example/s/%s,default,pd.html"


    /**
     * Carries its query parameters inline, so any further parameters must be appended with &
     * rather than ?.
     */
    const val RECOVERY_APP = "http://surveyserviceapp.qa.feedback.example/feedback/?entity_type=grocery_order_delivery&tenant=3&stg=qa"
}
