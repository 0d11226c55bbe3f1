/*
 * Holds a fragment's optional tag together with mutable title, privacy, login, permission and card
 * settings.
 */
package com.zalmelix.android.singleprofile.features.account.model

import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse

/**
 * Only tag is a constructor property, so equals, hashCode, copy and toString ignore every var
 * below.
 */
data class FragmentInfoParserModel(val tag: String? = null) {
    var title: String? = null
    var privacyPolicy: String? = null
    var phoneNumberLoggedIn = false
    var permissionCenterEnabled : Boolean = false
    var card: PaymentDetailsResponse.PaymentCards? = null
}
