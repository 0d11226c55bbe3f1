/*
 * Generic one-method parser turning an IN value into OUT.
 */
package com.zalmelix.android.base.interfaces

interface IParser<IN, OUT> {
    fun parse(input: IN): OUT
}
