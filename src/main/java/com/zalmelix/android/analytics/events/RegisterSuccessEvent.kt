/*
 * Builds a registration-success event from the profile, store, postcode, marketing consent, origin
 * and password-strength values. All of them are passed through as nullable strings.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class RegisterSuccessEvent(profileId: String?,
                           storeId: String?,
                           postCode: String?,
                           marketingConsent: String?,
                           profOrigin: String?,
                           passwordStrength: String?) : AsdaAnalyticsEvent("registerSuccess") {

    init {
        // The profile id is sent under the key "customerId".
        putString("customerId", profileId)
        putString("storeId", storeId)
        putString("postcode", postCode)
        putString("passwordStrength", passwordStrength)
        // Consent is passed as text under "mktgConsent" and is not converted to a boolean.
        putString("mktgConsent", marketingConsent)
        putString("profOrigin", profOrigin)
    }

}
