/*
 * Maps gift card API result codes to localized message strings for display, and falls back to the
 * raw code when it is not recognized.
 */
package com.zalmelix.giftcard

import android.content.Context
import com.zalmelix.android.R

class GiftCardFormatter {
    companion object {
        fun getErrorMessage(context: Context , error: String?): String? {
            // Codes not listed here, including null, are returned unchanged, so callers may get
            // null or the raw code text; AG_400 and AG_500 share one generic message.
            return when (error) {
                "AG_200" -> context.getString(R.string.gift_card_dp_error_message)
                "AG_201" -> context.getString(R.string.gift_card_no_money_error_message)
                "AG_204" -> context.getString(R.string.gift_card_added_message)
                "AG_401" -> context.getString(R.string.invalid_git_card_api_error)
                "AG_400" , "AG_500" -> context.getString(R.string.something_went_wrong)
                else -> error
            }
        }
    }
}
