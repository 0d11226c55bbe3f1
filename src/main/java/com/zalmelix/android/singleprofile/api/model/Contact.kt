/*
 * Jackson model of one contact entry. Its deleted and default flags are Booleans in Kotlin but
 * travel in JSON as "y"/"n" strings through the annotated getter and setter pairs.
 */
package com.zalmelix.android.singleprofile.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class Contact {
  var contactId: String? = null

  var contactType: String? = null

  var contactSubType: String? = null

  var contact: String? = null

  var contactMasked: String? = null

  var countryCode: String? = null

  var emailContentType: String? = null

  var deleted: Boolean = false

  /**
   * Accepts "y" or "true" in any case as true; any other string, including "n" or empty, gives
   * false. The paired getter always writes back "y" or "n".
   */
  @JsonProperty("deleted")
  fun setDeleted(preference: String) {
    this.deleted = preference.equals("y", true) || preference.equals("true", true)
  }

  @JsonProperty("deleted")
  fun isDeleted(): String {
    return if (this.deleted) "y" else "n"
  }

  var isDefault: Boolean = false

  @JsonProperty("default")
  fun getDefault(): String {
    return if (this.isDefault) "y" else "n"
  }

  @JsonProperty("default")
  fun setDefault(preference: String) {
    this.isDefault = preference.equals("y", true) || preference.equals("true", true)
  }
}
