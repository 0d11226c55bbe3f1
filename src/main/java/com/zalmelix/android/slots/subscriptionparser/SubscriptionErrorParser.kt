/*
 * Converts subscription API error entries into response errors, keeping their order. A code found
 * among the known subscription error codes gets that code and its localized string resource. An
 * unknown code keeps the server's code and message, or the generic message when the server sent
 * none. Each entry is logged before and after conversion.
 */
package com.zalmelix.android.slots.subscriptionparser

import android.util.Log
import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.subscription.constants.SubscriptionErrorCodes
import com.zalmelix.android.slots.subscription.model.SubscriptionError

class SubscriptionErrorParser : IParser<List<SubscriptionError>?, Array<AsdaResponse.Error>?> {
    override fun parse(input: List<SubscriptionError>?): Array<AsdaResponse.Error>? {
        // Returns null, not an empty array, so callers see "no errors" as null.
        if (input.isNullOrEmpty()) return null
        val errors: ArrayList<AsdaResponse.Error> = arrayListOf()
        for (subscriptionError in input) {
            Log.d("SubscriptionApiError", "API Error: $subscriptionError")
            val customError: AsdaResponse.Error = AsdaResponse.Error()
            // Known codes take errorCode from the matched constant rather than from the input
            // entry.
            SubscriptionErrorCodes.fromCode(subscriptionError.errorCode)?.let { code ->
                AsdaSlotsConfig.application.getString(code.customMessageResource).let { msg ->
                    customError.errorCode = code.errorCode.toString()
                    customError.errorMessage = msg
                }
            } ?: run {
                customError.errorCode = subscriptionError.errorCode.toString()
                customError.errorMessage =
                    subscriptionError.errorMessage ?: SubscriptionAPIThrowableParser.SOMETHING_WENT_WRONG
            }
            Log.d(
                "SubscriptionApiError",
                "Customized Error: ${customError.errorCode} " + "\n ${customError.errorMessage.orEmpty()}"
            )
            errors.add(customError)
        }
        return errors.toTypedArray()
    }
}
