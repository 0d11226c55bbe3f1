package com.zalmelix.android.base.core.utils

import com.zalmelix.android.restapi.interfaces.IAsdaLogger

/**
 * Util method to cast given object to the type given
 * */
inline fun <reified T> Any?.tryCast(block: T.() -> Unit) {
    if (this is T) {
        block()
    }
}

/**
 * Util method to cast given object to the type given
 * */
inline fun <reified T> Collection<*>?.tryCast(block: Collection<T>.() -> Unit) {
    // Every element is checked before the cast, so an empty collection passes and runs the block;
    // null never does.
    if (this != null && this.all { it is T }) {
        block(this as Collection<T>)
    }
}

/**
 * Check if the object is null or is false.
 * */
fun Boolean?.orFalse(): Boolean = this == true

/**
 * Check if the object is null or is true.
 * */
fun Boolean?.orTrue(): Boolean = this != false

/**
 * Util method to get double value from string and convert it into int
 * */
fun String.fromStringDoubleToInt(): Int {
    return fromStringDoubleToDouble().fromDoubleToInt()
}

/**
 * Util method to get double value from string, or 0 if it can't be parsed
 * */
fun String.fromStringDoubleToDouble(): Double {
    // Unparsable text returns 0.0 and reports a non-fatal instead of throwing, so callers cannot
    // tell "0" from bad input.
    return try {
        this.toDouble()
    } catch (e: NumberFormatException) {
        AsdaBaseCoreConfig.asdaLogger.reportNonFatal(e)
        0.0
    }
}

/**
 * Util method to return the same value of the float else 0
 * */
fun Float?.orZero(): Float {
    return this ?: 0.0f
}

/**
 * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2; NaN gives 0.
 */
fun Double.fromDoubleToInt(): Int {
    return this.toInt()
}

/**
 * Util method to return the same value of the float nullable
 * */
fun Float?.orNull(): String? {
    // Zero is treated like null, so 0f yields null rather than "0.0".
    return if (this == null || this == 0f) {
        null
    } else {
        this.toString()
    }
}
