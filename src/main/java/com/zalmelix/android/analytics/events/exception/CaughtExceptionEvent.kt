/*
 * Exception event with the fixed name caught_exception that passes its throwable to the base.
 */
package com.zalmelix.android.analytics.events.exception

class CaughtExceptionEvent(val ex:Throwable?): BaseExceptionEvent(ex, "caught_exception")
