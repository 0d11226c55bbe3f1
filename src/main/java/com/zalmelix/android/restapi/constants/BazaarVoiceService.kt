package com.zalmelix.android.restapi.constants

/**
 *
 * This is the Bazaar Voice Service
 */
object BazaarVoiceService {
    const val BAZAARVOICE_PROD_URL = "https://api.bazaarvoice.com/data/"
    const val BAZAARVOICE_STAGING_URL = "https://stg.api.bazaarvoice.com/data/"
    /**
     * This URL uses https, like the other two.
     */
    const val BAZAARVOICE_GROCERIES_REVIEWS_PROD_URL = "https://shop.retailer.example/ratings/"
    const val BAZAARVOICE_REVIEWS_API = "reviews.json"
    const val BAZAARVOICE_SUBMIT_API = "submitreview.json"
    const val BAZAARVOICE_SUBMIT_FEEDBACK_API = "submitfeedback.json"
    /**
     * An empty string used as a placeholder value.
     */
    const val EMPTY = ""
}
