package com.zalmelix.android.admonetization.helper

import com.zalmelix.android.restapi.config.AsdaRestApiConfig

/**
 * Supplies fixed configuration values for the OneTrust consent SDK, except the domain identifier,
 * which is read from bootstrap configuration.
 */
class OneTrustHelper {
    companion object {
        private const val EN = "en"
        private const val CDN_LOCATION = "cdn.cookielaw.org"
        private const val DOMAIN_IDENTIFIER_KEY = "oneTrustDomainIdentifierAndroid"
    }

    /**
     * returns the domain identifier for the OneTrust SDK.
     * This identifier is retrieved from the secret key associated with the
     * specified domain identifier key within the configuration.
     *
     * @return The domain identifier String.
     */
    fun getDomainIdentifier() = AsdaRestApiConfig.bootstrapManager.getSecretKey(DOMAIN_IDENTIFIER_KEY)

    /**
     * Returns the locale language code for one trust SDK configuration
     * @return the locale language code[String]
     */
    fun getLanguageCode() = EN

    /**
     * returns the CDN location for OneTrust SDK
     * @return The CDN location string for One Trust.
     */
    fun getOneTrustCdnLocation() = CDN_LOCATION

    /**
     * Maps an integer UI type to the corresponding OneTrust UI type value:
     * 1 stays 1, anything else becomes 0.
     *
     * @param uiType The integer representation of the UI type
     * @return The corresponding [Int] value.
     */
    fun getOneTrustUIType(uiType: Int): Int {
        // Only 1 passes through. Every other input, including negatives and values above 1,
        // collapses to 0, so new UI types need a branch here to reach the SDK.
        return when(uiType) {
            1 -> 1
            else -> 0
        }
    }
}
