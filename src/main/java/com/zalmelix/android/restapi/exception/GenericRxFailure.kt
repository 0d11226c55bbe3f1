package com.zalmelix.android.restapi.exception

/**
 * Both fields may be null; response is transient and not serialized with the exception.
 */
open class GenericRxFailure(
        /**
         * Status code retrieved from the HTTP response
         * @property integer
         */
        @JvmField val integer: Int?,
        /**
         * Server error response
         * @property response
         */
        @Transient val response: Any?) : AsdaException() {

    /** The status code for the callers that read it through a getter. */
    fun getInteger(): Int? = integer
}
