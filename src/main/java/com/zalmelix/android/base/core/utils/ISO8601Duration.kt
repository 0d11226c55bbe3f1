package com.zalmelix.android.base.core.utils

import java.text.ParseException

/**
 * Class For parsing the ISO8601 duration supported values
 *
 *
 * This class does not handle all the possible
 * Durations.
 *
 *
 * This class handles basic durations
 * in the format:
 *
 *
 * `"PnYnMnDTnHnMnS"`.
 *
 *
 */
class ISO8601Duration
/**
 * Constructor For ISO8601Duration
 *
 * @param value String to parse a ISO8601 duration from
 * @throws ParseException if the value is not a
 * valid ISO8601 duration string
 */
@Throws(ParseException::class)
constructor(value: String?) {
    private var mYears: Int = 0
    private var mMonths: Int = 0
    private var mWeeks: Int = 0
    private var mDays: Int = 0
    private var mHours: Int = 0
    private var mMinutes: Int = 0
    private var mSeconds: Int = 0

    init {
        if (value != null) parse(value)
    }

    private fun parse(value: String) {
        if (!isValidDuration(value)) {
            throw ParseException("Bad duration $value", 0)
        }

        var inTimeSection = false
        val digits = StringBuilder()
        val strLen = value.length
        // Starts at index 1 to skip the leading 'P' already checked by isValidDuration.
        for (i in 1 until strLen) {
            val c = value[i]

            if (Character.isDigit(c)) {
                digits.append(c)
                continue
            }

            // Each designator takes the digits gathered since the previous one; a designator with
            // no digits reads as 0.
            try {
                val digitsValue = toInt(digits)
                digits.setLength(0)

                if (c == 'Y') {
                    mYears = digitsValue
                } else if (c == 'M') {
                    // 'M' means months before 'T' and minutes after it, so the time-section flag
                    // must be set first.
                    updateDurationFor(inTimeSection, digitsValue)
                } else if (c == 'W') {
                    mWeeks = digitsValue
                } else if (c == 'D') {
                    mDays = digitsValue
                } else if (c == 'H') {
                    mHours = digitsValue
                } else if (c == 'S') {
                    mSeconds = digitsValue
                } else if (c == 'T') {
                    inTimeSection = true
                } else {
                    throw ParseException("Bad duration $value", i)
                }
            } catch (error: NumberFormatException) {
                // Digit runs too large for Int surface as ParseException, keeping one exception
                // type for callers.
                throw ParseException(value, 0)
            }

        }
    }

    /** @return the duration months parsed from the duration string
     */
    val months: Double
        get() = (mMonths).toDouble()

    /** @return the duration days parsed from the duration string
     */
    val days: Double
        get() = (mDays).toDouble()

    // Years and months are converted with average weeks per year / month
    val weeks: Double
        get() = mYears * 52.1775 + mMonths * 4.34812 + this.mWeeks + getWeekFromDays()

    // Each unit is integer-divided separately, so parts below a full week are dropped: "P6DT24H"
    // gives 0, not 1.
    private fun getWeekFromDays(): Int {
        return mDays / 7 + mHours / (7 * 24) + mMinutes / (7 * 24 * 60) + mSeconds / (7 * 24 * 60 * 60)
    }

    private fun toInt(digits: StringBuilder): Int {
        return if (digits.isEmpty()) {
            0
        } else Integer.parseInt(digits.toString())

    }

    private fun isValidDuration(value: String?): Boolean {
        return value != null && value.length > 2 && value.startsWith("P")
    }

    private fun updateDurationFor(inTimeSection: Boolean, digitsValue: Int) {
        if (inTimeSection) {
            mMinutes = digitsValue
        } else {
            mMonths = digitsValue
        }
    }

}
