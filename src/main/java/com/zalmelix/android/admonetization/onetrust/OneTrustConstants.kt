/*
 * Groups the fixed strings and numbers used around the OneTrust consent SDK: purpose IDs, a
 * consent status value, banner tracking codes, a UI-type key and an SDK start-up error message.
 */
package com.zalmelix.android.admonetization.onetrust

import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport

@ExcludeFromGeneratedTestReport
object OneTrustConstants {
    const val EXPERIENCE_COOKIE_PURPOSE_ID = "2"
    const val ASDA_ADVERTISING_COOKIE_PURPOSE_ID = "4"
    const val PERSONALISED_ADS_PURPOSE_ID = "STACK42"
    const val ALLOW_COOKIE = 1

    //onetrust event tracking
    const val OT_BANNER_TRACKING_CODE = "onetrust-alert-box-message"
    /**
     * OneTrustEventListener passes these as buttonDetails when it tracks the matching banner and
     * preference-center clicks.
     */
    const val OT_ACCEPT_COOKIES_BUTTON_DETAILS = "One Trust Banner - Accept Cookies"
    const val OT_SHOW_PURPOSES_BUTTON_DETAILS = "One Trust Banner - cookie settings link"
    const val OT_ALLOW_ALL_BUTTON_DETAILS = "One Trust Banner - Allow Settings"
    const val OT_CONFIRM_CHOICES_BUTTON_DETAILS = "One Trust Banner - Save Settings"

    const val UI_TYPE = "UiType"

    //Onetrust SDK errors
    const val SDK_INIT_ERROR = "SDK initialization failed for OneTrust"
}
