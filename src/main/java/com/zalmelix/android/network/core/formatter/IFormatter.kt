/*
 * Declares a single conversion from a value of type K to a value of type V.
 */
package com.zalmelix.android.network.core.formatter

interface IFormatter<K, V> {
    fun format(input: K): V
}
