/*
 * A mutable holder for account screen data. Only the constructor tag takes part in the generated
 * equals, hashCode, copy and toString.
 */
package com.zalmelix.android.app.account.model

import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse

data class FragmentInfoParserModel (val tag:String? = null) {
        var card:PaymentDetailsResponse.PaymentCards? = null
        var title:String? = null
        var privacyPolicy:String? = null
        var phoneNumberLoggedIn = false
        var permissionCenterEnabled = false
    }
