/*
 * Declares a single-method contract that turns an input of type K into an output of type V.
 */
package com.zalmelix.android.network.formatter

interface IFormatter<K, V> {

    fun format(input: K): V
}
