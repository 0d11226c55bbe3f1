/*
 * Adds a nullable jwt string to the base response type, skipping unknown keys and stability.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class CreateJwtResponse : AsdaResponse() {
    var jwt: String? = null
}
