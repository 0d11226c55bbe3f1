package com.zalmelix.android.restapi.exception

/**
 * Both fields may be null; response is transient and not serialized with the exception.
 */
open class GenericRxFailure(
        /**
         * Status code retrieved from the HTTP response
         * @property integer
         */
        val integer: Int?,
        /**
         * Server error response
         * @property response
         */
        @Transient val response: Any?) : AsdaException()
