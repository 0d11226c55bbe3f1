/*
 * Converts any Throwable from a subscription API call into a response with a single error code and
 * message. For HTTP failures, it reads the error body as JSON and maps the first element of its
 * "errors" array with Jackson. It then looks the code up among the known subscription error codes
 * to pick a localized message. Everything else, including unreadable bodies and other exceptions,
 * ends with a generic message.
 */
package com.zalmelix.android.slots.subscriptionparser

import android.util.Log
import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.subscription.constants.SubscriptionErrorCodes
import com.zalmelix.android.slots.subscription.model.SubscriptionError
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import org.json.JSONObject

class SubscriptionAPIThrowableParser : IParser<Throwable, AsdaResponse> {
    companion object {
        const val TAG = "SubscriptionApiError"
        private const val ERRORS = "errors"
        const val SOMETHING_WENT_WRONG = "Something went wrong.\n\nTry again later."
    }

    override fun parse(input: Throwable): AsdaResponse {
        val response = AsdaResponse()
        if (input is HttpException) {
            // A missing body becomes "", which JSONObject rejects. The catch below then leaves
            // subscriptionError null.
            val string = input.response().errorBody()?.string() ?: ""
            var subscriptionError: SubscriptionError? = null
            Log.d(TAG, "API Error: $string")
            try {
                // Only the first entry of the "errors" array is used. Any later entries are
                // ignored.
                subscriptionError =
                    mapper.readValue(
                        JSONObject(string).getJSONArray(ERRORS).getJSONObject(0).toString(),
                        SubscriptionError::class.java
                    )
            } catch (e: Exception) {
                // UnRecognized Error
            } finally {
                // Because this runs in finally, a code is set even when parsing failed. It is 0
                // when the body could not be read or mapped.
                val errorCode = subscriptionError?.errorCode ?: 0
                applyError(response, errorCode)
                Log.d(
                    TAG,
                    "Customized Error: ${errorCode} \n ${response.errorDescription.orEmpty()}"
                )
            }
        } else {
            // Throwables that are not HttpException skip body parsing and get this fixed code with
            // the generic message.
            response.errorCode = "90001"
            response.errorDescription = SOMETHING_WENT_WRONG
        }
        return response
    }

    /**
     * The stored errorCode is always the numeric code as text, for example 0 becomes "0". Only the
     * description depends on whether the code is known.
     */
    private fun applyError(asdaResponse: AsdaResponse, erroCode: Int) {
        val error: SubscriptionErrorCodes? = SubscriptionErrorCodes.fromCode(erroCode)
        if (error != null) {
            // Reads the message from the application's string resources, so
            // AsdaSlotsConfig.application must already be set.
            val message = AsdaSlotsConfig.application.getString(error.customMessageResource)
            asdaResponse.errorCode = erroCode.toString()
            asdaResponse.errorDescription = message
        } else {
            asdaResponse.errorCode = erroCode.toString()
            asdaResponse.errorDescription = SOMETHING_WENT_WRONG
        }
    }

    /**
     * Each read builds a new ObjectMapper.
     */
    val mapper: ObjectMapper
        get() = ObjectMapper()
}
