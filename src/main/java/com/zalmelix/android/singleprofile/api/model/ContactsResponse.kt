/*
 * Jackson model for a contact list; inherits the SPBaseResponse fields and ignores unknown
 * properties and "stability".
 */
package com.zalmelix.android.singleprofile.api.model

import com.zalmelix.android.restapi.service.data.SPBaseResponse
import com.zalmelix.android.restapi.singleprofile.Contact
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class ContactsResponse(var contacts: Array<Contact>? = null) : SPBaseResponse()
