/*
 * Yes-or-no test on a value; because T is contravariant, a Criteria<Any> can serve as a
 * Criteria<String>.
 */
package com.zalmelix.android.base.interfaces

interface Criteria<in T> {
    fun fullfilled(type: T): Boolean
}
