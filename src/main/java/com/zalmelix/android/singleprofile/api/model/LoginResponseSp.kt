/*
 * Login result model; null fields are left out when serialized, and authToken matches the field
 * LoginInterceptor adds.
 */
package com.zalmelix.android.singleprofile.api.model

import com.zalmelix.android.restapi.service.data.SPBaseResponse
import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
class LoginResponseSp: SPBaseResponse() {
    var authToken: String? = null
    var cyberfendId: String? = null
    var message: String? = null

    var challenge: Int = 0
}
