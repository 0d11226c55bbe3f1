/*
 * Declares payment-card helpers: CSC checks against a card type, expiry date and card number
 * validation, a per-card ThreeDs2X check, a CharSequence-to-String comparison, and parsing a card
 * date into a nullable SimpleCalendar.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import com.zalmelix.android.restapi.utils.SimpleCalendar

interface IUtils {
    fun validateCsc(card: String?, cardtype: String?): Boolean
    fun isValidDate(expDate: String?): Boolean
    fun isThreeDs2XEnabled(context:Context?,cardNumber:String):Boolean
    fun isValidCardNumber(cardNum: String?): Boolean
    fun equals(value1: CharSequence?, value2: String?):Boolean
    fun parseCreditCardDate(inputDate: String?): SimpleCalendar?
}
