/*
 * Integer helpers: Euclid's gcd, an lcm that divides before multiplying, a left fold of lcm over a
 * list, and null-to-zero defaults.
 */
package com.zalmelix.android.base.core.utils

fun Long.lcmWith(number: Long): Long {
    // Example: 4 lcm 6 = 4 * (6 / 2) = 12; if both numbers are 0 the gcd is 0 and the division
    // throws.
    return this.times(number.div(this.gcdWith(number)))
}

fun Long.gcdWith(number: Long): Long {
    var x = this
    var y = number
    while (y > 0) {
        val temp = x
        x = y
        y = temp % y
    }
    return x
}

/**
 * Null or empty lists give null; a single element is its own LCM.
 */
fun List<Long>?.lcmAll(): Long? {
    if (this.isNullOrEmpty()) return null

    var result = this[0]
    for (number in 1 until size) {
        result = result.lcmWith(this[number])
    }
    return result
}


fun Int?.orZero(): Int {
    return this ?: 0
}

fun Long?.orZero(): Long {
    return this ?: 0
}

fun Double?.orZero(): Double {
    return this ?: 0.0
}
