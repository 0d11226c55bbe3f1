package com.miroro.checkinsdk.model

import java.util.Date

class DateTime @JvmOverloads constructor(epoch: Long = System.currentTimeMillis(), val date: Date = Date(epoch)) {
    /**
     * The getter always reads date.time, so this backing field is never read back.
     */
    var millis: Long = epoch
        get() = date.time
        set(value) {
            field = value
            date.time = value
        }

    // Evaluated on each read, against the current time
    val isBeforeNow: Boolean
        get() = millis < System.currentTimeMillis()

    /**
     * Returns a new instance shifted by delta; this instance and its Date are left unchanged.
     */
    operator fun plus(delta: Long): DateTime {
        return DateTime(date.time + delta)
    }

    companion object {
        @JvmStatic
        fun now() = DateTime()
    }
}
