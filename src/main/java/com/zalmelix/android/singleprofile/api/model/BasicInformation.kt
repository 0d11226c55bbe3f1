/*
 * Jackson model for account credentials and registration state. Its verify check does not throw
 * when input is bad; it records the reason in its own error field.
 */
package com.zalmelix.android.singleprofile.api.model

import android.text.TextUtils
import android.util.Patterns
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class BasicInformation {
  var email: String? = null
  var newPassword: String? = null
  var password: String? = null
  var marketingPreference: String? = null

  var emailValStatus: String? = null
  var error: RegistrationInfo.RegistrationError? = null
  var tnc: String? = null

  // Default to a single space rather than null
  var dfp: String? = " "
  var cyberfendId: String? = " "
  var challengeResponse: String? = " "

  fun verify(): Boolean {
    if (TextUtils.isEmpty(email)) {
      this.error = RegistrationInfo.RegistrationError.ERROR_NO_EMAIL
      return false
    }

    if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email!!).matches()) {
      this.error = RegistrationInfo.RegistrationError.ERROR_INVALID_EMAIL_FORMAT
      return false
    }

    if (TextUtils.isEmpty(password)) {
      this.error = RegistrationInfo.RegistrationError.ERROR_NO_PASSWORD
      return false
    }

    return true
  }
}
