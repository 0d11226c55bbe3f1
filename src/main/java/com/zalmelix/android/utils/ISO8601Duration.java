/*
 * Parses a duration string of the form P…Y…M…W…D T…H…M…S into separate integer fields and converts
 * them to weeks. The constructor walks the string after the leading P, collecting digits and, at
 * each letter, storing the collected number in the field that letter selects. Once a T is seen, a
 * later M is read as minutes rather than months. getWeeks sums years, months and weeks with the
 * day and time parts counted in whole weeks.
 */
package com.zalmelix.android.utils;

import java.text.ParseException;

/**
 * Represents a duration defined using a subset of the ISO8601 standard.
 */
public class ISO8601Duration {
  private int mYears;
  private int mMonths;
  private int mWeeks;
  private int mDays;
  private int mHours;
  private int mMinutes;
  private int mSeconds;

    /**
     * Example: P1Y2M3DT4H5M6S gives 1 year, 2 months, 3 days, 4 hours, 5 minutes and 6 seconds;
     * the M before T is months and the one after it is minutes.
     */
    public ISO8601Duration(String duration) throws ParseException {
      if (!isValidDuration(duration)) {
            throw new ParseException("Bad duration " + duration, 0);
        }

        StringBuilder updates = new StringBuilder();
        boolean temporal = false;

        // Starts at 1 to skip the P that isValidDuration has already checked.
        for (int i = 1; i < duration.length(); i++) {
            char c = duration.charAt(i);
            if (Character.isDigit(c)) {
                updates.append(c);
            } else {
                int update;
                // A letter with no digits before it counts as 0; a run too long for an int throws
                // NumberFormatException, reported as a ParseException at offset 0.
                try {
                    update = toInt(updates);
                    updates.setLength(0);
                } catch (NumberFormatException e) {
                    throw new ParseException(duration, 0);
                }
                switch (c) {
                    case 'Y':
                        this.mYears = update;
                        break;
                    case 'M':
                        updateDurationFor(temporal, update);
                        break;
                    case 'W':
                        this.mWeeks = update;
                        break;
                    case 'D':
                        this.mDays = update;
                        break;
                    // From here on an M sets minutes instead of months.
                    case 'T':
                        temporal = true;
                        break;
                    case 'H':
                        this.mHours = update;
                        break;
                    case 'S':
                        this.mSeconds = update;
                        break;
                    // Any other letter stops parsing, with the error offset at that letter.
                    default:
                        throw new ParseException("Bad duration " + duration, i);
                }
            }
        }
    }

    public double getWeeks() {
        double daysOfWeek = getWeekFromDays();

      // Years and months are scaled by fixed week factors and the rest comes from getWeekFromDays;
      // e.g. P1Y2W gives 52.1775 + 2 = 54.1775.
      return (mYears * 52.1775)
                + (mMonths * 4.34812)
                + (mWeeks)
            + daysOfWeek;
    }

    public double getMonths() {
        return mMonths;
    }

    public double getDays() {
        return mDays;
    }

    private int toInt(StringBuilder updates) {
      return (updates.length() == 0) ? 0 : Integer.parseInt("" + updates);
    }

    private boolean isValidDuration(String duration) {
        return duration != null && duration.length() > 2 && duration.startsWith("P");
    }

  // 'M' means months before the 'T' separator and minutes after it
  private void updateDurationFor(boolean temporal, int update) {
    if (temporal) {
      this.mMinutes = update;
    } else {
      this.mMonths = update;
    }
  }

  private int getWeekFromDays() {
    // Each term uses integer division and is truncated on its own: 7 days, 168 hours, 10080
    // minutes and 604800 seconds each make one week, so 10 days give 1 and 100 hours give 0.
    return (this.mDays / 7) +
        (this.mHours / 168) +
            (this.mMinutes / 10080) +
            (this.mSeconds / 604800);
    }
}
