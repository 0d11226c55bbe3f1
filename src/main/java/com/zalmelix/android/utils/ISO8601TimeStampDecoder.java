/*
 * Decodes a trimmed timestamp made of date, time and offset parts into a SimpleCalendar in a
 * single pass over its characters. Digits pile up in a buffer, and each separator (-, +, :, T, Z)
 * stores the buffer in a field chosen by the current state and moves to the next state. Digits
 * left when the string ends are stored according to the final state. Parts not present stay null,
 * and the only check after parsing is that a year or an hour was found.
 */
package com.zalmelix.android.utils;

import androidx.annotation.Nullable;

import com.zalmelix.android.restapi.utils.SimpleCalendar;

import java.text.ParseException;

/**
 * <p>
 * ISO8601TimeStampDecoder takes a timestamp string conforming to a subset of the ISO8601
 * specification and represents it as a {@link SimpleCalendar}.
 * </p>
 * <p>
 * It doesn't do strict time validations.
 * </p>
 */
public class ISO8601TimeStampDecoder {
  private ISO8601TimeStampDecoder() {}

    /**
     * decodes an ISO8601 formatted string to a calendar value.
     * @param timeStamp the string to decode
     * @return a domain {@link SimpleCalendar} representation of the time, or null if
     * timeStamp is null
     * @throws ParseException with reason(error message) if the timeStamp could
     * not be decoded.
     */
    @Nullable
    public static SimpleCalendar decode(String timeStamp) throws ParseException {
        if (timeStamp == null) {
            return null;
        }
        // Surrounding whitespace is trimmed first; an empty or blank string falls through to the
        // final check and fails.
        timeStamp = timeStamp.trim();
        StringBuilder parts = new StringBuilder();

        Integer year = null;
        Integer month = null;
        Integer date = null;
        Integer hour = null;
        Integer minute = null;
        Integer second = null;
        Integer offsetHours = null;
        Integer offsetMinutes = null;
        boolean offset = false;
        Boolean offsetFromUTC = null;

        // States: 1 is the start (year or hour), 2 follows the year dash, 5 the month dash, 11 a T
        // or an offset sign, 12 a colon (minute or offset minute), and 13 the second colon
        // (second).
        int state = 1;

        try {
            for (int i = 0; i < timeStamp.length(); i++) {
                char c = timeStamp.charAt(i);
                switch (c) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        parts.append(c);
                        break;
                    // In the date a dash ends the year or month, but after minutes or seconds it
                    // starts a negative offset, so states 12 and 13 also store the time field and
                    // set offset.
                    case '-':
                        if(state == 1) {
                            year = Integer.parseInt(parts.toString());
                            parts.setLength(0);
                            state = 2;
                        } else if(state == 2) {
                            month = Integer.parseInt(parts.toString());
                            parts.setLength(0);
                            state = 5;
                        } else if (state == 11) {
                            year = Integer.parseInt(parts.toString());
                            parts.setLength(0);
                            state = 2;
                        } else if (state == 12) {
                            offsetFromUTC = false;
                            minute = Integer.parseInt(parts.toString());
                            parts.setLength(0);
                            state = 11;
                            offset = true;
                        } else if (state == 13) {
                            offsetFromUTC = false;
                            second = Integer.parseInt(parts.toString());
                            parts.setLength(0);
                            state = 11;
                            offset = true;
                        } else {
                            throw new ParseException(timeStamp, timeStamp.length());
                        }
                        break;
                    // A plus is only valid after minutes or seconds; it stores that field, records
                    // a positive offset and returns to state 11 to read the offset hours.
                    case '+':
                        if(state == 12) {
                            minute = Integer.parseInt(parts.toString());
                        } else if (state == 13) {
                            second = Integer.parseInt(parts.toString());
                        } else {
                            throw new ParseException(timeStamp, timeStamp.length());
                        }
                        offsetFromUTC = true;
                        parts.setLength(0);
                        state = 11;
                        offset = true;
                        break;
                    case ':':
                        // In state 1 or 11 a colon ends the hour, or the offset hours once a sign
                        // was seen; offset minutes default to 0 until more digits arrive.
                        if (state == 1 || state == 11) {
                            if(offset) {
                                offsetHours = Integer.parseInt(parts.toString());
                                offsetMinutes = 0;
                            }
                            else {
                                hour = Integer.parseInt(parts.toString());
                            }
                            parts.setLength(0);
                            state = 12;
                        } else if (state == 12) {
                            if (offset) {
                                throw new ParseException(timeStamp, i);
                            }
                            minute = Integer.parseInt(parts.toString());
                            parts.setLength(0);
                            state = 13;
                        } else {
                            throw new ParseException(timeStamp, timeStamp.length());
                        }
                        break;
                    case 'T':
                        // T is legal only right after the day digits; it stores the date and
                        // starts the time in state 11.
                        if(state == 5) {
                            date = Integer.parseInt(parts.toString());
                            parts.setLength(0);
                            state = 11;
                        } else {
                            throw new ParseException(timeStamp, timeStamp.length());
                        }
                        break;
                    case 'Z':
                        // Z must be the last character, come after an hour and follow no offset;
                        // it sets a zero offset from UTC. Its preceding digits are stored after
                        // the loop, e.g. 10:30Z ends in state 12 and sets minute 30.
                        if(i == timeStamp.length() - 1 && offsetHours == null
                                && offsetMinutes == null && !offset && hour != null) {
                            offsetFromUTC = true;
                            offsetMinutes = offsetHours = 0;
                        }
                        else {
                            throw new ParseException(timeStamp, i);
                        }
                        break;
                    default:
                        throw new ParseException(timeStamp, i);
                }
            }
            // Stores the trailing digits by the final state; a colon-free offset in state 11 must
            // have two digits (hours) or four (hours and minutes).
            if (parts.length() > 0) {
                switch (state) {
                    case 1:
                        year = Integer.parseInt(parts.toString());
                        break;
                    case 2:
                        month = Integer.parseInt(parts.toString());
                        break;
                    case 5:
                        date = Integer.parseInt(parts.toString());
                        break;
                    case 11:
                        if (!offset) {
                            throw new ParseException(timeStamp, timeStamp.length());
                        }
                        // Example: 10:30:45-0530 goes through states 1, 12 and 13, the dash stores
                        // second 45 with a negative offset, and 0530 gives offsetHours 5 and
                        // offsetMinutes 30.
                        if (parts.length() == 2) {
                            offsetHours = Integer.parseInt(parts.toString());
                            offsetMinutes = 0;
                        } else if(parts.length() == 4) {
                            offsetHours = Integer.parseInt(parts.toString().substring(0, 2));
                            offsetMinutes = Integer.parseInt(parts.toString().substring(2, 4));
                        }
                        else {
                            throw new ParseException(timeStamp, timeStamp.length());
                        }
                        break;
                    case 12:
                        if (offset) {
                            offsetMinutes = Integer.parseInt(parts.toString());
                        } else {
                            minute = Integer.parseInt(parts.toString());
                        }
                        break;
                    case 13:
                        second = Integer.parseInt(parts.toString());
                        break;
                    default:
                        throw new ParseException(timeStamp, timeStamp.length());
                }
            }
        } catch (NumberFormatException e) {
            throw new ParseException(timeStamp, 0);
        }
        // At least a year or an hour is needed, so date-only and time-only inputs both pass.
        if(year == null && hour == null) {
            throw new ParseException(timeStamp, timeStamp.length());
        }
        // offsetFromUTC is null with no offset, true for Z or +, and false for -.
        return new SimpleCalendar(year, month, date,
                hour, minute, second,
                offsetHours, offsetMinutes, offsetFromUTC);
    }

}
