/*
 * Holds a registration's credentials and tnc list, and defines the errors that
 * BasicInformation.verify sets, each tied to a string resource.
 */
package com.zalmelix.android.singleprofile.api.model

import android.content.Context
import com.zalmelix.android.restapi.singleprofile.Tnc
import com.zalmelix.android.singleprofile.R

class RegistrationInfo {
  var basic: BasicInformation? = BasicInformation()
  var tnc: Array<Tnc>? = null


  fun setBasicInfo(value: BasicInformation) {
    this.basic = value
  }

  fun getBasicInfo(): BasicInformation? = this.basic

  enum class RegistrationError(val code: Int) {

    ERROR_NO_TITLE(R.string.register_ERROR_NO_TITLE),

    ERROR_NO_EMAIL(R.string.register_ERROR_NO_EMAIL),


    ERROR_NO_PASSWORD(R.string.register_ERROR_NO_PASSWORD),

    ERROR_INVALID_EMAIL_FORMAT(R.string.register_ERROR_INVALID_EMAIL_FORMAT),

    ERROR_TERMS_AND_CONDITIONS(R.string.register_ERROR_TERMS_AND_CONDITIONS);

    /**
     * Treats code as a string resource id and resolves it through the given Context, so the text
     * follows that context's current language resources.
     */
    fun getDescription(context: Context): String {
      return context.getString(code)
    }
  }
}
