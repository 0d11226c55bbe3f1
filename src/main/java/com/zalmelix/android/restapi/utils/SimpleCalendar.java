/*
 * Holds optional date, time and time-zone parts as nullable Integers and converts them to epoch
 * milliseconds by overwriting fields of the calendar returned by RestUtils.getCurrentTimeInUK().
 * Missing date parts keep that calendar's values, missing time parts become zero, and a zone
 * offset is applied only when tzHours or tzMinutes is present. equals and hashCode compare all
 * nine fields with null-aware checks, so two instances built from the same parts are equal and
 * hash alike.
 */
package com.zalmelix.android.restapi.utils;

import com.zalmelix.android.restapi.service.RestUtils;

import java.util.Calendar;
import java.util.Objects;

public class SimpleCalendar
{
    public final Integer year;
    public final Integer month;
    public final Integer day;
    public final Integer hours;
    public final Integer minutes;
    public final Integer seconds;
    public final Integer tzHours;
    public final Integer tzMinutes;
    /**
     * Only an explicit false makes the offset negative; null and true both leave it positive.
     */
    public final Boolean zoneOffsetPositive;

    public SimpleCalendar(final Integer year,
                          final Integer month,
                          final Integer day,
                          final Integer hours,
                          final Integer minutes,
                          final Integer seconds,
                          final Integer tzHours,
                          final Integer tzMinutes,
                          final Boolean zoneOffsetPositive)
    {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.tzHours = tzHours;
        this.tzMinutes = tzMinutes;
        this.zoneOffsetPositive = zoneOffsetPositive;
    }

    public long getTime()
    {
        final Calendar calendar = RestUtils.getCurrentTimeInUK();

        if (tzHours != null || tzMinutes != null)
        {
            // A null part counts as zero; for example tzHours 5 and tzMinutes 30 give (5 * 60 +
            // 30) * 60 * 1000 = 19,800,000 ms, or -19,800,000 when zoneOffsetPositive is false.
            int timeZoneShiftInMillis = ((tzHours == null ? 0 : tzHours) * 60 + (tzMinutes == null ? 0 : tzMinutes)) * 60 * 1000;

            if (zoneOffsetPositive != null && !zoneOffsetPositive)
            {
                timeZoneShiftInMillis = -timeZoneShiftInMillis;
            }

            calendar.set(Calendar.ZONE_OFFSET, timeZoneShiftInMillis);
            // Daylight saving is zeroed so the explicit zone offset alone fixes the UTC
            // conversion; otherwise the calendar's own time zone could add a summer hour on top of
            // it.
            calendar.set(Calendar.DST_OFFSET, 0);
        }

        // Null date parts are skipped, so the year, month and day already in the starting calendar
        // are kept.
        if (year != null)
        {
            calendar.set(Calendar.YEAR, year);
        }

        if (month != null)
        {
            calendar.set(Calendar.MONTH, month - 1); // Calendar months are zero-based
        }

        if (day != null)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }

        // Unlike the date parts, null time parts fall back to midnight rather than to the starting
        // calendar's time.
        calendar.set(Calendar.HOUR_OF_DAY, hours == null ? 0 : hours);
        calendar.set(Calendar.MINUTE, minutes == null ? 0 : minutes);
        calendar.set(Calendar.SECOND, seconds == null ? 0 : seconds);

        // Clearing milliseconds gives whole-second precision whatever the starting calendar held.
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    @Override
    public String toString()
    {
        return "SimpleCalendar{" +
                "year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", hours=" + hours +
                ", minutes=" + minutes +
                ", seconds=" + seconds +
                ", tzHours=" + tzHours +
                ", tzMinutes=" + tzMinutes +
                ", zoneOffsetPositive=" + zoneOffsetPositive +
                '}';
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SimpleCalendar calendar = (SimpleCalendar) o;

        if (!Objects.equals(year, calendar.year)) return false;
        if (!Objects.equals(month, calendar.month)) return false;
        if (!Objects.equals(day, calendar.day)) return false;
        if (!Objects.equals(hours, calendar.hours)) return false;
        if (!Objects.equals(minutes, calendar.minutes)) return false;
        if (!Objects.equals(seconds, calendar.seconds)) return false;
        if (!Objects.equals(tzHours, calendar.tzHours)) return false;
        if (!Objects.equals(tzMinutes, calendar.tzMinutes)) return false;
        return Objects.equals(zoneOffsetPositive, calendar.zoneOffsetPositive);
    }

    @Override
    public int hashCode()
    {
        // Fields are folded in the same order equals checks them, with multiplier 31; a null field
        // contributes 0.
        int result = year != null ? year.hashCode() : 0;
        result = 31 * result + (month != null ? month.hashCode() : 0);
        result = 31 * result + (day != null ? day.hashCode() : 0);
        result = 31 * result + (hours != null ? hours.hashCode() : 0);
        result = 31 * result + (minutes != null ? minutes.hashCode() : 0);
        result = 31 * result + (seconds != null ? seconds.hashCode() : 0);
        result = 31 * result + (tzHours != null ? tzHours.hashCode() : 0);
        result = 31 * result + (tzMinutes != null ? tzMinutes.hashCode() : 0);
        result = 31 * result + (zoneOffsetPositive != null ? zoneOffsetPositive.hashCode() : 0);
        return result;
    }
}
