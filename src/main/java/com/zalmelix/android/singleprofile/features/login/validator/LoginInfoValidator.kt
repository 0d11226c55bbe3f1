/*
 * Checks a LoginInfo and returns the first failing LoginValidationStatus code, or
 * LOGIN_INFO_VALID. An empty country code selects email login. Otherwise the secondary login is
 * checked as a phone number. The password is checked last in both cases.
 */
package com.zalmelix.android.singleprofile.features.login.validator

import com.zalmelix.android.singleprofile.features.login.model.LoginInfo
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

class LoginInfoValidator {
    private val emailValidator = EmailValidator()
    private val passwordValidator = PasswordValidator()
    private val phoneNumberValidatorProvider = PhoneNumberValidatorProvider()

    @LoginValidationStatus
    fun validate(loginInfo: LoginInfo): Int {
        // A null or empty country code means email login, and username holds the email.
        if (loginInfo.countryCode.isNullOrEmpty()) {
            //Email login validation.
            if (!emailValidator.validate(loginInfo.username)) {
                // Null and empty usernames both fail the email check, so they are told apart here
                // to report EMAIL_EMPTY.
                return if (loginInfo.username.isNullOrEmpty())
                    LoginValidationStatus.EMAIL_EMPTY
                else
                    LoginValidationStatus.EMAIL_INVALID
            }
        } else {
            //Phone login validation.
            if (loginInfo.secondaryLogin.isNullOrEmpty()) {
                return LoginValidationStatus.PHONE_NUMBER_EMPTY
            }
            // The country code and number are paired so the provider can apply that country's
            // rule.
            if (!phoneNumberValidatorProvider.validate(
                    PhoneNumberModel(loginInfo.countryCode, loginInfo.secondaryLogin)
                )
            ) {
                return LoginValidationStatus.PHONE_NUMBER_INVALID
            }
        }
        //Common password validation.
        if (!passwordValidator.validate(loginInfo.password)) {
            return LoginValidationStatus.PASSWORD_INVALID
        }
        return LoginValidationStatus.LOGIN_INFO_VALID
    }
}
