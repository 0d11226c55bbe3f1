/*
 * Holds an error's code, type, field and message, each nullable and null by default.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class Error(
    val code: String? = null,
    val type: String? = null,
    val field: String? = null,
    val message: String? = null
)
