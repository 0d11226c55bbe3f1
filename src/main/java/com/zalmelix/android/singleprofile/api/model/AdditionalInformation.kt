/*
 * Jackson model of a profile's personal details, all nullable strings; unknown JSON keys are
 * ignored on read and null fields are left out on write.
 */
package com.zalmelix.android.singleprofile.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class AdditionalInformation {
  var title: String? = null
  var firstName: String? = null
  var middleName: String? = null
  var lastName: String? = null
  var dob: String? = null
  var gender: String? = null
  var languagePreference: String? = null
  var over18: String? = null
}
