/*
 * Email validation result with a status and message, on top of SPBaseResponse; unknown properties
 * and "stability" are ignored.
 */
package com.zalmelix.android.singleprofile.api.model

import com.zalmelix.android.restapi.service.data.SPBaseResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class ValidateEmailResponse(
    var validationStatus: String? = null,
    var validationMessage: String? = null
) : SPBaseResponse()
