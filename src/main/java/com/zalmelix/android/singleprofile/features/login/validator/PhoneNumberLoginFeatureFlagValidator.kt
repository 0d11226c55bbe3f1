/*
 * Gives the base feature-flag validator the string resource ids of the remote config and debug
 * preference entries for phone number login.
 */
package com.zalmelix.android.singleprofile.features.login.validator

import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.validator.BaseFeatureFlagValidator

class PhoneNumberLoginFeatureFlagValidator : BaseFeatureFlagValidator() {

    override fun getRemoteConfigId() = R.string.isPhoneNumberLoginEnabled

    override fun getSharedPreferenceId() = R.string.debug_settings_phone_number_login
}
