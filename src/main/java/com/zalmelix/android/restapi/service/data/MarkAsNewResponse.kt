/*
 * Response carrying a nullable create-link flag that defaults to true.
 */
package com.zalmelix.android.restapi.service.data

data class MarkAsNewResponse
    (
        var displayCreateLink : Boolean? = true
    ) : AsdaResponse()
