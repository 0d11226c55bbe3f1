/*
 * Carries one order row (order ID, current state, start and end times) and converts it to
 * ContentValues for writes and back from a Cursor for reads, using the same four column names both
 * ways. A second constructor, used by createNull, builds a placeholder with null and -1 fields.
 * Lookups can then return an object instead of null, and callers test isNull.
 */
package com.zalmelix.android.restapi.app.cnc.model

import android.content.ContentValues
import android.database.Cursor

class CNCOrderHolder {

    @JvmField
    val orderId: String?
    @JvmField
    val currentState: String?
    val startTime: Long
    val endTime: Long
    @JvmField
    val isNull: Boolean

    constructor(
        orderId: String?,
        currentState: String?,
        startTime: Long,
        endTime: Long
    ) {
        this.orderId = orderId
        this.currentState = currentState
        this.startTime = startTime
        this.endTime = endTime
        this.isNull = false
    }

    /**
     * Fields get null and -1 whatever the argument is; only the isNull flag comes from it.
     */
    constructor(isNull: Boolean) {
        orderId = null
        currentState = null
        startTime = -1
        endTime = -1
        this.isNull = isNull
    }

    /**
     * Keys must match the table's column names, because the row is written by column name.
     */
    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("order_id", orderId)
        contentValues.put("current_state", currentState)
        contentValues.put("start_time", startTime)
        contentValues.put("end_time", endTime)
        return contentValues
    }

    override fun toString(): String {
        return ("CNCOrderHolder{"
                + "orderId='" + orderId + '\''
                + ", currentState='" + currentState + '\''
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + '}')
    }

    companion object {

        @JvmStatic
        fun createNull(): CNCOrderHolder {
            return CNCOrderHolder(isNull = true)
        }

        @JvmStatic
        fun fromCursor(cursor: Cursor): CNCOrderHolder {
            val orderId = cursor.getString(cursor.getColumnIndex(
                "order_id"))
            val currentState = cursor.getString(cursor.getColumnIndex(
                "current_state"))
            val startTime = cursor.getLong(cursor.getColumnIndex(
                "start_time"))
            val endTime = cursor.getLong(cursor.getColumnIndex(
                "end_time"))

            return CNCOrderHolder(orderId, currentState, startTime, endTime)
        }
    }
}
