package com.zalmelix.android.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Parcel
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager

import androidx.annotation.ColorRes
import androidx.annotation.IntDef
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat

import com.zalmelix.android.R
import com.zalmelix.android.products.ui.utils.PDPUtils
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.ErrorEvent
import com.zalmelix.android.analytics.info.FilterAnalytics
import com.zalmelix.android.app.cncgeofence.CNCGeofenceConfigManager
import com.zalmelix.android.app.dynamic.manager.ContentLoader
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.ISO8601TimeStampDecoder
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.IUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.favourites.features.shoppinglists.model.Item
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.config.Result
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.constants.CreditCardTypeConstants
import com.zalmelix.android.restapi.service.data.CreditCardsListResponse
import com.zalmelix.android.restapi.service.data.ListItemsResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Personalization
import com.zalmelix.android.restapi.service.data.cms.ProductList
import com.zalmelix.android.restapi.service.data.cms.ProductPage
import com.zalmelix.android.restapi.service.data.cms.BannerStatic
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.utils.InputStreamUtils
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.restapi.utils.SimpleCalendar
import com.zalmelix.android.search.model.TypeAheadResult.Payload.AutoSuggestionItem
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.slots.utils.SlotUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import java.io.IOException
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.max

object Utils : IUtils {
    private const val TAG = "Utils"
    private const val TAG_REST_UTILS = "RestUtils"
    private const val AMEX = "AMEX"
    private const val VISA = "Visa"
    private const val MAESTRO = "Maestro"
    private const val MASTER_CARD = "MasterCard"
    private const val VISA_ELECTRON = "Visa Electron"
    private const val ASDA_MONEY_CARD = "ASDA Money Credit"

    private val mAllReferences = ArrayMap<String, ArrayList<WeakReference<Any>>>()

    /**
     * Checks if ThreeDSV2X is enabled.
     *
     * @param context The context of the calling activity.
     * @param cardType The type of card that's about to be used.
     * @return Whether ThreeDSV2X is enabled or not for the specific card type.
     */
    override fun isThreeDs2XEnabled(context: Context?, cardType: String): Boolean {
        context ?: return false
        var isThreeDSV2EnabledFlag = SharedPreferencesUtil.getThreeDSV2EnabledFlag(context, isDevBuild())
        // The global 3DS2 flag must be on; for AMEX the AMEX-specific feature flag then decides.
        if(!isThreeDSV2EnabledFlag) return false

        if(AMEX == cardType) {
            isThreeDSV2EnabledFlag = FeatureSettings.isThreedsEnabledAmex(context)
        }
        return isThreeDSV2EnabledFlag
    }

    @JvmStatic
    fun isDevBuild(): Boolean = false

    @JvmStatic
    fun isDebug(): Boolean = false

    /**
     * checks if the android device is connected to test api.
     *
     * @param context activity
     * @return true if connected to any other server except live
     */
    @JvmStatic
    fun isQAServer(context: Context?): Boolean {
        return AsdaServiceSettings.getServiceMode(context!!) != 0
    }

    /**
     * Converts a CharSequence to a string and handles a null value
     * @param charSequence the CharSequence to convert, may be null
     * @return a string should the CharSequence be not null, else null
     */
    @JvmStatic
    fun toString(charSequence: CharSequence?): String? {
        return charSequence?.toString()
    }

    /**
     * Checks if two strings either both are null or are equal.
     * @param str0 string 0
     * @param str1 string 1
     */
    override fun equals(str0: CharSequence?, str1: String?): Boolean {
        // Null and empty count as equal; for example null and "" match.
        return str0 == null && str1 == null ||
                TextUtils.isEmpty(str0) && TextUtils.isEmpty(str1) ||
                str0 != null && str1 != null && str0.toString() == str1
    }

    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("cnc_geofence_settings", Context.MODE_PRIVATE)
    }

    fun getFeatureStatus(context: Context): CNCGeofenceConfigManager.FeatureStatus {
        return CNCGeofenceConfigManager.FeatureStatus.fromValue(
            getPreferences(context).getString(
                "feature_status",
                CNCGeofenceConfigManager.DEFAULT_FEATURE_STATUS.toValue()
            )
        )
    }

    @JvmStatic
    fun isGPlayAvailable(context: Context?): Boolean {
        // Test whether google play services are available
        if (context == null) {
            return false
        }
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val code = googleApiAvailability.isGooglePlayServicesAvailable(context)
        return code == ConnectionResult.SUCCESS
    }

    @JvmStatic
    fun isFeatureEnabled(context: Context): Boolean {
        return isGPlayAvailable(context) && getFeatureStatus(context) != CNCGeofenceConfigManager.FeatureStatus.DISABLED
    }

    @JvmStatic
    fun addPoundIfNecessary(string: String?): String? {
        // Adds "£" (U+00A3) only when it is missing; null stays null.
        return if (string != null && !string.startsWith("\u00A3")) {
            "\u00A3$string"
        } else string
    }

    @JvmStatic
    fun getCartQuantity(text: String?): BigDecimal {
        return try {
            BigDecimal(RestUtils.removeKg(text).toString())
        } catch (e: NumberFormatException) {
            Log.w(TAG, "unable to parse quantity", e)
            // Text that cannot be parsed gives a quantity of zero and does not throw.
            BigDecimal.ZERO
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(View.VISIBLE, View.INVISIBLE, View.GONE)
    annotation class Visibility

    /**
     * Compares two integers in a safe way, without underflow/overflow
     *
     * @param lhs first int
     * @param rhs second int
     * @return -1 if lhs < rhs, 1 if lhs > rhs, 0 if lhs == rhs
     */
    @JvmStatic
    fun compare(lhs: Int, rhs: Int): Int {
        return lhs.compareTo(rhs)
    }

    fun formatTimeBetween(
        context: Context,
        startTimestamp: Long,
        endTimestamp: Long,
        timeFormat: SimpleDateFormat,
        startEndTimeFormat: SimpleDateFormat,
        dateStyle: Int
    ): String {
        val startDate: Calendar = Calendar.getInstance(Locale.UK)
        startDate.timeInMillis = startTimestamp
        val endDate: Calendar = Calendar.getInstance(Locale.UK)
        endDate.timeInMillis = endTimestamp
        val timeSpanText: String
        // Same-day spans show the date once with two times; spans over different days use
        // startEndTimeFormat for both ends.
        timeSpanText = if (startDate[Calendar.YEAR] == endDate[Calendar.YEAR] && startDate[Calendar.MONTH] == endDate[Calendar.MONTH] && startDate[Calendar.DAY_OF_MONTH] == endDate[Calendar.DAY_OF_MONTH]) {
            // The date is taken from the end timestamp, which is on the same day as the start
            // here.
            val date: String = SimpleDateFormat.getDateInstance(dateStyle, Locale.UK).format(endTimestamp)
            context.getString(
                R.string.between_same_date, date, timeFormat.format(startTimestamp), timeFormat.format(
                    endTimestamp
                )
            )
        } else {
            context.getString(R.string.between, startEndTimeFormat.format(startTimestamp), startEndTimeFormat.format(endTimestamp))
        }
        return timeSpanText
    }

    @JvmStatic
    val userEmail: String
        get() {
            var userEmail = ""
            if (Authentication.getInstance().loginResponse != null) userEmail = Authentication.getInstance().loginResponse!!.email
            return userEmail
        }

    @JvmStatic
    fun convertToParseableString(responseValue: String?): String? {
        if (responseValue != null) {
            var i = 0
            var n = responseValue.length - 1
            var state = 0
            while (i <= n) {
                val ch: Char
                if (state == 0) {
                    ch = responseValue[i]
                    val chIsTrim = ch <= ' '
                    if (!chIsTrim) {
                        state = 1
                    } else {
                        i++
                    }
                } else {
                    ch = responseValue[n]
                    val chIsTrim = ch <= ' '
                    if (!chIsTrim) {
                        break
                    } else {
                        n--
                    }
                }
            }
            // After trimming characters up to ' ' at both ends, every comma is removed; for
            // example " £1,234.50 " becomes "£1234.50".
            val str = responseValue.subSequence(i, n + 1).toString().replace(",", "")

            return when {
                str.length < 1 -> null
                // The rules are checked in order, so "£85p" loses only its pound sign and is not
                // converted from pence.
                str.startsWith("\u00A3") -> {
                    str.substring(1)
                }
                // Pence are converted to pounds: "85p" gives "0.85".
                str.endsWith("p") -> {
                    parsePound(str)
                }
                str.startsWith("??") -> {
                    str.substring(2)
                }
                else -> str
            }
        }
        return null // default case
    }

    private fun parsePound(pPoundStr: String): String {
        var poundStr = pPoundStr
        // a pence value that already starts with "0." gets an extra zero after the point
        val requiresZeroReplace: Boolean = poundStr.startsWith("0.")
        if (requiresZeroReplace) {
            poundStr = poundStr.replace("0.", "0.0")
        }
        // "0.85p" => "0.085"
        // "85p" => "0.85"
        // "1p" => "0.01"
        val index = poundStr.length - 1
        val str = poundStr.substring(0, index)
        // Values are treated as pence with the point shifted two places; for example "0.5p"
        // becomes "0.05p" and returns "0.05".
        return if (poundStr.startsWith("0.")) {
            str
        } else str.toBigDecimalOrNull()?.movePointLeft(2)?.toPlainString() ?: "0.$str"
    }

    @JvmStatic
    fun poundStringToDouble(poundString: String?): Double {
        val parseableString: String? = convertToParseableString(poundString)
        if (parseableString != null) {
            try {
                return parseableString.toDouble()
            } catch (aNumberFormatException: NumberFormatException) {
                Log.e(TAG_REST_UTILS, "Error converting: $poundString", aNumberFormatException)
            }
        }
        return 0.0
    }

    @JvmStatic
    fun addPositionByOne(position: String?): String {
        var pos = "0"
        try {
            pos = (position!!.toInt() + 1).toString()
        } catch (e: Exception) {
            Log.e(TAG, "addPositionByOne() exception... ", e)
        }
        return pos
    }

    @JvmStatic
    fun isZero(pound: String?): Boolean {
        val bd = RestUtils.poundStringToBigDecimal(pound)
        return isZero(bd)
    }

    @JvmStatic
    fun isZero(bigDecimal: BigDecimal): Boolean {
        return bigDecimal.compareTo(BigDecimal.ZERO) == 0
    }

    @JvmStatic
    fun convertTimeFormat(from: String?, to: String?, time: String?): String? {

        val sdf = SimpleDateFormat(from, Locale.UK)
        val sdfTo = SimpleDateFormat(to, Locale.UK)
        var convertedTime = time
        try {

            val oDate = sdf.parse(time)
            convertedTime = sdfTo.format(oDate)
        } catch (e: ParseException) {
            Log.e("Utils.java error", "exception occured at convertTimeFormat")
        }

        // On a parse failure the input string is returned unchanged.
        return convertedTime
    }



    @JvmStatic
    fun convertUTCtoUKDateTimeFormat(from: String?, to: String?, time: String?): String? {

        // The input format uses the device default locale, while the output uses the UK locale and
        // UK time zone.
        val sdf = SimpleDateFormat(from)
        val sdfTo = SimpleDateFormat(to, Locale.UK)
        var convertedTime = time
        try {
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            sdfTo.timeZone = TimeZone.getTimeZone("Europe/London")
            val oDate = sdf.parse(time)
            convertedTime = sdfTo.format(oDate)
        } catch (e: ParseException) {
            Log.e("Utils.java error", "exception occured at convertUTCtoUKDateTimeFormat")
        }

        return convertedTime
    }


    /**
     * @param d 1-31
     * @return th, st, nd, rd
     */
    @JvmStatic
    fun getDayOfMonthSuffix(d: Int): String {
        // 11, 12 and 13 take "th" even though they end in 1, 2 and 3.
        if (d in 11..13) {
            return "th"
        }
        return when (d % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    @JvmStatic
    fun removeRoundBrackets(textView: CharSequence?): String {
        var text = ""

        if (textView != null) {
            text = textView.toString()
        }
        // drops a trailing bracketed part together with the character before it
        if (text.endsWith(")")) {
            // The character before "(" is removed as well, assumed to be a space; for example
            // "Milk (2L)" becomes "Milk". A bracket at index 0 is left untouched.
            val index = text.lastIndexOf('(')
            if (index > 0) {
                text = text.substring(0, index - 1)
            }
        }
        return text
    }


    /**
     * Removes html tags and line breaks such as `\n`.
     *
     * @param str a html containing string
     * @return string without html tags and line breaks
     */
    @JvmStatic
    fun removeHtmlTagsAndLineBreaks(str: String?): String {
        var extractedText = ""
        if (!str.isNullOrEmpty()) {
            val formatted: String? = RestUtils.extractPlainText(str)
            if (!TextUtils.isEmpty(formatted)) {
                extractedText = Html.fromHtml(formatted).toString()
                // replace new line characters with space
                extractedText = Regex("\n").replace(extractedText, " ")
            }
        }
        return extractedText
    }

    @JvmStatic
    fun getTotalItemsCount(items: List<ShelfListItem>): Int {
        var count = 0
        for (item in items) {
            item.qty?.let {
                // A qty of only digits adds its value; any other qty, such as "1.5kg", counts as
                // one item. An empty qty also matches "[0-9]*" and would fail toInt().
                count += if (Regex("[0-9]*").matches(it)) it.toInt() else 1
            }
        }
        return count
    }

    @JvmStatic
    fun getTotalSubItemsCount(items: Array<WismoOrderResponse.SubstitutedItem?>): Int {
        var count = 0
        for (item in items) {
            item?.sub?.let {
                count += getTotalSubItemsCount(it) // get the subtotal for each group of substitutions
            }
        }
        return count
    }

    /**
     * Iterate thro' all subst, getting the count of each item in substitution and add to total count
     */
    private fun getTotalSubItemsCount(subItems: Array<WismoOrderResponse.SubItem>?): Int {
        var count = 0
        // Throws when sub is null; the caller only passes non-null arrays.
        for (item in subItems!!) {
            item.subquantity?.let {
                // Same rule as getTotalItemsCount: digit-only quantities add their value, anything
                // else counts as 1.
                count += if (Regex("[0-9]*").matches(it)) it.toInt() else 1
            }
        }
        return count
    }

    @JvmStatic
    fun setVisibility(@Visibility value: Int, rootView: View?, vararg childId: Int) {
        if (rootView != null) {
            for (id in childId) {
                val view = rootView.findViewById<View>(id)
                view?.visibility = value
            }
        }
    }

    @JvmStatic
    fun isValidPassword(newPassword: CharSequence?): Boolean {
        // A null password has length 0 and fails the check.
        return newPassword?.length.orZero() >= 8
    }

    @Throws(ParseException::class)
    override fun parseCreditCardDate(month: String?): SimpleCalendar {
        var newMonth = month
        if (newMonth != null && newMonth.length < 5) {
            if (newMonth.contains("/")) {
                val monthParts = newMonth.split("/".toRegex()).toTypedArray()
                // Pads a one-digit month; for example "1/5" becomes "01/5" and the year step then
                // makes it "01/05".
                if (monthParts[0].length < 2) {
                    newMonth = "0$month"
                }
                if (monthParts[1].length < 2) {
                    val yearParts = newMonth.split("/".toRegex()).toTypedArray()
                    val fullMonth = yearParts[0]
                    newMonth = "$fullMonth/0" + monthParts[1]
                }
            }
        }
        // Requires exactly "MM?YY", where the middle character is not a digit; for example "1/25"
        // is padded to "01/25" before this check.
        if (newMonth == null || newMonth.length != 5 || Character.isDigit(newMonth[2])) {
            throw ParseException("Unexpected credit card expiry format: '$newMonth'", 0)
        }
        var year = newMonth.substring(3, 5).toInt()
        val monthInt = newMonth.substring(0, 2).toInt()
        if (year < 0 || monthInt <= 0 || monthInt > 12) {
            throw ParseException("Unexpected credit card expiry value: '$newMonth'", 0)
        }
        // Two-digit years always map into 2000 to 2099.
        year += 2000
        return SimpleCalendar(year, monthInt, null, null, null, null, null, null, null)
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun parseNewCreditCardDate(month: String?): SimpleCalendar {
        var newMonth = month
        if (newMonth != null && newMonth.length < 5) {
            if (newMonth.contains("/")) {
                val monthParts = newMonth.split("/".toRegex()).toTypedArray()
                // Only the month is padded here, so a one-digit year such as "01/5" fails the
                // length check.
                if (monthParts[0].length < 2) {
                    newMonth = "0$month"
                }
            }
        }
        if (newMonth == null || newMonth.length != 5 || Character.isDigit(newMonth[2])) {
            throw ParseException("Unexpected credit card expiry format: '$newMonth'", 0)
        }
        var year = newMonth.substring(3, 5).toInt()
        val monthInt = newMonth.substring(0, 2).toInt()
        if (year < 0 || monthInt <= 0 || monthInt > 12) {
            throw ParseException("Unexpected credit card expiry value: '$newMonth'", 0)
        }
        year += 2000
        return SimpleCalendar(year, monthInt, null, null, null, null, null, null, null)
    }

    /**
     * Validates the given credit card number.
     *
     * @param creditCardNumber the credit card number.
     * @return true if the number pass the Luhn checksum rules.
     */
    override fun isValidCardNumber(creditCardNumber: String?): Boolean {
        if (creditCardNumber == null) {
            return false
        }
        val value = creditCardNumber.replace(" ", "")
        // Numbers with fewer than 13 digits after spaces are removed are rejected before the
        // checksum.
        if (value.length < 13) {
            return false
        }
        val s2 = IntArray(value.length)
        for (i in value.indices) {
            try {
                s2[i] = Character.digit(value[i], 10)
                if (s2[i] < 0) {
                    return false
                }
            } catch (ex: NumberFormatException) {
                return false
            }
        }
        return isValidCardNumber(s2)
    }

    /**
     * Checks to see if the given expiry date is valid.
     *
     * @param expiryDate a string representing the credit card expiry date.
     * @return true if the expiryDate has a valid format and value, false
     * otherwise.
     */
    override fun isValidDate(expiryDate: String?): Boolean {
        if (expiryDate == null || expiryDate.length <= 2) {
            return false
        }
        // Today's date is taken in UK time, so the month boundary follows UK time and not the
        // device zone.
        val currentYear: Int = currentTimeInUK[Calendar.YEAR]
        val currentMonth: Int = currentTimeInUK[Calendar.MONTH] + 1
        try {
            val simpleCalendar: SimpleCalendar = parseNewCreditCardDate(expiryDate)
            val month: Int = simpleCalendar.month!!
            val year: Int = simpleCalendar.year!!
            return if (month in 1..12) {
                // Dates earlier in the current year fail; the year check below rejects past years.
                // The current month still counts as valid.
                if (year != currentYear || month >= currentMonth) {
                    currentYear <= simpleCalendar.year!!
                } else false
            } else false
        } catch (ex: Exception) {
        }
        return false
    }

    /**
     * Validate the last part of a credit card.
     *
     * @param creditCardNumber the credit card number as an iterable array.
     * @return true if the number pass the Luhn checksum rules.
     */
    private fun isValidCardNumber(creditCardNumber: IntArray): Boolean {
        val creditCardNumberLength = creditCardNumber.size
        var sum = 0
        for (i in 0 until creditCardNumberLength) {
            // Luhn check from the rightmost digit: every second digit is doubled, and 9 is taken
            // off results over 9; for example 8 doubles to 16 and counts as 7.
            var digit = creditCardNumber[creditCardNumberLength - i - 1]
            if (i % 2 == 1) {
                digit *= 2
            }
            if (digit > 9) {
                digit -= 9
            }
            sum += digit
        }
        return sum % 10 == 0
    }

    override fun validateCsc(csc: String?, cardType: String?): Boolean {
        val cscLength: Int = if (csc != null) csc.length else 0
        if (cardType == null) {
            return false
        }
        val cardTypeNoCaseChange = cardType.lowercase()
        // Card type is compared without case: "amex" needs a 4-digit code, any other type exactly
        // 3; no check is made that the characters are digits.
        return if ("amex" != cardTypeNoCaseChange) {
            cscLength in 3..3
        } else {
            cscLength in 4..4
        }
    }

    @JvmStatic
    fun getCardIssuer(aCardIssuer: String?): CreditCardsListResponse.CreditCardType {
        return when (aCardIssuer) {
            null -> {
                CreditCardTypeConstants.unknown
            }
            VISA -> {
                CreditCardTypeConstants.visa
            }
            MASTER_CARD -> {
                CreditCardTypeConstants.mastercard
            }
            MAESTRO -> {
                CreditCardTypeConstants.maestro
            }
            VISA_ELECTRON -> {
                CreditCardTypeConstants.visaElectron
            }
            AMEX -> {
                CreditCardTypeConstants.amex
            }
            ASDA_MONEY_CARD -> {
                CreditCardTypeConstants.asda
            }
            else -> {
                CreditCardTypeConstants.unknown
            }
        }
    }

    @JvmStatic
    fun getCardType(cardNumber: String?): CreditCardsListResponse.CreditCardType {

        if (cardNumber == null) {
            return CreditCardTypeConstants.unknown
        }
        val asda = arrayOf("529932", "541647", "557712", "529507")
        val pattern = Pattern.compile("(^52993258)")
        // Starts with 417500 or 4026 or 4405 or 4508 or 4844 or 4913 or 4917 => VISA ELECTRON
        val visaElectron = arrayOf("417500", "4026", "4405", "4508", "4844", "4913", "4917")
        // Some BINs allocated to Maestro begin with 5, which is shared with MasterCard, but unlike MasterCards, the length of Maestro is 12 to 19 digits
        val maestro = arrayOf("503396", "633300", "5018", "5020", "5038", "5893", "6304", "67")
        // This regex string corresponds to:
        //
        // "5[0678]\d\d" -- "5" followed by 0, 6, 7 or 8 and two more digits
        // OR "6304"
        // OR "6390"
        // OR "67\d\d"
        //
        // and then the regex expression is saying that this is followed by 8 to 15 digits
        // for a total of 12 to 19 digits
        val maestroRegex = "^(?:5[0678]\\d\\d|6304|6390|67\\d\\d)\\d{8,15}\$"
        val compiledRegex = Pattern.compile(maestroRegex)
        // 5 followed by 0, 6, 7 or 8, or 6 followed by any digit; 16, 18 or 19 digits in total
        val mastercardRegex = "^(5[06-8]|6\\d)\\d{14}(\\d{2,3})?\$"
        val compiledMastercardRegex = Pattern.compile(mastercardRegex)
        // It starts with 446200 or 453978
        val delta = arrayOf("453978", "446200")
        val mastercard = arrayOf("51", "52", "53", "54", "55")
        // Matches 50 to 55, 22 to 26, 270, 271 and 2720 at the start of the string.
        val mastercardCin = "(^(5[0-5]|2[2-6]|27[0-1]|2720))"
        val mpattern = Pattern.compile(mastercardCin)
        val amex = arrayOf("34", "37")
        val visa = arrayOf("4")
        // Order matters: the Asda, Visa Electron and Maestro prefixes are checked before the wider
        // Mastercard and Visa ones, so for example "4026..." is Visa Electron and not Visa.
        return when {
            matchesAnyPrefix(cardNumber, *asda) || pattern.matcher(cardNumber).find() -> {
                CreditCardTypeConstants.asda
            }
            matchesAnyPrefix(cardNumber, *visaElectron) -> {
                CreditCardTypeConstants.visaElectron
            }
            // Any 16, 18 or 19 digit number starting with 50, 56 to 58 or 6 also matches the
            // Mastercard pattern and is reported as Maestro here.
            matchesAnyPrefix(cardNumber, *maestro) || compiledRegex.matcher(cardNumber).find() || compiledMastercardRegex.matcher(cardNumber).find() -> {
                CreditCardTypeConstants.maestro
            }
            matchesAnyPrefix(cardNumber, *delta) -> {
                CreditCardTypeConstants.delta
            }
            matchesAnyPrefix(cardNumber, *mastercard) || mpattern.matcher(cardNumber).find() -> {
                CreditCardTypeConstants.mastercard
            }
            matchesAnyPrefix(cardNumber, *amex) -> {
                CreditCardTypeConstants.amex
            }
            matchesAnyPrefix(cardNumber, *visa) -> {
                CreditCardTypeConstants.visa
            }
            else -> CreditCardTypeConstants.unknown
        }
    }

    fun matchesAnyPrefix(fullString: String, vararg variousPrefixes: String?): Boolean {
        val result = false
        for (prefix in variousPrefixes) {
            // A null prefix throws; an empty prefix matches every string.
            if (fullString.startsWith(prefix!!)) {
                return true
            }
        }
        return result
    }

    @JvmStatic
    fun formatFromIsoTime(toFormat: String, fromFormat: String, response: String?): String? {
        val inFormat: SimpleDateFormat = SimpleDateFormat(fromFormat, Locale.UK)
        val outFormat: SimpleDateFormat = SimpleDateFormat(toFormat, Locale.UK)
        try {
            return outFormat.format(inFormat.parse(response))
        } catch (e: Exception) {
            Log.e(TAG_REST_UTILS, "Unable to parse date", e)
        }
        return response
    }

    /**
     * parses date from ISO-8601 format to timestamp in ms.
     * @param date the date
     * @return timestamp ( may return 0 if parse issue)
     */
    @JvmStatic
    fun parseIso8610Timestamp(date: String?): Long {
        if (!date.isNullOrEmpty()) {
            try {
                val calendar: SimpleCalendar? = ISO8601TimeStampDecoder.decode(date)
                if (calendar != null) {
                    return calendar.time
                }
            } catch (ex: Exception) {
                Log.e("parseIso8610Timestamp", "bad timestamp: '$date'")
            }
        }
        return 0
    }

    @JvmStatic
    val currentTimeInUK: Calendar
        get() = Calendar.getInstance(UK.TIME_ZONE)

    @JvmStatic
    fun isToday(dateString: String, pattern: String): Boolean {
        val sdf: SimpleDateFormat = SimpleDateFormat(pattern, Locale.UK)
        sdf.timeZone = TimeZone.getTimeZone(UK.UK_TIME_ZONE)
        var date: Date? = null
        try {
            date = sdf.parse(dateString)
        } catch (parseException: ParseException) {
            Log.e("RestUtils.isToday", Arrays.toString(parseException.stackTrace))
            return false
        }
        return DateUtils.isToday(date.time)
    }

    @JvmStatic
    fun isWithinRange(
        startDateString: String,
        dateFormatPattern: String,
        range: Int
    ): Boolean {
        try {
            val df: SimpleDateFormat = SimpleDateFormat(dateFormatPattern, Locale.UK)
            val startDate = df.parse(startDateString)
            val c: Calendar = currentTimeInUK
            c.time = startDate
            // In range means the current time is before start plus range days; a negative range
            // moves the limit back.
            c.add(Calendar.DATE, range)
            val rangeDate = c.time
            return Date().before(rangeDate)
        } catch (parseException: ParseException) {
            Log.e("RestUtils.isWithinRange", Arrays.toString(parseException.stackTrace))
        }
        return false
    }

    @JvmStatic
    fun getTimeInMillisFromIso(iso8601string: String?): Long {
        if (!iso8601string.isNullOrEmpty()) {
            try {
                val c: SimpleCalendar = ISO8601TimeStampDecoder.decode(iso8601string) ?: return 0
                return c.time
            } catch (e: Exception) {
                Log.w(TAG_REST_UTILS, "Error parsing iso time = $iso8601string", e)
            }
        }
        return 0
    }

    private var sLookupTable: ArrayMap<String, ArrayList<Int>>? = null
    @JvmField
    val sDepartmentNameLengthList = ArrayList<Int>()
    private val sDepartmentOrderCache = ArrayMap<String, Int>()

    /**
     * Returns the position of the given department name.
     * @param departmentName the name of the department
     * @return the order index of the department.
     */
    @Synchronized
    @JvmStatic
    fun getDepartmentOrder(context: Context, departmentName: String?): Int {
        // The lookup table is built once, on first call, from the raw department_order resource;
        // each line becomes the department with that line's zero-based index.
        if (sLookupTable == null) {
            val inputStream = context.resources.openRawResource(R.raw.department_order)
            try {
                val data = InputStreamUtils.toString(inputStream)
                sLookupTable = ArrayMap()
                var index = 0
                var newlineIndex: Int
                var lineStart = 0
                // Only lines ended by '\n' are read, so a last line with no trailing newline is
                // never added.
                while (data.indexOf('\n', lineStart).also { newlineIndex = it } > -1) {
                    var eol = newlineIndex
                    // Strips a trailing '\r' so CRLF files give the same names as LF files; an
                    // empty first line would make this index -1.
                    if (data[newlineIndex - 1] == '\r') {
                        eol = newlineIndex - 1
                    }
                    val str = data.substring(lineStart, eol)
                    updateDepartmentNameList(str, index++)
                    lineStart = newlineIndex + 1 // advance to new line
                }
            } catch (e: IOException) {
                Log.e("getDepartmentOrder", "parse failed", e)
            } finally {
                InputStreamUtils.closeQuietly(inputStream)
            }
        }
        // Empty or null names sort last with Int.MAX_VALUE and are not cached.
        if (departmentName.isNullOrEmpty()) {
            return Int.MAX_VALUE
        }
        // Results are cached per exact name, so repeat lookups skip the scoring; the cache is
        // never cleared.
        var order = sDepartmentOrderCache[departmentName]
        if (order != null) {
            return order
        }
        order = getBestOrder(departmentName)
        sDepartmentOrderCache[departmentName] = order
        return order
    }

    private fun updateDepartmentNameList(str: String, index: Int) {
        val words = normalizeDeptName(str)
        for (word in words) {
            var orders = sLookupTable!![word]
            if (orders == null) {
                orders = ArrayList()
                sLookupTable!![word] = orders
            }
            // A word repeated in one line records that line's index only once, so repeats do not
            // add extra weight.
            if (!orders.contains(index)) {
                orders.add(index)
            }
        }
        // At least 1 is stored so an empty line cannot cause division by zero in getBestOrder.
        sDepartmentNameLengthList.add(max(1, words.size))
    }

    /**
     * Figures out a proxy number for departmentName, based on simple lookup table
     *
     * @param departmentName the given departmentName to compare to known departments
     * @return position index as calculated
     */
    @JvmStatic
    fun getBestOrder(departmentName: String): Int {
        // Splits the name into lowercase words; for example "Fruit, Veg & Flowers" gives "fruit",
        // "veg", "flowers", since commas become spaces and "&", "and" and "the" are dropped.
        val words = normalizeDeptName(departmentName)
        // The score array is sized by the number of distinct words in the lookup table, yet it is
        // indexed by department line order, so scores only land where an order index is below that
        // word count.
        val length = sLookupTable!!.size
        val score = IntArray(length)
        Arrays.fill(score, -1)

        // evaluates all the words in the string, check if any word matches
        // checks out how many times this same word match as well
        val totalWords = words.size
        for (wordIndex in 0 until totalWords) {
            val word: String = words[wordIndex]

            // check if the word exists in the lookup table
            val orderList: ArrayList<Int>? = sLookupTable!![word]

            // if the word doesn't exists, jump to the next one
            if (orderList == null) {
                continue
            }

            // check how many words and orders for this word
            val size = orderList.size;

            // A word that occurs in exactly one department line decides the result at once, even
            // when other words in the name point elsewhere.
            if (size == 1) {
                // if there is only one word,
                // we understand this current order list
                // as the only shelfId going to be for this particular shelf
                return orderList[0]
            }

            // weigh each match
            // the more orders a word matches, the less it weighs,
            // and words appearing later in the name weigh less
            val extraWeight = 100 / size - wordIndex
            for (order in orderList) {
                val currentWeight = score[order]

                // how much weight we store per point for this order
                // order with less words will get higher score
                val weightPerPoint = 10 / sDepartmentNameLengthList[order]
                // Scores start at -1, so one match scores weightPerPoint + extraWeight - 1; for
                // example a 2-word department matched as above scores 5 + 24 - 1 = 28.
                score[order] = currentWeight + (weightPerPoint + extraWeight)
            }
        }
        // aggregate values from the weights and decide which one
        // has the highest score
        var winningScore = Int.MIN_VALUE
        var winningOrder = Int.MAX_VALUE
        for (i in 0 until length) {
            // Ties keep the lowest order index because only a strictly higher score replaces the
            // winner; negative totals are never chosen.
            if (score[i] > winningScore && score[i] >= 0) {
                winningScore = score[i]
                winningOrder = i
            }
        }

        // if we couldn't figure the exact order for this shelf
        // we derive an order from the hash of the department name
        if (winningOrder == Int.MAX_VALUE) {
            // Masking to 24 bits keeps the subtracted value between 0 and 16777215, so unmatched
            // names sort after every real order index and cannot wrap round to a negative number;
            // equal names always get equal results.
            winningOrder -= departmentName.hashCode() and 0x00FFFFFF //  avoid negative number
        }
        return winningOrder
    }

    /**
     * @param departmentName given a departmentName string
     * @return array with individual words
     */
    @JvmStatic
    fun normalizeDeptName(departmentName: String): ArrayList<String> {
        val words = ArrayList<String>()
        if (!TextUtils.isEmpty(departmentName)) {
            val lowerCase = departmentName.lowercase(Locale.ENGLISH)
            val noComma = lowerCase.replace(',', ' ')
            for (split in noComma.split(" ".toRegex()).toTypedArray()) {
                if (split.isNotEmpty() &&
                    split != "&" &&
                    split != "and" &&
                    split != "the") {
                    words.add(split)
                }
            }
        }
        return words
    }

    @JvmStatic
    fun isCurrentTimeIsBeyondSlotCutOffTime(payload: WismoOrderResponse.Payload): Boolean {
        val pattern = "EEEE, dd MMMM yyyy"
        val sdf: SimpleDateFormat = SimpleDateFormat(pattern, Locale.UK)
        sdf.timeZone = TimeZone.getTimeZone(UK.UK_TIME_ZONE)

        try {
            val currentCalendar =
                Calendar.getInstance(TimeZone.getTimeZone(UK.UK_TIME_ZONE))

            currentCalendar.time = sdf.parse(payload.dateOfDelivery)

            payload.slotEndTime?.let {
                // The slot end time is read as "HH?mm": two hour digits, one separator character,
                // then minutes.
                val slotEndTimeHour = it.substring(0, 2).toInt()
                currentCalendar[Calendar.HOUR_OF_DAY] = slotEndTimeHour

                val slotEndTimeMinutes = it.substring(3).toInt()
                currentCalendar[Calendar.MINUTE] = slotEndTimeMinutes
                // The cut-off is 1 hour 30 minutes after the slot end on the delivery date.
                currentCalendar.add(Calendar.HOUR_OF_DAY, 1)
                currentCalendar.add(Calendar.MINUTE, 30)

                val currentMillisInUK = currentTimeInUK.timeInMillis
                if (currentMillisInUK > currentCalendar.timeInMillis) {
                    return true
                }
            }
        } catch (parseException: ParseException) {
            Log.w(TAG, parseException)
        }
        return false
    }

    /**
     * Returns a stable id obtained from a string.
     */
    @JvmStatic
    fun getId(strId: String?): Long {
        if (strId == null) {
            return 0L
        }
        var id = sIds[strId]
        if (id == null) {
            // Once more than 5000 strings are cached the whole map is cleared, but sId keeps
            // increasing, so a string seen again gets a new id rather than its old one.
            if (sIds.size > 5000) {
                // prevent memory leak
                resetIds()
            }
            // Each new string takes the next value; for example, if sId is 1000, the next new
            // string gets 1001.
            sId++
            id = sId
            sIds[strId] = id
        }
        return id
    }

    @JvmStatic
    fun resetIds() {
        Log.w(TAG_REST_UTILS, "clean ids cache!")
        sIds.clear() // prevent memory leak
    }

    @JvmField
    val sIds = HashMap<String, Long>()
    /**
     * Ids start from the clock at class load and count up, so ids differ between app runs.
     */
    private var sId = System.currentTimeMillis()

    /**
     * Fix the timeString with a space between the two service times
     */
    @JvmStatic
    fun formatDeliveryTimeSpacing(timeString: String?): String {
        return timeString?.let {
            val formattedTime: String = it
            // Adds a space after every "00"; for example "10:00-11:00" becomes "10:00 -11:00 ".
            formattedTime.replace("00", "00 ")
        } ?: kotlin.run {
            ""
        }
    }

    private var sFullDateFormat : SimpleDateFormat? = null

    @JvmStatic
    val fullDateFormatter : SimpleDateFormat
        get() {
            if(sFullDateFormat == null) {
                sFullDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.UK)
                // Created once and shared; SimpleDateFormat is not thread-safe, so callers on
                // several threads share one mutable instance.
                sFullDateFormat!!.timeZone = UK.TIME_ZONE
            }
            return sFullDateFormat as SimpleDateFormat
        }

    @JvmStatic
    fun removeTrailingZeros(data: String?): String? {
        var text = data
        if (text != null) {
            // Only ".00" and ".0" endings are removed; for example "2.50" stays as it is.
            if (text.endsWith(".00")) {
                text = text.substring(0, text.length - 3)
            } else if (text.endsWith(".0")) {
                text = text.substring(0, text.length - 2)
            }
        }
        return text
    }

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        ))
    }

    object UK {
        const val UK_TIME_ZONE: String = "Europe/London"
        @JvmField
        var TIME_ZONE: TimeZone
        init {
            val timeZone = TimeZone.getTimeZone(UK_TIME_ZONE)
            // TimeZone.getTimeZone returns GMT for unknown ids, so the id check tells a real
            // Europe/London zone apart from that fallback.
            TIME_ZONE = if (UK_TIME_ZONE == timeZone.id)
                timeZone
            else
                // fall back to the device default when the UK time zone isn't known
                TimeZone.getDefault()
        }
    }

    fun getCurrentMonth(): Int {
        return Calendar.getInstance(TimeZone.getTimeZone(UK.UK_TIME_ZONE)).get(Calendar.MONTH)
    }

    @JvmStatic
    fun formatBannerIds(bannerIds: MutableList<String>): String? {
        val bannerIdString = StringBuilder()
        if (bannerIds.isNotEmpty()) {
            val len = bannerIds.size
            // Joins the ids with commas and no spaces; an empty list returns null instead of an
            // empty string.
            if (len == 1) {
                bannerIdString.append(bannerIds[0])
            } else {
                for (i in 0 until len - 1) {
                    bannerIdString.append(bannerIds[i])
                    bannerIdString.append(",")
                }
                bannerIdString.append(bannerIds[len - 1])
            }

            return bannerIdString.toString()
        }
        return null
    }

    @JvmStatic
    fun formatAnalyticsFilters(vararg categoryFilters: ArrayList<AsdaFilter>?): Array<FilterAnalytics> {
        val analyticFilters = ArrayList<FilterAnalytics>()
        for (filters in categoryFilters) {
            if (filters != null) {
                for (filter in filters) {
                    // Entries without a category or name are skipped, so the array can be shorter
                    // than the input.
                    if (TextUtils.isEmpty(filter.category) || TextUtils.isEmpty(filter.name)) {
                        // skip filters without a category or name
                        continue
                    }
                    analyticFilters.add(FilterAnalytics(filter.category!!, filter.name!!))
                }
            }
        }
        return analyticFilters.toTypedArray()
    }

    /**
     * The same for the shop filter screen's own filter type.
     */
    @JvmStatic
    fun formatAnalyticsFilters(vararg categoryFilters: List<com.zalmelix.android.app.shop.AsdaFilter>?): Array<FilterAnalytics> =
        categoryFilters.filterNotNull().flatten().filter { !TextUtils.isEmpty(it.category) && !TextUtils.isEmpty(it.name) }
            .map { FilterAnalytics(it.category!!, it.name!!) }.toTypedArray()

    // Converts a shopping list item into a ListItemsResponse.Item
    @JvmStatic
    fun convertToListItemResponse(item: Item): ListItemsResponse.Item {
        val listItem = ListItemsResponse.Item()
        listItem.apply {
            id = item.id
            name = item.name
            imageURL= item.imageURL
            extraLargeImageURL = item.extraLargeImageURL
            quantity = item.quantity
            pricePerWt = item.pricePerWt
            pricePerUOM = item.pricePerUOM
            deptName = item.deptName
            maxQty = item.maxQty
            avgWeight = item.avgWeight
            price = item.price
            promoId = item.promoId
            promoType = item.promoType
            promoDetailFull = item.promoDetailFull
            weight = item.weight
            meatStickerDetails = item.meatStickerDetails
            availability = item.availability
            futureItemText = item.futureItemText
            deptId = item.deptId
            shelfId = item.shelfId
            cin = item.cin
            try {
                // A missing count leaves 0; one that is not a number is logged and also leaves 0.
                bundledItemCount = item.bundledItemCount?.toInt() ?: 0
            } catch (e: NumberFormatException) {
                Log.w(TAG, e)
            }
            bundleDiscount = item.bundleDiscount
            promoDetail = item.promoDetail
            wasPrice = item.wasPrice
            productAttribute = item.productAttribute
            isChecked = true
        }
        return listItem
    }

    @JvmStatic
    fun informAboutTooLargePayload(payloadToBeSaved: Bundle?, tag: String) {
        // Measures the bundle by marshalling it into a Parcel; sizes over 1024 bytes are reported
        // as possible TransactionTooLargeException risks.
        val parcel = Parcel.obtain()
        parcel.writeValue(payloadToBeSaved)
        val serializedBytes = parcel.marshall()
        // The parcel is recycled as soon as its bytes are copied out, and it is not used after
        // this.
        parcel.recycle()
        Log.w(tag, "The size of bundle " + serializedBytes.size)
        val MAX_SIZE_OF_DATA_TO_SAVE: Int = 1024
        if (serializedBytes.size > MAX_SIZE_OF_DATA_TO_SAVE) {
            Tracker.get().trackEvent(
                ErrorEvent("TransactionTooLargeException",
                    "$tag Potential issue for API data communication ${serializedBytes.size} check."))
        }
    }

    fun buildBasketXml(): String {
        return CartManager.getInstance().getBasketXml().orEmpty()
    }

    fun logBootstrapFailureEvent(isLoggedIn: Boolean, bootstrapData: Result<BootstrapResponse>) {

        val error = if (bootstrapData is Result.Error) {
            bootstrapData.exception
        } else {
            null
        }
        val eventName: String = if (isLoggedIn) {
            "BootstrapFailedForLoggedinUser"
        } else {
            "BootstrapFailedForGuestUser"
        }
        val userDetails = mutableMapOf<String, Any?>(
            "email" to AsdaRestApiConfig.authentication.getUserNameFromPrefs().orEmpty(),
            "singleProfileId" to AsdaRestApiConfig.authentication.getSingleProfileId().orEmpty(),
        )
        AsdaRestApiConfig.asdaLogger.log(
            eventName, IAsdaLogger.AsdaError(exception = error),
            additionalInfo = userDetails
        )
    }

    fun getCost(item: ShelfListItem?): String {
        // Returns an empty string when the item is null or the cost calculation returns null.
        return item?.run { ItemQuantityController.calcCost(pricePerUnit, avgWeight, pricePerWt, qty) } ?: ""
    }

    /** Keeps a weak reference to an instance under its screen's tag, so instances that outlive their screen can be found. */
    @JvmStatic
    fun addNewRefToLeakDetector(tag: String, reference: Any) {
        mAllReferences.getOrPut(tag) { ArrayList() }.add(WeakReference(reference))
    }

    /** The tracking codes of the loaded contents, comma-joined as banner ids; null when there are none. */
    @JvmStatic
    fun getBannerIdsFromContentLoaderItem(item: ContentLoader.ContentLoaderItem?): String? =
        formatBannerIds(contentsOf(item).mapNotNull { it.trackingCode?.takeIf { code -> code.isNotEmpty() } }.toMutableList())

    /** True when the loaded page holds a personalization cartridge. */
    @JvmStatic
    fun hasPersonalization(item: ContentLoader.ContentLoaderItem?): Boolean = contentsOf(item).any { it is Personalization }

    private fun contentsOf(item: ContentLoader.ContentLoaderItem?): List<Content> {
        val all = mutableListOf<Content>()
        fun collect(contents: Array<out Content?>?) {
            contents?.filterNotNull()?.forEach { content ->
                all.add(content)
                collect(content.contents)
            }
        }
        item?.baseMap?.values?.forEach { collect(it) }
        return all
    }

    @JvmStatic
    fun isWebLink(value: String?): Boolean = AsdaBaseUtils.isWebLink(value)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true

    /** The app's heap limit in megabytes. */
    @JvmStatic
    fun getMemoryClass(context: Context?): Int =
        (context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.memoryClass ?: 0

    /** True when [dateString] is a day before today in UK time; an unparseable date is not. */
    @JvmStatic
    fun isBefore(dateString: String?, pattern: String): Boolean {
        val sdf = SimpleDateFormat(pattern, Locale.UK)
        sdf.timeZone = TimeZone.getTimeZone(UK.UK_TIME_ZONE)
        val date = try {
            sdf.parse(dateString ?: return false) ?: return false
        } catch (parseException: ParseException) {
            return false
        }
        val startOfToday = currentTimeInUK.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return date.time < startOfToday.timeInMillis
    }

    /** Milliseconds from now to the ISO 8601 slot time; negative once it has passed, 0 when it can't be read. */
    @JvmStatic
    fun timeDiffForToday(isoTime: String?): Long {
        val time = parseIso8610Timestamp(isoTime)
        return if (time == 0L) 0 else time - currentTimeInUK.timeInMillis
    }

    @JvmStatic
    fun isGiftCardEnabled(context: Context?): Boolean = context != null && FeatureSettings.isEGiftCardsEnabled(context)

    /** True when a touch-exploring screen reader such as TalkBack is on. */
    @JvmStatic
    fun isTalkbackEnabled(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return false
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }

    /** True when an accessibility service that speaks to the user is on. */
    @JvmStatic
    fun isSpeakToTextEnabled(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return false
        return manager.isEnabled &&
            manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isNotEmpty()
    }

    /**
     * Fills the front-of-pack nutrition table: one line per nutrient, in the order energy, sugars,
     * fat, saturates, salt ("Sugars 5g (6%)"), each on the background of its rating (High, Medium or
     * Low; energy has none). Energy shows its kJ value too when there is one. The lines are added
     * after the table's own views; a nutrient without a value is left out.
     */
    @JvmStatic
    fun populateNutritionTable(
        table: ViewGroup,
        energy: String?, energyPercentage: String?, energyKj: String?,
        sugars: String?, sugarsRating: String?, sugarsPercentage: String?,
        fat: String?, fatRating: String?, fatPercentage: String?,
        saturates: String?, saturatesRating: String?, saturatesPercentage: String?,
        salt: String?, saltRating: String?, saltPercentage: String?
    ) {
        val context = table.context
        fun addLine(name: Int, value: String?, rating: String?, percentage: String?) {
            if (value.isNullOrEmpty()) return
            val line = TextView(context)
            val text = StringBuilder(context.getString(name)).append(' ').append(value)
            if (!percentage.isNullOrEmpty()) text.append(" (").append(percentage).append("%)")
            line.text = text
            val grade = when (rating) {
                "High" -> "high"
                "Medium" -> "med"
                "Low" -> "low"
                else -> null
            }
            if (grade != null) line.setBackgroundResource(PDPUtils().getGradeColor(grade))
            table.addView(line)
        }
        addLine(R.string.energy, if (energyKj.isNullOrEmpty()) energy else "$energyKj / $energy", null, energyPercentage)
        addLine(R.string.sugars, sugars, sugarsRating, sugarsPercentage)
        addLine(R.string.fat, fat, fatRating, fatPercentage)
        addLine(R.string.saturates, saturates, saturatesRating, saturatesPercentage)
        addLine(R.string.salt, salt, saltRating, saltPercentage)
    }

    /**
     * The static merchandising banners of a CMS content, in their order; a banner without a
     * tracking code gets the page's.
     */
    @JvmStatic
    fun getMerchandisingBanners(content: Content?, trackingCode: String?): ArrayList<Merchandising.Banner> {
        val banners = ArrayList<Merchandising.Banner>()
        content?.banners?.forEach { cartridge ->
            (cartridge as? BannerStatic)?.content()?.let { banner ->
                if (banner.trackingCode == null) banner.trackingCode = trackingCode
                banners.add(banner)
            }
        }
        return banners
    }

    /**
     * Keeps the grid rows of a product page full while more pages are to come: the products that
     * would leave the last row part-filled (a banner takes one cell) are taken off the end of
     * [items] and handed to the page's on-hold listener, which puts them before the next page.
     */
    @JvmStatic
    fun balanceNumberOfItemsOnScreen(
        productPage: ProductPage,
        context: Context?,
        banners: List<Merchandising.Banner>,
        items: MutableList<ShelfListItem>
    ) {
        val onHold = productPage.mOnHoldItems ?: return
        if (productPage.lastRecord >= productPage.totalRecords) return
        val metrics = context?.resources?.displayMetrics ?: return
        val columns = max(1, (metrics.widthPixels / metrics.density / ProductList.PREFERRED_CARD_WIDTH_DP).toInt())
        val extra = (items.size + banners.size) % columns
        if (extra == 0 || extra >= items.size) return
        val held = ArrayList(items.subList(items.size - extra, items.size))
        repeat(extra) { items.removeAt(items.size - 1) }
        onHold.onPendingItems(held)
    }

    @JvmStatic
    fun convertToShelfItem(item: AutoSuggestionItem): ShelfListItem = com.zalmelix.android.search.utils.convertToShelfItem(item)

    /** The SKU ids of the page's products joined with "|" (e.g. "11|22|33"), as sponsored-product requests take them. */
    @JvmStatic
    fun buildOrganicProductsString(records: Array<out ProductList.Record?>?): StringBuilder {
        val skuIds = StringBuilder()
        records?.forEach { record ->
            record?.attributes?.firstOrNull()?.repositoryId?.firstOrNull()?.let { skuId ->
                if (skuIds.isNotEmpty()) skuIds.append("|")
                skuIds.append(skuId)
            }
        }
        return skuIds
    }

    /** The booked slot as "date, start - end" (only the times when [withDate] is false). */
    @JvmStatic
    fun formatDeliveryTimeString(slotDate: String?, startTime: String?, endTime: String?, withDate: Boolean): String {
        val times = if (endTime.isNullOrEmpty()) startTime.orEmpty() else "${startTime.orEmpty()} - $endTime"
        return if (withDate && !slotDate.isNullOrEmpty()) "$slotDate, $times" else times
    }

    // Express and service eligibility state is kept in SlotUtils; these are its names in the app module.
    @JvmStatic
    fun getExpressFlag(): Boolean = SlotUtils.expressFlag

    @JvmStatic
    fun setExpressFlag(enabled: Boolean) {
        SlotUtils.expressFlag = enabled
    }

    @JvmStatic
    fun getExpressFlagCNC(): Boolean = SlotUtils.expressFlagCNC

    @JvmStatic
    fun getExpressFlagHD(): Boolean = SlotUtils.expressFlagHD

    @JvmStatic
    fun setServiceElegibilityFlags(serviceEligibilityData: ServiceEligibilityData?) =
        SlotUtils.setServiceEligibilityFlags(serviceEligibilityData)

    @JvmStatic
    fun isExpressEnabled(context: Context?): Boolean = SlotUtils.isExpressEnabled(context)

    @JvmStatic
    fun fromHtml(source: String?): Spanned = SlotUtils.fromHtml(source)

    @JvmStatic
    fun getFrequencyLabel(context: Context?, frequency: String?): String =
        context?.let { SlotUtils.getFrequencyLabel(it, frequency) } ?: frequency.orEmpty()

    /** The label in the first colour, then the value in the second. */
    @JvmStatic
    fun makeTwoColorText(context: Context?, label: String?, value: String?, @ColorRes labelColor: Int, @ColorRes valueColor: Int): CharSequence {
        val text = SpannableStringBuilder()
        context ?: return text.append(label.orEmpty()).append(" ").append(value.orEmpty())
        text.append(label.orEmpty(), ForegroundColorSpan(ContextCompat.getColor(context, labelColor)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.append(" ")
        text.append(value.orEmpty(), ForegroundColorSpan(ContextCompat.getColor(context, valueColor)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /** An ISO 8601 slot interval "start/end" as "Tuesday 5 January, 10:00 - 11:00" in UK time; one timestamp gives its day and time. */
    @JvmStatic
    fun slotIntervalToDescription(context: Context?, interval: String?): String {
        val times = interval?.split("/")?.map { parseIso8610Timestamp(it) }?.filter { it > 0 } ?: return ""
        if (times.isEmpty()) return ""
        val day = SimpleDateFormat("EEEE d MMMM, HH:mm", Locale.UK).apply { timeZone = TimeZone.getTimeZone(UK.UK_TIME_ZONE) }
        val time = SimpleDateFormat("HH:mm", Locale.UK).apply { timeZone = TimeZone.getTimeZone(UK.UK_TIME_ZONE) }
        return day.format(Date(times[0])) + if (times.size > 1) " - " + time.format(Date(times[1])) else ""
    }

}
