/*
 * Exception event with the fixed name exception that passes its throwable to the base.
 */
package com.zalmelix.android.analytics.events.exception

class UnCaughtExceptionEvent(val ex:Throwable?): BaseExceptionEvent(ex, "exception")
