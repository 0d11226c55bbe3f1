/*
 * Declares a validation event that carries only its fixed name and no fields.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class ThreeDsValidationEvent: AsdaAnalyticsEvent("3dsValidation") {
}
