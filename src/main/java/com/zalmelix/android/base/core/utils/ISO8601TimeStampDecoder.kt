/*
 * Parses an ISO 8601 style timestamp such as 2020-05-17T10:30:45+02:00 into a SimpleCalendar. It
 * also accepts partial forms such as a bare year, a date or a time of day. A single left-to-right
 * pass collects digits in a buffer. At each separator, the buffer goes into the field the current
 * tokenizer state expects, and the state moves on. Digits left at the end are stored by the same
 * rules, and every failure surfaces as ParseException.
 */
package com.zalmelix.android.base.core.utils

import com.zalmelix.android.restapi.utils.SimpleCalendar
import java.text.ParseException

object ISO8601TimeStampDecoder {
    /**
     * Returns null only for null input; otherwise it returns a calendar or throws ParseException.
     * The offset is the position of an unexpected character, the string length when a separator or
     * the end arrives in the wrong state, or 0 for a numeric field that fails toInt.
     */
    @Throws(ParseException::class)
    fun decode(ts: String?): SimpleCalendar? {
        if (ts == null) return null

        // Strips leading and trailing characters at or below a space, so control characters are
        // dropped along with blanks.
        val str = ts.trim { it <= ' ' }
        var sc: SimpleCalendar? = null

        var pidx = 0

        var year: Int? = null
        var month: Int? = null
        var day: Int? = null
        var hour: Int? = null
        var minute: Int? = null
        var second: Int? = null
        var tzHour: Int? = null
        var tzMinute: Int? = null

        // True after '+' or 'Z', false after '-', and left null when the text has no zone.
        var tzPlus: Boolean? = null
        // set once a time zone sign has been read
        var inTimeZone = false

        // tokens start as YYYY-MM-DDTHH:MN:SS
        // tokens end as     YYYY-MM-DDTHH:MN:SS[+HH:MN]
        var tokenizer = 1
        // States: 1 expects a year or an hour, 2 a month, 5 a day, 11 an hour after 'T' or a zone
        // hour after a sign, 12 a minute or zone minute, 13 a second.
        val buf = StringBuilder()

        try {
            // For 2020-05-17T10:30:45+02:00 the states run 1, 2, 5, 11, 12, 13. Then '+' stores
            // second 45 and returns to 11 in the zone, ':' stores zone hour 2, and the final 00
            // becomes the zone minute.
            while (pidx < str.length) {
                val ch = str[pidx++]

                when {
                    ch == '-' -> {
                        when (tokenizer) {
                            1, 11 -> {
                                year = buf.toString().toInt()
                                buf.setLength(0)
                                tokenizer = 2
                            }

                            2 -> {
                                month = buf.toString().toInt()
                                buf.setLength(0)
                                tokenizer = 5
                            }
                            // A '-' after minutes or seconds starts a negative offset, as in
                            // 10:30-05:00, and returns to state 11 to read the zone hour.
                            12 -> {
                                minute = buf.toString().toInt()
                                buf.setLength(0)
                                tokenizer = 11
                                tzPlus = false
                                inTimeZone = true
                            }
                            13 -> {
                                second = buf.toString().toInt()
                                buf.setLength(0)
                                tokenizer = 11
                                tzPlus = false
                                inTimeZone = true
                            }
                            else -> throw ParseException(str, str.length)
                        }
                    }

                    ch == ':' -> {
                        when (tokenizer) {
                            1, 11 -> {
                                // Once a sign has been read, the same ':' ends the zone hour
                                // instead; the zone minute stays 0 if no digits follow.
                                if (inTimeZone) {
                                    tzHour = buf.toString().toInt()
                                    tzMinute = 0
                                } else {
                                    hour = buf.toString().toInt()
                                }
                                tokenizer = 12
                                buf.setLength(0)
                            }

                            12 -> {
                                if (inTimeZone) {
                                    throw ParseException(str, pidx - 1)
                                } else {
                                    minute = buf.toString().toInt()
                                }

                                buf.setLength(0)
                                tokenizer = 13
                            }

                            else -> throw ParseException(str, str.length)
                        }
                    }

                    ch == 'T' -> {
                        when (tokenizer) {
                            5 -> {
                                day = buf.toString().toInt()
                                buf.setLength(0)
                                tokenizer = 11
                            }

                            else -> throw ParseException(str, str.length)
                        }
                    }

                    ch == 'Z' -> {
                        // 'Z' counts as UTC only as the last character (pidx already points past
                        // it), after an hour and before any signed offset.
                        if (pidx == str.length && tzHour == null && tzMinute == null && !inTimeZone &&
                            hour != null
                        ) {
                            tzHour = 0
                            tzMinute = tzHour
                            tzPlus = true
                        } else {
                            throw ParseException(str, pidx - 1)
                        }
                    }

                    ch in '0'..'9' -> buf.append(ch)

                    ch == '+' -> {
                        when (tokenizer) {
                            12 -> {
                                minute = buf.toString().toInt()

                                tokenizer = 11
                                tzPlus = true
                                inTimeZone = true
                                buf.setLength(0)
                            }

                            13 -> {
                                second = buf.toString().toInt()
                                buf.setLength(0)
                                tokenizer = 11
                                tzPlus = true
                                inTimeZone = true
                            }

                            else -> throw ParseException(str, str.length)
                        }
                    }

                    else -> throw ParseException(str, pidx - 1)
                }
            }

            // dump the last buffer to the appropriate output
            if (buf.isNotEmpty()) {
                // Leftover digits go to the field the final state expects; a year-only text ends
                // in state 1, and 10:30Z ends in state 12 with minute 30.
                when (tokenizer) {
                    1 -> year = buf.toString().toInt()
                    2 -> month = buf.toString().toInt()
                    5 -> day = buf.toString().toInt()
                    11 -> {
                        if (!inTimeZone) throw ParseException(str, str.length)

                        // A zone without a colon is read by length: +02 gives 2 h 0 min and +0530
                        // gives 5 h 30 min; other lengths fail.
                        if (buf.length == 2) {
                            tzHour = buf.toString().toInt()
                            tzMinute = 0
                        } else if (buf.length == 4) {
                            val tz = buf.toString()
                            tzHour = tz.substring(0, 2).toInt()
                            tzMinute = tz.substring(2, 4).toInt()
                        } else {
                            throw ParseException(str, str.length)
                        }
                    }

                    12 -> {
                        if (inTimeZone) {
                            tzMinute = buf.toString().toInt()
                        } else {
                            minute = buf.toString().toInt()
                        }
                    }

                    13 -> second = buf.toString().toInt()
                    else -> throw ParseException(str, str.length)
                }
            }
        } catch (nfe: NumberFormatException) {
            // An empty field, as in 2020--01, or a digit run too long for an Int makes toInt
            // throw.
            throw ParseException(str, 0)
        }

        // month, day and time zone are optional but at least the year or hour must be present
        if (year != null || hour != null) {
            sc = SimpleCalendar(year, month, day, hour, minute, second, tzHour, tzMinute, tzPlus)
        } else {
            throw ParseException(str, str.length)
        }

        return sc
    }
}
