/*
 * Splits an ISO 8601 interval of the form "start/end" and turns both halves into timestamps, which
 * are read through startTs and endTs. parse must be called before they are read; until then, or
 * whenever a half cannot be built, they stay 0.
 */
package com.zalmelix.android.app.recurringslot

import com.zalmelix.android.base.core.utils.ISO8601TimeStampDecoder
import com.zalmelix.android.restapi.utils.SimpleCalendar

class RecurringSlotParsingOutput(private val interval:String = "") {
    public var startTs:Long = 0L
        private set
    public var endTs:Long = 0L
        private set

    /**
     * Any exception thrown while decoding is passed on to the caller, which may leave startTs
     * already set and endTs unset.
     */
    @Throws(Exception::class)
    fun parse() : RecurringSlotParsingOutput {
        // Only the first slash splits the string; any later slash stays in the end part.
        var startIdx = interval.indexOf('/')
        var startStr:String = ""
        var endStr:String = ""

        // Without a slash there is no start. The end then cannot be completed below, so endTs
        // remains 0.
        if (startIdx < 0){
            //no start interval, hence the end will be equal to the whole interval
            endStr = interval
        }else{
            startStr = interval.substring(0, startIdx)
            endStr = interval.substring(startIdx+1, interval.length)
        }
        var startDate:SimpleCalendar? = null
        var endDate:SimpleCalendar? = null

        if (startStr.isNotEmpty() ) {
            startDate = ISO8601TimeStampDecoder.decode(startStr)
            if (startDate !=null ) {
                startTs = startDate.time
            }
        }

        if (endStr.isNotEmpty()){
            var endTmpDate = ISO8601TimeStampDecoder.decode(endStr)
            // The end is built only when both halves decode. Any field the decoded end leaves null
            // is taken from the start, so an end that gives only a time shares the start's date
            // and zone.
            if (startDate !=null && endTmpDate!=null ) {
                endDate = SimpleCalendar(
                    endTmpDate.year ?: startDate.year,
                    endTmpDate.month ?: startDate.month,
                    endTmpDate.day ?: startDate.day,
                    endTmpDate.hours ?: startDate.hours,
                    endTmpDate.minutes ?: startDate.minutes,
                    endTmpDate.seconds ?: startDate.seconds,
                    endTmpDate.tzHours ?: startDate.tzHours,
                    endTmpDate.tzMinutes ?: startDate.tzMinutes,
                    endTmpDate.zoneOffsetPositive ?: startDate.zoneOffsetPositive
                )
            }
        }

        //update timestams
        if (startDate !=null ) {
            startTs = startDate.time
        }

        if( endDate !=null ) {
            endTs = endDate.time
        }
        return this
    }
}
