/*
 * Groups personalization results with their placement and a flag telling whether personalization
 * applies.
 */
package com.zalmelix.android.app.beforeyougo.model

import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse

data class BygP13NInfoFormatterModel(
        val results: Array<PersonalizationResponse.Results>?,
        val placement: String?,
        val hasPersonalization: Boolean
)
