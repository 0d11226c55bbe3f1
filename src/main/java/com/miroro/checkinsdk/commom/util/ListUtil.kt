/*
 * Maps a possibly null list, yielding an empty list for null.
 */
@file:JvmName("ListUtil")

package com.miroro.checkinsdk.commom.util

internal fun <O, F> List<O>?.mapWith(functionReference: (O) -> F): List<F> {
    return this?.map(functionReference).orEmpty()
}
