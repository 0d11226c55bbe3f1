package com.zalmelix.android.admonetization.onetrust

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.OneTrustAnalyticsEvent
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.onetrust.otpublishers.headless.Public.OTEventListener

/**
 * Event listener to track One Trust interactions
 */
class OneTrustEventListener(
    private val oneTrustUIType: Int,
    private val cookiesConsentUpdateListener: OneTrustHandler.OnCookiesConsentUpdateListener
) : OTEventListener() {

    /**
     * onHideBanner: Invoked when Banner is closed.
     */
    @ExcludeFromGeneratedTestReport
    override fun onHideBanner() {
        /* Empty Implementation */
    }

    /**
     *  allSDKViewsDismissed: Invoked when All SDK views are closed.
     *  @param interactionType: interactionType="SAVE_CONSENT", "REJECT_ALL","ALLOW_ALL" or "" (when the action is not from the OneTrust UI)
     */
    @ExcludeFromGeneratedTestReport
    override fun allSDKViewsDismissed(interactionType: String) {
        /* Empty Implementation */
    }

    /**
     *  onSDKNoAction: Invoked if OTSDKListener.onSDKNoAction(interactionType) is possible
     */
    @ExcludeFromGeneratedTestReport
    override fun onSDKNoAction(interactionType: String) {
        /* Empty Implementation */
    }

    /**
     * onShowBanner: Invoked when Banner is successfully loaded and presented.
     */
    override fun onShowBanner() {
        // One Trust Banner - Impression
        trackEvent(
            OneTrustAnalyticsEvent(
                "OTBannerImpression",
                OneTrustConstants.OT_BANNER_TRACKING_CODE
            )
        )
    }

    /**
     * onBannerClickedAcceptAll: Invoked when one of the consents from the banner is accepted.
     * Related to 'Accept All Cookie' call-action.
     */
    override fun onBannerClickedAcceptAll() {
        // One Trust Banner - Accept Cookies Clicked
        trackEvent(
            OneTrustAnalyticsEvent(
                "OTacceptCookies",
                buttonDetails = OneTrustConstants.OT_ACCEPT_COOKIES_BUTTON_DETAILS
            )
        )
    }

    /**
     * onBannerClickedRejectAll: Invoked when one of the consents from the banner is rejected.
     * Related to 'Reject All Cookie' call-action.
     */
    @ExcludeFromGeneratedTestReport
    override fun onBannerClickedRejectAll() {
        /* Empty Implementation */
    }

    /**
     * onShowPreferenceCenter: Invoked when "Preference Center" (Settings) or "Vendor List Screen" opens.
     */
    override fun onShowPreferenceCenter() {
        // Only UI type 0 records the show-purposes event; for other values opening the preference
        // center tracks nothing and the consent listener is not called.
        if (oneTrustUIType == 0) {
            // One Trust Show Purposes Clicked
            trackEvent(
                OneTrustAnalyticsEvent(
                    "OTshowPurposes",
                    buttonDetails = OneTrustConstants.OT_SHOW_PURPOSES_BUTTON_DETAILS
                )
            )
        }
    }

    /**
     * onHidePreferenceCenter: Invoked when "Preference Center" (Settings) closes.
     */
    @ExcludeFromGeneratedTestReport
    override fun onHidePreferenceCenter() {
        /* Empty Implementation */
    }

    /**
     * onShowVendorList: Invoked when "Vendor List" screen opens.
     */
    @ExcludeFromGeneratedTestReport
    override fun onShowVendorList() {
        /* Empty Implementation */
    }

    /**
     * onHideVendorList: Invoked when "Vendor List" screen closes.
     */
    @ExcludeFromGeneratedTestReport
    override fun onHideVendorList() {
        /* Empty Implementation */
    }

    /**
     * onPreferenceCenterAcceptAll: Invoked when "Accept All" button in Preference Center (Settings) or any View in the SDK is selected.
     */
    override fun onPreferenceCenterAcceptAll() {
        // One Trust Allow All Clicked
        trackEvent(
            OneTrustAnalyticsEvent(
                "OTallowAll",
                buttonDetails = OneTrustConstants.OT_ALLOW_ALL_BUTTON_DETAILS
            )
        )
    }

    /**
     * onPreferenceCenterRejectAll: Invoked when "Reject All" button in Preference Center (Settings) or any View in the SDK is selected.
     */
    @ExcludeFromGeneratedTestReport
    override fun onPreferenceCenterRejectAll() {
        /* Empty Implementation */
    }

    /**
     * onPreferenceCenterConfirmChoices: Invoked when "Confirm Choices" button in Preference Center (Settings) or any View in the SDK is selected.
     */
    override fun onPreferenceCenterConfirmChoices() {
        // One Trust Confirm Choices Clicked
        trackEvent(
            OneTrustAnalyticsEvent(
                "OTsaveSettings",
                buttonDetails = OneTrustConstants.OT_CONFIRM_CHOICES_BUTTON_DETAILS
            )
        )
    }

    /**
     * onPreferenceCenterPurposeLegitimateInterestChanged: Invoked when a user changes the status of Legitimate Interest in the Preference center
     */
    @ExcludeFromGeneratedTestReport
    override fun onPreferenceCenterPurposeLegitimateInterestChanged(
        purposeId: String,
        legitInterest: Int
    ) {
        /* Empty Implementation */
    }

    /**
     * onPreferenceCenterPurposeConsentChanged: Invoked when a user changes the status of consent in Preference center
     */
    @ExcludeFromGeneratedTestReport
    override fun onPreferenceCenterPurposeConsentChanged(purposeId: String, consentStatus: Int) {
        /* Empty Implementation */
    }

    /**
     * onVendorListVendorConsentChanged: Invoked when a user changes the status of consent in Vendor List
     */
    @ExcludeFromGeneratedTestReport
    override fun onVendorListVendorConsentChanged(vendorId: String, consentStatus: Int) {
        /* Empty Implementation */
    }

    /**
     * onVendorListVendorLegitimateInterestChanged: Invoked when a user changes the status of legitimate interest in Vendor List
     */
    @ExcludeFromGeneratedTestReport
    override fun onVendorListVendorLegitimateInterestChanged(
        vendorId: String,
        legitInterest: Int
    ) {
        /* Empty Implementation */
    }

    /**
     * onVendorConfirmChoices: Invoked when "Confirm Choices" button in Vendor List screen is selected
     */
    @ExcludeFromGeneratedTestReport
    override fun onVendorConfirmChoices() {
        /* Empty Implementation */
    }

    /**
     * Every tracked event also calls onCookiesConsentUpdated, so the consent listener fires on
     * banner impression and on preference center opening as well as on accept or save. If no
     * tracker is set, the event is dropped but the listener still runs.
     */
    fun trackEvent(event: AsdaAnalyticsEvent) {
        AsdaBaseCoreConfig.tracker?.trackEvent(event)
        cookiesConsentUpdateListener.onCookiesConsentUpdated()
    }
}
