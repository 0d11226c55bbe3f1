/*
 * Models one contact entry parsed from and written to JSON, with null fields omitted. The booleans
 * deleted and isDefault hold the real state. The string properties isDeleted and default are the
 * JSON view of those booleans: they turn text into a boolean on read and back into "y" or "n" on
 * write.
 */
package com.zalmelix.android.restapi.singleprofile

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSetter
import com.fasterxml.jackson.annotation.Nulls

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_NULL)
class Contact {
    var contact: String? = null
    var contactId: String? = null
    var contactMasked: String? = null
    var contactSubType: String? = null
    var contactType: String? = null
    var countryCode: String? = null
    var emailContentType: String? = null

    var deleted = false
    var isDefault = false

    // JSON carries the flags as "y"/"n"; "y" or "true" (any case) means set
    @get:JsonProperty("deleted")
    @set:JsonProperty("deleted")
    @set:JsonSetter(nulls = Nulls.AS_EMPTY)
    var isDeleted: String
        get() = if (deleted) "y" else "n"
        set(preference) {
            // For example "TRUE" sets true, while "yes" or "1" sets false.
            deleted = "y".equals(preference, ignoreCase = true) || "true".equals(preference, ignoreCase = true)
        }

    @get:JsonProperty("default")
    @set:JsonProperty("default")
    @set:JsonSetter(nulls = Nulls.AS_EMPTY)
    var default: String
        get() = if (isDefault) "y" else "n"
        set(preference) {
            isDefault = "y".equals(preference, ignoreCase = true) || "true".equals(preference, ignoreCase = true)
        }
}
