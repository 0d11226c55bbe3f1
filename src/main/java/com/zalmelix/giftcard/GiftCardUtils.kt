/*
 * Gift card helpers live in a companion object and share one mutable errorCode field. Validation
 * sets that field to the reason a check failed. The other helpers copy a checkout's gift cards
 * into a new list, group a card number for display, and clear web view cookies.
 */
package com.zalmelix.giftcard

import android.content.Context
import android.webkit.CookieManager
import com.zalmelix.android.restapi.service.data.CheckoutResponse
import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse

class GiftCardUtils {

    companion object {

        /**
         * Shared by all callers. Each validation call resets it to an empty string, and it stays
         * empty when the input passes, so read it right after isValidGiftCardInfo.
         */
        var errorCode : String? = null

        // Sets errorCode to the first field that fails the checks
        fun isValidGiftCardInfo(giftCardNumber : String, giftCardPin : String) : Boolean {
            errorCode = ""
            // The number is checked before the PIN, so a bad number hides a bad PIN. An empty
            // number fails the digits-only check, since [0-9]+ needs at least one digit. A
            // digits-only number of 16 or more characters, such as "1234567890123456", passes.
            when {
                giftCardNumber.length in 1..15 -> {
                    errorCode = INVALID_GIFT_CARD_NUMBER
                    return false
                }
                !(giftCardNumber matches Regex("[0-9]+")) -> {
                    errorCode = INVALID_GIFT_CARD_NUMBER
                    return false
                }
                // A PIN of 1 to 3 characters fails here, and an empty PIN fails the regex below. A
                // PIN of 4 or more digits passes.
                giftCardPin.length in 1..3 -> {
                    errorCode = INVALID_GIFT_CARD_PIN
                    return false
                }
                !(giftCardPin matches Regex("[0-9]+")) -> {
                    errorCode = INVALID_GIFT_CARD_PIN
                    return false
                }
            }
            return true
        }

        fun getGiftCardsList(checkoutResponse: CheckoutResponse?) : ArrayList<GiftCardResponse.GiftCard> {
            // Returns a new list, which is empty when the response or any link down to giftCards
            // is null.
            val giftCardList = arrayListOf<GiftCardResponse.GiftCard>()
            checkoutResponse?.paymentDetails?.giftCards?.forEach { giftCard -> giftCardList.add(giftCard)}
            return giftCardList
        }

        // Inserts a space before every group of four characters after the first
        fun formatGiftCardNumber(giftCardNumber: String): String {
            val formatedGiftCardNumber = StringBuilder()
            if (giftCardNumber.isNotEmpty()) {
                var index = 0
                while (index < giftCardNumber.length) {
                    // For "123456789", spaces go before indexes 4 and 8, giving "1234 5678 9". The
                    // first character never gets a space.
                    if (index % 4 == 0 && index != 0) {
                        formatedGiftCardNumber.append(" ")
                    }
                    formatedGiftCardNumber.append(giftCardNumber[index])
                    index++
                }
            }
            return formatedGiftCardNumber.toString()
        }

        // Drops the web view's cookies so a gift-card page starts without an earlier session
        fun clearCookies(context: Context?) {
            CookieManager.getInstance().removeAllCookies(null)
            // flush writes the cleared cookie store to persistent storage, so the removal lasts
            // beyond the current process.
            CookieManager.getInstance().flush()
        }
    }
}
