/*
 * Holds four optional error strings; equality and copy come from the data class.
 */
package com.zalmelix.android.restapi.exception

data class ErrorRequestBody (var apiName: String? = null,
                             var code: String? = null,
                             var type: String? = null,
                             var message: String? = null)
