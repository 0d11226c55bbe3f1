/*
 * Models the kinds of list change an adapter can be told about as a closed set: append or prepend
 * at an optional position, replace over an optional range, or inserts at several given positions.
 */
package com.zalmelix.android.base.core.model

sealed class AdapterUpdateType {
    data class APPEND(val position: Int? = null) : AdapterUpdateType()
    data class REPLACE(val from: Int? = null, val to: Int? = null) : AdapterUpdateType() {
        fun isRangeWithInBounds(source: MutableList<*>): Boolean {
            // If either end is missing, no range is checked and the update is treated as in
            // bounds.
            if (this.to == null || this.from == null) {
                return true
            }

            // A range passes only when from is at least zero, to is at most the list size and to
            // is greater than from; on a 3-item list, from 0 to 3 passes and from 2 to 2 fails.
            return this.to <= source.size && this.from >= 0 && this.to > this.from
        }
    }

    data class PREPEND(val position: Int? = null) : AdapterUpdateType()
    data class MixedInserts(val positions: List<Int>) : AdapterUpdateType()
}
