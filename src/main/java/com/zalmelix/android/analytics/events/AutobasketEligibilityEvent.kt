package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.constants.Anivia
import java.io.Serializable

/**
 * Whether the customer can have an autobasket of regulars, on the page that checked it.
 */
class AutobasketEligibilityEvent(isEligibleForRegulars: Boolean, pageName: String?) :
    AsdaAnalyticsEvent(Anivia.AUTOBASKET_ELIGIBILITY_EVENT), Serializable {

    init {
        putBoolean(Anivia.IS_ELIGIBLE_FOR_REGULARS, isEligibleForRegulars)
        putString("pageName", pageName)
    }
}
