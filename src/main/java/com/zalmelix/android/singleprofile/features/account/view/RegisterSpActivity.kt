package com.zalmelix.android.singleprofile.features.account.view

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.core.app.ActivityCompat

const val TNC = "TNC"
const val USERNAME = "USERNAME"
const val PASSWORD = "PASSWORD"
const val MARKETING_PREFERENCE = "MARKETING_PREFERENCE"
const val EMAIL_VAL_STATUS = "EMAIL_VAL_STATUS"
const val CYBERFENDID = "CYBERFENDID"
const val EXTRA_RECAPTCHA = "recaptcha"
const val REQUESTED_POSTCODE = "requestedPostcode"
const val QUICK_REGISTRATION_ENABLED = "quickRegistrationEnabled"
const val IN_COLLECT_AREA = "inCollectArea"
const val PROFILE_ORIGIN_USER_SP = "SP"

fun launchRegisterUI(
    context: Context,
    contextString: String?,
    requestedPostcode: String?,
    quickRegistrationEnabled: Boolean,
    inCollectArea: Boolean
) {
    val intent = Intent(context, RegisterSpActivity::class.java)
    // The contextString argument is never put into the intent.
    intent.putExtra(REQUESTED_POSTCODE, requestedPostcode)
    intent.putExtra(QUICK_REGISTRATION_ENABLED, quickRegistrationEnabled)
    intent.putExtra(IN_COLLECT_AREA, inCollectArea)
    // The cast throws if the context is not an Activity; the result comes back under request code
    // 10001.
    ActivityCompat.startActivityForResult(context as Activity, intent, 10001, null)
}
